/*
 * Hides the target screen's buttons behind MultiplayerOverlay unless UIModeManager reports vanilla
 * mode. In vanilla mode it instead draws a clickable account badge in the top-left corner that
 * opens VanillaAccountSwitcherScreen. Buttons are hidden after method_25426 and again at the start
 * of each method_25393 while the overlay is active, and method_2534 is cancelled outside vanilla
 * mode. The badge shows the current username's skin head, fetched off-thread from two URLs in turn
 * and registered as a texture on the client's executor. Three static fields, shared by every
 * screen instance, hold the owning user, the texture id and the in-flight flag.
 */
package me.teldaren.atlasclient.mixin;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.account.AccountServices;
import me.teldaren.atlasclient.gui.UIModeManager;
import me.teldaren.atlasclient.menu.MultiplayerOverlay;
import me.teldaren.atlasclient.menu.VanillaAccountSwitcherScreen;

import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.class_500;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = class_500.class, priority = 9999)
public abstract class MultiplayerScreenMixin extends class_437 {

    @Shadow protected abstract void method_2534();

    protected MultiplayerScreenMixin(class_2561 title) { super(title); }

    /**
     * Sentinel for a failed load, compared by reference and never registered as a texture; once
     * stored in mpSkinId it stops further loads, because a load only starts while the id is null,
     * until the username changes.
     */
    @Unique private static final class_2960 MP_FAILED_ID = class_2960.method_60655("atlas-client", "mp_skin_failed");
    /**
     * Static and atomic because the worker thread and the client executor write it while rendering
     * reads it; being static, a texture loaded once is reused when the screen is reopened.
     */
    @Unique private static final AtomicReference<class_2960> mpSkinId = new AtomicReference<>(null);
    /**
     * Set before a fetch starts and cleared on every exit path of loadMpSkinAsync, so at most one
     * fetch runs at a time.
     */
    @Unique private static final AtomicBoolean mpSkinLoading = new AtomicBoolean(false);
    // Track which player the skin was loaded for — detect account switches
    @Unique private static volatile String mpSkinForUser = "";

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void atlasoyuncu$onInit(CallbackInfo ci) {
        // In vanilla mode the screen keeps its own buttons and the overlay stays off.
        if (UIModeManager.isVanillaMode()) return;
        hideAllMultiplayerButtons();
        MultiplayerOverlay.toggle(true);
    }

    /**
     * require = 0 lets the mixin apply even if this target is absent; re-hiding on each call
     * catches any widget that became visible after init.
     */
    @Inject(method = "method_25393", at = @At("HEAD"), require = 0)
    private void atlasoyuncu$tickHideButtons(CallbackInfo ci) {
        if (UIModeManager.isVanillaMode() || !MultiplayerOverlay.isActive()) return;
        hideAllMultiplayerButtons();
    }

    @Unique
    private void hideAllMultiplayerButtons() {
        List<class_339> widgets = Screens.getButtons(this);
        for (class_339 widget : widgets) {
            // Widgets stay in the button list and are only made invisible.
            widget.field_22764 = false;
        }
    }

    @Inject(method = "method_2534", at = @At("HEAD"), cancellable = true)
    private void atlasoyuncu$cancelRefresh(CallbackInfo ci) {
        if (UIModeManager.isVanillaMode()) return;
        // Every call is cancelled outside vanilla mode; in vanilla mode it runs as normal.
        ci.cancel();
    }

    @Inject(method = "method_25432", at = @At("HEAD"))
    private void atlasoyuncu$onRemoved(CallbackInfo ci) {
        // Runs in both modes, so the overlay is switched off whenever the screen goes away.
        MultiplayerOverlay.toggle(false);
    }

