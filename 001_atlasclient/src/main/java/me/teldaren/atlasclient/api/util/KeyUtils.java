/*
 * Converts stored bind codes into display labels and polls whether a bind is currently held. Both
 * methods share one numbering: 1 to 7 stand for mouse buttons and larger values are GLFW keyboard
 * key codes, which cannot collide because GLFW's lowest keyboard code, space, is 32. Labels come
 * mostly from Lang translation keys, with literal text for punctuation and keypad keys and GLFW's
 * own layout-aware name as the fallback.
 */
package me.teldaren.atlasclient.api.util;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.menu.SupportMenu;
import me.teldaren.atlasclient.utils.Lang;

import org.lwjgl.glfw.GLFW;

public class KeyUtils {
    public static String getKeyName(int keyCode) {
        // Codes 0 and -1 both give the same unbound label, so either can mean no bind.
        if (keyCode == 0) {
            return Lang.t("key.bilmiyor");
        }

        // Codes 1 to 7 each get their own mouse-button translation key, with 7 taking the last
        // one.
        if (keyCode >= 0 && keyCode <= 7) {
            if (keyCode == 0) return Lang.t("key.sol_tik");
            if (keyCode == 1) return Lang.t("key.sag_tik");
            if (keyCode == 2) return Lang.t("key.orta_tik");
            if (keyCode == 3) return Lang.t("key.fare4");
            if (keyCode == 4) return Lang.t("key.fare5");
            if (keyCode == 5) return Lang.t("key.fare6");
            if (keyCode == 6) return Lang.t("key.fare7");
            return Lang.t("key.fare8");
        }

        // Modifier, navigation and function keys are matched by constant because glfwGetKeyName
        // returns no name for non-printable keys.
        return switch (keyCode) {
            case GLFW.GLFW_KEY_LEFT_SHIFT -> Lang.t("key.sol_shift");
            case GLFW.GLFW_KEY_RIGHT_SHIFT -> Lang.t("key.sag_shift");
            case GLFW.GLFW_KEY_LEFT_CONTROL -> Lang.t("key.sol_ctrl");
            case GLFW.GLFW_KEY_RIGHT_CONTROL -> Lang.t("key.sag_ctrl");
            case GLFW.GLFW_KEY_LEFT_ALT -> Lang.t("key.sol_alt");
            case GLFW.GLFW_KEY_RIGHT_ALT -> Lang.t("key.sag_alt");
            case GLFW.GLFW_KEY_LEFT_SUPER -> Lang.t("key.sol_super");
            case GLFW.GLFW_KEY_RIGHT_SUPER -> Lang.t("key.sag_super");
            case GLFW.GLFW_KEY_TAB -> Lang.t("key.tab");
            case GLFW.GLFW_KEY_CAPS_LOCK -> Lang.t("key.caps_lock");
            case GLFW.GLFW_KEY_SPACE -> Lang.t("key.bosluk");
            // Punctuation keys get fixed ASCII labels, so the shown symbol does not depend on the
            // active keyboard layout.
            case GLFW.GLFW_KEY_COMMA -> ",";
            case GLFW.GLFW_KEY_MINUS -> "-";
            case GLFW.GLFW_KEY_PERIOD -> ".";
            case GLFW.GLFW_KEY_SLASH -> "/";
            case GLFW.GLFW_KEY_SEMICOLON -> ";";
            case GLFW.GLFW_KEY_APOSTROPHE -> "'";
            case GLFW.GLFW_KEY_EQUAL -> "=";
            case GLFW.GLFW_KEY_LEFT_BRACKET -> "[";
            case GLFW.GLFW_KEY_RIGHT_BRACKET -> "]";
            case GLFW.GLFW_KEY_BACKSLASH -> "\\";
            case GLFW.GLFW_KEY_GRAVE_ACCENT -> "`";
            case GLFW.GLFW_KEY_BACKSPACE -> Lang.t("key.geri_sil");
            case GLFW.GLFW_KEY_ENTER -> Lang.t("key.enter");
            case GLFW.GLFW_KEY_DELETE -> Lang.t("key.delete");
            case GLFW.GLFW_KEY_INSERT -> Lang.t("key.insert");
            case GLFW.GLFW_KEY_HOME -> Lang.t("key.home");
            case GLFW.GLFW_KEY_END -> Lang.t("key.end");
            case GLFW.GLFW_KEY_PAGE_UP -> Lang.t("key.page_up");
            case GLFW.GLFW_KEY_PAGE_DOWN -> Lang.t("key.page_down");
            case GLFW.GLFW_KEY_UP -> Lang.t("key.yukari_ok");
            case GLFW.GLFW_KEY_DOWN -> Lang.t("key.asagi_ok");
            case GLFW.GLFW_KEY_LEFT -> Lang.t("key.sol_ok");
            case GLFW.GLFW_KEY_RIGHT -> Lang.t("key.sag_ok");
            case GLFW.GLFW_KEY_ESCAPE -> Lang.t("key.esc");
            case GLFW.GLFW_KEY_F1 -> Lang.t("key.f1");
            case GLFW.GLFW_KEY_F2 -> Lang.t("key.f2");
            case GLFW.GLFW_KEY_F3 -> Lang.t("key.f3");
            case GLFW.GLFW_KEY_F4 -> Lang.t("key.f4");
            case GLFW.GLFW_KEY_F5 -> Lang.t("key.f5");
            case GLFW.GLFW_KEY_F6 -> Lang.t("key.f6");
            case GLFW.GLFW_KEY_F7 -> Lang.t("key.f7");
            case GLFW.GLFW_KEY_F8 -> Lang.t("key.f8");
            case GLFW.GLFW_KEY_F9 -> Lang.t("key.f9");
            case GLFW.GLFW_KEY_F10 -> Lang.t("key.f10");
            case GLFW.GLFW_KEY_F11 -> Lang.t("key.f11");
            case GLFW.GLFW_KEY_F12 -> Lang.t("key.f12");
            case GLFW.GLFW_KEY_F13 -> Lang.t("key.f13");
            case GLFW.GLFW_KEY_F14 -> Lang.t("key.f14");
            case GLFW.GLFW_KEY_F15 -> Lang.t("key.f15");
            case GLFW.GLFW_KEY_F16 -> Lang.t("key.f16");
            case GLFW.GLFW_KEY_F17 -> Lang.t("key.f17");
            case GLFW.GLFW_KEY_F18 -> Lang.t("key.f18");
            case GLFW.GLFW_KEY_F19 -> Lang.t("key.f19");
            case GLFW.GLFW_KEY_F20 -> Lang.t("key.f20");
            case GLFW.GLFW_KEY_F21 -> Lang.t("key.f21");
            case GLFW.GLFW_KEY_F22 -> Lang.t("key.f22");
            case GLFW.GLFW_KEY_F23 -> Lang.t("key.f23");
            case GLFW.GLFW_KEY_F24 -> Lang.t("key.f24");
            case GLFW.GLFW_KEY_F25 -> Lang.t("key.f25");
            // Only keypad 0 is translated; the other keypad keys and the two World keys use fixed
            // English text.
            case GLFW.GLFW_KEY_KP_0 -> Lang.t("key.numpad0");
            case GLFW.GLFW_KEY_KP_1 -> "Numpad 1";
            case GLFW.GLFW_KEY_KP_2 -> "Numpad 2";
            case GLFW.GLFW_KEY_KP_3 -> "Numpad 3";
            case GLFW.GLFW_KEY_KP_4 -> "Numpad 4";
            case GLFW.GLFW_KEY_KP_5 -> "Numpad 5";
            case GLFW.GLFW_KEY_KP_6 -> "Numpad 6";
            case GLFW.GLFW_KEY_KP_7 -> "Numpad 7";
            case GLFW.GLFW_KEY_KP_8 -> "Numpad 8";
            case GLFW.GLFW_KEY_KP_9 -> "Numpad 9";
            case GLFW.GLFW_KEY_KP_DECIMAL -> "Numpad .";
            case GLFW.GLFW_KEY_KP_DIVIDE -> "Numpad /";
            case GLFW.GLFW_KEY_KP_MULTIPLY -> "Numpad *";
            case GLFW.GLFW_KEY_KP_SUBTRACT -> "Numpad -";
            case GLFW.GLFW_KEY_KP_ADD -> "Numpad +";
            case GLFW.GLFW_KEY_KP_ENTER -> "Numpad Enter";
            case GLFW.GLFW_KEY_KP_EQUAL -> "Numpad =";
            case GLFW.GLFW_KEY_NUM_LOCK -> Lang.t("key.num_lock");
            case GLFW.GLFW_KEY_SCROLL_LOCK -> Lang.t("key.scroll_lock");
            case GLFW.GLFW_KEY_PRINT_SCREEN -> Lang.t("key.print_screen");
            case GLFW.GLFW_KEY_PAUSE -> Lang.t("key.pause");
            case GLFW.GLFW_KEY_MENU -> Lang.t("key.menu");
            case GLFW.GLFW_KEY_WORLD_1 -> "World 1";
            case GLFW.GLFW_KEY_WORLD_2 -> "World 2";
            // -1 is GLFW's code for an unknown key and shares the unbound label.
            case -1 -> Lang.t("key.bilmiyor");
            // For everything else, scancode 0 makes GLFW name the key by its key code, and the
            // result is upper-cased, so on a US layout GLFW_KEY_A gives "a" and then "A". A null
            // or empty name instead gives the translated unknown prefix followed by the decimal
            // code.
            default -> {
                var name = GLFW.glfwGetKeyName(keyCode, 0);
                yield name != null && !name.isEmpty() ? name.toUpperCase() : Lang.t("key.unknown_prefix") + keyCode;
            }
        };
    }

    /**
     * Returns false whenever SupportMenu is visible, so binds stop firing while it is open, and
     * for any code of 0 or below.
     */
    public static boolean isKeyPressed(int keyCode) {
        if (SupportMenu.getInstance().isVisible) return false;
        if (keyCode <= 0) return false;

        // GLFW state queries need the native window handle, obtained here through the client.
        long window = Client.mc.method_22683().method_4490();

        // Codes 1 to 7 are passed unchanged as the GLFW mouse button index, and higher codes go to
        // glfwGetKey. Both report GLFW_PRESS only while held, so a released input gives false.
        if (keyCode <= 7) {
            return GLFW.glfwGetMouseButton(window, keyCode) == GLFW.GLFW_PRESS;
        } else {
            return GLFW.glfwGetKey(window, keyCode) == GLFW.GLFW_PRESS;
        }
    }
}
