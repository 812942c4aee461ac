package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.mod.Mod;

/**
 * Lowers a raised shield in first person while enabled (HeldItemRendererMixin).
 */
public class LowShieldMod extends Mod {
    public LowShieldMod() {
        super("mod.lowshield.name", "mod.lowshield.desc", "\uf3ed");
        this.nameKey = "mod.lowshield.name";
        this.descKey = "mod.lowshield.desc";
    }
}
