/*
 * Hooks class_312 input methods to feed ImGui on Pojav, post mouse events on Client.EVENTBUS, and
 * decide whether moves, buttons, cursor locking and scrolls reach the game. Button presses update
 * KeystrokeHelper state. When no screen is open, presses also record click times in CPSHelper. A
 * scroll goes to the first visible Atlas panel that claims it. If none does, it reaches double
 * hotbar wrapping and ZoomMod, and vanilla scrolling is cancelled while zoomed.
 */
package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.event.events.MouseButtonEvent;
import me.teldaren.atlasclient.api.event.events.MouseMoveEvent;
import me.teldaren.atlasclient.api.event.events.MouseUpdateEvent;
import me.teldaren.atlasclient.api.helpers.CPSHelper;
import me.teldaren.atlasclient.api.helpers.KeystrokeHelper;
import me.teldaren.atlasclient.gui.AtlasInputGuard;
import me.teldaren.atlasclient.gui.HudLayoutHelper;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.platform.PojavImGuiInputBackend;
import me.teldaren.atlasclient.menu.ChatMenu;
import me.teldaren.atlasclient.menu.FirstMenu;
import me.teldaren.atlasclient.menu.ModMenu;
import me.teldaren.atlasclient.menu.ModSettings;
import me.teldaren.atlasclient.menu.ProfilesMenu;
import me.teldaren.atlasclient.menu.RTCPanel;
import me.teldaren.atlasclient.menu.SideMenu;
import me.teldaren.atlasclient.menu.SocialMenu;
import me.teldaren.atlasclient.mod.mods.DoubleHotbarMod;
import me.teldaren.atlasclient.mod.mods.VillagerTradeMod;
import me.teldaren.atlasclient.mod.mods.ZoomMod;
import me.teldaren.atlasclient.utils.PojavUtils;

import net.minecraft.class_312;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_312.class)
public class MouseMixin {

    @Inject(method = "method_1600", at = @At("HEAD"))
    private void onMouseMove(long window, double mouseX, double mouseY, CallbackInfo ci) {
        if (PojavUtils.isPojav()) {
            PojavImGuiInputBackend.cursorPos(mouseX, mouseY);
        }
        // MouseMoveEvent is posted only for the window whose handle matches the client's, while
        // the Pojav ImGui feed above receives every move.
        if (window == Client.mc.method_22683().method_4490())
            Client.EVENTBUS.post(MouseMoveEvent.get(mouseX, mouseY));
    }

    @Inject(method = "method_1606", at = @At("HEAD"))
    private void onMouseUpdate(CallbackInfo ci) {
        Client.EVENTBUS.post(MouseUpdateEvent.get());
    }

    @Inject(method = "method_1601", at = @At("HEAD"), cancellable = true)
    private void onMouseButton(long window, int button, int action, int mods, CallbackInfo ci) {
        if (PojavUtils.isPojav()) {
            PojavImGuiInputBackend.mouseButton(button, action);
        }
        // Posted before the guard check, so listeners also see presses that are then cancelled.
        Client.EVENTBUS.post(MouseButtonEvent.get(button, action));

        if (AtlasInputGuard.blocksWorldInput()) {
            // Only this button's binding is released, unlike the attack and item-use hooks, which
            // release all gameplay mouse bindings.
            AtlasInputGuard.releaseGameplayMouseBinding(button);
            ci.cancel();
            return;
        }

        // Clears the capture flag left by the last ImGui frame. The press itself still continues
        // to the game.
        if (ImguiLoader.getLastFrameWantCaptureMouse()) {
            ImguiLoader.resetMouseCapture();
        }
        // Keystrokes helpers
        switch (button) {
            case GLFW.GLFW_MOUSE_BUTTON_LEFT -> {
                KeystrokeHelper lastL = KeystrokeHelper.getHelper(0);
                if (lastL != null) {
                    // Action 1 (GLFW press) marks the key pressed and stores a press time. Any
                    // other action, including 2, counts as a release.
                    lastL.setPressed(action == 1);
                    if (action == 1)
                        lastL.setPressTime(System.currentTimeMillis());
                    else
                        lastL.setReleaseTime(System.currentTimeMillis());
                }
            }
            case GLFW.GLFW_MOUSE_BUTTON_RIGHT -> {
                KeystrokeHelper lastR = KeystrokeHelper.getHelper(1);
                if (lastR != null) {
                    lastR.setPressed(action == 1);
                    if (action == 1)
                        lastR.setPressTime(System.currentTimeMillis());
                    else
                        lastR.setReleaseTime(System.currentTimeMillis());
                }
                // Actions 1 and 2 set the opening flag, and 0 clears it.
                VillagerTradeMod.setOpeningWindow((action == 1 || action == 2));
            }
        }

        // Clicks count toward CPS only with no screen open and only on presses. Button 0 goes to
        // leftClicks and button 1 to rightClicks.
        if (Client.mc.field_1755 != null) return;
        final long time = System.currentTimeMillis();

        if (action != 1) return;
        if (button == 0) CPSHelper.leftClicks.add(time);
        else if (button == 1) CPSHelper.rightClicks.add(time);
        // Pruning runs after each recorded press, using the same timestamp as the new entry.
        CPSHelper.removeOldClicks(time);
    }

