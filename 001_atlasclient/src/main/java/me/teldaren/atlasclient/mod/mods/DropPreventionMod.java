/*
 * Locks chosen items against dropping. Each lock is a fingerprint string kept in a set and stored
 * in the lockedItems setting as dot-separated, URL-safe Base64. Drop hooks call refusesDrop, which
 * finds the registered mod, checks protects and shows a warning. renderSettings lists the player's
 * inventory as toggle buttons that write the set back through saveLocks. syncFromSetting runs
 * before the set is read, so outside edits to the setting string are picked up.
 */
package me.teldaren.atlasclient.mod.mods;

import imgui.ImGui;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.StringSetting;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

public class DropPreventionMod extends Mod {
    public final BooleanSetting showWarning = new BooleanSetting("setting.drop_prevention.warning", this, true);
    public final StringSetting lockedItems = new StringSetting("setting.drop_prevention.locked_items", this, "");

    private final Set<String> locks = new LinkedHashSet<>();
    /**
     * Holds the last setting string parsed or written, so syncFromSetting can skip re-parsing when
     * nothing changed.
     */
    private String lastSerialized = null;

    public DropPreventionMod() {
        super("mod.drop_prevention.name", "mod.drop_prevention.desc", "\uf023");
        this.nameKey = "mod.drop_prevention.name";
        this.descKey = "mod.drop_prevention.desc";
        this.showWarning.configKey = "setting.drop_prevention.warning";
        this.lockedItems.configKey = "setting.drop_prevention.locked_items";
    }

    /**
     * Returns false when the mod is off or the stack is null or empty. Otherwise it matches the
     * stack's fingerprint against the current locks.
     */
    public boolean protects(@Nullable class_1799 stack) {
        if (!isEnabled() || stack == null || stack.method_7960())
            return false;
        syncFromSetting();
        return locks.contains(fingerprint(stack));
    }

    /** For the drop hooks: true, after the warning, when the registered mod locks this stack. */
    public static boolean refusesDrop(@Nullable class_1799 stack) {
        DropPreventionMod mod = Client.modManager() == null ? null : Client.modManager().getMod(DropPreventionMod.class);
        if (mod == null || !mod.protects(stack)) return false;
        mod.warn();
        return true;
    }

    public void warn() {
        if (showWarning.isEnabled() && mc != null && mc.field_1724 != null) {
            mc.field_1724.method_7353(class_2561.method_43471("message.atlas.drop_prevention.blocked"), true);
        }
    }

    @Override
    public void renderSettings(double @Nullable ... numArgs) {
        super.renderSettings(numArgs);
        syncFromSetting();
        ImGui.spacing();
        ImGui.textWrapped(Lang.t("ui.drop_prevention.inventory_hint"));
        ImGui.spacing();

        if (mc == null || mc.field_1724 == null) {
            ImGui.textDisabled(Lang.t("ui.drop_prevention.no_inventory"));
            return;
        }

        // Keeps the first stack seen for each fingerprint, so several identical stacks show as one
        // button.
        Map<String, class_1799> unique = new LinkedHashMap<>();
        for (int i = 0; i < mc.field_1724.method_31548().method_5439(); i++) {
            class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            if (!stack.method_7960())
                unique.putIfAbsent(fingerprint(stack), stack);
        }

        float width = Math.max(180f, ImGui.getContentRegionAvail().x);
        int row = 0;
        for (Map.Entry<String, class_1799> entry : unique.entrySet()) {
            String key = entry.getKey();
            class_1799 stack = entry.getValue();
            boolean selected = locks.contains(key);
            // Three colours are pushed only for locked rows and popped with the same count below,
            // which keeps the ImGui style stack balanced.
            if (selected) {
                ImGui.pushStyleColor(imgui.flag.ImGuiCol.Button, 0.12f, 0.38f, 0.28f, 0.92f);
                ImGui.pushStyleColor(imgui.flag.ImGuiCol.ButtonHovered, 0.16f, 0.52f, 0.36f, 1f);
                ImGui.pushStyleColor(imgui.flag.ImGuiCol.ButtonActive, 0.18f, 0.60f, 0.40f, 1f);
            }
            String id = class_7923.field_41178.method_10221(stack.method_7909()).toString();
            // ImGui hides the text after "##" and uses it only to make each button ID unique,
            // since two rows can show the same name and id.
            String label = (selected ? "[KİLİTLİ] " : "[  ] ") + stack.method_7964().getString() + "  ·  " + id
                    + "##drop_lock_" + row++;
            if (ImGui.button(label, width, 30f)) {
                // remove returns false when the key was absent, so one click toggles the lock.
                // Each toggle is saved at once.
                if (!locks.remove(key))
                    locks.add(key);
                saveLocks();
            }
            if (selected)
                ImGui.popStyleColor(3);
        }
        if (unique.isEmpty())
            ImGui.textDisabled(Lang.t("ui.drop_prevention.empty"));
    }

    private void syncFromSetting() {
        String raw = lockedItems.getValue();
        if (raw.equals(lastSerialized))
            return;
        locks.clear();
        if (!raw.isBlank()) {
            // Pieces are split on '.', a character the URL-safe Base64 alphabet never uses. Pieces
            // that fail to decode are dropped silently.
            for (String encoded : raw.split("\\.")) {
                if (encoded.isBlank())
                    continue;
                try {
                    locks.add(new String(Base64.getUrlDecoder().decode(encoded), StandardCharsets.UTF_8));
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        lastSerialized = raw;
    }

    /**
     * Encodes each lock as unpadded URL-safe Base64 and joins them with dots, so locks A and B
     * give enc(A) + "." + enc(B).
     */
    private void saveLocks() {
        StringBuilder out = new StringBuilder();
        for (String lock : locks) {
            if (!out.isEmpty())
                out.append('.');
            out.append(Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(lock.getBytes(StandardCharsets.UTF_8)));
        }
        // lastSerialized is set before the setting, so the next syncFromSetting sees a match and
        // keeps the in-memory set instead of re-reading it.
        lastSerialized = out.toString();
        lockedItems.setValue(lastSerialized);
        // Any failure while writing the config is ignored; the setting value has already been
        // updated in memory.
        try {
            Client.configManager().saveConfig();
        } catch (Throwable ignored) {
        }
    }

    private static String fingerprint(class_1799 original) {
        class_1799 normalized = original.method_7972();
        // Damage is reset on the copy so that a worn and an unworn tool with the same name and
        // data give the same fingerprint. The original stack is not touched. The result joins the
        // registry id, display name and method_57353 data with '|'.
        if (normalized.method_7963())
            normalized.method_7974(0);
        return class_7923.field_41178.method_10221(normalized.method_7909()) + "|"
                + normalized.method_7964().getString() + "|" + normalized.method_57353();
    }
}
