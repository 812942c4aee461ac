/*
 * Stores a JColor plus a rainbow flag and edits both in one ImGui row: a colour picker and a
 * rainbow checkbox. While rainbow is on, getColor returns a hue computed from the wall clock that
 * keeps the stored alpha; otherwise it returns the stored colour, as getBaseColor always does.
 * reset restores the default colour and turns rainbow off.
 */
package me.teldaren.atlasclient.mod.setting.settings;

import imgui.ImGui;
import imgui.flag.ImGuiColorEditFlags;

import java.awt.Color;

import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.RenderableSetting;
import me.teldaren.atlasclient.mod.setting.Setting;
import me.teldaren.atlasclient.utils.Lang;

/**
 * A colour, optionally cycling through the hues (rainbow). alpha tells whether the alpha channel
 * can be edited.
 */
public class ColorSetting extends Setting implements RenderableSetting {
	private JColor color;
	private final JColor defaultColor;
	private final boolean alpha;
	private boolean rainbow;

	public ColorSetting(String name, Mod parent, JColor color, boolean alpha) {
		this.name = name;
		this.configKey = name;
		this.parent = parent;
		this.color = color;
		this.defaultColor = color;
		this.alpha = alpha;
		if (parent != null) parent.addSettings(this);
	}

	public JColor getColor() {
		if (!rainbow) return color;
		// The hue cycles every 4000 ms. For example, 1000 ms into a cycle gives hue 0.25, a
		// yellow-green, at saturation 0.6 and full brightness.
		Color c = Color.getHSBColor((System.currentTimeMillis() % 4000L) / 4000.0f, 0.6f, 1.0f);
		return new JColor(c.getRed(), c.getGreen(), c.getBlue(), color.getAlpha());
	}

	/** The stored colour, without the rainbow cycle. */
	public JColor getBaseColor() {
		return color;
	}

	public void setColor(JColor color) {
		this.color = color;
	}

	public boolean isRainbow() {
		return rainbow;
	}

	public void setRainbow(boolean rainbow) {
		this.rainbow = rainbow;
	}

	@Override
	public void reset() {
		color = defaultColor;
		rainbow = false;
	}

	@Override
	public void render() {
		// The picker edits the stored colour, not the rainbow one, so turning rainbow off returns
		// to the last picked colour.
		float[] c = color.getFloatColor();
		int flags = ImGuiColorEditFlags.NoInputs | (alpha ? ImGuiColorEditFlags.AlphaBar : ImGuiColorEditFlags.NoAlpha);
		if (ImGui.colorEdit4(getDisplayName() + "##" + name, c, flags)) {
			// Without the alpha bar, c[3] is ignored and the old alpha is kept, scaled from 0-255
			// to the 0-1 float passed here; for example, alpha 255 becomes 1.0.
			color = new JColor(c[0], c[1], c[2], alpha ? c[3] : color.getAlpha() / 255f);
		}
		ImGui.sameLine();
		if (ImGui.checkbox(Lang.t("ui.rainbow") + "##rainbow_" + name, rainbow)) rainbow = !rainbow;
	}
}
