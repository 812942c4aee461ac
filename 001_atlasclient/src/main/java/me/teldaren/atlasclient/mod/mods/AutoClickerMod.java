/*
 * Presses the left and right mouse actions automatically on each post-tick, with each side set
 * independently to one of three modes. Off releases the key binding, hold keeps it marked as
 * pressed, and click fires one click whenever a tick counter passes the configured delay. onEnable
 * and onDisable both release the two bindings, so no press outlives the mod.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.api.event.events.TickEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.api.util.ClickUtils;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ModeSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;

public class AutoClickerMod extends Mod {

    public final BooleanSetting inScreens = new BooleanSetting("setting.autoclicker.in_screens", this, true);

    // --- Left Click ---
    public final ModeSetting leftMode = new ModeSetting("setting.autoclicker.left_mode", this, "autoclicker.mode.click", "autoclicker.mode.off", "autoclicker.mode.hold", "autoclicker.mode.click");
    public final NumberSetting leftDelay = new NumberSetting("setting.autoclicker.left_delay", this, 2, 0, 60, 1);

    // --- Right Click ---
    public final ModeSetting rightMode = new ModeSetting("setting.autoclicker.right_mode", this, "autoclicker.mode.off", "autoclicker.mode.off", "autoclicker.mode.hold", "autoclicker.mode.click");
    public final NumberSetting rightDelay = new NumberSetting("setting.autoclicker.right_delay", this, 2, 0, 60, 1);

    private int leftTimer = 0;
    private int rightTimer = 0;

    public AutoClickerMod() {
        super("mod.autoclicker.name", "mod.autoclicker.desc", "\uf245");
        this.nameKey = "mod.autoclicker.name";
        this.descKey = "mod.autoclicker.desc";
    }

    /**
     * Called when the mod is enabled.
     */
    @Override
    public void onEnable() {
        // Counters restart so the first click after enabling waits a full delay.
        leftTimer = 0;
        rightTimer = 0;
        // Reset keybinds
        if (mc.field_1690 != null) {
            mc.field_1690.field_1886.method_23481(false);
            mc.field_1690.field_1904.method_23481(false);
        }
    }

    /**
     * Called when the mod is disabled.
     */
    @Override
    public void onDisable() {
        if (mc.field_1690 != null) {
            mc.field_1690.field_1886.method_23481(false);
            mc.field_1690.field_1904.method_23481(false);
        }
    }

    @EventHandler
    private void onTick(TickEvent.Post event) {
        // Nothing is pressed or released while any of these is null; returning early leaves the
        // pressed state set by the last processed tick.
        if (mc.field_1724 == null || mc.field_1761 == null || mc.field_1687 == null)
            return;
        if (!inScreens.isEnabled() && mc.field_1755 != null)
            return;

        // --- Left Click Logic ---
        if (leftMode.is("autoclicker.mode.hold")) {
            // Set again on every tick, so hold mode keeps field_1886 pressed even if something
            // else clears it.
            mc.field_1690.field_1886.method_23481(true);
        } else if (leftMode.is("autoclicker.mode.click")) {
            leftTimer++;
            // The click fires when the counter passes the delay, so delay 2 clicks on every third
            // tick and delay 0 on every tick.
            if (leftTimer > leftDelay.getIValue()) {
                ClickUtils.leftClick();
                leftTimer = 0;
            }
        } else {
            // Off mode releases the binding each tick, which also ends a press left behind by a
            // switch from hold mode.
            mc.field_1690.field_1886.method_23481(false);
        }

        // --- Right Click Logic ---
        if (rightMode.is("autoclicker.mode.hold")) {
            mc.field_1690.field_1904.method_23481(true);
        } else if (rightMode.is("autoclicker.mode.click")) {
            rightTimer++;
            if (rightTimer > rightDelay.getIValue()) {
                ClickUtils.rightClick();
                rightTimer = 0;
            }
        } else {
            mc.field_1690.field_1904.method_23481(false);
        }
    }
}
