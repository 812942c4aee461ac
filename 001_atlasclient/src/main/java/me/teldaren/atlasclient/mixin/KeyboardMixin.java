/*
 * Hooks the start of two keyboard callbacks of class_309. method_1457 forwards codepoints to the
 * Pojav ImGui backend. method_1466 forwards keys there too, posts a KeyPressEvent and updates any
 * KeystrokeHelper for the key. It then walks an ordered chain of checks for key 256 and for the
 * UI-mode and grid hotkeys, and any of these can cancel vanilla handling and return. HUD edit mode
 * is left before the grid alone, the social menu closes before the RTC welcome overlay, and only
 * after that does key 256 close every menu. Past that chain, pressed or repeated keys are
 * swallowed while a menu, SideMenu or RTCPanel is visible, unless a KeyboardMacroMod is waiting
 * for a key.
 */
package me.teldaren.atlasclient.mixin;

import imgui.ImGui;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.event.events.KeyPressEvent;
import me.teldaren.atlasclient.api.helpers.KeystrokeHelper;
import me.teldaren.atlasclient.browser.AtlasBrowserScreen;
import me.teldaren.atlasclient.gui.AtlasInputGuard;
import me.teldaren.atlasclient.gui.HudLayoutHelper;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.UIModeManager;
import me.teldaren.atlasclient.gui.platform.PojavImGuiInputBackend;
import me.teldaren.atlasclient.menu.ChatMenu;
import me.teldaren.atlasclient.menu.CosmeticsPanel;
import me.teldaren.atlasclient.menu.FirstMenu;
import me.teldaren.atlasclient.menu.ModMenu;
import me.teldaren.atlasclient.menu.ModSettings;
import me.teldaren.atlasclient.menu.ProfilesMenu;
import me.teldaren.atlasclient.menu.RTCPanel;
import me.teldaren.atlasclient.menu.SideMenu;
import me.teldaren.atlasclient.menu.SocialMenu;
import me.teldaren.atlasclient.menu.SupportMenu;
import me.teldaren.atlasclient.mod.mods.KeyboardMacroMod;
import me.teldaren.atlasclient.utils.PojavUtils;

import net.minecraft.class_309;
import net.minecraft.class_408;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_471;
import net.minecraft.class_473;
import net.minecraft.class_477;
import net.minecraft.class_481;
import net.minecraft.class_498;
import net.minecraft.class_500;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_309.class)
public class KeyboardMixin {

    /**
     * Runs only under Pojav and never cancels, so the original method still receives every
     * character.
     */
    @Inject(method = "method_1457", at = @At("HEAD"))
    private void atlas$pojavChar(long window, int codepoint, int modifiers, CallbackInfo ci) {
        if (PojavUtils.isPojav()) {
            PojavImGuiInputBackend.character(codepoint);
        }
    }

