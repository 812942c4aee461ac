/*
 * Draws a HUD window that shows mc.field_1724.method_7261(0.0f) as a whole percentage, with an
 * optional fill bar beneath it. The instance registers itself with ImguiLoader when constructed,
 * and render() returns early while the mod is disabled, while RenderUtils reports nothing
 * renderable, or while mc.field_1724 is null. Position lives in the inherited position field: it
 * is seeded from posX/posY on the first frame, nudged by updatedPos deltas, and then handed to
 * HudLayoutHelper for clamping, snapping and edit-mode handling. Every style colour and font
 * pushed before begin() is popped after end().
 */
package me.teldaren.atlasclient.mod.mods;

import imgui.ImDrawList;
import imgui.ImFont;
import imgui.ImGui;
import imgui.flag.ImGuiCol;
import imgui.flag.ImGuiWindowFlags;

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

public class CooldownIndicatorMod extends Mod implements Renderable {
    /**
     * Stays true until one enabled render pass completes; while it is set, the window takes its
     * position from posX/posY, and it is reset on every disabled call so that re-enabling
     * reapplies the configured spot.
     */
    private boolean firstFrame = true;
    public final ColorSetting background = new ColorSetting(
            "setting.background_color",
            this,
            new JColor(0.0f, 0.0f, 0.0f, 0.75f),
            true);
    public final ColorSetting text = new ColorSetting("setting.text_color", this, new JColor(1.0f, 1.0f, 1.0f), false);
    public final BooleanSetting textShadow = new BooleanSetting("setting.text_shadow", this, true);

    /**
     * Multiplies the window size, corner radius, bar height, gap and bar padding.
     */
    public final NumberSetting scale = new NumberSetting("setting.scale", this, 1, 0.5, 2, 0.1);
    public final NumberSetting width = new NumberSetting("setting.width", this, 150, 100, 1000, 1);
    public final NumberSetting height = new NumberSetting("setting.height", this, 50, 32, 1000, 1);

    /**
     * Read only on the first frame or when forcePositionUpdate is set; a negative value leaves the
     * current position on that axis.
     */
    public final NumberSetting posX = new NumberSetting("setting.pos_x", this, 383, 0, 4000, 1);
    public final NumberSetting posY = new NumberSetting("setting.pos_y", this, 272, 0, 4000, 1);

    public final BooleanSetting backgroundEnabled = new BooleanSetting("setting.background", this, true);

    public final BooleanSetting roundedCorners = new BooleanSetting("setting.rounded_corners", this, false);

    public final ModeSetting fontSetting = new ModeSetting(
            "setting.font", this,
            "mode.font.minecraft",
            "mode.font.minecraft",
            "mode.font.exo2",
            "mode.font.dosis",
            "mode.font.mono");

    /**
     * When off, barHeight and gap both become zero, so the text alone is centred vertically.
     */
    public final BooleanSetting showBar = new BooleanSetting("setting.cooldown.show_bar", this, true);

    public CooldownIndicatorMod() {
        super("mod.cooldown.name", "mod.cooldown.desc", "\uf017");
        this.nameKey = "mod.cooldown.name";
        this.descKey = "mod.cooldown.desc";
        // Registration happens once here; render() does its own isEnabled check, so registering
        // draws nothing by itself.
        toggleVisibility();
    }

    public void toggleVisibility() {
        ImguiLoader.addRenderable(this);
    }

