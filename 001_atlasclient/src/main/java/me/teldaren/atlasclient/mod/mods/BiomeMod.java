/*
 * Shows the biome at the player's position as HUD text, re-reading it at most every 500 ms and
 * drawing the cached string in between. When localisation is on and the game has a translation for
 * the biome id, that translation is the name. Otherwise the id path is converted to title case. A
 * missing player or world, or any exception, yields the "unknown" label instead.
 * syncPositionFromHud copies the position of the shared biome HUD into this mod's position
 * settings.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.api.localization.AtlasLocalization;
import me.teldaren.atlasclient.hud.AtlasHudManager;
import me.teldaren.atlasclient.hud.util.BiomeHud;
import me.teldaren.atlasclient.mod.HudBase;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;

import net.minecraft.class_1959;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_6880;

public class BiomeMod extends HudBase {

	public final BooleanSetting useLocalization = new BooleanSetting("setting.localization", this, true);

	private String cachedBiomeName = "";
	private long lastBiomeUpdate = 0;

	public BiomeMod() {
		super("mod.biome.name", "mod.biome.desc", "\uf06c");
		this.nameKey = "mod.biome.name";
		this.descKey = "mod.biome.desc";
		this.posX.value = 443;
		this.posY.value = 57;
		this.autoSize = true;
		toggleVisibility();
	}

	private String getCurrentBiomeName() {
		class_310 mc = class_310.method_1551();
		if (mc.field_1724 == null || mc.field_1687 == null) {
			return AtlasLocalization.translate("atlas.hud.unknown");
		}

		try {
			class_6880<class_1959> biome = mc.field_1687.method_23753(mc.field_1724.method_24515());
			class_2960 id = biome.method_40230().map(k -> k.method_29177()).orElse(null);
			if (id == null) {
				return AtlasLocalization.translate("atlas.hud.unknown");
			}
			if (this.useLocalization.isEnabled()) {
				try {
					String key = "biome." + id.method_12836() + "." + id.method_12832();
					String tran = class_2561.method_43471(key).getString();
					// A result equal to the key means no translation exists, so the formatted path
					// is used instead.
					if (tran != null && !tran.equals(key)) {
						return tran;
					}
				} catch (Exception e) {
				}
			}
			return formatName(id.method_12832());
		} catch (Exception e) {
			return AtlasLocalization.translate("atlas.hud.unknown");
		}
	}

	/**
	 * Splits on underscores and capitalises each part, so "dark_forest" becomes "Dark Forest". An
	 * empty part still adds a space: "a__b" gives "A  B".
	 */
	private String formatName(String path) {
		StringBuilder sb = new StringBuilder();
		for (String part : path.split("_")) {
			if (!sb.isEmpty()) {
				sb.append(' ');
			}
			if (!part.isEmpty()) {
				sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
			}
		}
		return sb.toString();
	}

	@Override
	protected void renderContent(float winW, float winH, float sc, boolean allowMove) {
		long now = System.currentTimeMillis();
		// lastBiomeUpdate starts at 0, so the first frame always reads the biome.
		if (now - this.lastBiomeUpdate > 500) {
			this.cachedBiomeName = getCurrentBiomeName();
			this.lastBiomeUpdate = now;
		}
		drawCenteredText(this.cachedBiomeName, winW, winH);
	}

	/**
	 * Does nothing when the shared biome HUD is absent.
	 */
	public void syncPositionFromHud() {
		BiomeHud hud = AtlasHudManager.BIOME_HUD;
		if (hud == null) {
			return;
		}
		this.posX.value = hud.getX();
		this.posY.value = hud.getY();
	}

}
