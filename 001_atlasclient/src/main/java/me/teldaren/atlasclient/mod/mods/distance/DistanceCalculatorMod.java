/*
 * Lets the player mark two block positions by clicking while holding a specific item, and shows an
 * ImGui HUD window with the positions, their distances, midpoint and block volume. onMouseButton
 * writes the clicks into the DistanceCalculatorState singleton, and render reads that same state
 * each frame through renderLines and buildLines. In render, applyPosition must run before
 * ImGui.begin so the next window position applies. Style colors and fonts are pushed through
 * counting helpers and popped by those counts after ImGui.end.
 */
package me.teldaren.atlasclient.mod.mods.distance;

import imgui.ImFont;
import imgui.ImGui;
import imgui.flag.ImGuiCol;
import imgui.flag.ImGuiWindowFlags;

import java.util.ArrayList;
import java.util.List;

import me.teldaren.atlasclient.api.event.events.MouseButtonEvent;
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
import me.teldaren.atlasclient.mod.setting.settings.ButtonSetting;
import me.teldaren.atlasclient.mod.setting.settings.ColorSetting;
import me.teldaren.atlasclient.mod.setting.settings.ModeSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_3965;

public class DistanceCalculatorMod extends Mod implements Renderable
{
    /**
     * Stays true until one enabled frame completes, and is reset whenever the mod is disabled, so
     * applyPosition reloads the configured position when the window returns.
     */
    private boolean firstFrame = true;
    /**
     * Last position-setting values seen by applyPosition; -2 matches neither the -1 default nor
     * any value from 0 up, so the first comparison sees a change.
     */
    private int lastKnownPosX = -2;
    private int lastKnownPosY = -2;
    /**
     * Number of style colors and fonts pushed this frame through the safe helpers; render pops
     * exactly these counts after ImGui.end.
     */
    private int pushedStyleColors = 0;
    private int pushedFonts = 0;

    public final ColorSetting background = new ColorSetting("setting.background_color", this,
            new JColor(0f, 0f, 0f, 0.75f), true);
    public final ColorSetting textColor = new ColorSetting("setting.text_color", this,
            new JColor(1f, 1f, 1f), false);
    public final BooleanSetting textShadow = new BooleanSetting("setting.text_shadow", this, true);
    public final NumberSetting scale = new NumberSetting("setting.scale", this, 1.0, 0.5, 2.0, 0.1);
    public final NumberSetting width = new NumberSetting("setting.width", this, 220, 120, 1000, 1.0);
    public final NumberSetting height = new NumberSetting("setting.height", this, 130, 40, 1000, 1.0);
    /**
     * A negative value means no stored coordinate; applyPosition applies only values of 0 or more.
     */
    public final NumberSetting posX = new NumberSetting("setting.position_x", this, -1.0, 0.0, 4000.0, 1.0);
    public final NumberSetting posY = new NumberSetting("setting.position_y", this, -1.0, 0.0, 4000.0, 1.0);
    public final BooleanSetting backgroundEnabled = new BooleanSetting("setting.background", this, true);
    public final BooleanSetting roundedCorners = new BooleanSetting("mod.distancecalc.rounded_corners", this, false);
    public final ModeSetting fontSetting = new ModeSetting("setting.font", this,
            "mode.font.minecraft", "mode.font.minecraft", "mode.font.exo2", "mode.font.dosis", "mode.font.mono");
    public final BooleanSetting showVolume = new BooleanSetting("mod.distancecalc.show_volume",   this, true);
    public final BooleanSetting showMidpoint = new BooleanSetting("mod.distancecalc.show_midpoint", this, true);
    public final BooleanSetting showCUI = new BooleanSetting("mod.distancecalc.show_cui",      this, true);

    public DistanceCalculatorMod()
    {
        super(Lang.t("mod.distancecalc.name"), Lang.t("mod.distancecalc.desc"), "\uf0b2");
        
        this.nameKey = "mod.distancecalc.name";
        this.descKey = "mod.distancecalc.desc";
        
        new ButtonSetting("mod.distancecalc.clear", this,
                () -> DistanceCalculatorState.getInstance().clear());


        // render checks isEnabled on every frame, so registering the window here does not depend
        // on whether the mod is on.
        toggleVisibility();
    }

    public void toggleVisibility() {
        ImguiLoader.addRenderable(this);
    }

    private boolean holdingAxe()
    {
        // Returns false before the client or player exists, so the click handler and buildLines
        // can call it at any time.
        if (mc == null || mc.field_1724 == null) return false;
        return mc.field_1724.method_6047().method_31574(class_1802.field_8167);
    }

