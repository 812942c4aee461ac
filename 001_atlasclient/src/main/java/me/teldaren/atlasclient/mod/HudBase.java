/*
 * Base for HUD mods that draws one ImGui window per frame: render settles position, size and
 * colours, calls the subclass's renderContent between begin and end, then reads the position back
 * and, in edit mode, draws HudLayoutHelper's bounds, handles and context menu. Content drawn
 * through drawCenteredLines records its measured size in contentW/contentH, which the next render
 * uses as the window size when autoSize is on, so the window follows its content one frame late.
 * Position is kept in the posX/posY settings and Mod's position field, which render keeps in step.
 */
package me.teldaren.atlasclient.mod;

import imgui.ImGui;
import imgui.ImVec2;
import imgui.flag.ImGuiCol;
import imgui.flag.ImGuiWindowFlags;

import java.util.List;

import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.api.util.RenderUtils;
import me.teldaren.atlasclient.gui.HudLayoutHelper;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.Renderable;
import me.teldaren.atlasclient.gui.UI;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ColorSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;

/**
 * A small ImGui HUD window at posX/posY (pixels, -1 = unset) that subclasses fill in renderContent.
 * With autoSize the window fits its text; otherwise it takes width x height, times the mod scale.
 */
public abstract class HudBase extends Mod implements Renderable {
    /**
     * The -1 default lies below the minimum of 0 and means not yet placed; render copies a setting
     * into position only when it is 0 or more.
     */
    public final NumberSetting posX = new NumberSetting("setting.pos_x", this, -1, 0, 7680, 1);
    public final NumberSetting posY = new NumberSetting("setting.pos_y", this, -1, 0, 4320, 1);
    /**
     * Used only while autoSize is off or nothing has been measured, and multiplied by the scale:
     * width 100 at scale 1.5 gives a 150 px window.
     */
    public final NumberSetting width = new NumberSetting("setting.width", this, 100, 10, 1000, 1);
    public final NumberSetting height = new NumberSetting("setting.height", this, 40, 10, 1000, 1);
    public final BooleanSetting background = new BooleanSetting("setting.background", this, true);
    public final ColorSetting backgroundColor = new ColorSetting("setting.background_color", this, new JColor(0.05f, 0.06f, 0.10f, 0.55f), true);
    public final ColorSetting textColor = new ColorSetting("setting.text_color", this, new JColor(1.0f, 1.0f, 1.0f, 1.0f), false);
    public final BooleanSetting textShadow = new BooleanSetting("setting.text_shadow", this, true);

    public boolean autoSize = true;
    /**
     * Set only by useCompactCounterLayout; nothing here switches back to the wider padding.
     */
    private boolean compact;
    /**
     * True until the first enabled frame ends, and set again whenever render runs with the mod
     * off, so enabling it re-applies posX/posY.
     */
    private boolean firstFrame = true;
    /**
     * MIN_VALUE never equals a setting value, so the first comparison in render counts as a
     * change.
     */
    private int lastKnownPosX = Integer.MIN_VALUE;
    private int lastKnownPosY = Integer.MIN_VALUE;
    /**
     * Last measured content size in pixels, 0 until drawCenteredLines runs.
     */
    private float contentW;
    private float contentH;

    protected HudBase(String name, String description, String... icon) {
        super(name, description, icon);
    }

    protected abstract void renderContent(float winW, float winH, float sc, boolean allowMove);

    public void toggleVisibility() {
        if (ImguiLoader.isRendered(this)) ImguiLoader.queueRemove(this);
        else ImguiLoader.addRenderable(this);
    }

    /** Tighter padding for the small one-value counters. */
    public void useCompactCounterLayout() {
        compact = true;
    }

    /** Without a background the value is bracketed so it still reads as a HUD element. */
    public String wrapIfNoBackground(String text) {
        return background.isEnabled() ? text : "[" + text + "]";
    }

    private float padding() {
        // Padding per side, 8 px normally or 4 px compact, times getScale; compact at scale 2
        // gives 8 px.
        return (compact ? 4.0f : 8.0f) * getScale();
    }

    public void drawCenteredText(String text, float winW, float winH) {
        // winW and winH are unused; drawCenteredLines reads the window's own size instead.
        drawCenteredLines(List.of(text));
    }

    public void drawCenteredLines(List<String> lines) {
        float lineH = ImGui.getTextLineHeight();
        float maxW = 0;
        for (String line : lines) maxW = Math.max(maxW, ImGui.calcTextSize(line).x);
        contentW = maxW + 2 * padding();
        contentH = lines.size() * lineH + 2 * padding();
        float winW = ImGui.getWindowWidth();
        // Centres on the current window height, which may still be last frame's size, clamped at 0
        // so tall content starts at the top.
        float y = Math.max(0, (ImGui.getWindowHeight() - lines.size() * lineH) * 0.5f);
        float[] c = textColor.getColor().getFloatColor();
        for (String line : lines) {
            ImGui.setCursorPos(Math.max(0, (winW - ImGui.calcTextSize(line).x) * 0.5f), y);
            if (textShadow.isEnabled()) UI.shadowText(line, 32, c[0], c[1], c[2], c[3]);
            else ImGui.textColored(c[0], c[1], c[2], c[3], line);
            y += lineH;
        }
    }