    // ═══════════════════════════════════════════════════════════
    // RENDER + CLICK → Account switcher (vanilla mode only)
    // ═══════════════════════════════════════════════════════════

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The screen is drawn first so the badge lands on top of it.
        super.method_25394(ctx, mouseX, mouseY, delta);
        if (!UIModeManager.isVanillaMode()) return;
        renderAccountWidget(ctx, mouseX, mouseY);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (UIModeManager.isVanillaMode()) {
            // Uses the same dimensions as renderAccountWidget, so the click area matches the drawn
            // badge; edges are inclusive.
            int[] dims = getWidgetDims(Client.mc.method_1548().method_1676());
            int wx = dims[0], wy = dims[1], ww = dims[2], wh = dims[3];
            if (mouseX >= wx && mouseX <= wx + ww && mouseY >= wy && mouseY <= wy + wh) {
                Client.mc.method_1507(new VanillaAccountSwitcherScreen((class_500)(Object)this));
                return true;
            }
        }
        // Clicks outside the badge, or any click outside vanilla mode, go to the default handling.
        return super.method_25402(mouseX, mouseY, button);
    }

    @Unique
    private void renderAccountWidget(class_332 ctx, int mouseX, int mouseY) {
        String username = Client.mc.method_1548().method_1676();

        // A different username resets the cache, so the next check starts a fresh fetch for the
        // new account.
        if (!username.equals(mpSkinForUser)) {
            mpSkinForUser = username;
            mpSkinId.set(null);
            mpSkinLoading.set(false);
        }

        class_2960 skinId = mpSkinId.get();
        // Runs only when there is no id and no fetch in flight; after a failure the id is
        // MP_FAILED_ID, so it is not retried.
        if (skinId == null && !mpSkinLoading.get()) {
            loadMpSkinAsync(username);
        }

        int[] dims = getWidgetDims(username);
        int wx = dims[0], wy = dims[1], ww = dims[2], wh = dims[3];
        int headSize = 18;
        int padX = 5, padY = 4;

        boolean hovered = mouseX >= wx && mouseX <= wx + ww && mouseY >= wy && mouseY <= wy + wh;

        // Drop shadow offset 2 px right and down, drawn before the body so the body covers most of
        // it.
        ctx.method_25294(wx + 2, wy + 2, wx + ww + 2, wy + wh + 2, 0x55000000);
        ctx.method_25294(wx, wy, wx + ww, wy + wh, hovered ? 0xCC1A3060 : 0xBB0D1828);
        drawWidgetBorder(ctx, wx, wy, ww, wh, hovered ? 0xFF5599FF : 0xFF2244AA);
        // A 1-px highlight along the top edge, inset 3 px from each side.
        ctx.method_25294(wx + 3, wy, wx + ww - 3, wy + 1, hovered ? 0xFF4488FF : 0xFF336699);

        int hx = wx + padX, hy = wy + padY;
        if (skinId != null && skinId != MP_FAILED_ID) {
            ctx.method_25294(hx - 1, hy - 1, hx + headSize + 1, hy + headSize + 1,
                    hovered ? 0x884488FF : 0x55224477);
            // Samples the 8x8 region at u=8, v=8 of the 64x64 skin and scales it to 18x18.
            ctx.method_25302(class_10799.field_56883, skinId,
                    hx, hy, 8f, 8f, headSize, headSize, 8, 8, 64, 64);
            // Draws the 8x8 region at u=40, v=8 over the first, the position of the skin's outer
            // head layer in the standard 64x64 layout.
            ctx.method_25302(class_10799.field_56883, skinId,
                    hx, hy, 40f, 8f, headSize, headSize, 8, 8, 64, 64);
        } else {
            // Placeholder box used while loading and after a failed load.
            ctx.method_25294(hx, hy, hx + headSize, hy + headSize, 0xFF1A2A44);
            drawWidgetBorder(ctx, hx, hy, headSize, headSize, 0xFF334466);
            ctx.method_27534(this.field_22793, class_2561.method_43470("☺"),
                    hx + headSize / 2, hy + (headSize - 9) / 2, 0x8899BBFF);
        }

        int tx = hx + headSize + 5;
        // Centers the text vertically: with wh = 26, ty = wy + (26 - font height) / 2.
        int ty = wy + (wh - this.field_22793.field_2000) / 2;
        ctx.method_27535(this.field_22793, class_2561.method_43470(username), tx, ty,
                hovered ? 0xFFFFFFFF : 0xFFCCDDFF);

        String arrow = "▼";
        int arrowW = this.field_22793.method_1727(arrow);
        // Right-aligned so the arrow ends padX pixels inside the badge's right edge.
        ctx.method_27535(this.field_22793, class_2561.method_43470(arrow),
                wx + ww - padX - arrowW, wy + (wh - this.field_22793.field_2000) / 2,
                hovered ? 0xFF5599FF : 0xFF334466);
    }

    @Unique
    private int[] getWidgetDims(String username) {
        // These constants must match those in renderAccountWidget. Example: a text width of 40 and
        // an arrow width of 6 give ww = 5+18+5+40+4+6+5 = 83 and wh = 18+2*4 = 26, at x = 4, y =
        // 4.
        int headSize = 18, padX = 5, padY = 4;
        int textW = field_22793.method_1727(username);
        int arrowW = field_22793.method_1727("▼");
        int ww = padX + headSize + 5 + textW + 4 + arrowW + padX;
        int wh = headSize + padY * 2;
        return new int[]{4, 4, ww, wh};
    }

    // ═══════════════════════════════════════════════════════════
    // Helpers
    // ═══════════════════════════════════════════════════════════

    @Unique
    private static void drawWidgetBorder(class_332 ctx, int x, int y, int w, int h, int color) {
        // Top and bottom rows span the full width; the side columns skip those rows so corners are
        // not drawn twice.
        ctx.method_25294(x,         y,         x + w, y + 1,     color);
        ctx.method_25294(x,         y + h - 1, x + w, y + h,     color);
        ctx.method_25294(x,         y + 1,     x + 1, y + h - 1, color);
        ctx.method_25294(x + w - 1, y + 1,     x + w, y + h - 1, color);
    }

    @Unique
    private static void loadMpSkinAsync(String username) {
        // Set on the calling thread before the task is queued, so the next frame cannot start a
        // second fetch.
        mpSkinLoading.set(true);
        CompletableFuture.runAsync(() -> {
            byte[] pngBytes = null;
            // Tried in order; the first 200 response with more than 100 bytes ends the loop, while
            // a shorter body is kept but the next URL is still tried.
            String[] skinUrls = {
                AccountServices.get().mcHeadsUrl + "/skin/" + username,
                AccountServices.get().crafatarUrl + "/skins/" + username
            };
            for (String urlStr : skinUrls) {
                try {
                    URL url = URI.create(urlStr).toURL();
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Each URL can take up to 5 s to connect plus 5 s per read before it times
                    // out.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestProperty("User-Agent", "AtlasClient/2.1.2");
                    if (conn.getResponseCode() == 200) {
                        try (InputStream is = conn.getInputStream()) {
                            pngBytes = is.readAllBytes();
                        }
                        if (pngBytes != null && pngBytes.length > 100) break;
                    }
                    conn.disconnect();
                } catch (Exception ignored) {}
            }
            // An empty result marks the load failed straight away from the worker thread; the
            // atomic fields make that visible to rendering.
            if (pngBytes == null || pngBytes.length == 0) {
                mpSkinId.set(MP_FAILED_ID);
                mpSkinLoading.set(false);
                return;
            }
            final byte[] finalPng = pngBytes;
            // Decoding and registration run on the client's executor rather than the worker
            // thread.
            class_310.method_1551().execute(() -> {
                class_1011 img = null;
                try {
                    img = class_1011.method_4309(new ByteArrayInputStream(finalPng));
                    // A missing image or a non-positive value from method_4307 counts as failure;
                    // the finally block still clears the loading flag.
                    if (img == null || img.method_4307() <= 0) {
                        mpSkinId.set(MP_FAILED_ID);
                        return;
                    }
                    // Lowercases the name and replaces any character outside a-z, 0-9 and _ with
                    // _, e.g. "Steve-01" gives "mp_skin_steve_01".
                    String idPath = "mp_skin_" + username.toLowerCase().replaceAll("[^a-z0-9_]", "_");
                    class_2960 texId = class_2960.method_60655("atlas-client", idPath);
                    class_1043 tex = new class_1043(
                        () -> "atlas-client:" + idPath, img);
                    tex.method_4524();
                    // The texture now owns the image, so clearing the local keeps the catch block
                    // from closing it.
                    img = null;
                    class_310.method_1551().method_1531().method_4616(texId, tex);
                    mpSkinId.set(texId);
                } catch (Exception e) {
                    // Closes the image only if it was decoded but not yet handed to a texture.
                    if (img != null) { try { img.close(); } catch (Exception ignored) {} }
                    mpSkinId.set(MP_FAILED_ID);
                } finally {
                    // Runs on every path, including the early return above.
                    mpSkinLoading.set(false);
                }
            });
        });
    }
}
