/*
 * Lets the player bind up to eight keys to chat messages or commands and sends the matching text
 * when a bound key is pressed in game. The mod and its inner renderer share the parallel per-slot
 * arrays, and only the first macroCount slots are acted on or shown. A binding is made in two
 * steps. Clicking a slot's key button in the ImGui settings sets that slot's waitingForKey flag.
 * The next key press is then stored for that slot instead of firing any macros. Text starting with
 * "/" goes through method_45730 without the slash, and any other text goes through method_45729.
 */
package me.teldaren.atlasclient.mod.mods;

import imgui.ImGui;
import imgui.type.ImString;

import me.teldaren.atlasclient.api.event.events.KeyPressEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.api.util.KeyUtils;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.RenderableSetting;
import me.teldaren.atlasclient.mod.setting.Setting;
import me.teldaren.atlasclient.utils.Lang;

import org.lwjgl.glfw.GLFW;

public class KeyboardMacroMod extends Mod {

    private static final int MAX_MACROS = 8;

    /**
     * A key code of 0 means the slot has no key; both the press handler and the renderer treat 0
     * that way.
     */
    private final int[]      macroKeys        = new int[MAX_MACROS];
    private final String[]   macroMessages    = new String[MAX_MACROS];
    /**
     * The number of slots that are live. It starts at 2 and is kept between 1 and MAX_MACROS by
     * the +/- buttons and by setMacroData.
     */
    private       int        macroCount       = 2;
    private final boolean[]  waitingForKey    = new boolean[MAX_MACROS];
    /**
     * These are per-slot ImGui text buffers. They are refilled from macroMessages on every frame
     * and read back only when inputText reports an edit.
     */
    private final ImString[] imStrings        = new ImString[MAX_MACROS];
    private final MacroSettingRenderer settingRenderer = new MacroSettingRenderer();

    public KeyboardMacroMod() {
        super("mod.keyboardmacro.name", "mod.keyboardmacro.desc", "\uF11C");
        this.nameKey = "mod.keyboardmacro.name";
        this.descKey = "mod.keyboardmacro.desc";

        // Every slot is filled so that messages are never null and each buffer exists before
        // setMacroData or render calls set on it.
        for (int i = 0; i < MAX_MACROS; i++) {
            macroKeys[i]     = 0;
            macroMessages[i] = "";
            imStrings[i]     = new ImString(128);
            waitingForKey[i] = false;
        }

        this.settings.add(settingRenderer);
    }

    @EventHandler
    private void onKeyPress(KeyPressEvent event) {
        // Only GLFW_PRESS counts, so key repeats and releases never fire a macro twice or finish a
        // binding.
        if (event.action != GLFW.GLFW_PRESS) return;

        boolean waitingForAnyKey = false;
        for (int i = 0; i < macroCount; i++) {
            if (waitingForKey[i]) { waitingForAnyKey = true; break; }
        }

        // These checks are skipped while a slot awaits a key, so the key still reaches the binding
        // loop even when a GUI or ImGui holds keyboard input.
        if (!waitingForAnyKey) {
            if (event.guiCaptured) return;
            if (mc.field_1724 == null || mc.method_1562() == null) return;
            if (mc.field_1755 != null) return;
            if (ImguiLoader.getLastFrameWantCaptureKeyboard()) return;
        }

        // Only the first waiting slot takes the key. Both ESC and DELETE leave the slot
        // unassigned. The return stops the same press from also firing a macro.
        for (int i = 0; i < macroCount; i++) {
            if (waitingForKey[i]) {
                if (event.key == GLFW.GLFW_KEY_ESCAPE) {
                    macroKeys[i] = 0;
                } else if (event.key == GLFW.GLFW_KEY_DELETE) {
                    macroKeys[i] = 0;
                } else {
                    macroKeys[i] = event.key;
                }
                waitingForKey[i] = false;
                return;
            }
        }

        // Each slot bound to the pressed key fires in slot order, so two slots on one key send two
        // messages.
        for (int i = 0; i < macroCount; i++) {
            if (macroKeys[i] != 0 && macroKeys[i] == event.key) {
                String msg = macroMessages[i];
                // Blank messages are skipped. Otherwise the text is trimmed and cut to 256
                // characters, so "  /home " is sent as method_45730("home").
                if (msg != null && !msg.trim().isEmpty()) {
                    msg = msg.trim();
                    if (msg.length() > 256) msg = msg.substring(0, 256);
                    if (msg.startsWith("/")) {
                        mc.method_1562().method_45730(msg.substring(1));
                    } else {
                        mc.method_1562().method_45729(msg);
                    }
                }
            }
        }
    }

