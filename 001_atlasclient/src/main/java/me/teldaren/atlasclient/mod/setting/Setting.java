package me.teldaren.atlasclient.mod.setting;

import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.utils.Lang;

/**
 * A mod option. name is a lang key; configKey names the value in the config (name when null).
 */
public abstract class Setting {
	public String name;
	public String configKey;
	public Mod parent;

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return Lang.tOrFallback(name, name);
	}

	public void reset() {
	}
}
