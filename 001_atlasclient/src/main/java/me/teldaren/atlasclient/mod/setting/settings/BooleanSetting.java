/*
 * A checkbox setting. The constructor records the starting value as the default for reset and
 * registers the setting with its parent mod. render flips the value when ImGui reports a click.
 */
package me.teldaren.atlasclient.mod.setting.settings;

import imgui.ImGui;

import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.RenderableSetting;
import me.teldaren.atlasclient.mod.setting.Setting;

public class BooleanSetting extends Setting implements RenderableSetting {
	private boolean enabled;
	private final boolean defaultValue;

	public BooleanSetting(String name, Mod parent, boolean enabled) {
		this.name = name;
		this.configKey = name;
		this.parent = parent;
		this.enabled = enabled;
		this.defaultValue = enabled;
		if (parent != null) parent.addSettings(this);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void toggle() {
		enabled = !enabled;
	}

	@Override
	public void reset() {
		enabled = defaultValue;
	}

	@Override
	public void render() {
		// The text after ## is an ImGui ID suffix that is not drawn, so rows with the same display
		// name stay distinct.
		if (ImGui.checkbox(getDisplayName() + "##" + name, enabled)) toggle();
	}
}
