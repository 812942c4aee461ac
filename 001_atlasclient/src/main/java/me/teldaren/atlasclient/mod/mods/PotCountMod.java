/*
 * Shows a movable HUD window that lists how many of each of three fixed items the player carries,
 * totalled from inventory slots. Each post-tick event rebuilds cachedCounts from the inventory,
 * sorted by count, and render reads that map every frame to draw one centred line per item. Window
 * position comes from posX/posY unless a pending drag offset in updatedPos overrides it, and
 * render then writes the dragged position back into those settings. firstFrame makes the first
 * frame after enabling take its position from the settings.
 */
package me.teldaren.atlasclient.mod.mods;

import imgui.ImFont;
import imgui.ImGui;
import imgui.flag.ImGuiCol;
import imgui.flag.ImGuiWindowFlags;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.teldaren.atlasclient.api.event.events.TickEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.api.util.RenderUtils;
import me.teldaren.atlasclient.gui.HudLayoutHelper;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.Renderable;
import me.teldaren.atlasclient.gui.UI;
import me.teldaren.atlasclient.menu.ModSettings;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ColorSetting;
import me.teldaren.atlasclient.mod.setting.settings.ModeSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;

/**
 * Registered as a renderable at construction, so render runs each frame even while disabled and
 * returns early in that case.
 */
public class PotCountMod extends Mod implements Renderable {
    private boolean firstFrame = true;
    private int lastKnownPosX = -2;
    private int lastKnownPosY = -2;
    /**
     * Fixed set and order of tracked items; it decides which stacks count and breaks ties when
     * sorting.
     */
    private static final List<class_1792> POTION_ITEMS = List.of(
            class_1802.field_8574,
            class_1802.field_8436,
            class_1802.field_8150
    );

    /**
     * Holds counts in descending order, with zero counts kept; render and getInfoString both read
     * it, and it is cleared when there is no player.
     */
    private final Map<class_1792, Integer> cachedCounts = new LinkedHashMap<>();

    public final ColorSetting background = new ColorSetting("setting.potcount.background", this,
            new JColor(0f, 0f, 0f, 0.75f), true);
    public final ColorSetting text = new ColorSetting("setting.potcount.text", this,
            new JColor(1f, 1f, 1f), false);
    public final ColorSetting countColor = new ColorSetting("setting.potcount.count_color", this,
            new JColor(255, 200, 60, 255), false);
    public final BooleanSetting textShadow = new BooleanSetting("setting.potcount.text_shadow", this, true);
    public final NumberSetting scale = new NumberSetting("setting.potcount.scale", this, 1.0, 0.5, 2.0, 0.1);
    public final NumberSetting width = new NumberSetting("setting.potcount.width", this, 160.0, 80.0, 1000.0, 1.0);
    public final NumberSetting height = new NumberSetting("setting.potcount.height", this, 80.0, 32.0, 1000.0, 1.0);
    public final NumberSetting posX = new NumberSetting("setting.position_x", this, 229.0, 0.0, 4000.0, 1.0);
    public final NumberSetting posY = new NumberSetting("setting.position_y", this, 327.0, 0.0, 4000.0, 1.0);
    public final BooleanSetting backgroundEnabled = new BooleanSetting("setting.potcount.background_enabled", this, true);
    public final BooleanSetting roundedCorners = new BooleanSetting("setting.potcount.rounded_corners", this, false);
    public final ModeSetting fontSetting = new ModeSetting("setting.potcount.font", this, "mode.font.minecraft",
            "mode.font.minecraft", "mode.font.exo2", "mode.font.dosis", "mode.font.mono");
    public final BooleanSetting includeHotbar = new BooleanSetting("setting.potcount.include_hotbar", this, true);
    public final BooleanSetting includeOffhand = new BooleanSetting("setting.potcount.include_offhand", this, true);
    public final BooleanSetting hideZero = new BooleanSetting("setting.potcount.hide_zero", this, true);

    public PotCountMod() {
        super("mod.potcount.name", "mod.potcount.desc", "\uf484");
        nameKey = "mod.potcount.name";
        descKey = "mod.potcount.desc";
        // Adds this instance to ImguiLoader's renderables so that render is called.
        toggleVisibility();
    }

