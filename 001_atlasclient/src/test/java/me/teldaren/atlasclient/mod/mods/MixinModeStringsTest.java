/*
 * Checks the mode strings the mixins compare against. For each listed ModeSetting, every string is
 * set and must be reported back by getMode and accepted by is. The mods are built with new,
 * without starting the game.
 */
package me.teldaren.atlasclient.mod.mods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.teldaren.atlasclient.mod.setting.settings.ModeSetting;
import me.teldaren.atlasclient.utils.Lang;

import org.junit.jupiter.api.Test;

/** The mixins compare these exact mode strings; each must be a mode the mod offers. */
class MixinModeStringsTest {

    /**
     * Each mode must survive a setMode and getMode round trip and satisfy is.
     */
    private static void assertOffers(ModeSetting setting, String... modes) {
        for (String mode : modes) {
            setting.setMode(mode);
            assertEquals(mode, setting.getMode());
            assertTrue(setting.is(mode));
        }
    }

    @Test
    void modesComparedByMixinsAreOffered() {
        NoViewBobMod viewBob = new NoViewBobMod();
        assertOffers(viewBob.mode, "mode.noviewbob.disable", "mode.minimal");
        // is also accepts the translated form of the key from Lang.t.
        assertTrue(viewBob.mode.is(Lang.t("mode.minimal")));

        WeatherChangerMod weather = new WeatherChangerMod();
        assertOffers(weather.weather, "mode.weather.clear", "mode.weather.rain", "mode.weather.snow", "mode.weather.thunder");

        AnimationMod anim = new AnimationMod();
        assertOffers(anim.swingDirection, "Normal", "Reverse", "mode.swing.up", "mode.swing.down");
        assertOffers(anim.eatAnimationMode, "Normal", "1.7", "mode.eat.fast", "Static");
        assertOffers(anim.attackSwingMode, "mode.swing.style.17", "mode.swing.style.swing");
    }
}
