package me.teldaren.atlasclient.mod.setting.settings;

import me.teldaren.atlasclient.mod.Mod;

/**
 * A NumberSetting that pushes each change made in the settings panel to its HUD element.
 */
public class HudNumberSetting extends NumberSetting {
	private final Runnable onChange;

	public HudNumberSetting(String name, Mod parent, double value, double minimum, double maximum, double increment, Runnable onChange) {
		super(name, parent, value, minimum, maximum, increment);
		this.onChange = onChange;
	}

	@Override
	protected void onChange() {
		if (onChange != null) onChange.run();
	}
}