    public void toggleVisibility() {
        ImguiLoader.addRenderable(this);
    }

    @EventHandler
    private void onTick(TickEvent.Post event) {
        // The counts are not refreshed while disabled, so stale values remain until the next
        // enabled tick.
        if (!isEnabled()) return;
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null) {
            cachedCounts.clear();
            return;
        }
        // Without a player, the clear above makes render show the "..." placeholder instead of old
        // numbers.
        countItems(mc);
    }

    /**
     * Builds the counts in a local map first and copies them into cachedCounts only at the end, so
     * a missing inventory clears the cache instead of leaving partial sums.
     */
    private void countItems(class_310 mc) {
        Map<class_1792, Integer> counts = new LinkedHashMap<>();
        for (class_1792 item : POTION_ITEMS) {
            // Every tracked item starts at zero, so it stays in the map (and can be hidden later
            // by hideZero) even when none is carried.
            counts.put(item, 0);
        }
        class_1661 inventory = mc.field_1724.method_31548();
        if (inventory == null) {
            cachedCounts.clear();
            return;
        }
        // With includeHotbar off, slots 0 to 8 are skipped and counting covers slots 9 to 35.
        int start = includeHotbar.isEnabled() ? 0 : 9;
        for (int i = start; i < 36; i++) {
            class_1799 stack = inventory.method_5438(i);
            // Stacks of items outside POTION_ITEMS are ignored, and counts merge across stacks;
            // two stacks of 3 and 5 give 8.
            if (!stack.method_7960() && counts.containsKey(stack.method_7909())) {
                counts.merge(stack.method_7909(), stack.method_7947(), Integer::sum);
            }
        }
        if (includeOffhand.isEnabled()) {
            // Slot 40 is read separately as the offhand slot and is counted only when
            // includeOffhand is on.
            class_1799 off = inventory.method_5438(40);
            if (!off.method_7960() && counts.containsKey(off.method_7909())) {
                counts.merge(off.method_7909(), off.method_7947(), Integer::sum);
            }
        }
        List<Map.Entry<class_1792, Integer>> sorted = new ArrayList<>(counts.entrySet());
        // Sorts by count, highest first; List.sort is stable, so items with equal counts keep
        // their POTION_ITEMS order.
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        cachedCounts.clear();
        for (Map.Entry<class_1792, Integer> e : sorted) {
            cachedCounts.put(e.getKey(), e.getValue());
        }
    }

    @Override
    public void render() {
        if (!isEnabled()) {
            // Resetting firstFrame means the next enabled frame places the window from posX/posY
            // again.
            firstFrame = true;
            return;
        }
        if (!RenderUtils.isRenderable()) return;

        ImFont font = HudLayoutHelper.resolveFontForScale(fontSetting.getMode(), scale.getFValue());
        int flags = 733195;
        if (!backgroundEnabled.isEnabled()) flags |= ImGuiWindowFlags.NoBackground;

        boolean allowMove = HudLayoutHelper.shouldAllowMove();
        // ImGui's own window dragging is always disabled; HUD dragging is handled by HudLayoutHelper.
        flags |= ImGuiWindowFlags.NoMove;

        float[] bg;
        if (!allowMove) {
            flags |= ImGuiWindowFlags.NoMove;
            ImGui.getStyle().setWindowBorderSize(0.0f);
            ImGui.pushStyleColor(ImGuiCol.Border, 0f, 0f, 0f, 0f);
            bg = background.getColor().getFloatColor();
        } else {
            ImGui.getStyle().setWindowBorderSize(0.0f);
            ImGui.pushStyleColor(ImGuiCol.Border, 1f, 1f, 1f, 0f);
            bg = background.getColor().jBrighter().getFloatColor();
        }

        ImGui.pushStyleColor(ImGuiCol.WindowBg, bg[0], bg[1], bg[2], bg[3]);
        float[] tc = text.getColor().getFloatColor();
        ImGui.pushStyleColor(ImGuiCol.Text, tc[0], tc[1], tc[2], tc[3]);
        float[] cc = countColor.getColor().getFloatColor();

        // Take the position from the settings unless a drag offset is pending.
        boolean seedFromSettings = updatedPos.x == 0.0f && updatedPos.y == 0.0f;
        if (seedFromSettings) {
            if (firstFrame || forcePositionUpdate) {
                int cx = (int) posX.getValue();
                int cy = (int) posY.getValue();
                // A negative setting leaves that axis at its current position on the seeding
                // frame.
                if (cx >= 0) position.x = cx;
                if (cy >= 0) position.y = cy;
                ImGui.setNextWindowPos(position.x, position.y);
                forcePositionUpdate = false;
                skipImGuiSyncOneFrame = true;
                lastKnownPosX = cx;
                lastKnownPosY = cy;
            } else {
                int cx = (int) posX.getValue();
                int cy = (int) posY.getValue();
                // Moves the window only when the settings changed since the last frame, such as
                // after edits in the settings menu. Otherwise ImGui keeps its own position.
                if (cx >= 0 && (cx != lastKnownPosX || cy != lastKnownPosY)) {
                    position.x = cx;
                    position.y = cy;
                    ImGui.setNextWindowPos(position.x, position.y);
                    skipImGuiSyncOneFrame = true;
                }
                lastKnownPosX = cx;
                lastKnownPosY = cy;
            }
        } else {
            // Applies the drag offset once, clears it, and writes the new position back into
            // posX/posY so the settings follow the drag.
            position.x += updatedPos.x;
            position.y += updatedPos.y;
            updatedPos.set(0.0f, 0.0f);
            posX.value = (int) position.x;
            posY.value = (int) position.y;
            ImGui.setNextWindowPos(position.x, position.y);
        }

        // Base size times scale; width 160 at scale 1.5 gives a 240-pixel-wide window.
        float winW = width.getFValue() * scale.getFValue();
        float winH = height.getFValue() * scale.getFValue();
        ImGui.setNextWindowSize(winW, winH);

        ImGui.pushFont(font);
        // Rounding grows with scale, for example 27 at scale 1.5. It is reset to 8 after drawing
        // so other windows are unaffected.
        ImGui.getStyle().setWindowRounding(roundedCorners.isEnabled() ? (18.0f * scale.getFValue()) : 0.0f);

        ImGui.begin(getName(), flags);
        HudLayoutHelper.drawCompactHudChrome(backgroundEnabled.isEnabled(), roundedCorners.isEnabled(), scale.getFValue());

        float lineH = ImGui.getTextLineHeight();
        float totalH = 0.0f;
        List<Map.Entry<class_1792, Integer>> entries = new ArrayList<>();
        for (Map.Entry<class_1792, Integer> e : cachedCounts.entrySet()) {
            // With hideZero on, items with a count of zero get no line and add no height.
            if (hideZero.isEnabled() && e.getValue() == 0) continue;
            entries.add(e);
            // Each line takes its text height plus 2 pixels of spacing, matching the step used
            // when drawing.
            totalH += lineH + 2.0f;
        }
        // Shows a centred "..." when there is nothing to list, such as before the first count or
        // with all counts zero and hidden.
        if (entries.isEmpty()) {
            float tw = ImGui.calcTextSize("...").x;
            ImGui.setCursorPos((ImGui.getWindowWidth() - tw) * 0.5f, (ImGui.getWindowHeight() - lineH) * 0.5f);
            if (textShadow.isEnabled()) UI.shadowText("...", 0x20, tc[0], tc[1], tc[2], tc[3]);
            else ImGui.text("...");
        } else {
            // Centres the block vertically, but never less than 2 pixels from the top; with a line
            // height of 16, three entries need 54, so an 80-high window starts at 13.
            float startY = (ImGui.getWindowHeight() - totalH) * 0.5f;
            if (startY < 2f) startY = 2f;
            float curY = startY;
            for (Map.Entry<class_1792, Integer> entry : entries) {
                String itemName = entry.getKey().method_63680().getString();
                String countStr = String.valueOf(entry.getValue());
                String line = itemName + ": ";
                float lineW = ImGui.calcTextSize(line).x + ImGui.calcTextSize(countStr).x;
                // Centres the label and count together, measured as one width, and clamps to 2
                // pixels when the line is wider than the window.
                float curX = (ImGui.getWindowWidth() - lineW) * 0.5f;
                if (curX < 2f) curX = 2f;
                ImGui.setCursorPos(curX, curY);
                if (textShadow.isEnabled()) UI.shadowText(line, 0x20, tc[0], tc[1], tc[2], tc[3]);
                else ImGui.text(line);
                // Keeps the count on the same line right after the label, with no gap.
                ImGui.sameLine(0, 0);
                // This push is matched by the pop after the count, so only the number uses
                // countColor.
                ImGui.pushStyleColor(ImGuiCol.Text, cc[0], cc[1], cc[2], cc[3]);
                if (textShadow.isEnabled()) UI.shadowText(countStr, 0x20, cc[0], cc[1], cc[2], cc[3]);
                else ImGui.text(countStr);
                ImGui.popStyleColor();
                curY += lineH + 2.0f;
            }
        }

        ImGui.getStyle().setWindowRounding(8.0f);

        // The sync, screen clamp and snap run while the window is still current, before ImGui.end.
        syncPositionFromImGui();
        HudLayoutHelper.clampPositionToScreen(position, winW, winH);
        HudLayoutHelper.applySmartSnap(this, position, winW, winH);
        isFocused = ImGui.isWindowFocused();

        // The settings and close buttons appear only in edit mode while the pointer is over the
        // window or it has focus.
        if (HudLayoutHelper.useEmbeddedHudControls() && allowMove && (ImGui.isWindowHovered() || ImGui.isWindowFocused())) {
            ImGui.pushFont(ImguiLoader.getFontAwesome18());
            ImGui.pushStyleColor(ImGuiCol.Button, 0.08f, 0.22f, 0.45f, 0.50f);
            ImGui.pushStyleColor(ImGuiCol.ButtonHovered, 0.18f, 0.42f, 0.72f, 0.75f);
            ImGui.pushStyleColor(ImGuiCol.ButtonActive, 0.25f, 0.55f, 0.88f, 0.90f);
            ImGui.pushStyleColor(ImGuiCol.Text, 0.92f, 0.95f, 1.0f, 0.95f);
            ImGui.getStyle().setFrameRounding(6.0f);
            ImGui.setCursorPos(0.0f, 0.0f);
            if (ImguiLoader.iconButton("\uF013", 22.0f, 22.0f)) {
                // Opens the settings menu for this mod.
                ModSettings.getInstance().mod = this;
                ModSettings.getInstance().isVisible = true;
            }
            ImGui.setCursorPos(22.0f, 0.0f);
            if (UI.oceanCloseButton(22.0f, 0.95f)) this.toggle();
            ImGui.getStyle().setFrameRounding(8.0f);
            ImGui.popFont();
            // Pops the four button and text colours pushed above, and the font pop undoes the icon
            // font.
            ImGui.popStyleColor(4);
        }

        saveDragPositionAsOffset(winW, winH, firstFrame);

        // Window bounds are read before ImGui.end, because the edit-mode helpers below need them
        // after the window has closed.
        float wx = ImGui.getWindowPos().x;
        float wy = ImGui.getWindowPos().y;
        float ww = ImGui.getWindowWidth();
        float wh = ImGui.getWindowHeight();
        ImGui.end();
        // Pops the Border, WindowBg and Text colours pushed before the window began, and the font
        // pop matches the pushFont before begin.
        ImGui.popStyleColor(3);
        ImGui.popFont();

        if (allowMove) {
            HudLayoutHelper.drawEditModeBounds(wx, wy, ww, wh, HudLayoutHelper.getSelectedHudMod() == this);
            HudLayoutHelper.handleEditModeInteraction(this, wx, wy, ww, wh);
            HudLayoutHelper.renderHudContextMenu(this);
            HudLayoutHelper.drawAtlasHudResizeHandle(this, wx, wy, ww, wh);
        }

        if (firstFrame) firstFrame = false;
    }

    public String getInfoString() {
        // Adds up all cached counts; zero entries add nothing, and an empty cache gives "0".
        return String.valueOf(cachedCounts.values().stream().mapToInt(Integer::intValue).sum());
    }
}
