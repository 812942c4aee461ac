package me.teldaren.atlasclient.mod.setting.settings;

import imgui.ImGui;

import me.teldaren.atlasclient.api.util.KeyUtils;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.RenderableSetting;
import me.teldaren.atlasclient.mod.setting.Setting;
import me.teldaren.atlasclient.utils.Lang;

/**
 * A key code (GLFW key, or 1-7 for mouse buttons); 0 and below mean unbound. Clicking the row waits
 * for the next key (ModManager hands it over); Escape unbinds.
 */
public class KeybindSetting extends Setting implements RenderableSetting {
	/** The setting waiting for a key, if any. */
	public static volatile KeybindSetting listening;

	private int keyCode;
	private final int defaultKey;
	private boolean wasDown;

	public KeybindSetting(String name, int keyCode, Mod parent) {
		this.name = name;
		this.configKey = name;
		this.parent = parent;
		this.keyCode = keyCode;
		this.defaultKey = keyCode;
		if (parent != null) parent.addSettings(this);
	}

	public KeybindSetting(String name, Mod parent) {
		this(name, 0, parent);
	}

	public int getKeyCode() {
		return keyCode;
	}

	public int getKey() {
		return keyCode;
	}

	public void setKeyCode(int keyCode) {
		this.keyCode = keyCode;
	}

	/** True once per press of the bound key (polled each frame). */
	public boolean isPressed() {
		boolean down = keyCode > 0 && KeyUtils.isKeyPressed(keyCode);
		boolean pressed = down && !wasDown;
		wasDown = down;
		return pressed;
	}

	/** Takes the key pressed while listening; Escape (256) unbinds. */
	public void bind(int key) {
		keyCode = key == 256 ? 0 : key;
		listening = null;
	}

	@Override
	public void reset() {
		keyCode = defaultKey;
	}

	@Override
	public void render() {
		String label = listening == this ? Lang.t("ui.press_key") : KeyUtils.getKeyName(keyCode);
		ImGui.text(getDisplayName());
		ImGui.sameLine();
		if (ImGui.button(label + "##" + name + "_" + System.identityHashCode(this))) listening = listening == this ? null : this;
	}
}
