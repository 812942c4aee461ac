/*
 * Counts arrows, spectral arrows and tipped arrows in the player's inventory and shows the totals
 * in a movable ImGui window. onTick rebuilds cachedCounts after every post-tick while the mod is
 * enabled, and render, which runs through the ImguiLoader registration made in the constructor,
 * reads that map each frame. render also reconciles three position sources: drag offsets in
 * updatedPos, the posX/posY settings and ImGui's own window position, using firstFrame and
 * lastKnownPosX/Y to remember what was applied last. In edit mode the window gets a brighter
 * background, settings and close buttons, and the layout helper's bounds, context menu and resize
 * handle.
 */
package me.teldaren.atlasclient.mod.mods;

import imgui.ImFont;
import imgui.ImGui;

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

public class ArrowCountMod extends Mod implements Renderable {
    /**
     * Stays true until the end of the first rendered frame, and render sets it back whenever the
     * mod is disabled, so re-enabling loads the position from the settings again.
     */
    private boolean firstFrame = true;
    /**
     * The settings values seen on the previous frame; comparing against them lets render notice
     * when posX or posY is changed somewhere other than by dragging.
     */
    private int lastKnownPosX = -2, lastKnownPosY = -2;

    private static final List<class_1792> ARROW_ITEMS = List.of(
            class_1802.field_8107,  // Arrow
            class_1802.field_8236,  // Spectral Arrow
            class_1802.field_8087   // Tipped Arrow
    );

    /**
     * Insertion order is kept on purpose: countItems inserts the items sorted by count, and render
     * draws them in this order.
     */
    private final Map<class_1792, Integer> cachedCounts = new LinkedHashMap<>();

    public final ColorSetting background = new ColorSetting("setting.arrowcount.background", this,
            new JColor(0.0f, 0.0f, 0.0f, 0.75f), true);
    public final ColorSetting text = new ColorSetting("setting.arrowcount.text", this,
            new JColor(1.0f, 1.0f, 1.0f), false);
    /** Color for the count numbers (e.g. 64). */
    public final ColorSetting countColor = new ColorSetting("setting.arrowcount.count_color", this,
            new JColor(255, 200, 60, 255), false);
    public final BooleanSetting textShadow = new BooleanSetting("setting.arrowcount.text_shadow", this, true);
    public final NumberSetting scale = new NumberSetting("setting.arrowcount.scale", this, 1.0, 0.5, 2.0, 0.1);
    public final NumberSetting width = new NumberSetting("setting.arrowcount.width", this, 80.0 * 2, 40.0 * 2, 500.0 * 2, 1);
    public final NumberSetting height = new NumberSetting("setting.arrowcount.height", this, 40.0 * 2, 16.0 * 2, 500.0 * 2, 1);
    public final NumberSetting posX = new NumberSetting("setting.position_x", this, 229.0, 0.0, 4000.0, 1.0);
    public final NumberSetting posY = new NumberSetting("setting.position_y", this, 272.0, 0.0, 4000.0, 1.0);
    public final BooleanSetting backgroundEnabled = new BooleanSetting("setting.arrowcount.background_enabled", this, true);
    public final BooleanSetting roundedCorners = new BooleanSetting("setting.arrowcount.rounded_corners", this, false);
    public final ModeSetting fontSetting = new ModeSetting("setting.arrowcount.font", this, "mode.font.minecraft", "mode.font.minecraft", "mode.font.exo2", "mode.font.dosis", "mode.font.mono");
    public final BooleanSetting includeHotbar = new BooleanSetting("setting.arrowcount.include_hotbar", this, true);
    public final BooleanSetting includeOffhand = new BooleanSetting("setting.arrowcount.include_offhand", this, true);
    public final BooleanSetting hideZero = new BooleanSetting("setting.arrowcount.hide_zero", this, true);

    public ArrowCountMod() {
        super("mod.arrowcount.name", "mod.arrowcount.desc", "\uf05b");
        this.nameKey = "mod.arrowcount.name";
        this.descKey = "mod.arrowcount.desc";
        // Registration happens once, at construction; render checks isEnabled itself, so a
        // disabled mod stays registered and draws nothing.
        toggleVisibility();
    }

    public void toggleVisibility() {
        ImguiLoader.addRenderable(this);
    }