    @EventHandler
    private void onMouseButton(MouseButtonEvent event) {
        // Only events with action value 1 pass, and the click is also ignored while mc.field_1755
        // is set.
        if (event.action != 1)
            return;
        if (mc == null || mc.field_1724 == null || mc.field_1755 != null)
            return;
        if (!holdingAxe())
            return;

        class_239 hit = mc.field_1765;
        // The cast below is reached only when the hit type equals class_240.field_1332.
        if (hit == null || hit.method_17783() != class_239.class_240.field_1332)
            return;

        class_2338 pos = ((class_3965) hit).method_17777();
        DistanceCalculatorState state = DistanceCalculatorState.getInstance();

        // Button 0 sets the first position and button 1 the second; any other button does nothing.
        // The feedback text uses § color codes.
        if (event.button == 0)
        {
            state.setPos1(pos);
            mc.field_1724.method_7353(class_2561.method_43470("§a[//] §fPos1: §e" + fmt(pos)), true);
        }
        else if (event.button == 1)
        {
            state.setPos2(pos);
            mc.field_1724.method_7353(class_2561.method_43470("§c[//] §fPos2: §e" + fmt(pos)), true);
        }
    }

    private static String fmt(class_2338 p)
    {
        return p.method_10263() + ", " + p.method_10264() + ", " + p.method_10260();
    }

    @Override
    public void render()
    {
        pushedStyleColors = 0;
        pushedFonts = 0;

        // While the mod is disabled, nothing is drawn, the shared state is hidden, and firstFrame
        // is re-armed for the next enable.
        if (!isEnabled())
        {
            firstFrame = true;
            DistanceCalculatorState.getInstance().setVisible(false);
            return;
        }

        // The shared state's visibility follows showCUI even on frames where the HUD itself is not
        // drawn, because the isRenderable check comes later.
        DistanceCalculatorState.getInstance().setVisible(showCUI.isEnabled());

        if (!RenderUtils.isRenderable())
            return;

        ImFont font = HudLayoutHelper.resolveFontForScale(fontSetting.getMode(), scale.getFValue());
        int flags = 733259;
        if (!backgroundEnabled.isEnabled())
            flags |= ImGuiWindowFlags.NoBackground;
        boolean allowMove = HudLayoutHelper.shouldAllowMove();
        // NoMove is added on both branches, so ImGui never drags the window; its position comes
        // only from applyPosition.
        flags |= ImGuiWindowFlags.NoMove;

        float[] c;
        // Outside edit mode the background color is used as configured, while edit mode uses a
        // brighter copy. Both branches push a fully transparent border.
        if (!allowMove)
        {
            flags |= ImGuiWindowFlags.NoMove;
            ImGui.getStyle().setWindowBorderSize(0f);
            safePushStyleColor(ImGuiCol.Border, 0f, 0f, 0f, 0f);
            float[] c1 = background.getColor().getFloatColor();
            safePushStyleColor(ImGuiCol.WindowBg, c1[0], c1[1], c1[2], c1[3]);
        }
        else
        {
            ImGui.getStyle().setWindowBorderSize(0f);
            safePushStyleColor(ImGuiCol.Border, 1f, 1f, 1f, 0f);
            c = background.getColor().jBrighter().getFloatColor();
            safePushStyleColor(ImGuiCol.WindowBg, c[0], c[1], c[2], c[3]);
        }
        c = textColor.getColor().getFloatColor();
        safePushStyleColor(ImGuiCol.Text, c[0], c[1], c[2], c[3]);

        // This must come before ImGui.begin, because setNextWindowPos affects only the next window
        // that begins.
        applyPosition();
        safePushFont(font);
        // Rounding is read from the shared style when the window begins; it is set back to 8
        // afterwards so later windows don't pick up this value.
        ImGui.getStyle().setWindowRounding(roundedCorners.isEnabled() ? 16f * scale.getFValue() : 0f);
        // window padding
        ImGui.pushStyleVar(2, 8f, 6f);
        ImGui.begin(getName(), flags);

        renderLines(c);

        float sc = scale.getFValue();
        // Settings store the size without scale: a 330-pixel-wide window at scale 1.5 saves width
        // 220. The guard avoids dividing by a near-zero scale.
        if (sc > 0.001f)
        {
            width.value = (int) Math.ceil(ImGui.getWindowSize().x / sc);
            height.value = (int) Math.ceil(ImGui.getWindowSize().y / sc);
        }

        float ww2 = ImGui.getWindowSize().x;
        float wh2 = ImGui.getWindowSize().y;
        ImGui.getStyle().setWindowRounding(8f);

        // The position is synced from ImGui before clamping and snapping, so both act on this
        // frame's value.
        syncPositionFromImGui();
        HudLayoutHelper.clampPositionToScreen(this.position, ww2, wh2);
        HudLayoutHelper.applySmartSnap(this, this.position, ww2, wh2);
        this.isFocused = ImGui.isWindowFocused();
        if (HudLayoutHelper.useEmbeddedHudControls() && allowMove &&
                (ImGui.isWindowHovered() || ImGui.isWindowFocused()))
        {
            renderEditButtons();
        }

        // Position and size are captured before ImGui.end, since after it these calls no longer
        // refer to this window.
        float wx = ImGui.getWindowPos().x;
        float wy = ImGui.getWindowPos().y;
        float ww = ImGui.getWindowSize().x;
        float wh = ImGui.getWindowSize().y;
        ImGui.end();
        ImGui.popStyleVar();
        // Pops exactly the counted pushes; a null font was never pushed and so was never counted.
        while (pushedStyleColors-- > 0)
            ImGui.popStyleColor();
        while (pushedFonts-- > 0)
            ImGui.popFont();

        // Edit-mode overlays are drawn after the window closes, using the captured bounds;
        // firstFrame tells saveDragPositionAsOffset whether this is the first frame.
        if (allowMove)
        {
            HudLayoutHelper.drawEditModeBounds(wx, wy, ww, wh, HudLayoutHelper.getSelectedHudMod() == this);
            HudLayoutHelper.handleEditModeInteraction(this, wx, wy, ww, wh);
            HudLayoutHelper.renderHudContextMenu(this);
            HudLayoutHelper.drawAtlasHudResizeHandle(this, wx, wy, ww, wh);
            saveDragPositionAsOffset(ww, wh, firstFrame);
        }

        if (firstFrame)
            firstFrame = false;
    }

