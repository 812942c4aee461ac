/*
 * Registers the weather mod under its lang keys and keeps the most recently constructed object in
 * a static field, so code without a reference to the mod can still reach its weather mode setting.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.ModeSetting;

/**
 * Client-side weather; WorldWeatherMixin overrides the rain and thunder gradients by mode.
 */
public class WeatherChangerMod extends Mod {
    /**
     * Set by the constructor and never cleared; getInstance returns null until the mod has been
     * constructed once.
     */
    private static WeatherChangerMod instance;

    public final ModeSetting weather = new ModeSetting("setting.weather", this,
            "mode.weather.clear", "mode.weather.clear", "mode.weather.rain", "mode.weather.snow", "mode.weather.thunder");

    public WeatherChangerMod() {
        super("mod.weatherchanger.name", "mod.weatherchanger.desc", "\uf740");
        this.nameKey = "mod.weatherchanger.name";
        this.descKey = "mod.weatherchanger.desc";
        instance = this;
    }

    public static WeatherChangerMod getInstance() {
        return instance;
    }
}
