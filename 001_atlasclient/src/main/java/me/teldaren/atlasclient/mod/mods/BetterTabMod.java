/*
 * Supplies the tab-list overlay with per-player name text and per-row background colours, both
 * driven by the settings declared below. getPlayerName builds a name from the entry, can tint the
 * local player's name, and can append a game-mode tag. getRowColor picks an ARGB fill from the
 * alternate-row and custom-background options. Both read the settings on every call and keep no
 * cached state, so a changed setting applies on the next call.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ColorSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_1934;
import net.minecraft.class_2561;
import net.minecraft.class_5250;
import net.minecraft.class_5251;
import net.minecraft.class_640;

public class BetterTabMod extends Mod {

	public final NumberSetting tabSize = new NumberSetting("setting.bettertab.tab_size", this, 100, 1, 1000, 1);

	public final NumberSetting columnHeight = new NumberSetting("setting.bettertab.column_height", this, 20, 1, 500, 1);

	public final BooleanSetting highlightSelf = new BooleanSetting("setting.bettertab.highlight_self", this, true);

	public final ColorSetting selfColor = new ColorSetting("setting.bettertab.self_color", this,
			new JColor(1.0f, 0.5f, 0.12f), false);

	public final BooleanSetting showGamemode = new BooleanSetting("setting.bettertab.show_gamemode", this, false);

	public final BooleanSetting accurateLatency = new BooleanSetting("setting.bettertab.accurate_latency", this, true);

	public final BooleanSetting showMs = new BooleanSetting("setting.bettertab.show_ms", this, false);

	public final BooleanSetting smallText = new BooleanSetting("setting.bettertab.small_text", this, false);

	public final BooleanSetting textShadow = new BooleanSetting("setting.bettertab.text_shadow", this, true);

	public final BooleanSetting customBackground = new BooleanSetting("setting.bettertab.custom_background", this,
			false);

	public final ColorSetting backgroundColor = new ColorSetting("setting.bettertab.background_color", this,
			new JColor(0.0f, 0.0f, 0.0f, 0.5f), true);

	/**
	 * backgroundARGB uses this value as the alpha and ignores the alpha stored in backgroundColor.
	 */
	public final NumberSetting backgroundOpacity = new NumberSetting("setting.bettertab.background_opacity", this, 0.5,
			0.0, 1.0, 0.05);

	public final BooleanSetting alternateRows = new BooleanSetting("setting.bettertab.alternate_rows", this, false);

	public final ColorSetting rowColorEven = new ColorSetting("setting.bettertab.row_color_even", this,
			new JColor(0.0f, 0.0f, 0.0f, 0.25f), true);

	public final ColorSetting rowColorOdd = new ColorSetting("setting.bettertab.row_color_odd", this,
			new JColor(0.0f, 0.0f, 0.0f, 0.45f), true);

	public final BooleanSetting panelBlur = new BooleanSetting("setting.bettertab.panel_blur", this, false);

	public BetterTabMod() {
		super("mod.bettertab.name", "mod.bettertab.desc", "\uf0c0");
		this.nameKey = "mod.bettertab.name";
		this.descKey = "mod.bettertab.desc";
	}

	/**
	 * Falls back from the entry's display name to its profile name, then to "?" when both are
	 * null.
	 */
	public class_2561 getPlayerName(class_640 entry) {
		class_2561 name = entry.method_2971();
		if (name == null) {
			name = class_2561.method_43470(entry.method_2966().getName() != null ? entry.method_2966().getName() : "?");
		}

		// The local player is matched by profile id rather than by name, and only while a player
		// exists. The tint keeps the existing style and replaces only its colour.
		if (mc.field_1724 != null && entry.method_2966().getId().equals(mc.field_1724.method_7334().getId())
				&& this.highlightSelf.isEnabled()) {
			// Alpha is dropped and each channel is truncated. The default 1.0, 0.5, 0.12 gives
			// 255, 127 and 30, which is 0xFF7F1E.
			float[] c = this.selfColor.getColor().getFloatColor();
			int rgb = ((int) (c[0] * 255) << 16) | ((int) (c[1] * 255) << 8) | (int) (c[2] * 255);
			name = name.method_27661().method_27696(name.method_10866().method_27703(class_5251.method_27717(rgb)));
		}

		// Spectator gets a localised label, the other modes get fixed one-letter tags, and a null
		// mode gets "?". The result is the name followed by " [tag]".
		if (this.showGamemode.isEnabled()) {
			class_1934 gm = entry.method_2958();
			String gmText = switch (gm) {
			case class_1934.field_9219 -> Lang.t("gamemode.spectator");
			case class_1934.field_9215 -> "H";
			case class_1934.field_9220 -> "Y";
			case class_1934.field_9216 -> "M";
			case null -> "?";
			};
			class_5250 combined = class_2561.method_43470("");
			combined.method_10852(name);
			combined.method_27693(" [" + gmText + "]");
			name = combined;
		}
		return name;
	}

	/**
	 * A negative index asks for the whole-panel background. For rows, alternating colours take
	 * precedence over the custom background, and -1 is returned when neither option is on.
	 */
	public int getRowColor(int rowIndex) {
		if (rowIndex < 0) {
			return this.customBackground.isEnabled() ? backgroundARGB() : -1;
		}
		if (this.alternateRows.isEnabled()) {
			// Index 0 uses the even colour and index 1 the odd one.
			float[] c = (rowIndex % 2 == 0 ? this.rowColorEven : this.rowColorOdd).getColor().getFloatColor();
			return toARGB(c);
		}
		if (this.customBackground.isEnabled()) {
			return backgroundARGB();
		}
		return -1;
	}

	/**
	 * Needs a four-element array, because the colour's own alpha c[3] is used.
	 */
	private static int toARGB(float[] c) {
		return toARGB(c, c[3]);
	}

	private int backgroundARGB() {
		return toARGB(this.backgroundColor.getColor().getFloatColor(), (float) this.backgroundOpacity.getValue());
	}

	/**
	 * Only the opacity is clamped to 0..1, and each channel is masked to 8 bits. Black at opacity
	 * 0.5 gives alpha 127, so 0x7F000000, and opacity 1.5 clamps to alpha 0xFF.
	 */
	private static int toARGB(float[] c, float opacity) {
		int a = ((int) (Math.max(0.0f, Math.min(1.0f, opacity)) * 255)) & 0xFF;
		int r = ((int) (c[0] * 255)) & 0xFF;
		int g = ((int) (c[1] * 255)) & 0xFF;
		int b = ((int) (c[2] * 255)) & 0xFF;
		return (a << 24) | (r << 16) | (g << 8) | b;
	}
}