    /**
     * These getters return the live arrays, so a caller that writes into them changes the mod's
     * state directly.
     */
    public int    getMacroCount()     { return macroCount; }
    public int[]  getMacroKeys()      { return macroKeys; }
    public String[] getMacroMessages(){ return macroMessages; }

    public boolean isAnyWaitingForKey() {
        for (int i = 0; i < macroCount; i++) {
            if (waitingForKey[i]) return true;
        }
        return false;
    }

    /**
     * Count is clamped, so 0 becomes 1 and 12 becomes 8. Slots past the end of keys or messages
     * are reset to 0 or "". Both arrays must be non-null because their lengths are read.
     */
    public void setMacroData(int count, int[] keys, String[] messages) {
        macroCount = Math.max(1, Math.min(MAX_MACROS, count));
        for (int i = 0; i < MAX_MACROS; i++) {
            macroKeys[i]     = (i < keys.length)     ? keys[i]     : 0;
            String msg       = (i < messages.length && messages[i] != null) ? messages[i] : "";
            macroMessages[i] = msg;
            imStrings[i].set(msg);
        }
    }

    /**
     * This inner class reads and writes the outer mod's arrays and count directly. It is added to
     * the mod's settings in the constructor.
     */
    public class MacroSettingRenderer extends Setting implements RenderableSetting {

        public MacroSettingRenderer() {
            this.name = "macros_renderer";
        }

        @Override
        public void render() {
            ImGui.separator();
            ImGui.textDisabled(Lang.t("keyboardmacro.macro_count") + ": " + macroCount + " / " + MAX_MACROS);
            ImGui.sameLine();
            if (macroCount < MAX_MACROS) {
                if (ImGui.smallButton("+##addmacro")) macroCount++;
                ImGui.sameLine();
            }
            // Removing a slot clears its waiting flag, so a slot added back later does not return
            // still capturing a key.
            if (macroCount > 1) {
                if (ImGui.smallButton("-##removemacro")) {
                    waitingForKey[macroCount - 1] = false;
                    macroCount--;
                }
            }
            ImGui.separator();

            for (int i = 0; i < macroCount; i++) {
                // pushID gives each slot its own ImGui ID scope, so the repeated widgets in each
                // row do not collide.
                ImGui.pushID("macro_" + i);

                ImGui.textColored(0xFF66AAFF, Lang.t("keyboardmacro.macro") + " " + (i + 1));

                ImGui.text("  " + Lang.t("keyboardmacro.key") + ": ");
                ImGui.sameLine();

                String keyLabel = macroKeys[i] == 0 ? "[" + Lang.t("keyboardmacro.not_assigned") + "]" : KeyUtils.getKeyName(macroKeys[i]);
                // While waiting, clicking the button cancels the capture and leaves the old key in
                // place.
                if (waitingForKey[i]) {
                    // 21 = ImGuiCol.Button
                    ImGui.pushStyleColor(21, 0xFF0055AA);
                    if (ImGui.button(Lang.t("keyboardmacro.press_key") + "... (ESC=" + Lang.t("keyboardmacro.cancel") + ")##key" + i)) {
                        waitingForKey[i] = false;
                    }
                    ImGui.popStyleColor();
                } else {
                    if (ImGui.button(" " + keyLabel + " ##key" + i)) {
                        // All flags are cleared first, so only the clicked slot waits for the next
                        // key.
                        for (int j = 0; j < MAX_MACROS; j++) waitingForKey[j] = false;
                        waitingForKey[i] = true;
                        ImGui.setKeyboardFocusHere(-1);
                        ImguiLoader.resetKeyboardCapture();
                    }
                    ImGui.sameLine();
                    if (ImGui.smallButton("X##clearkey" + i)) {
                        macroKeys[i] = 0;
                    }
                }

                ImGui.text("  " + Lang.t("keyboardmacro.message_command") + ": ");
                ImGui.sameLine();
                // Copying the message in on every frame makes changes from setMacroData show up at
                // once.
                imStrings[i].set(macroMessages[i]);
                ImGui.setNextItemWidth(180f);
                if (ImGui.inputText("##msg" + i, imStrings[i], 0)) {
                    macroMessages[i] = imStrings[i].get();
                }
                ImGui.spacing();
                ImGui.popID();
            }

            ImGui.separator();
            ImGui.textDisabled("/ " + Lang.t("keyboardmacro.command_hint"));
        }

        /**
         * Reset leaves the macros untouched.
         */
        @Override public void reset() { }
    }
}
