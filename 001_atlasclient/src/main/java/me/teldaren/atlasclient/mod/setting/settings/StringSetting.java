/*
 * A text field setting. render copies the current value into an ImGui buffer with capacity 256
 * each frame and takes the buffer back as the value when ImGui reports an edit. reset restores the
 * value given at construction.
 */
package me.teldaren.atlasclient.mod.setting.settings;

import imgui.ImGui;
import imgui.type.ImString;

import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.RenderableSetting;
import me.teldaren.atlasclient.mod.setting.Setting;

public class StringSetting extends Setting implements RenderableSetting {
	private String value;
	private final String defaultValue;
	private final ImString buffer = new ImString(256);

	public StringSetting(String name, Mod parent, String value) {
		this.name = name;
		this.configKey = name;
		this.parent = parent;
		this.value = value;
		this.defaultValue = value;
		if (parent != null) parent.addSettings(this);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public void reset() {
		value = defaultValue;
	}

	@Override
	public void render() {
		// Refilling the buffer each frame keeps it in step with setValue and reset; a null value
		// shows as an empty field.
		buffer.set(value == null ? "" : value);
		ImGui.text(getDisplayName());
		if (ImGui.inputText("##" + name, buffer)) value = buffer.get();
	}
}
