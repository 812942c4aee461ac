package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.ModeSetting;

/**
 * Removes or halves the view bobbing (GameRendererMixin compares the two mode keys).
 */
public class NoViewBobMod extends Mod {
    public final ModeSetting mode = new ModeSetting("setting.noviewbob.mode", this,
            "mode.noviewbob.disable", "mode.noviewbob.disable", "mode.minimal");

    public NoViewBobMod() {
        super("mod.noviewbob.name", "mod.noviewbob.desc", "\uf06e");
        this.nameKey = "mod.noviewbob.name";
        this.descKey = "mod.noviewbob.desc";
    }
}
