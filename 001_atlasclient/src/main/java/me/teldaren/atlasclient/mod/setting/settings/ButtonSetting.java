/*
 * A settings row that runs a callback and holds no value. render draws an ImGui button, optionally
 * on the same line as the previous widget, and calls press when it is clicked. Construction
 * registers the row with the parent mod.
 */
package me.teldaren.atlasclient.mod.setting.settings;

import imgui.ImGui;

import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.RenderableSetting;
import me.teldaren.atlasclient.mod.setting.Setting;

/**
 * A button in the settings panel; sameLine puts it beside the previous row. It holds no value.
 */
public class ButtonSetting extends Setting implements RenderableSetting {
	private final Runnable action;
	private final boolean sameLine;

	public ButtonSetting(String name, Mod parent, Runnable action) {
		this(name, parent, action, false);
	}

	public ButtonSetting(String name, Mod parent, Runnable action, boolean sameLine) {
		this.name = name;
		this.configKey = name;
		this.parent = parent;
		this.action = action;
		this.sameLine = sameLine;
		if (parent != null) parent.addSettings(this);
	}

	public void press() {
		// A null action makes the button do nothing.
		if (action != null) action.run();
	}

	@Override
	public void render() {
		// sameLine must come before the button so that ImGui places it beside the preceding
		// widget.
		if (sameLine) ImGui.sameLine();
		if (ImGui.button(getDisplayName() + "##" + name)) press();
	}
}