    @Inject(method = "method_1612", at = @At("HEAD"), cancellable = true)
    private void onLockCursor(CallbackInfo ci) {
        // Before the Client exists, cursor locking proceeds normally. After that, an open Atlas UI
        // keeps the cursor unlocked.
        if (Client.INSTANCE == null) return;
        if (AtlasInputGuard.isAtlasUiOpen()) ci.cancel();
    }

    @Inject(method = "method_1598", at = @At("HEAD"), cancellable = true)
    private void onMouseScroll(long window, double horizontal, double vertical, CallbackInfo ci) {
        if (PojavUtils.isPojav()) {
            PojavImGuiInputBackend.scroll(horizontal, vertical);
        }
        // Scroll amount for panel offsets: one notch up gives 30, and one notch down gives -30.
        // ProfilesMenu subtracts it, while the other panels add it.
        double delta = vertical * 30;

        // RTC panel scroll: imleç panelin üzerindeyken scroll panel içinde çalışsın
        RTCPanel rtcPanel = RTCPanel.getInstance();
        if (rtcPanel.isVisible) {
            double mx = Client.mc.field_1729.method_1603();
            double my = Client.mc.field_1729.method_1604();
            // Bounds are inclusive on all four edges and compare raw cursor coordinates with the
            // panel's stored position and size.
            if (mx >= rtcPanel.panelX && mx <= rtcPanel.panelX + rtcPanel.panelWidth
                    && my >= rtcPanel.panelY && my <= rtcPanel.panelY + rtcPanel.panelHeight) {
                rtcPanel.scrollDelta += delta;
                ci.cancel();
                return;
            }
        }

        // Global: herhangi bir Atlas menüsü açıkken world scroll engelle (hotbar, zoom, double hotbar).
        // HUD edit mode açıkken de scroll'u yakala.
        boolean anyMenuOpenScroll = ModMenu.getInstance().isVisible
                || ModSettings.getInstance().isVisible
                || FirstMenu.getInstance().isVisible
                || SideMenu.getInstance().isVisible
                || ChatMenu.getInstance().isVisible
                || HudLayoutHelper.isHudEditMode();
        // These menus swallow the scroll without using it.
        if (anyMenuOpenScroll) { ci.cancel(); return; }

        if (ProfilesMenu.getInstance().isVisible) {
            ProfilesMenu.getInstance().scrollY -= delta;
            ci.cancel();
            return;
        }
        // SocialMenu scroll
        if (SocialMenu.getInstance().isVisible) {
            SocialMenu.getInstance().scrollDelta += delta;
            ci.cancel();
            return;
        }
        // RTC panel scroll (dışarıdayken de)
        if (RTCPanel.getInstance().isVisible) {
            // Reached when the RTC panel is visible but the cursor is outside it and no earlier
            // menu claimed the scroll, so the panel still scrolls.
            RTCPanel.getInstance().scrollDelta += delta;
            ci.cancel();
            return;
        }
        ZoomMod zoom = Client.modManager().getMod(ZoomMod.class);
        if (zoom == null) return;  // ZoomMod null olabilir
        // Zoom kapalıyken ve ekran açık değilken hotbar scroll'u
        if (!zoom.zoomEnabled && Client.mc.field_1724 != null && Client.mc.field_1755 == null) {
            // Double hotbar scroll wrap
            DoubleHotbarMod dhMod = Client.modManager().getMod(DoubleHotbarMod.class);
            if (dhMod != null && dhMod.isScrollWrapEnabled()) {
                // The wrap swap fires at the hotbar ends: a positive vertical with slot 0
                // selected, or a negative one with slot 8 selected, calls swapStack before vanilla
                // moves the selection.
                int slot = Client.mc.field_1724.method_31548().method_67532();
                if ((vertical > 0 && slot == 0) || (vertical < 0 && slot == 8))
                    dhMod.swapStack(Client.mc.field_1724, true, 0);
            }
        }

        // Accumulates the truncated sum on every scroll that gets this far, zoomed or not. For
        // example, scroll 2 plus vertical -1.5 gives (int) 0.5 = 0.
        zoom.scroll = (int) (zoom.scroll + vertical);
        // Vanilla handling is cancelled only while zoomed, so the hotbar does not move then.
        if (zoom.zoomEnabled) ci.cancel();
    }
}
