/*
 * Changes rendering in class_355 when BetterTabMod is found and enabled, and adds a badge to names
 * whose UUID IndicatorHelper reports as client users. At the head of method_1919 the row state is
 * reset and a map from each entry's display string to its profile UUID is rebuilt. The width and
 * name-draw redirects look names up in that map to reserve space for the badge and draw it. The
 * fill redirect counts its calls within one method_1919 pass, so it relies on the head injection
 * resetting its counters first.
 */
package me.teldaren.atlasclient.mixin;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.helpers.IndicatorHelper;
import me.teldaren.atlasclient.mod.mods.BetterTabMod;

import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_355;
import net.minecraft.class_5348;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_355.class)
public abstract class PlayerListHudMixin {

    /**
     * Keyed by the string of the text that method_1918 returns, so a lookup succeeds only for text
     * equal to what was built at the head of method_1919. If two entries share a string, the later
     * entry overwrites the earlier one.
     */
    @Unique private Map<String, UUID> atlas$textUUIDMap;

    /**
     * Creates the map on first use and reuses it afterwards, so callers never get null.
     */
    @Unique
    private Map<String, UUID> atlas$textUUIDMap() {
        Map<String, UUID> m = atlas$textUUIDMap;
        if (m == null) { m = new HashMap<>(); atlas$textUUIDMap = m; }
        return m;
    }

    /**
     * Static, so every instance shares it. Once getMod returns non-null, that result is kept; a
     * null result is looked up again on the next call.
     */
    @Unique private static BetterTabMod atlas$cachedMod = null;
    /**
     * Index passed to getRowColor for each row fill; reset to 0 at the head of every method_1919
     * call.
     */
    @Unique private int  atlas$rowIdx     = 0;
    @Unique private boolean atlas$panelDrawn = false;

    @Shadow protected abstract List<class_640> method_48213();
    @Shadow protected abstract class_2561 method_1918(class_640 entry);

    @Unique
    private static BetterTabMod atlas$mod() {
        if (atlas$cachedMod == null && Client.modManager() != null)
            atlas$cachedMod = Client.modManager().getMod(BetterTabMod.class);
        return atlas$cachedMod;
    }

    @Inject(method = "method_1919", at = @At("HEAD"))
    public void atlas$onRenderHead(class_332 context, int scaledWindowWidth, class_269 scoreboard, class_266 objective, CallbackInfo ci) {
        atlas$rowIdx = 0;
        atlas$panelDrawn = false;

        Map<String, UUID> textUUIDMap = atlas$textUUIDMap();
        textUUIDMap.clear();
        if (Client.mc.method_1562() == null) return;

        // Names come through method_1918, which atlas$getPlayerName replaces when the mod is
        // enabled, so map keys match the text that is later measured and drawn. An exception for
        // one entry is swallowed, so the remaining entries are still mapped.
        for (class_640 entry : Client.mc.method_1562().method_2880()) {
            GameProfile profile = entry.method_2966();
            if (profile == null) continue;
            try {
                class_2561 nameText = method_1918(entry);
                if (nameText != null) textUUIDMap.put(nameText.getString(), profile.getId());
            } catch (Exception ignored) {}
        }
    }

    /**
     * Replaces the long constant 80 in method_48213 with the configured tabSize, for example 120
     * when it is set to 120. A missing or disabled mod keeps 80.
     */
    @ModifyConstant(method = "method_48213", constant = @Constant(longValue = 80))
    private long atlas$tabSize(long orig) {
        BetterTabMod m = atlas$mod();
        return (m != null && m.isEnabled()) ? m.tabSize.getIValue() : orig;
    }

    @Inject(method = "method_1918", at = @At("HEAD"), cancellable = true)
    public void atlas$getPlayerName(class_640 entry, CallbackInfoReturnable<class_2561> cir) {
        BetterTabMod m = atlas$mod();
        if (m != null && m.isEnabled()) cir.setReturnValue(m.getPlayerName(entry));
    }

    /**
     * No ordinal is given, so every Math.min(int,int) call in method_1919 gets 30 added to its
     * first argument when accurateLatency is on; for example, min(100, n) becomes min(130, n).
     */
    @ModifyArg(method = "method_1919", at = @At(value = "INVOKE", target = "Ljava/lang/Math;min(II)I"), index = 0)
    private int atlas$modifyWidth(int w) {
        BetterTabMod m = atlas$mod();
        return (m != null && m.isEnabled() && m.accurateLatency.isEnabled()) ? w + 30 : w;
    }

