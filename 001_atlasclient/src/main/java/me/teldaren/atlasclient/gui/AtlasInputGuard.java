package me.teldaren.atlasclient.gui;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.menu.AccountSwitcherPanel;
import me.teldaren.atlasclient.menu.RTCPanel;
import me.teldaren.atlasclient.menu.SocialMenu;
import me.teldaren.atlasclient.mixin.KeyBindingAccessor;

import net.minecraft.class_304;
import net.minecraft.class_315;

/**
 * Keeps the game from acting on the mouse while an Atlas menu or the HUD editor is on screen.
 */
public final class AtlasInputGuard {
    private AtlasInputGuard() {}

    /**
     * Any Atlas menu or panel visible, the account switcher open, or HUD edit mode on.
     */
    public static boolean isAtlasUiOpen() {
        return ImguiLoader.isAnyAtlasMenuVisible()
                || SocialMenu.getInstance().isVisible
                || RTCPanel.getInstance().isVisible
                || AccountSwitcherPanel.isOpen()
                || HudLayoutHelper.isHudEditMode();
    }

    /** Attacking, using and breaking are blocked exactly while Atlas UI is open. */
    public static boolean blocksWorldInput() {
        return isAtlasUiOpen();
    }

    public static void releaseAllGameplayMouseBindings() {
        class_315 o = Client.mc.field_1690;
        if (o == null) return;
        if (o.field_1886 != null) o.field_1886.method_23481(false);
        if (o.field_1904 != null) o.field_1904.method_23481(false);
    }

    /**
     * Releases the attack or use binding if it is bound to this mouse button. Mouse buttons and
     * keyboard keys have disjoint GLFW codes, so the code alone identifies the button.
     */
    public static void releaseGameplayMouseBinding(int button) {
        class_315 o = Client.mc.field_1690;
        if (o == null) return;
        for (class_304 kb : new class_304[]{o.field_1886, o.field_1904}) {
            if (kb != null && ((KeyBindingAccessor) (Object) kb).atlas$getBoundKey().method_1444() == button)
                kb.method_23481(false);
        }
    }
}