    @Override
    public void render() {
        if (!this.isEnabled()) {
            firstFrame = true;
            return;
        }

        if (!RenderUtils.isRenderable())
            return;

        if (mc.field_1724 == null)
            return;

        // The value drives both the label and the bar; the int cast truncates, so 0.999 shows 99%
        // and only 1.0 or more shows 100%.
        float progress = mc.field_1724.method_7261(0.0f);
        int percent = (int) (progress * 100);

        ImFont font = HudLayoutHelper.resolveFontForScale(fontSetting.getMode(), scale.getFValue());

        // Base flag set for the HUD window
        int imGuiWindowFlags = 733195;

        if (!backgroundEnabled.isEnabled()) {
            imGuiWindowFlags |= ImGuiWindowFlags.NoBackground;
        }

        boolean allowMove = HudLayoutHelper.shouldAllowMove();
        imGuiWindowFlags |= ImGuiWindowFlags.NoMove;

        // Each branch pushes exactly two colours (Border and WindowBg), which together with Text
        // below matches the popStyleColor(3) after end(); edit mode uses the jBrighter background.
        if (!allowMove) {
            imGuiWindowFlags |= ImGuiWindowFlags.NoMove;
            ImGui.getStyle().setWindowBorderSize(0.0f);
            ImGui.pushStyleColor(ImGuiCol.Border, 0.0f, 0.0f, 0.0f, 0.0f);

            float[] c = background.getColor().getFloatColor();
            ImGui.pushStyleColor(ImGuiCol.WindowBg, c[0], c[1], c[2], c[3]);
        } else {
            ImGui.getStyle().setWindowBorderSize(0.0f);
            ImGui.pushStyleColor(ImGuiCol.Border, 1f, 1f, 1f, 0.0f);
            float[] c = background.getColor().jBrighter().getFloatColor();
            ImGui.pushStyleColor(ImGuiCol.WindowBg, c[0], c[1], c[2], c[3]);
        }

        float[] c = text.getColor().getFloatColor();
        ImGui.pushStyleColor(ImGuiCol.Text, c[0], c[1], c[2], c[3]);

        // Each non-zero axis of updatedPos is added into position once and then zeroed, so a delta
        // applies on a single frame: x 383 with a delta of 10 becomes 393, and the next frame sees
        // 0.
        if (updatedPos.x != 0) {
            position.x += updatedPos.x;
            updatedPos.x = 0;
            ImGui.setNextWindowPos(position.x, position.y);
        }
        if (updatedPos.y != 0) {
            position.y += updatedPos.y;
            updatedPos.y = 0;
            ImGui.setNextWindowPos(position.x, position.y);
        }

        // Config values override the stored position on this pass, and position is updated to
        // match so that later clamping starts from the same point; posX 383 and posY 272 place the
        // window at (383, 272).
        if (firstFrame || forcePositionUpdate) {
            float px = position.x;
            float py = position.y;
            int configX = (int) posX.getValue();
            int configY = (int) posY.getValue();
            if (configX >= 0) {
                px = configX;
            }
            if (configY >= 0) {
                py = configY;
            }
            ImGui.setNextWindowPos(px, py);
            position.x = px;
            position.y = py;
            forcePositionUpdate = false;
        }

        // Size is setting times scale: 150×50 at scale 1.5 becomes 225×75.
        float h = height.getFValue() * scale.getFValue();
        ImGui.setNextWindowSize(width.getFValue() * scale.getFValue(), h);
        ImGui.pushFont(font);

        // The rounding is 18×scale only for this window and is set back to 8 after drawing so the
        // shared style does not carry over to other windows.
        ImGui.getStyle().setWindowRounding(roundedCorners.isEnabled() ? 18.0f * scale.getFValue() : 0.0f);

        ImGui.begin(this.getName(), imGuiWindowFlags);
        HudLayoutHelper.drawCompactHudChrome(backgroundEnabled.isEnabled(), roundedCorners.isEnabled(),
                scale.getFValue());

        String display = percent + "%";

        final float windowWidth = ImGui.getWindowSize().x;
        final float windowHeight = ImGui.getWindowSize().y;
        final float textWidth = ImGui.calcTextSize(display).x;
        final float textHeight = ImGui.calcTextSize(display).y;
        // Text and bar are centred as one block. At scale 1 the bar is 5 high with a gap of 4;
        // with a text height of 16 in a window 50 high, contentHeight is 25 and contentY is
        // round(12.5) = 13.
        float barHeight = showBar.isEnabled() ? Math.max(4f, 5f * scale.getFValue()) : 0f;
        float gap = showBar.isEnabled() ? Math.max(3f, 4f * scale.getFValue()) : 0f;
        float contentHeight = textHeight + gap + barHeight;
        float contentY = Math.round(Math.max(0f, (windowHeight - contentHeight) * 0.5f));

        float windowX = ImGui.getWindowPos().x;
        float windowY = ImGui.getWindowPos().y;
        // The text is centred horizontally: a window 150 wide with text 30 wide gives an offset of
        // 60.
        float textX = windowX + Math.round((windowWidth - textWidth) * 0.5f);
        float textY = windowY + contentY;
        ImDrawList dl = ImGui.getWindowDrawList();

        // These colours reuse c, the text colour read above; the shadow is black at three quarters
        // of the text alpha and is drawn one pixel right and down, before the text so that it sits
        // underneath.
        int textArgb = ImGui.colorConvertFloat4ToU32(c[0], c[1], c[2], c[3]);
        int shadowArgb = ImGui.colorConvertFloat4ToU32(0.0f, 0.0f, 0.0f, c[3] * 0.75f);
        int fontSize = Math.max(1, Math.round(font.getFontSize()));

        if (textShadow.isEnabled()) {
            dl.addText(font, fontSize, textX + 1.0f, textY + 1.0f, shadowArgb, display);
        }
        dl.addText(font, fontSize, textX, textY, textArgb, display);

        if (showBar.isEnabled()) {
            // The bar is inset by pad on each side: at scale 1, pad is 10 and bw is 150 − 20 =
            // 130, so a progress of 0.5 fills 65.
            float pad = Math.round(Math.max(8f, 10f * scale.getFValue()));
            float bx = windowX + pad;
            float by = windowY + contentY + textHeight + gap;
            float bw = Math.max(1f, Math.round(windowWidth - pad * 2.0f));
            int track = ImGui.colorConvertFloat4ToU32(0.16f, 0.19f, 0.24f, 0.9f);
            int fill = ImGui.colorConvertFloat4ToU32(c[0], c[1], c[2], 0.95f);
            float rounding = barHeight * 0.5f;
            dl.addRectFilled(bx, by, bx + bw, by + barHeight, track, rounding);
            // Nothing is filled at zero, and the fill is capped at 1 so it never runs past the
            // track.
            if (progress > 0.0f) {
                dl.addRectFilled(bx, by, bx + bw * Math.min(1.0f, progress), by + barHeight, fill, rounding);
            }
        }

        ImGui.getStyle().setWindowRounding(8.0f);

        // Runs after drawing so the stored position reflects where ImGui placed the window this
        // frame; it is then clamped to the screen and snapped, in that order, using the size
        // measured earlier.
        syncPositionFromImGui();
        HudLayoutHelper.clampPositionToScreen(position, windowWidth, windowHeight);
        HudLayoutHelper.applySmartSnap(this, position, windowWidth, windowHeight);

        isFocused = ImGui.isWindowFocused();

        // The gear and close buttons appear only in edit mode with embedded controls, and only
        // while the window is hovered or focused; the four colours and the font pushed here are
        // popped inside the same block.
        if (HudLayoutHelper.useEmbeddedHudControls() && allowMove && (ImGui.isWindowHovered() || ImGui.isWindowFocused())) {
            ImGui.pushFont(ImguiLoader.getFontAwesome18());
            ImGui.pushStyleColor(ImGuiCol.Button, 0.08f, 0.22f, 0.45f, 0.5f);
            ImGui.pushStyleColor(ImGuiCol.ButtonHovered, 0.18f, 0.42f, 0.72f, 0.75f);
            ImGui.pushStyleColor(ImGuiCol.ButtonActive, 0.25f, 0.55f, 0.88f, 0.9f);
            ImGui.pushStyleColor(ImGuiCol.Text, 0.92f, 0.95f, 1.0f, 0.95f);
            ImGui.getStyle().setFrameRounding(6.0f);

            // The gear sits 22×22 at the top-left corner and opens ModSettings for this mod; the
            // close button sits beside it at x 22 and toggles the mod.
            ImGui.setCursorPos(0, 0);
            if (ImguiLoader.iconButton("\uf013", 22, 22)) {
                ModSettings.getInstance().mod = this;
                ModSettings.getInstance().isVisible = true;
            }

            ImGui.setCursorPos(22, 0);
            if (UI.oceanCloseButton(22, 0.95f)) {
                this.toggle();
            }

            ImGui.getStyle().setFrameRounding(8.0f);
            ImGui.popFont();
            ImGui.popStyleColor(4);
        }

        // Geometry is copied before end(), because ImGui window queries refer to the current
        // window only between begin and end; the edit-mode helpers below use these copies.
        float wx = ImGui.getWindowPos().x;
        float wy = ImGui.getWindowPos().y;
        float ww = ImGui.getWindowSize().x;
        float wh = ImGui.getWindowSize().y;
        
        ImGui.end();
        ImGui.popStyleColor(3);
        ImGui.popFont();

        if (allowMove) {
            HudLayoutHelper.drawEditModeBounds(wx, wy, ww, wh, HudLayoutHelper.getSelectedHudMod() == this);
            HudLayoutHelper.handleEditModeInteraction(this, wx, wy, ww, wh);
            HudLayoutHelper.renderHudContextMenu(this);
            HudLayoutHelper.drawAtlasHudResizeHandle(this, wx, wy, ww, wh);
            // Receives firstFrame before the flag is cleared below.
            saveDragPositionAsOffset(ww, wh, firstFrame);
        }
        if (firstFrame)
            firstFrame = false;
    }
}