    /**
     * For class_2561 text, measures its method_30937 form and adds 11 when the string maps to a
     * client user, so 40 becomes 51. That leaves room for the badge drawn 3 pixels after the text.
     * Any other text keeps the original measurement.
     */
    @Redirect(method = "method_1919", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_327;method_27525(Lnet/minecraft/class_5348;)I"))
    public int atlas$getWidth(class_327 tr, class_5348 text) {
        if (text instanceof class_2561 t) {
            int base = tr.method_30880(t.method_30937());
            UUID uuid = atlas$textUUIDMap().get(t.getString());
            return (uuid != null && IndicatorHelper.isUsingClient(uuid)) ? base + 11 : base;
        }
        return tr.method_27525(text);
    }

    @Redirect(method = "method_1919", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_27535(Lnet/minecraft/class_327;Lnet/minecraft/class_2561;III)V"))
    public void atlas$drawName(class_332 ctx, class_327 tr, class_2561 text, int x, int y, int color) {
        Map<String, UUID> textUUIDMap = atlas$textUUIDMap();
        // Badge: mark if available
        UUID uuid = textUUIDMap.get(text.getString());
        boolean hasBadge = uuid != null && IndicatorHelper.isUsingClient(uuid);
        // Removing the key means a later draw of the same string in this pass gets no badge, so
        // duplicate names show it only once.
        if (hasBadge) {
            textUUIDMap.remove(text.getString());
        }

        BetterTabMod m = atlas$mod();
        if (m != null && m.isEnabled() && m.textShadow.isEnabled()) {
            ctx.method_35720(tr, text.method_30937(), x, y, color);
        } else {
            ctx.method_51430(tr, text.method_30937(), x, y, color, false);
        }

        if (hasBadge) {
            int textWidth = tr.method_30880(text.method_30937());
            IndicatorHelper.drawBadgeInGui(ctx, x + textWidth + 3, y);
        }
    }

    @Redirect(method = "method_1919", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_25294(IIIII)V"), require = 0)
    public void atlas$fill(class_332 ctx, int x1, int y1, int x2, int y2, int color) {
        BetterTabMod m = atlas$mod();
        // First call = background panel
        if (!atlas$panelDrawn) {
            atlas$panelDrawn = true;
            if (m != null && m.isEnabled() && m.panelBlur.isEnabled()) {
                ctx.method_44379(x1, y1, x2, y2);
                ctx.method_71278();
                ctx.method_44380();
            }
            // A return of -1 from getRowColor means keep the color that method_1919 passed, so a
            // configured color whose int value is -1 cannot take effect.
            int bg = (m != null && m.isEnabled()) ? m.getRowColor(-1) : -1;
            ctx.method_25294(x1, y1, x2, y2, bg != -1 ? bg : color);
            return;
        }
        // Row backgrounds
        if (m != null && m.isEnabled()) {
            // Each row fill advances atlas$rowIdx whichever color is used, so the index equals the
            // number of fills after the panel.
            int rc = m.getRowColor(atlas$rowIdx);
            if (rc != -1) { ctx.method_25294(x1, y1, x2, y2, rc); atlas$rowIdx++; return; }
        }
        ctx.method_25294(x1, y1, x2, y2, color);
        atlas$rowIdx++;
    }

    @Inject(method = "method_1923", at = @At("HEAD"), cancellable = true)
    public void atlas$ping(class_332 ctx, int colW, int x, int y, class_640 entry, CallbackInfo ci) {
        BetterTabMod m = atlas$mod();
        if (m == null || !m.isEnabled() || !m.accurateLatency.isEnabled()) return;
        ci.cancel();

        // Latency goes through method_15340 with bounds 0 and 9999. Below 150 picks the first
        // color, below 300 the second, otherwise the third; for example, 180 gives the second
        // color and the text 180ms when showMs is on.
        int ms = class_3532.method_15340(entry.method_2959(), 0, 9999);
        int pingColor = ms < 150 ? 0xFF00E970 : ms < 300 ? 0xFFE7D020 : 0xFFD74238;
        String s = ms + (m.showMs.isEnabled() ? "ms" : "");
        if (m.smallText.isEnabled()) s = toSmallDigits(s);
        // Right-aligned in the column at x + colW minus the string width minus 1. Small digits are
        // drawn 2 pixels higher.
        ctx.method_25303(Client.mc.field_1772, s,
            x + colW - Client.mc.field_1772.method_1727(s) - 1,
            y - (m.smallText.isEnabled() ? 2 : 0), pingColor);
    }

    @Unique
    private static String toSmallDigits(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        // Each digit char is shifted by 8272, so '1' (49) becomes char 8321. Other characters,
        // such as the ms suffix, are copied unchanged.
        for (char c : s.toCharArray()) sb.append(Character.isDigit(c) ? (char)(c + 8272) : c);
        return sb.toString();
    }
}