    @Override
    public void render() {
        // Resetting firstFrame here makes the next enabled frame place the window from the
        // settings again.
        if (!isEnabled()) {
            firstFrame = true;
            return;
        }
        if (!RenderUtils.isRenderable()) return;

        boolean editMode = HudLayoutHelper.shouldAllowMove();
        // NoMove is always set, so ImGui does not drag the window itself; position changes come in
        // through updatedPos or the settings.
        int flags = 733195 | ImGuiWindowFlags.NoMove;
        if (!background.isEnabled()) flags |= ImGuiWindowFlags.NoBackground;

        int settingsX = (int) posX.getValue();
        int settingsY = (int) posY.getValue();
        // A pending delta goes first: it is added to position, cleared and written into the
        // settings, so position 100,50 with delta 5,-3 becomes 105,47 and posX/posY become 105 and
        // 47.
        if (updatedPos.x != 0 || updatedPos.y != 0) {
            position.x += updatedPos.x;
            position.y += updatedPos.y;
            updatedPos.x = 0;
            updatedPos.y = 0;
            posX.value = (int) position.x;
            posY.value = (int) position.y;
            ImGui.setNextWindowPos(position.x, position.y);
        } else if (firstFrame || forcePositionUpdate || settingsX != lastKnownPosX || settingsY != lastKnownPosY) {
            // A negative setting, such as the -1 default, leaves that axis of position unchanged.
            if (settingsX >= 0) position.x = settingsX;
            if (settingsY >= 0) position.y = settingsY;
            ImGui.setNextWindowPos(position.x, position.y);
            forcePositionUpdate = false;
            skipImGuiSyncOneFrame = true;
        }
        // Recorded after the delta branch, so values written there are not taken as a settings
        // change next frame.
        lastKnownPosX = (int) posX.getValue();
        lastKnownPosY = (int) posY.getValue();

        float sc = getScale();
        // The measured size is used only when autoSize is on and something was measured; otherwise
        // the configured size times the scale.
        float winW = autoSize && contentW > 0 ? contentW : width.getFValue() * sc;
        float winH = autoSize && contentH > 0 ? contentH : height.getFValue() * sc;
        ImGui.setNextWindowSize(winW, winH);

        // In edit mode the background uses jBrighter() of the chosen colour.
        float[] bg = editMode ? backgroundColor.getColor().jBrighter().getFloatColor() : backgroundColor.getColor().getFloatColor();
        // Two colours and one font are pushed here and popped after end() with popStyleColor(2)
        // and popFont, so any new push must change those pops.
        ImGui.pushStyleColor(ImGuiCol.WindowBg, bg[0], bg[1], bg[2], bg[3]);
        ImGui.pushStyleColor(ImGuiCol.Border, 0, 0, 0, 0);
        ImGui.pushFont(HudLayoutHelper.resolveFontForScale("mode.font.minecraft", sc));
        // The ##hud suffix is ImGui's ID separator: the name is shown as the title and the suffix
        // only extends the window's ID.
        ImGui.begin(getName() + "##hud", flags);
        renderContent(ImGui.getWindowWidth(), ImGui.getWindowHeight(), sc, editMode);

        // Read back, clamped to the screen, snapped, then saved; each step receives the position
        // left by the step before it.
        syncPositionFromImGui();
        HudLayoutHelper.clampPositionToScreen(position, winW, winH);
        HudLayoutHelper.applySmartSnap(this, position, winW, winH);
        isFocused = ImGui.isWindowFocused();
        saveDragPositionAsOffset(winW, winH, firstFrame);

        // Bounds are read before end(), since these window queries refer to the current window
        // only between begin and end.
        ImVec2 pos = ImGui.getWindowPos();
        float ww = ImGui.getWindowWidth();
        float wh = ImGui.getWindowHeight();
        ImGui.end();
        ImGui.popFont();
        ImGui.popStyleColor(2);
        // Edit-mode decorations are drawn outside the HUD window, after its font and colours are
        // popped.
        if (editMode) {
            HudLayoutHelper.drawEditModeBounds(pos.x, pos.y, ww, wh, HudLayoutHelper.getSelectedHudMod() == this);
            HudLayoutHelper.handleEditModeInteraction(this, pos.x, pos.y, ww, wh);
            HudLayoutHelper.renderHudContextMenu(this);
            HudLayoutHelper.drawAtlasHudResizeHandle(this, pos.x, pos.y, ww, wh);
        }
        // Cleared last, so saveDragPositionAsOffset above still sees true on the first frame.
        firstFrame = false;
    }
}
