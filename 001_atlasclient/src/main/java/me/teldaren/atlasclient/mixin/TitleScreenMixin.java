/*
 * Takes over the title screen unless UIModeManager reports vanilla mode. In custom mode, the
 * render-head hook clears field_2586 and field_17772 and hides every vanilla button each frame.
 * Once SplashScreenMixin has raised MainMenuButtons.reloadComplete and no Atlas panel is showing,
 * it calls MainMenuButtons.toggle(true), while init hides the panels and version strings
 * mentioning Minecraft or Fabric are blanked. In vanilla mode, a tail hook draws an account widget
 * in the top-left corner, and the click hook opens VanillaAccountSwitcherScreen on a hit. The
 * widget's skin head comes from a background download tracked by static atomic state shared by
 * every instance.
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
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.UIModeManager;
import me.teldaren.atlasclient.menu.AccountSwitcherPanel;
import me.teldaren.atlasclient.menu.FirstMenu;
import me.teldaren.atlasclient.menu.MainMenuButtons;
import me.teldaren.atlasclient.menu.ModMenu;
import me.teldaren.atlasclient.menu.ModSettings;
import me.teldaren.atlasclient.menu.RTCPanel;
import me.teldaren.atlasclient.menu.SideMenu;
import me.teldaren.atlasclient.menu.SocialMenu;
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
import net.minecraft.class_442;
import net.minecraft.class_8519;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = class_442.class, priority = 9999)
public class TitleScreenMixin extends class_437 {

    protected TitleScreenMixin(class_2561 title) {
        super(title);
    }

    @Shadow @Mutable @Nullable private class_8519 field_2586;
    @Shadow @Mutable private long field_17772;

    // ── Skin image for our custom username widget ─────────────────────────────
    // TITLE_FAILED_ID acts as a sentinel to prevent re-downloading on load failure.
    private static final class_2960 TITLE_FAILED_ID = class_2960.method_60655("atlas-client", "title_skin_failed");
    /**
     * null means not loaded yet, TITLE_FAILED_ID means the last attempt failed, and any other id
     * is a registered texture. titleSkinLoading blocks a second download while one is running, and
     * titleSkinForUser names the account this state belongs to.
     */
    private static final AtomicReference<class_2960> titleSkinId  = new AtomicReference<>(null);
    private static final AtomicBoolean               titleSkinLoading = new AtomicBoolean(false);
    private static volatile String titleSkinForUser = "";

    @Inject(method = "method_25394", at = @At("HEAD"))
    private void atlas$onRenderHead(class_332 ctx, int mouseX, int mouseY, float delta, CallbackInfo info) {
        // Vanilla mode leaves the vanilla fields and buttons untouched.
        if (UIModeManager.isVanillaMode()) return;

        // Overwritten before every vanilla render in custom mode, not just once.
        field_2586 = null;
        field_17772 = 0;

        List<class_339> widgetList = Screens.getButtons(this);

        // Hide all vanilla buttons from the first frame
        for (class_339 button : widgetList) button.field_22764 = false;

        // Don't auto-open during the loading animation — wait until faded
        if (!MainMenuButtons.reloadComplete) return;

        // Don't override if our AtlasClient UI is already visible
        if (AccountSwitcherPanel.isOpen()
                || ImguiLoader.isRendered(MainMenuButtons.getInstance())
                || FirstMenu.getInstance().isVisible
                || SideMenu.getInstance().isVisible
                || SocialMenu.getInstance().isVisible) return;

        // Reached on every frame while no panel is open, so the menu reopens as soon as the listed
        // panels all close.
        MainMenuButtons.toggle(true);
    }

    @Inject(method = "method_25394", at = @At("TAIL"))
    private void atlas$onRenderTail(class_332 ctx, int mouseX, int mouseY, float delta, CallbackInfo info) {
        // Only vanilla mode gets the account widget.
        if (!UIModeManager.isVanillaMode()) return;
        renderVanillaAccountWidget(ctx, mouseX, mouseY);
    }

    // ── Custom username widget rendered in vanilla mode ──────────────────────
    private void renderVanillaAccountWidget(class_332 ctx, int mouseX, int mouseY) {
        String username = Client.mc.method_1548().method_1676();

        // Reset skin when account changes
        if (!username.equals(titleSkinForUser)) {
            // Discards the old id and clears the loading flag, so a download for the new name
            // starts in this same frame.
            titleSkinForUser = username;
            titleSkinId.set(null);
            titleSkinLoading.set(false);
        }

        class_2960 skinId = titleSkinId.get();
        // After a failure the sentinel is non-null, so nothing is retried until the username
        // changes.
        if (skinId == null && !titleSkinLoading.get()) {
            loadTitleSkinAsync(username);
        }

        int headSize  = 18;
        int padX      = 5;
        int padY      = 4;
        int arrowW    = field_22793.method_1727("▼");
        int textW     = field_22793.method_1727(username);
        // From left to right: padding, head, 5 px gap, name, padding, arrow, padding. A 40 px name
        // and 6 px arrow give 5+18+5+40+5+6+5 = 84, and the height is 18+8 = 26.
        int widgetW   = padX + headSize + 5 + textW + padX + arrowW + padX;
        int widgetH   = headSize + padY * 2;
        int wx        = 4;
        int wy        = 4;
        // Edges are inclusive. The click hook repeats this arithmetic, so the two must stay in
        // step.
        boolean hovered = mouseX >= wx && mouseX <= wx + widgetW && mouseY >= wy && mouseY <= wy + widgetH;

        // Shadow
        ctx.method_25294(wx + 2, wy + 2, wx + widgetW + 2, wy + widgetH + 2, 0x55000000);
        // Fill
        ctx.method_25294(wx, wy, wx + widgetW, wy + widgetH, hovered ? 0xCC1A3060 : 0xBB0D1828);
        // Border
        drawTitleBorder(ctx, wx, wy, widgetW, widgetH, hovered ? 0xFF5599FF : 0xFF2244AA);
        // Accent top line
        ctx.method_25294(wx + 3, wy, wx + widgetW - 3, wy + 1, hovered ? 0xFF4488FF : 0xFF336699);

        // Skin head
        int hx = wx + padX;
        int hy = wy + padY;
        // Compared by reference to the sentinel, which this code never registers as a texture.
        if (skinId != null && skinId != TITLE_FAILED_ID) {
            ctx.method_25294(hx - 1, hy - 1, hx + headSize + 1, hy + headSize + 1,
                    hovered ? 0x884488FF : 0x55224477);
            // Draws the 8x8 region at (8,8) of the 64x64 skin scaled to 18x18, then the region at
            // (40,8) over it.
            ctx.method_25302(class_10799.field_56883, skinId, hx, hy,
                    8, 8, headSize, headSize, 8, 8, 64, 64);
            ctx.method_25302(class_10799.field_56883, skinId, hx, hy,
                    40, 8, headSize, headSize, 8, 8, 64, 64);
        } else {
            // Used while loading and after failure.
            ctx.method_25294(hx, hy, hx + headSize, hy + headSize, 0xFF1A2A44);
            drawTitleBorder(ctx, hx, hy, headSize, headSize, 0xFF334466);
            // Placeholder smiley
            ctx.method_27534(field_22793,
                    class_2561.method_43470("☺"), hx + headSize / 2, hy + (headSize - 9) / 2,
                    0x8899BBFF);
        }

        // Username text
        int tx = hx + headSize + 5;
        // Centres one line of field_2000 height inside the widget.
        int ty = wy + (widgetH - field_22793.field_2000) / 2;
        ctx.method_27535(field_22793, class_2561.method_43470(username), tx, ty,
                hovered ? 0xFFFFFFFF : 0xFFCCDDFF);

        // Arrow
        ctx.method_27535(field_22793, class_2561.method_43470("▼"),
                wx + widgetW - padX - arrowW,
                wy + (widgetH - field_22793.field_2000) / 2,
                hovered ? 0xFF5599FF : 0xFF334466);
    }

    /**
     * Four 1 px strips: top and bottom span the full width, and the sides skip the corner rows, so
     * no pixel is filled twice.
     */
    private static void drawTitleBorder(class_332 ctx, int x, int y, int w, int h, int c) {
        ctx.method_25294(x,         y,         x + w,     y + 1,     c);
        ctx.method_25294(x,         y + h - 1, x + w,     y + h,     c);
        ctx.method_25294(x,         y + 1,     x + 1,     y + h - 1, c);
        ctx.method_25294(x + w - 1, y + 1,     x + w,     y + h - 1, c);
    }

    @Inject(method = "method_25402", at = @At("HEAD"), cancellable = true)
    private void atlas$onMouseClicked(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        // The widget exists only in vanilla mode, so custom mode never cancels clicks here.
        if (!UIModeManager.isVanillaMode()) return;

        // Use same hitbox as renderVanillaAccountWidget
        String username = Client.mc.method_1548().method_1676();
        int headSize  = 18;
        int padX      = 5;
        int padY      = 4;
        int arrowW    = field_22793.method_1727("▼");
        int textW     = field_22793.method_1727(username);
        int widgetW   = padX + headSize + 5 + textW + padX + arrowW + padX;
        int widgetH   = headSize + padY * 2;
        int wx        = 4;
        int wy        = 4;
        // Any mouse button counts. A hit opens the switcher with a fresh class_442 and returns
        // true, which cancels the vanilla handler so buttons beneath never see it, while a miss
        // falls through.
        if (mouseX >= wx && mouseX <= wx + widgetW && mouseY >= wy && mouseY <= wy + widgetH) {
            Client.mc.method_1507(new VanillaAccountSwitcherScreen(new class_442()));
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void atlas$onInit(CallbackInfo ci) {
        // Vanilla mode keeps the vanilla buttons and panel states.
        if (UIModeManager.isVanillaMode()) {
            return;
        }
        List<class_339> widgetList = Screens.getButtons(this);

        for (class_339 button : widgetList) {
            button.field_22764 = false;
        }

        // Hiding the panels on every init lets the render-head hook find them closed and reopen
        // MainMenuButtons once reloadComplete is true.
        FirstMenu.getInstance().isVisible = false;
        ModMenu.getInstance().isVisible   = false;
        SideMenu.getInstance().isVisible  = false;
        ModSettings.getInstance().isVisible = false;
        SocialMenu.getInstance().isVisible  = false;

        // Close the RTC panel
        if (RTCPanel.getInstance().isVisible) {
            // Closed through toggle rather than by clearing isVisible, and only when it is
            // showing.
            RTCPanel.toggle(false);
        }

        // Resets mouse capture held by the Atlas UI.
        ImguiLoader.resetMouseCapture();
    }

    @ModifyArg(
            method = "method_25394",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/class_332;method_25303(Lnet/minecraft/class_327;Ljava/lang/String;III)V"),
            index = 1,
            require = 0
    )
    private String atlasclient$hideVersionString(String text) {
        // Vanilla mode keeps every string, including null.
        if (UIModeManager.isVanillaMode()) {
            return text;
        }
        // Any string drawn through that call containing Minecraft or Fabric becomes empty, and all
        // other text is unchanged.
        if (text != null && (text.contains("Minecraft") || text.contains("Fabric"))) {
            return "";
        }
        return text;
    }

    private static void loadTitleSkinAsync(String username) {
        // Set on the render thread before scheduling, so the next frame cannot start a second
        // download.
        titleSkinLoading.set(true);
        CompletableFuture.runAsync(() -> {
            byte[] pngBytes = null;
            // Tried in order, and the first 200 response longer than 100 bytes ends the loop. A
            // shorter 200 body does not end it, but if the next URL fails, those short bytes are
            // kept and still decoded.
            String[] skinUrls = {
                AccountServices.get().mcHeadsUrl + "/skin/" + username,
                AccountServices.get().crafatarUrl + "/skins/"  + username
            };
            for (String urlStr : skinUrls) {
                try {
                    URL url = URI.create(urlStr).toURL();
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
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
            // The sentinel and flag are set here from the background thread.
            if (pngBytes == null || pngBytes.length == 0) {
                titleSkinId.set(TITLE_FAILED_ID); titleSkinLoading.set(false); return;
            }
            final byte[] finalPng = pngBytes;
            // Decoding, upload and registration run on the client thread through execute.
            class_310.method_1551().execute(() -> {
                class_1011 img = null;
                try {
                    img = class_1011.method_4309(new ByteArrayInputStream(finalPng));
                    if (img == null || img.method_4307() <= 0) {
                        titleSkinId.set(TITLE_FAILED_ID); return;
                    }
                    // Lowercases the name and maps every character outside a-z, 0-9 and _ to _, so
                    // Foo-01 gives title_skin_foo_01.
                    String idPath = "title_skin_" + username.toLowerCase()
                            .replaceAll("[^a-z0-9_]", "_");
                    class_2960 texId = class_2960.method_60655("atlas-client", idPath);
                    class_1043 tex = new class_1043(() -> "atlas-client:" + idPath, img);
                    tex.method_4524();  // uploads to GPU
                    // Nulled once tex owns the image, so the catch block cannot close an image the
                    // texture now holds.
                    img = null;
                    // The texture is handed over under texId before the id is published, so render
                    // never sees the id without its texture.
                    class_310.method_1551().method_1531().method_4616(texId, tex);
                    titleSkinId.set(texId);
                } catch (Exception loadError) {
                    if (img != null) try { img.close(); } catch (Exception ignored) {}
                    titleSkinId.set(TITLE_FAILED_ID);
                } finally {
                    titleSkinLoading.set(false); // ALWAYS reset — even on early return
                }
            });
        });
    }
}
