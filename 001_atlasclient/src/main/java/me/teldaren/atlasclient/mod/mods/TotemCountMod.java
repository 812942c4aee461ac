/*
 * Counts the items listed in TOTEM_ITEMS across the player's inventory on each post-tick event and
 * draws the totals in an ImGui HUD window. onTick refreshes cachedCounts through countItems, and
 * render reads that map every frame, so the display shows the state as of the last tick. render
 * also keeps the window position in step with the posX/posY settings and with drag offsets,
 * carrying firstFrame and lastKnownPosX/Y between frames. getInfoString sums the same cached map
 * into one number.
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

import net.minecraft.class_1263;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;

public class TotemCountMod extends Mod implements Renderable {

    /**
     * Stays true until the first full render and is set back to true whenever the mod is disabled,
     * so enabling it again reapplies the saved position.
     */
    private boolean firstFrame = true;
    /**
     * Hold the posX/posY values read on the previous frame, so render can tell when the settings
     * were edited; they start below the settings' minimum of 0.
     */
    private int lastKnownPosX = -2;
    private int lastKnownPosY = -2;
    /**
     * countItems seeds each listed item with 0, so a line shows for it even when none is held.
     */
    private static final List<class_1792> TOTEM_ITEMS = List.of(class_1802.field_8288);
    /**
     * Filled by onTick and read by render; the linked map keeps TOTEM_ITEMS order, so lines draw
     * in list order.
     */
    private final Map<class_1792, Integer> cachedCounts = new LinkedHashMap<>();

    //#region SETTINGS
    public final ColorSetting background = new ColorSetting("setting.totemcount.background", this, new JColor(0f, 0f, 0f, 0.75f), true);
    public final ColorSetting text = new ColorSetting("setting.totemcount.text", this, new JColor(1f, 1f, 1f), false);
    public final ColorSetting countColor = new ColorSetting("setting.totemcount.count_color", this, new JColor(255, 200, 60, 255), false);
    public final BooleanSetting textShadow = new BooleanSetting("setting.totemcount.text_shadow", this, true);
    /**
     * Scale multiplies width, height and corner rounding, e.g. width 160 at scale 1.5 gives a 240
     * px window.
     */
    public final NumberSetting scale = new NumberSetting("setting.totemcount.scale", this, 1.0, 0.5, 2.0, 0.1);
    public final NumberSetting width = new NumberSetting("setting.totemcount.width", this, 160.0, 80.0, 1000.0, 1.0);
    public final NumberSetting height = new NumberSetting("setting.totemcount.height", this, 50.0, 32.0, 1000.0, 1.0);
    public final NumberSetting posX = new NumberSetting("setting.position_x", this, 229.0, 0.0, 4000.0, 1.0);
    public final NumberSetting posY = new NumberSetting("setting.position_y", this, 381.0, 0.0, 4000.0, 1.0);
    public final BooleanSetting backgroundEnabled = new BooleanSetting("setting.totemcount.background_enabled", this, true);
    public final BooleanSetting roundedCorners = new BooleanSetting("setting.totemcount.rounded_corners", this, false);
    public final ModeSetting fontSetting = new ModeSetting("setting.totemcount.font", this, "mode.font.minecraft", "mode.font.minecraft", "mode.font.exo2", "mode.font.dosis", "mode.font.mono");
    public final BooleanSetting includeHotbar = new BooleanSetting("setting.totemcount.include_hotbar", this, true);
    public final BooleanSetting includeOffhand = new BooleanSetting("setting.totemcount.include_offhand", this, true);
    //#endregion

    public TotemCountMod() {
        super("mod.totemcount.name", "mod.totemcount.desc", "\uf521");
        nameKey = "mod.totemcount.name";
        descKey = "mod.totemcount.desc";
        // Registers with ImguiLoader here, so render is called every frame even while the mod is
        // disabled and returns early itself.
        this.toggleVisibility();
    }

    public void toggleVisibility() {
        ImguiLoader.addRenderable(this);
    }

    @EventHandler
    private void onTick(TickEvent.Post event) {
        // While disabled the cache keeps its last values.
        if (!this.isEnabled()) return;
        class_310 mc = class_310.method_1551();
        if (mc != null && mc.field_1724 != null) {
            countItems(mc);
        } else {
            // Clearing leaves render with an empty map, so it draws the "..." placeholder.
            cachedCounts.clear();
        }
    }

    private void countItems(class_310 mc) {
        // Counts go into a fresh map and replace the cache at the end, so an early return never
        // leaves a half-updated cache.
        Map<class_1792, Integer> counts = new LinkedHashMap<>();
        for (class_1792 item : TOTEM_ITEMS) counts.put(item, 0);

        class_1661 inventory = mc.field_1724.method_31548();
        if (inventory == null) {
            cachedCounts.clear();
            return;
        }

        // Slots 0-8 are the hotbar, 9-35 the main inventory, 40 the offhand
        int start = includeHotbar.isEnabled() ? 0 : 9;
        // With the hotbar excluded the loop starts at 9 and covers slots 9 to 35, which is 27
        // slots.
        for (int i = start; i < 36; i++) {
            class_1799 stack = ((class_1263) inventory).method_5438(i);
            // Stacks of unlisted items fail containsKey; merge adds stack sizes, so two stacks of
            // 1 give 2.
            if (!stack.method_7960() && counts.containsKey(stack.method_7909())) {
                counts.merge(stack.method_7909(), stack.method_7947(), Integer::sum);
            }
        }

        if (includeOffhand.isEnabled()) {
            // Slot 40 is read on its own because the loop stops at 35 and never reaches it.
            class_1799 off = ((class_1263) inventory).method_5438(40);
            if (!off.method_7960() && counts.containsKey(off.method_7909())) {
                counts.merge(off.method_7909(), off.method_7947(), Integer::sum);
            }
        }

        cachedCounts.clear();
        cachedCounts.putAll(counts);
    }

    @Override
    public void render() {
        // Resetting firstFrame here makes the next enabled frame take its position from posX/posY
        // again.
        if (!this.isEnabled()) {
            firstFrame = true;
            return;
        }
        if (!RenderUtils.isRenderable()) return;

        ImFont font = HudLayoutHelper.resolveFontForScale(this.fontSetting.getMode(), scale.getFValue());

        int flags = 733195;
        if (!backgroundEnabled.isEnabled()) flags |= ImGuiWindowFlags.NoBackground;

        boolean allowMove = HudLayoutHelper.shouldAllowMove();

        // Edit mode is detected by allowMove and handled by HudLayoutHelper rather than by ImGui
        // dragging.
        flags |= ImGuiWindowFlags.NoMove;
        float[] bg;
        // Outside edit mode the border is transparent and the background uses the set colour; in
        // edit mode the background is brightened.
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

        // ── Position ─────────────────────────────────────────────────────────
        if (this.updatedPos.x == 0 && this.updatedPos.y == 0) {
            if (firstFrame || this.forcePositionUpdate) {
                int cx = (int) posX.getValue(), cy = (int) posY.getValue();
                // A negative setting leaves that axis of position unchanged.
                if (cx >= 0) this.position.x = cx;
                if (cy >= 0) this.position.y = cy;
                ImGui.setNextWindowPos(this.position.x, this.position.y);
                this.forcePositionUpdate = false;
                this.skipImGuiSyncOneFrame = true;
                lastKnownPosX = cx; lastKnownPosY = cy;
            } else {
                int cx = (int) posX.getValue(), cy = (int) posY.getValue();
                // The window only moves when a setting changed since the last frame, e.g. typing
                // 300 into posX; otherwise ImGui keeps its current place.
                if (cx >= 0 && (cx != lastKnownPosX || cy != lastKnownPosY)) {
                    this.position.x = cx; this.position.y = cy;
                    ImGui.setNextWindowPos(this.position.x, this.position.y);
                    this.skipImGuiSyncOneFrame = true;
                }
                lastKnownPosX = cx; lastKnownPosY = cy;
            }
        } else {
            // The drag offset is added and written back to the settings, e.g. position 229,381
            // with offset 10,-5 becomes 239,376.
            this.position.x += updatedPos.x;
            this.position.y += updatedPos.y;
            updatedPos.set(0f, 0f);
            posX.value = (int) this.position.x;
            posY.value = (int) this.position.y;
            ImGui.setNextWindowPos(this.position.x, this.position.y);
        }

        float winW = this.width.getFValue() * this.scale.getFValue();
        float winH = this.height.getFValue() * this.scale.getFValue();
        ImGui.setNextWindowSize(winW, winH);
        ImGui.pushFont(font);
        // Rounding is 18 times scale, e.g. 27 at scale 1.5; it is set back to 8 after the content
        // so later windows are drawn with 8.
        ImGui.getStyle().setWindowRounding(roundedCorners.isEnabled() ? 18f * scale.getFValue() : 0f);
        ImGui.begin(this.getName(), flags);

        HudLayoutHelper.drawCompactHudChrome(backgroundEnabled.isEnabled(), roundedCorners.isEnabled(), scale.getFValue());

        // ── Content ───────────────────────────────────────────────────────────
        float lineH = ImGui.getTextLineHeight();
        float totalH = 0f;
        List<Map.Entry<class_1792, Integer>> entries = new ArrayList<>(cachedCounts.entrySet());
        // Each entry needs one text line plus 2 px of spacing, so one entry at a line height of 16
        // gives 18.
        for (var e : entries) totalH += lineH + 2f;

        if (entries.isEmpty()) {
            float tw = ImGui.calcTextSize("...").x;
            ImGui.setCursorPos((ImGui.getWindowWidth() - tw) * 0.5f, (ImGui.getWindowHeight() - lineH) * 0.5f);
            if (textShadow.isEnabled()) UI.shadowText("...", 32, tc[0], tc[1], tc[2], tc[3]);
            else ImGui.text("...");
        } else {
            // Centres the block vertically, e.g. window height 50 and total 18 give startY 16; the
            // clamp keeps at least 2 px from the top.
            float startY = (ImGui.getWindowHeight() - totalH) * 0.5f;
            if (startY < 2f) startY = 2f;
            float curY = startY;

            for (var entry : entries) {
                String itemName = entry.getKey().method_63680().getString();
                String countStr = String.valueOf(entry.getValue());
                String line     = itemName + ": ";
                float lineW     = ImGui.calcTextSize(line).x + ImGui.calcTextSize(countStr).x;
                // Centres label plus count as one line, clamped 2 px from the left edge when wider
                // than the window.
                float curX      = (ImGui.getWindowWidth() - lineW) * 0.5f;
                if (curX < 2f) curX = 2f;
                ImGui.setCursorPos(curX, curY);
                if (textShadow.isEnabled()) UI.shadowText(line, 32, tc[0], tc[1], tc[2], tc[3]);
                else ImGui.text(line);
                // Zero offset and spacing put the count directly after the label.
                ImGui.sameLine(0, 0);
                // The count colour is pushed only for the count and popped again at the end of
                // this entry.
                ImGui.pushStyleColor(ImGuiCol.Text, cc[0], cc[1], cc[2], cc[3]);
                if (textShadow.isEnabled()) UI.shadowText(countStr, 32, cc[0], cc[1], cc[2], cc[3]);
                else ImGui.text(countStr);
                ImGui.popStyleColor();
                curY += lineH + 2f;
            }
        }

        ImGui.getStyle().setWindowRounding(8.0f);

        // ── SNAPPING ─────────────────────────────────────────────────────────
        syncPositionFromImGui();
        HudLayoutHelper.clampPositionToScreen(this.position, winW, winH);
        HudLayoutHelper.applySmartSnap(this, this.position, winW, winH);
        this.isFocused = ImGui.isWindowFocused();

        // The settings and close buttons appear only in edit mode while the window is hovered or
        // focused; the four pushed colours are popped together below.
        if (HudLayoutHelper.useEmbeddedHudControls() && allowMove && (ImGui.isWindowHovered() || ImGui.isWindowFocused())) {
            ImGui.pushFont(ImguiLoader.getFontAwesome18());
            ImGui.pushStyleColor(ImGuiCol.Button,        0.08f, 0.22f, 0.45f, 0.5f);
            ImGui.pushStyleColor(ImGuiCol.ButtonHovered, 0.18f, 0.42f, 0.72f, 0.75f);
            ImGui.pushStyleColor(ImGuiCol.ButtonActive,  0.25f, 0.55f, 0.88f, 0.9f);
            ImGui.pushStyleColor(ImGuiCol.Text,          0.92f, 0.95f, 1.0f,  0.95f);
            ImGui.getStyle().setFrameRounding(6.0f);
            ImGui.setCursorPos(0f, 0f);
            // Opens the settings panel for this mod.
            if (ImguiLoader.iconButton("\uf013", 22f, 22f)) {
                ModSettings.getInstance().mod       = this;
                ModSettings.getInstance().isVisible = true;
            }
            ImGui.setCursorPos(22f, 0f);
            // Calls toggle on this mod.
            if (UI.oceanCloseButton(22f, 0.95f))
                toggle();
            ImGui.getStyle().setFrameRounding(8.0f);
            ImGui.popFont();
            ImGui.popStyleColor(4);
        }

        saveDragPositionAsOffset(winW, winH, firstFrame);

        // Position and size are read before end, while this window is still the current ImGui
        // window.
        float wx = ImGui.getWindowPos().x, wy = ImGui.getWindowPos().y;
        float ww = ImGui.getWindowWidth(),  wh = ImGui.getWindowHeight();

        ImGui.end();
        // Pops the border, background and text colours pushed before begin.
        ImGui.popStyleColor(3);
        ImGui.popFont();

        // Edit-mode bounds, interaction, context menu and resize handle are drawn after end, using
        // the saved window rectangle.
        if (allowMove) {
            HudLayoutHelper.drawEditModeBounds(wx, wy, ww, wh, HudLayoutHelper.getSelectedHudMod() == this);
            HudLayoutHelper.handleEditModeInteraction(this, wx, wy, ww, wh);
            HudLayoutHelper.renderHudContextMenu(this);
            HudLayoutHelper.drawAtlasHudResizeHandle(this, wx, wy, ww, wh);
        }

        if (firstFrame) firstFrame = false;
    }

    public String getInfoString() {
        // Sums the cached counts; with an empty cache this gives "0".
        return String.valueOf(cachedCounts.values().stream().mapToInt(Integer::intValue).sum());
    }
}