    @EventHandler
    private void onTick(TickEvent.Post event) {
        if (!isEnabled()) return;
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null) {
            // Dropping the cache makes render show the placeholder instead of stale totals while
            // there is no player.
            cachedCounts.clear();
            return;
        }
        countItems(mc);
    }

    private void countItems(class_310 mc) {
        Map<class_1792, Integer> counts = new LinkedHashMap<>();
        // Every tracked item starts at 0, so all three appear in the result even when none are
        // carried, and hideZero decides later whether they are drawn.
        for (class_1792 item : ARROW_ITEMS) {
            counts.put(item, 0);
        }

        class_1661 inventory = mc.field_1724.method_31548();
        if (inventory == null) {
            cachedCounts.clear();
            return;
        }

        // class_1661 implements class_1263: 0–35: inventory rows + hotbar, 36–39: armor, 40: offhand
        int start = includeHotbar.isEnabled() ? 0 : 9;
        for (int i = start; i < 36; i++) {
            class_1799 stack = ((class_1263) inventory).method_5438(i);
            // Empty stacks and items outside ARROW_ITEMS are skipped; stacks of the same item in
            // different slots add up, e.g. 64 + 12 arrows give 76.
            if (!stack.method_7960() && counts.containsKey(stack.method_7909())) {
                counts.merge(stack.method_7909(), stack.method_7947(), Integer::sum);
            }
        }
        if (includeOffhand.isEnabled()) {
            class_1799 off = ((class_1263) inventory).method_5438(40);
            if (!off.method_7960() && counts.containsKey(off.method_7909())) {
                counts.merge(off.method_7909(), off.method_7947(), Integer::sum);
            }
        }

        // Sort by total count descending
        List<Map.Entry<class_1792, Integer>> sorted = new ArrayList<>(counts.entrySet());
        // Counts are never negative and are bounded by inventory size, so subtraction is enough as
        // a comparator; List.sort is stable, so equal counts keep the ARROW_ITEMS order.
        sorted.sort((a, b) -> b.getValue() - a.getValue());

        // The cache is only replaced after the whole count is done, so it never holds a partly
        // counted result.
        cachedCounts.clear();
        for (Map.Entry<class_1792, Integer> e : sorted) {
            cachedCounts.put(e.getKey(), e.getValue());
        }
    }

    @Override
    public void render() {
        if (!isEnabled()) {
            firstFrame = true;
            return;
        }
        if (!RenderUtils.isRenderable()) return;

        ImFont hudFont = HudLayoutHelper.resolveFontForScale(fontSetting.getMode(), scale.getFValue());

        // Base window flags taken as a single number; the optional ones are added below by OR.
        int windowFlags = 733195;
        if (!backgroundEnabled.isEnabled()) windowFlags |= imgui.flag.ImGuiWindowFlags.NoBackground;

        boolean isEditMode = HudLayoutHelper.shouldAllowMove();
        windowFlags |= imgui.flag.ImGuiWindowFlags.NoMove;
        float[] bgFloats;

        // Outside edit mode the border colour is fully transparent and the background uses the
        // configured colour; edit mode uses a brighter version of it instead.
        if (!isEditMode) {
            windowFlags |= imgui.flag.ImGuiWindowFlags.NoMove;
            ImGui.getStyle().setWindowBorderSize(0.0f);
            ImGui.pushStyleColor(imgui.flag.ImGuiCol.Border, 0, 0, 0, 0);
            bgFloats = background.getColor().getFloatColor();
            ImGui.pushStyleColor(imgui.flag.ImGuiCol.WindowBg,
                    bgFloats[0], bgFloats[1], bgFloats[2], bgFloats[3]);
        } else {
            ImGui.getStyle().setWindowBorderSize(0.0f);
            ImGui.pushStyleColor(imgui.flag.ImGuiCol.Border, 1f, 1f, 1f, 0f);
            bgFloats = background.getColor().jBrighter().getFloatColor();
            ImGui.pushStyleColor(imgui.flag.ImGuiCol.WindowBg, bgFloats[0], bgFloats[1], bgFloats[2], bgFloats[3]);
        }
        // Third pushed colour; Border, WindowBg and Text are popped together by popStyleColor(3)
        // after ImGui.end().
        float[] textFloats = text.getColor().getFloatColor();
        ImGui.pushStyleColor(imgui.flag.ImGuiCol.Text, textFloats[0], textFloats[1], textFloats[2], textFloats[3]);
        float[] countFloats = countColor.getColor().getFloatColor();
        // A pending drag offset takes priority: it is added to position, cleared so it is applied
        // only once, and written back into posX/posY so the settings follow the drag.
        if (updatedPos.x != 0 || updatedPos.y != 0) {
            position.x += updatedPos.x;
            position.y += updatedPos.y;
            updatedPos.x = 0;
            updatedPos.y = 0;
            posX.value = (int) position.x;
            posY.value = (int) position.y;
            ImGui.setNextWindowPos((float) position.x, (float) position.y);
        } else if (firstFrame || forcePositionUpdate) {
            int settingsX = (int) posX.getValue();
            int settingsY = (int) posY.getValue();
            if (settingsX >= 0) position.x = settingsX;
            if (settingsY >= 0) position.y = settingsY;
            ImGui.setNextWindowPos((float) position.x, (float) position.y);
            forcePositionUpdate = false;
            skipImGuiSyncOneFrame = true;
            lastKnownPosX = settingsX;
            lastKnownPosY = settingsY;
        } else {
            int settingsX = (int) posX.getValue();
            int settingsY = (int) posY.getValue();
            // A settings value that differs from last frame's means it was edited elsewhere; e.g.
            // posX changing from 229 to 300 moves the window to x 300. Only settingsX is checked
            // for being non-negative before both axes are applied.
            if (settingsX >= 0 && (settingsX != lastKnownPosX || settingsY != lastKnownPosY)) {
                position.x = settingsX;
                position.y = settingsY;
                ImGui.setNextWindowPos((float) position.x, (float) position.y);
                skipImGuiSyncOneFrame = true;
            }
            lastKnownPosX = settingsX;
            lastKnownPosY = settingsY;
        }

        // Stored size times scale; the default width 160 at scale 1.5 gives a 240 pixel wide
        // window.
        float winW = width.getFValue() * scale.getFValue();
        float winH = height.getFValue() * scale.getFValue();
        ImGui.setNextWindowSize(winW, winH);
        ImGui.pushFont(hudFont);
        // Rounding grows with scale, 18 at scale 1; the style is shared, so it is set back to 8
        // after the content is drawn.
        float rounding = roundedCorners.isEnabled() ? (18.0f * scale.getFValue()) : 0f;
        ImGui.getStyle().setWindowRounding(rounding);

        ImGui.begin(getName(), windowFlags);
        HudLayoutHelper.drawCompactHudChrome(backgroundEnabled.isEnabled(), roundedCorners.isEnabled(), scale.getFValue());

        final float lineH = ImGui.getTextLineHeight();
        float totalContentH = 0;
        List<Map.Entry<class_1792, Integer>> visibleEntries = new ArrayList<>();
        for (Map.Entry<class_1792, Integer> e : cachedCounts.entrySet()) {
            if (hideZero.isEnabled() && e.getValue() == 0) continue;
            visibleEntries.add(e);
            // Each visible line takes its text height plus a 2 pixel gap, and that is the height
            // used to centre the block.
            totalContentH += lineH + 2.0f;
        }

        // Reached when the cache is empty or when hideZero hides every entry; a centred "..."
        // keeps the window from looking blank.
        if (visibleEntries.isEmpty()) {
            String placeholder = "...";
            float phW = ImGui.calcTextSize(placeholder).x;
            ImGui.setCursorPos((ImGui.getWindowWidth() - phW) * 0.5f, (ImGui.getWindowHeight() - lineH) * 0.5f);
            if (textShadow.isEnabled()) {
                UI.shadowText(placeholder, 32, textFloats[0], textFloats[1], textFloats[2], textFloats[3]);
            } else {
                ImGui.text(placeholder);
            }
        } else {
            // Centres the block vertically with a 2 pixel floor; e.g. a window 80 high with two
            // lines of height 13 gives a total of 30 and a start of 25.
            float startY = (ImGui.getWindowHeight() - totalContentH) * 0.5f;
            if (startY < 2.0f) startY = 2.0f;

            float curY = startY;
            for (Map.Entry<class_1792, Integer> entry : visibleEntries) {
                String itemName = entry.getKey().method_63680().getString();
                int count = entry.getValue();
                String countStr = String.valueOf(count);
                String prefix = itemName + ": ";
                // Measured from both parts, so the name and the number can be centred together as
                // one line.
                float lineW = ImGui.calcTextSize(prefix).x + ImGui.calcTextSize(countStr).x;

                float curX = (ImGui.getWindowWidth() - lineW) * 0.5f;
                if (curX < 2.0f) curX = 2.0f;
                ImGui.setCursorPos(curX, curY);

                if (textShadow.isEnabled()) {
                    UI.shadowText(prefix, 32, textFloats[0], textFloats[1], textFloats[2], textFloats[3]);
                } else {
                    ImGui.text(prefix);
                }
                // Zero spacing puts the count right after the "name: " prefix.
                ImGui.sameLine(0, 0);
                // The count colour is pushed so the plain ImGui.text path uses it; shadowText is
                // given the same colour directly, and the pop below keeps the stack balanced for
                // each entry.
                ImGui.pushStyleColor(imgui.flag.ImGuiCol.Text, countFloats[0], countFloats[1], countFloats[2], countFloats[3]);
                if (textShadow.isEnabled()) {
                    UI.shadowText(countStr, 32, countFloats[0], countFloats[1], countFloats[2], countFloats[3]);
                } else {
                    ImGui.text(countStr);
                }
                ImGui.popStyleColor();

                curY += lineH + 2.0f;
            }
        }

        ImGui.getStyle().setWindowRounding(8.0f);
        // The synced position is then clamped to the screen and snapped, all using the window size
        // computed above.
        syncPositionFromImGui();
        HudLayoutHelper.clampPositionToScreen(position, winW, winH);
        HudLayoutHelper.applySmartSnap(this, position, winW, winH);
        isFocused = ImGui.isWindowFocused();

        // Embedded controls appear only in edit mode and only while the window is hovered or
        // focused.
        if (HudLayoutHelper.useEmbeddedHudControls() && isEditMode && (ImGui.isWindowHovered() || ImGui.isWindowFocused())) {
            ImGui.pushFont(ImguiLoader.getFontAwesome18());
            ImGui.pushStyleColor(imgui.flag.ImGuiCol.Button,        0.08f, 0.22f, 0.45f, 0.50f);
            ImGui.pushStyleColor(imgui.flag.ImGuiCol.ButtonHovered, 0.18f, 0.42f, 0.72f, 0.75f);
            ImGui.pushStyleColor(imgui.flag.ImGuiCol.ButtonActive,  0.25f, 0.55f, 0.88f, 0.90f);
            ImGui.pushStyleColor(imgui.flag.ImGuiCol.Text,          0.92f, 0.95f, 1.00f, 0.95f);
            ImGui.getStyle().setFrameRounding(6.0f);

            float bs = 22.0f;
            ImGui.setCursorPos(0f, 0f);
            if (ImguiLoader.iconButton("\uf013", bs, bs))  // cog
            {
                // Points the shared settings window at this mod and opens it.
                ModSettings.getInstance().mod = this;
                ModSettings.getInstance().isVisible = true;
            }

            ImGui.setCursorPos(bs, 0f);
            // The close button toggles the mod, so on the next frame render returns early and
            // resets firstFrame.
            if (UI.oceanCloseButton(bs, 0.95f)) toggle();

            ImGui.getStyle().setFrameRounding(8.0f);
            ImGui.popFont();
            // Pops the four button and text colours pushed above; the font popped above is the
            // icon font.
            ImGui.popStyleColor(4);
        }

        // Called before firstFrame is cleared at the end of the frame, so it still sees whether
        // this is the first frame.
        saveDragPositionAsOffset(winW, winH, firstFrame);

        // Window geometry is read before ImGui.end(), while this window is still the current one,
        // so the edit-mode overlays drawn afterwards can use it.
        final float wx = ImGui.getWindowPos().x;
        final float wy = ImGui.getWindowPos().y;
        final float ww = ImGui.getWindowWidth();
        final float wh = ImGui.getWindowHeight();
        ImGui.end();
        ImGui.popStyleColor(3);
        ImGui.popFont();
        if (isEditMode) {
            HudLayoutHelper.drawEditModeBounds(wx, wy, ww, wh, HudLayoutHelper.getSelectedHudMod() == this);
            HudLayoutHelper.handleEditModeInteraction(this, wx, wy, ww, wh);
            HudLayoutHelper.renderHudContextMenu(this);
            HudLayoutHelper.drawAtlasHudResizeHandle(this, wx, wy, ww, wh);
        }
        if (firstFrame) firstFrame = false;
    }

    public String getInfoString() {
        // Sums all cached counts whether or not hideZero hides them; e.g. 64, 12 and 0 give "76",
        // and an empty cache gives "0".
        int total = cachedCounts.values().stream().mapToInt(Integer::intValue).sum();
        return String.valueOf(total);
    }
}