    /**
     * Cancellable at HEAD, so each ci.cancel() below skips the whole original method_1466 and
     * vanilla never sees that key.
     */
    @Inject(method = "method_1466", at = @At("HEAD"), cancellable = true)
    private void onKeyPress(long window, int key, int scancode, int action, int modifiers, CallbackInfo ci) {
        if (PojavUtils.isPojav()) {
            PojavImGuiInputBackend.key(key, scancode, action, modifiers);
        }

        // The event is posted for every key before any branch can cancel, so listeners see keys
        // that a menu later swallows. guiCaptured falls back to false if reading ImGui's IO
        // throws.
        KeyPressEvent ev = KeyPressEvent.get(key, scancode, action, window);
        try {
            ev.guiCaptured = ImGui.getIO().getWantCaptureKeyboard();
        } catch (Throwable ignored) {
            ev.guiCaptured = false;
        }
        Client.EVENTBUS.post(ev);

        // While AtlasBrowserScreen is the current screen, only keys 256 and 301 continue. All
        // other keys stop here, after the event was posted but before KeystrokeHelper is updated.
        if (Client.mc.field_1755 instanceof AtlasBrowserScreen
            && key != 256
            && key != 301) {
            ci.cancel();
            return;
        }

        KeystrokeHelper helper = KeystrokeHelper.getHelper(key);
        if (helper != null) {
            helper.isPressed();
            // Actions 1 and 2 count as held and anything else as released. The press time is
            // stamped only on 1 and the release time only on 0, so a repeat (2) keeps the time of
            // the first press.
            helper.setPressed(action == 1 || action == 2);
            if (action == 1) {
                helper.setPressTime(System.currentTimeMillis());
            } else if (action == 0) {
                helper.setReleaseTime(System.currentTimeMillis());
            }
        }

        // anyMenuOpen covers nine menus but not SideMenu, which later checks add separately.
        boolean anyMenuOpen = FirstMenu.getInstance().isVisible ||
                              ModMenu.getInstance().isVisible ||
                              ModSettings.getInstance().isVisible ||
                              ProfilesMenu.getInstance().isVisible ||
                              ChatMenu.getInstance().isVisible ||
                              CosmeticsPanel.getInstance().isVisible ||
                              SupportMenu.getInstance().isVisible ||
                              SocialMenu.getInstance().isVisible ||
                              RTCPanel.getInstance().isVisible;

        // Key 256 with HUD edit mode on turns edit mode off, hides the grid, saves the config and
        // closes Atlas menus if isAtlasUiOpen reports any. Because this branch comes before the
        // grid-only branch, one press turns off both edit mode and the grid.
        if (key == 256 && action == 1 && HudLayoutHelper.isHudEditMode()) {
            Client.modManager().getMod(me.teldaren.atlasclient.mod.GeneralSettings.class).hudEditMode.setEnabled(false);
            if (HudLayoutHelper.isGridVisible()) {
                HudLayoutHelper.toggleGrid();
            }
            Client.configManager().saveConfig();
            if (AtlasInputGuard.isAtlasUiOpen()) {
                FirstMenu.closeAllMenus();
                SupportMenu.getInstance().isVisible = false;
                SocialMenu.toggle(false);
                RTCPanel.toggle(false);
            }
            ImguiLoader.resetKeyboardCapture();
            Client.mc.field_1729.method_1612();
            ci.cancel();
            return;
        }

        // Reached only when the branch above didn't fire. It hides the grid and also clears
        // hudEditMode if that setting is still on, so the two don't stay out of step.
        if (key == 256 && action == 1 && HudLayoutHelper.isGridVisible()) {
            HudLayoutHelper.toggleGrid();
            me.teldaren.atlasclient.mod.GeneralSettings s = Client.modManager().getMod(me.teldaren.atlasclient.mod.GeneralSettings.class);
            if (s != null && s.hudEditMode.isEnabled()) {
                s.hudEditMode.setEnabled(false);
            }
            Client.configManager().saveConfig();
            ImguiLoader.resetKeyboardCapture();
            Client.mc.field_1729.method_1612();
            ci.cancel();
            return;
        }

        if (key == 256 && action == 1) {
            me.teldaren.atlasclient.menu.RTCPanel rtcPanel = me.teldaren.atlasclient.menu.RTCPanel.getInstance();
            me.teldaren.atlasclient.menu.SocialMenu socialMenu = me.teldaren.atlasclient.menu.SocialMenu.getInstance();

            // Closing the social menu takes priority and changes nothing else, so a further press
            // of key 256 reaches the later steps.
            if (socialMenu.isVisible) {
                me.teldaren.atlasclient.menu.SocialMenu.toggle(false);
                ImguiLoader.resetKeyboardCapture();
                ci.cancel();
                return;
            }

            // Dismissing the welcome overlay also closes RTCPanel, but only when no other menu and
            // no SideMenu is open. An RTCPanel shown alongside another menu stays visible.
            if (rtcPanel.isVisible && rtcPanel.isWelcomeOverlayActive()) {
                rtcPanel.dismissWelcomeOverlay();
                if (!anyMenuOpen && !SideMenu.getInstance().isVisible) {
                    me.teldaren.atlasclient.menu.RTCPanel.toggle(false);
                }
                ci.cancel();
                return;
            }
            // anythingOpen widens anyMenuOpen with SideMenu and RTCPanel, so key 256 closes
            // everything if any single one is visible.
            boolean anythingOpen = anyMenuOpen ||
                                   SideMenu.getInstance().isVisible ||
                                   FirstMenu.getInstance().isVisible ||
                                   rtcPanel.isVisible;

            if (anythingOpen) {
                SideMenu.getInstance().selectedWindow = "Mods";
                ModSettings.getInstance().isVisible = false;
                ModMenu.getInstance().isVisible = false;

                FirstMenu.toggle(false);
                ModMenu.toggle(false);
                ModSettings.toggle(false);
                ProfilesMenu.toggle(false);
                ChatMenu.toggle(false);
                CosmeticsPanel.toggle(false);
                SupportMenu.getInstance().isVisible = false;

                SideMenu.toggle(false);
                me.teldaren.atlasclient.menu.RTCPanel.toggle(false);
                me.teldaren.atlasclient.mod.ModManager modMgr = Client.modManager();
                if (modMgr != null) {
                    modMgr.resetOpenMenuKeyState();
                }
                ImguiLoader.resetKeyboardCapture();
                Client.mc.field_1729.method_1612();
                ci.cancel();
                return;
            }
        }

        // The two hotkey checks below fire only on action 1, and only when no menu, SideMenu or
        // RTCPanel is open.
        boolean anyMenuOrSideOpen = anyMenuOpen || SideMenu.getInstance().isVisible || me.teldaren.atlasclient.menu.RTCPanel.getInstance().isVisible;
        if (!anyMenuOrSideOpen && action == 1) {
            me.teldaren.atlasclient.mod.GeneralSettings settings =
                Client.modManager().getMod(me.teldaren.atlasclient.mod.GeneralSettings.class);
            // On a text-input screen the UI-mode toggle is skipped without cancelling, so the key
            // goes on to the grid check and to vanilla.
            if (settings != null && key == settings.toggleUIMode.getKey()) {
                if (!isTextInputScreen(Client.mc.field_1755)) {
                    UIModeManager.toggleUIMode();
                    ci.cancel();
                    return;
                }
            }
        }

        if (!anyMenuOrSideOpen && action == 1) {
            me.teldaren.atlasclient.mod.GeneralSettings settings =
                Client.modManager().getMod(me.teldaren.atlasclient.mod.GeneralSettings.class);
            if (settings != null && key == settings.toggleGrid.getKey()) {
                // On text-input screens this returns without cancelling, so the key reaches the
                // original method. On class_500 and class_442 the key is consumed without toggling
                // the grid.
                if (isTextInputScreen(Client.mc.field_1755)) {
                    return;
                }
                if (Client.mc.field_1755 instanceof class_500 || Client.mc.field_1755 instanceof class_442) {
                    ci.cancel();
                    return;
                }

                HudLayoutHelper.toggleGrid();
                boolean gridNowVisible = HudLayoutHelper.isGridVisible();
                boolean currentlyEditing = settings.hudEditMode.isEnabled();
                // Keeps hudEditMode in step with the grid. For example, if the grid becomes
                // visible while editing is off, toggle() turns editing on; if the two already
                // match, nothing changes.
                if (gridNowVisible != currentlyEditing) {
                    settings.hudEditMode.toggle();
                }

                // The config is written only when the grid is hidden, so turning the grid on saves
                // nothing.
                if (gridNowVisible) {
                    Client.mc.field_1729.method_1610();
                } else {
                    Client.mc.field_1729.method_1612();
                    Client.configManager().saveConfig();
                }

                ci.cancel();
                return;
            }
        }

        // Only releases (action 0) get past this block while a menu, SideMenu or RTCPanel is open;
        // presses and repeats are cancelled here.
        if (action != 0 && anyMenuOrSideOpen) {
            if (Client.mc.field_1755 instanceof class_442) {
                if (!anyMenuOpen && !SideMenu.getInstance().isVisible && !me.teldaren.atlasclient.menu.RTCPanel.getInstance().isVisible) {
                    return;
                }
            }

            // A KeyboardMacroMod that is waiting for a key lets the key through to the original
            // method instead of cancelling it.
            KeyboardMacroMod macroMod = Client.modManager().getMod(KeyboardMacroMod.class);
            if (macroMod != null && macroMod.isAnyWaitingForKey()) {
                return;
            }
            ci.cancel();
        }
    }

    /**
     * Returns true for six screen classes. A null screen means there is no screen, so it returns
     * false.
     */
    private boolean isTextInputScreen(class_437 screen) {
        if (screen == null) return false;
        return screen instanceof class_408
            || screen instanceof class_471
            || screen instanceof class_498
            || screen instanceof class_473
            || screen instanceof class_477
            || screen instanceof class_481;
    }
}
