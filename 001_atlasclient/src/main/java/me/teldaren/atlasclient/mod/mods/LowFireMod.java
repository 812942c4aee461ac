package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.mod.Mod;

/**
 * Lowers the first-person fire overlay while enabled (InGameOverlayRendererMixin).
 */
public class LowFireMod extends Mod {
    public LowFireMod() {
        super("mod.lowfire.name", "mod.lowfire.desc", "\uf06d");
        this.nameKey = "mod.lowfire.name";
        this.descKey = "mod.lowfire.desc";
    }
}
