/*
 * A slider setting holding a double. setValue clamps to the range and snaps to the step grid
 * counted from minimum. The value field is public, and reset writes the default back without
 * clamping. render shows the label and a float slider, passes a drag through setValue, then calls
 * onChange, which subclasses override to react.
 */
package me.teldaren.atlasclient.mod.setting.settings;

import imgui.ImGui;

import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.RenderableSetting;
import me.teldaren.atlasclient.mod.setting.Setting;

/**
 * A number between min and max, moved in steps. The default is kept as given, unclamped (-1 marks
 * "unset" for some positions).
 */
public class NumberSetting extends Setting implements RenderableSetting {
	public double value;
	public final double minimum;
	public final double maximum;
	public final double increment;
	private final double defaultValue;

	public NumberSetting(String name, Mod parent, double value, double minimum, double maximum, double increment) {
		this.name = name;
		this.configKey = name;
		this.parent = parent;
		this.value = value;
		this.defaultValue = value;
		this.minimum = minimum;
		this.maximum = maximum;
		this.increment = increment;
		if (parent != null) parent.addSettings(this);
	}

	public double getValue() {
		return value;
	}

	public float getFValue() {
		return (float) value;
	}

	public int getIValue() {
		return (int) value;
	}

	public void setValue(double value) {
		double v = Math.max(minimum, Math.min(maximum, value));
		// Snapping counts steps from minimum. With minimum 1, increment 0.5 and input 2.3:
		// (2.3-1)/0.5 = 2.6, which rounds to 3 steps, giving 2.5. An increment of 0 or less only
		// clamps.
		this.value = increment > 0 ? Math.round((v - minimum) / increment) * increment + minimum : v;
	}

	@Override
	public void reset() {
		value = defaultValue;
	}

	@Override
	public void render() {
		float[] v = {(float) value};
		// The number of decimals follows the step: a step of 1 or more shows none, 0.1 or more
		// shows one, smaller steps show two.
		String format = increment >= 1 ? "%.0f" : increment >= 0.1 ? "%.1f" : "%.2f";
		ImGui.text(getDisplayName());
		if (ImGui.sliderFloat("##" + name, v, (float) minimum, (float) maximum, format)) {
			setValue(v[0]);
			onChange();
		}
	}

	protected void onChange() {
	}
}
