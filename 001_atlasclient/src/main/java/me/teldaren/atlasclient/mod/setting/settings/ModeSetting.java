/*
 * Holds one choice out of a fixed array of mode keys as an index, accepting either a key itself or
 * a match through Lang.matchesKey in either direction. The constructor and setMode resolve strings
 * through indexOf, reset returns to the index resolved at construction, and cycle steps through
 * the array with wraparound. render shows the label and, for more than five modes, a combo box;
 * otherwise it draws one button per mode, with the active one tinted from the GUI color.
 */
package me.teldaren.atlasclient.mod.setting.settings;

import imgui.ImGui;
import imgui.ImVec2;

import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.gui.AtlasThemeConfig;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.RenderableSetting;
import me.teldaren.atlasclient.mod.setting.Setting;
import me.teldaren.atlasclient.utils.Lang;

public class ModeSetting extends Setting implements RenderableSetting {
	/**
	 * index selects from modes; it is public and written directly by render and cycle.
	 */
	public int index;
	private int defaultIndex;
	public String[] modes;

	public ModeSetting(String name, Mod parent, String defaultMode, String... modes) {
		this.name = name;
		this.configKey = name;
		this.parent = parent;

		this.modes = modes;

		// Set initial index by MATCHING, not by position!
		index = indexOf(modes, defaultMode);
		defaultIndex = index;

		parent.addSettings(this);
	}

	/**
	 * Get the internal mode key (used for comparisons and serialization).
	 */
	public String getMode() {
		return modes[index];
	}

	/**
	 * Get the translated/localized mode label for display purposes.
	 */
	public String getDisplayMode() {
		return Lang.t(modes[index]);
	}

	/**
	 * Set the active mode by matching the mode string, falling back to the first mode
	 */
	public void setMode(String mode) {
		int i = indexOf(modes, mode);
		// An unmatched string falls back to index 0 instead of keeping the current mode.
		index = (i >= 0) ? i : 0;
	}

	public boolean is(String query) {
		// A null query or an out-of-range index returns false instead of throwing.
		if (query == null || index < 0 || index >= modes.length)
			return false;

		String current = modes[index];

		// match exact internal mode
		if (current.equals(query))
			return true;

		// match via Lang key lookup in either direction
		if (Lang.matchesKey(query, current))
			return true;

		if (Lang.matchesKey(current, query))
			return true;

		return false;
	}

	/**
	 * Find index of a mode by matching the string
	 */
	private static int indexOf(String[] arr, String value) {
		// Each element is tried in order by exact equality, then Lang.matchesKey both ways; the
		// first element passing any test wins, and -1 means no match.
		for (int i = 0; i < arr.length; i++) {
			if (value.equals(arr[i]))
				return i;
			if (Lang.matchesKey(value, arr[i]))
				return i;
			if (Lang.matchesKey(arr[i], value))
				return i;
		}
		return -1;
	}

	public void cycle() {
		// Wraps around: with three modes, index 2 goes back to 0.
		if (index < modes.length - 1)
			index++;
		else
			index = 0;
	}

	@Override
	public void reset() {
		index = defaultIndex;
	}

	@Override
	public void render() {
		ImGui.pushID(parent.getName() + "/" + getName());

		ImGui.pushStyleVar(14, 8f, 8f);

		ImGui.spacing();

		// The row position is saved so the button row can be put back on the label's line.
		ImVec2 rowPos = ImGui.getCursorPos().clone();

		ImGui.text(getDisplayName());

		// More than five modes uses a combo box; this branch pops its own style var and id before
		// returning early.
		if (modes.length > 5) {
			float available = ImGui.getContentRegionAvailX();
			float width = Math.min(260f, Math.max(150f, available));
			ImGui.setNextItemWidth(width);

			if (ImGui.beginCombo("##mode_combo", getDisplayMode())) {
				for (int i = 0; i < modes.length; i++) {
					boolean selected = (index == i);
					if (ImGui.selectable(Lang.t(modes[i]), selected)) {
						index = i;
					}
					if (selected) {
						ImGui.setItemDefaultFocus();
					}
				}
				ImGui.endCombo();
			}

			ImGui.spacing();
			ImGui.popStyleVar();
			ImGui.popID();
			return;
		}

		ImGui.sameLine();
		ImGui.setCursorPosY(rowPos.y);

		int i = 0;

		for (String key : modes) {

			// Adding the position keeps button ids distinct even if two modes share a key.
			ImGui.pushID(key + "_" + i);

			ImGui.sameLine();

			// normal colors
			if (index != i) {

				ImGui.pushStyleColor(0,
						AtlasThemeConfig.textPriR(),
						AtlasThemeConfig.textPriG(),
						AtlasThemeConfig.textPriB(),
						1f);

				float bg = 0.05f;
				ImGui.pushStyleColor(21, bg, bg, 0.11f, 0.65f);
				ImGui.pushStyleColor(22, bg, bg, 0.11f, 0.8f);
				ImGui.pushStyleColor(23, bg, bg, 0.11f, 0.9f);
			}

			// colors when active
			else {

				float[] c = JColor.getGuiColor().getFloatColor();
				float[] c1 = JColor.getGuiColor().jBrighter().getFloatColor();
				float[] c2 = JColor.getGuiColor().jDarker().getFloatColor();

				ImGui.pushStyleColor(0,
						AtlasThemeConfig.textPriR(),
						AtlasThemeConfig.textPriG(),
						AtlasThemeConfig.textPriB(),
						1f);

				ImGui.pushStyleColor(21, c[0], c[1], c[2], 0.65f);
				ImGui.pushStyleColor(22, c1[0], c1[1], c1[2], 0.8f);
				ImGui.pushStyleColor(23, c2[0], c2[1], c2[2], 0.9f);
			}

			String displayMode = Lang.t(key);
			// A click updates index mid-loop, so this and earlier buttons keep this frame's old
			// colors while later buttons compare against the new index.
			if (ImGui.button(displayMode)) {
				index = i;
			}

			ImGui.popStyleColor(4);

			ImGui.popID();

			i++;
		}

		ImGui.spacing();

		ImGui.popStyleVar();

		ImGui.popID();
	}
}