    private void renderLines(float[] c)
    {
        DistanceCalculatorState st = DistanceCalculatorState.getInstance();
        class_2338 p1 = st.getPos1();
        class_2338 p2 = st.getPos2();

        List<String> lines = buildLines(st, p1, p2);

        float widest = 0f;
        for (String line : lines)
            widest = Math.max(widest, ImGui.calcTextSize(line).x);

        float lineSpacing = 3f;
        for (String line : lines)
        {
            float lineW = ImGui.calcTextSize(line).x;
            // Each line is centered within the widest line, offset by 8 pixels: with widest 120
            // and a line of 80 the cursor goes to 28. Three pixels follow every line.
            ImGui.setCursorPosX(8f + (widest - lineW) * 0.5f);
            if (textShadow.isEnabled())
                UI.shadowText(line, 0x20, c[0], c[1], c[2], c[3]);
            else
                ImGui.text(line);
            ImGui.setCursorPosY(ImGui.getCursorPosY() + lineSpacing);
        }
    }

    private List<String> buildLines(DistanceCalculatorState st, class_2338 p1, class_2338 p2)
    {
        List<String> lines = new ArrayList<>();

        // The click hint shows whenever the item is held, even after positions have been set.
        if (holdingAxe())
            lines.add(Lang.t("distancecalc.hint.click"));

        // With no positions set, only hints appear: the hold hint if the item is not held,
        // otherwise the click hint alone.
        if (p1 == null && p2 == null)
        {
            if (!holdingAxe())
                lines.add(Lang.t("distancecalc.hint.hold"));
            return lines;
        }

        // Each position line falls back to its empty label, so with only one point set both lines
        // still appear.
        lines.add(p1 != null
                ? Lang.t("distancecalc.label.pos1") + ": " + fmt(p1)
                : Lang.t("distancecalc.label.pos1_empty"));

        lines.add(p2 != null
                ? Lang.t("distancecalc.label.pos2") + ": " + fmt(p2)
                : Lang.t("distancecalc.label.pos2_empty"));

        // Distances, midpoint and volume need both points; the second line shows the horizontal
        // distance to two decimals and the vertical distance to one.
        if (p1 != null && p2 != null)
        {
            lines.add(Lang.t("distancecalc.label.distance") + String.format(": %.2f", st.distance3D()));
            lines.add(String.format("  %.2f  /  H:%.1f", st.distanceHorizontal(), st.distanceVertical()));

            if (showMidpoint.isEnabled())
            {
                class_2338 mid = st.midpoint();
                if (mid != null)
                    lines.add(Lang.t("distancecalc.label.midpoint") + ": " + fmt(mid));
            }

            if (showVolume.isEnabled())
                lines.add(Lang.t("distancecalc.label.volume") + ": " + st.blockVolume());
        }

        return lines;
    }

