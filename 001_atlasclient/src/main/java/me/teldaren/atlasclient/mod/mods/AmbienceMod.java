/*
 * Module holding sky, cloud, lightning, grass, foliage, water, lava and fog color choices, each
 * paired with an on/off toggle, for other client code to read through the static instance.
 * Toggling the module calls method_3279 on the client's field_1769, so that the new state is
 * picked up. getSkyColor picks one of three sky colors from the current world's identifier string.
 * CustomDimensionEffects is a class_5294 subclass that returns a fixed transform of the color it
 * is given and answers false to every method_28110 query.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ColorSetting;

import net.minecraft.class_243;
import net.minecraft.class_5294;

public class AmbienceMod extends Mod {
    /**
     * The most recently constructed instance; null until one is built.
     */
    private static AmbienceMod instance;

    /**
     * Each Boolean toggle is followed by the ColorSetting it gates; the color defaults apply until
     * the user changes them.
     */
    public final BooleanSetting endSky = new BooleanSetting("setting.ambience.end_sky", this, false);

    public final BooleanSetting customSkyColor = new BooleanSetting("setting.ambience.custom_sky_color", this, false);

    public final ColorSetting overworldSkyColor = new ColorSetting("setting.ambience.overworld_sky_color", this, new JColor(0, 125, 255, 255), true);

    public final ColorSetting netherSkyColor = new ColorSetting("setting.ambience.nether_sky_color", this, new JColor(102, 0, 0, 255), true);

    public final ColorSetting endSkyColorSetting = new ColorSetting("setting.ambience.end_sky_color", this, new JColor(65, 30, 90, 255), true);

    public final BooleanSetting customCloudColor = new BooleanSetting("setting.ambience.custom_cloud_color", this, false);

    public final ColorSetting cloudColor = new ColorSetting("setting.ambience.cloud_color", this, new JColor(102, 0, 0, 255), true);

    public final BooleanSetting customLightningColor = new BooleanSetting("setting.ambience.custom_lightning_color", this, false);

    public final ColorSetting lightningColor = new ColorSetting("setting.ambience.lightning_color", this, new JColor(102, 0, 0, 255), true);

    public final BooleanSetting customGrassColor = new BooleanSetting("setting.ambience.custom_grass_color", this, false);

    public final ColorSetting grassColor = new ColorSetting("setting.ambience.grass_color", this, new JColor(102, 0, 0, 255), true);

    public final BooleanSetting customFoliageColor = new BooleanSetting("setting.ambience.custom_foliage_color", this, false);

    public final ColorSetting foliageColor = new ColorSetting("setting.ambience.foliage_color", this, new JColor(102, 0, 0, 255), true);

    public final BooleanSetting customWaterColor = new BooleanSetting("setting.ambience.custom_water_color", this, false);

    public final ColorSetting waterColor = new ColorSetting("setting.ambience.water_color", this, new JColor(102, 0, 0, 255), true);

    public final BooleanSetting customLavaColor = new BooleanSetting("setting.ambience.custom_lava_color", this, false);

    public final ColorSetting lavaColor = new ColorSetting("setting.ambience.lava_color", this, new JColor(102, 0, 0, 255), true);

    public final BooleanSetting customFogColor = new BooleanSetting("setting.ambience.custom_fog_color", this, false);

    public final ColorSetting fogColor = new ColorSetting("setting.ambience.fog_color", this, new JColor(102, 0, 0, 255), true);

    public AmbienceMod() {
        super("mod.ambience.name", "mod.ambience.desc", "\uF0C2");
        this.nameKey = "mod.ambience.name";
        this.descKey = "mod.ambience.desc";

        instance = this;
    }

    public static AmbienceMod getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        reload();
    }

    @Override
    public void onDisable() {
        reload();
    }

    /**
     * Does nothing while field_1769 is null, such as before a world renderer exists.
     */
    private void reload() {
        if (mc.field_1769 != null) mc.field_1769.method_3279();
    }

    /**
     * With no player or world, returns the overworld color. Otherwise it does a substring test on
     * the identifier, so an identifier containing "the_nether" gets the nether color, one
     * containing "the_end" gets the end color, and any other gets the overworld color.
     */
    public int getSkyColor() {
        if (mc.field_1724 == null || mc.field_1687 == null) return overworldSkyColor.getColor().getRGB();

        String dimension = mc.field_1687.method_27983().method_29177().toString();

        if (dimension.contains("the_nether")) {
            return netherSkyColor.getColor().getRGB();
        } else if (dimension.contains("the_end")) {
            return endSkyColorSetting.getColor().getRGB();
        } else {
            return overworldSkyColor.getColor().getRGB();
        }
    }

    /**
     * Built with field_25641 and the flags true, false. method_28112 ignores sunHeight and always
     * passes 0.15 to method_1021 on the incoming vector.
     */
    public static class CustomDimensionEffects extends class_5294 {

        public CustomDimensionEffects() {
            super(class_5294.class_5401.field_25641, true, false);
        }

        @Override
        public class_243 method_28112(class_243 color, float sunHeight) {
            return color.method_1021(0.15f);
        }

        @Override
        public boolean method_28110(int camX, int camY) {
            return false;
        }
    }
}
