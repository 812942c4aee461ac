/*
 * Holds the first-person hand animation settings as public final fields in three groups: swing,
 * eating and attack swing. The mod itself applies none of them and only exposes the values for the
 * code that reads them.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ModeSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;

/**
 * First-person hand animation settings. AnimationMixin and SwingSpeedMixin read them; the raw
 * "Normal", "Reverse", "1.7" and "Static" modes are compared with getMode(), the others with is().
 */
public class AnimationMod extends Mod {
    public final BooleanSetting disableSwingRotation = new BooleanSetting("setting.animation.disable_swing_rotation", this, false);
    /**
     * The third argument is the default and the rest are the options, so "Normal" is both the
     * default and the first choice; raw strings and translation keys sit side by side in one list.
     */
    public final ModeSetting swingDirection = new ModeSetting("setting.animation.swing_direction", this,
            "Normal", "Normal", "Reverse", "mode.swing.up", "mode.swing.down");
    /**
     * Multiplier from 0.25 to 3.0 in steps of 0.05; the default 1.0 leaves the swing speed
     * unchanged.
     */
    public final NumberSetting swingSpeedMultiplier = new NumberSetting("setting.animation.swing_speed", this, 1.0, 0.25, 3.0, 0.05);

    public final BooleanSetting customEatAnimation = new BooleanSetting("setting.animation.custom_eat", this, false);
    public final ModeSetting eatAnimationMode = new ModeSetting("setting.animation.eat_mode", this,
            "Normal", "Normal", "1.7", "mode.eat.fast", "Static");
    /**
     * Same range and step as the swing multiplier, applied to the eating animation.
     */
    public final NumberSetting eatAnimationSpeed = new NumberSetting("setting.animation.eat_speed", this, 1.0, 0.25, 3.0, 0.05);

    public final BooleanSetting swingOnAttack = new BooleanSetting("setting.animation.swing_on_attack", this, false);
    public final ModeSetting attackSwingMode = new ModeSetting("setting.animation.attack_swing_mode", this,
            "mode.swing.style.17", "mode.swing.style.17", "mode.swing.style.swing");

    public AnimationMod() {
        // The third argument is an icon character; nameKey and descKey are then set again to the
        // same keys passed to super.
        super("mod.animation.name", "mod.animation.desc", "\uf256");
        this.nameKey = "mod.animation.name";
        this.descKey = "mod.animation.desc";
    }
}
