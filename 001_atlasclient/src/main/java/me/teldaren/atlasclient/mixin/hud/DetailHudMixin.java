package me.teldaren.atlasclient.mixin.hud;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.mod.mods.detailhud.DetailHudMod;
import me.teldaren.atlasclient.mod.mods.detailhud.render.ArmorBarRenderer;
import me.teldaren.atlasclient.mod.mods.detailhud.render.HealthBarRenderer;

import net.minecraft.class_1657;
import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While DetailHudMod is on: the health overlay behind the hearts and the detailed armour bar over
 * the vanilla armour row, which sits one heart row above the top health row.
 */
@Mixin(class_329.class)
public class DetailHudMixin {
    @Inject(method = "method_37298", at = @At("HEAD"))
    public void atlas$renderDetailHud(class_332 context, class_1657 player, int x, int y, int lines, int regeneratingHeartIndex,
            float maxHealth, int lastHealth, int health, int absorption, boolean blinking, CallbackInfo ci) {
        DetailHudMod mod = Client.modManager() == null ? null : Client.modManager().getMod(DetailHudMod.class);
        if (mod == null || !mod.isEnabled()) return;
        HealthBarRenderer.INSTANCE.render(context, player, x, y, lines, (int) maxHealth, health);
        // Vanilla's row height: 10, less one for each row past the second, at least 3.
        ArmorBarRenderer.render(context, player, x, y - (lines - 1) * Math.max(10 - (lines - 2), 3) - 10);
    }
}