    private void applyPosition() {
        // A pending drag delta takes priority: it is added to the position, cleared, and written
        // back to the settings. For example, (100, 50) with a delta of (5, -3) becomes (105, 47).
        if (updatedPos.x != 0.0F || updatedPos.y != 0.0F) {
            position.x += updatedPos.x;
            position.y += updatedPos.y;
            updatedPos.x = 0.0F;
            updatedPos.y = 0.0F;
            posX.value = (int) position.x;
            posY.value = (int) position.y;
            ImGui.setNextWindowPos(position.x, position.y);
            return;
        }

        // After the first frame, the window moves only when the settings changed since the last
        // frame and X is 0 or more.
        if (!firstFrame && !forcePositionUpdate) {
            int curX = (int) posX.getValue();
            int curY = (int) posY.getValue();
            if (curX >= 0 && (curX != lastKnownPosX || curY != lastKnownPosY)) {
                position.x = curX;
                position.y = curY;
                ImGui.setNextWindowPos(position.x, position.y);
                skipImGuiSyncOneFrame = true;
            }
            lastKnownPosX = curX;
            lastKnownPosY = curY;
            return;
        }

        // On the first frame or a forced update, each axis takes its setting only when that value
        // is 0 or more, so the -1 default keeps the current coordinate. The force flag is then
        // cleared.
        int cfgX = (int) posX.getValue();
        int cfgY = (int) posY.getValue();
        if (cfgX >= 0) position.x = cfgX;
        if (cfgY >= 0) position.y = cfgY;
        ImGui.setNextWindowPos(position.x, position.y);
        forcePositionUpdate = false;
        skipImGuiSyncOneFrame = true;
        lastKnownPosX = cfgX;
        lastKnownPosY = cfgY;
    }

    /**
     * Pushes one font and four colors directly and pops them before returning, so render's
     * counters are unaffected. Frame rounding is 6 here and is restored to 8.
     */
    private void renderEditButtons() {
        ImGui.pushFont(ImguiLoader.getFontAwesome18());
        ImGui.pushStyleColor(ImGuiCol.Button, 0.080f, 0.22f, 0.45f, 0.50f);
        ImGui.pushStyleColor(ImGuiCol.ButtonHovered, 0.18f, 0.42f, 0.72f, 0.75f);
        ImGui.pushStyleColor(ImGuiCol.ButtonActive, 0.25f, 0.55f, 0.88f, 0.90f);
        ImGui.pushStyleColor(ImGuiCol.Text, 0.92f, 0.95f, 1f, 0.95f);
        ImGui.getStyle().setFrameRounding(6.0f);

        ImGui.setCursorPos(0.0F, 0.0F);
        // The left button opens this mod's settings panel; the right button, 22 pixels over, calls
        // toggle().
        if (ImguiLoader.iconButton("\uf013", 22, 22)) {
            ModSettings.getInstance().mod = this;
            ModSettings.getInstance().isVisible = true;
        }

        ImGui.setCursorPos(22.0F, 0.0F);
        if (UI.oceanCloseButton(22f, 0.95f))
            toggle();

        ImGui.getStyle().setFrameRounding(8.0f);
        ImGui.popFont();
        ImGui.popStyleColor(4);
    }

    /**
     * Returns the ImguiLoader font for the font mode, falling back to getMonoFont32 for any mode
     * not matched earlier.
     */
    private ImFont getFont() {
        if (fontSetting.is("mode.font.minecraft"))
            return ImguiLoader.getMcFont32();
        else if (fontSetting.is("mode.font.exo2"))
            return ImguiLoader.getExoFont32();
        else if (fontSetting.is("mode.font.dosis"))
            return ImguiLoader.getLegacyDosisFont32();
        else
            return ImguiLoader.getMonoFont32();
    }

    private void safePushStyleColor(int col, float r, float g, float b, float a) {
        ImGui.pushStyleColor(col, r, g, b, a);
        pushedStyleColors++;
    }

    private void safePushFont(ImFont font) {
        if (font != null) {
            ImGui.pushFont(font);
            pushedFonts++;
        }
    }
}
