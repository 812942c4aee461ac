/*
 * Draws a movable ImGui HUD panel listing the active effects of mc.field_1724, two text lines per
 * effect (name with level, then duration), and separately paints effect icons through the game's
 * own 2D draw context. The constructor adds the mod to the ImGui render list, so render() runs in
 * the ImGui loop. There it positions and sizes the window, lays out the rows, and records where
 * each icon belongs in iconScratch, then copies that list into iconsToDraw. onRender2D reads
 * iconsToDraw and converts those ImGui pixel positions into GUI-scaled coordinates, so icons
 * always reflect the layout from the most recent render() call. Window placement is shared with
 * inherited fields (position, updatedPos, forcePositionUpdate, skipImGuiSyncOneFrame) that carry
 * drag deltas and config changes between frames.
 */
package me.teldaren.atlasclient.mod.mods;

import imgui.ImFont;
import imgui.ImGui;
import imgui.ImVec2;
import imgui.flag.ImGuiCol;

import java.util.ArrayList;
import java.util.List;

import me.teldaren.atlasclient.api.event.events.Render2DEvent;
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
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_10799;
import net.minecraft.class_1292;
import net.minecraft.class_1293;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_9334;

public class PotionMod extends Mod implements Renderable {
    /**
     * True until the end of the first enabled render() call; render() sets it again while the mod
     * is disabled, so re-enabling re-applies the configured position.
     */
    private boolean firstFrame = true;
    /**
     * Last config position seen by render(). Both start below the settings' 0..4000 range so they
     * cannot match a real value before the first sync assigns them.
     */
    private int lastKnownPosX = -2, lastKnownPosY = -2;
    
    public final ColorSetting text = new ColorSetting("setting.text_color", this, new JColor(1f, 1f, 1f), false);
    public final ColorSetting durationText = new ColorSetting("setting.duration_text_color", this, new JColor(0.7f, 0.7f, 0.7f), false);
    public final BooleanSetting textShadow = new BooleanSetting("setting.text_shadow", this, true);
    public final BooleanSetting showIcons = new BooleanSetting("setting.effect_icons", this, true);
    public final NumberSetting scale = new NumberSetting("setting.scale", this, 1.0, 0.5, 2.0, 0.1);
    /**
     * Width and height are unscaled and multiplied by scale in render(); height acts only as a
     * minimum, because the window grows to fit its rows.
     */
    public final NumberSetting width = new NumberSetting("setting.width", this, 221, 100, 1000, 1);
    public final NumberSetting height = new NumberSetting("setting.height", this, 141, 50, 1000, 1);
    public final NumberSetting posX = new NumberSetting("setting.pos_x", this, 3, 0, 4000, 1);
    public final NumberSetting posY = new NumberSetting("setting.pos_y", this, 270, 0, 4000, 1);
    public final ModeSetting fontSetting = new ModeSetting("setting.font", this, "mode.font.minecraft", "mode.font.minecraft", "mode.font.exo2", "mode.font.dosis", "mode.font.mono");
    public final BooleanSetting hideVanilla = new BooleanSetting("setting.hide_vanilla_potions", this, true);

    /** Effect icon size in pixels before applying {@link #scale}. */
    private static final int ICON_SIZE_PX = 16;

    /**
     * screenX and screenY are absolute ImGui pixel coordinates of the icon's top-left corner,
     * taken while the ImGui window was being laid out.
     */
    private record IconEntry(int screenX, int screenY, class_1293 effect) {}

    /**
     * Only replaced by a single clear-and-copy once the whole layout is done, so onRender2D never
     * sees a list that is still being built.
     */
    private final List<IconEntry> iconsToDraw = new ArrayList<>();
    private final List<IconEntry> iconScratch = new ArrayList<>();

    public PotionMod() {
        super("mod.potion.name", "mod.potion.desc", "\uf5c3");
        this.nameKey = "mod.potion.name";
        this.descKey = "mod.potion.desc";
        
        // Register this mod to be included in the ImGui render loop
        this.toggleVisibility();
    }

    public void toggleVisibility() {
        // Puts this mod in the ImGui render list even while it is disabled; render() handles the
        // disabled case itself by resetting state.
        ImguiLoader.addRenderable(this);
    }

    @EventHandler
    private void onRender2D(Render2DEvent event) {
        // Render at all times when enabled and showIcons is on
        if (!isEnabled() || !showIcons.isEnabled()) return;
        // Empty when the mod is disabled (render() clears it), when showIcons is off, or when no
        // effects were laid out.
        if (iconsToDraw.isEmpty()) return;

        class_332 ctx = event.drawContext;
        // Resolves the GUI scale through a fallback chain: the option value, then the window's own
        // value, then 1.0, so the divisions below never divide by zero or a negative.
        double guiScale = mc.field_1690.method_42474().method_41753();
        if (guiScale <= 0) guiScale = mc.method_22683().method_4495();
        if (guiScale <= 0) guiScale = 1.0;

        for (IconEntry entry : iconsToDraw) {
            // ImGui coordinates are raw pixels, while the draw context works in scaled units. For
            // example, screenX 300 at guiScale 3 gives 100, and size 16 * 1.5 / 3 rounds to 8.
            int ix = (int) (entry.screenX() / guiScale);
            int iy = (int) (entry.screenY() / guiScale);
            int sz = (int) Math.round(ICON_SIZE_PX * scale.getFValue() / guiScale);
            drawEffectSprite(ctx, entry.effect(), ix, iy, sz);
        }
    }

    private void drawEffectSprite(class_332 ctx, class_1293 effect, int x, int y, int size) {
        class_2960 sprite = effectSprite(effect);
        // With no sprite id, the item from getEffectItem is drawn instead. That call takes no
        // size, so the scaled size is ignored on this path.
        if (sprite == null) {
            ctx.method_51427(getEffectItem(effect), x, y);
            return;
        }
        ctx.method_52706(class_10799.field_56883, sprite, x, y, size, size);
    }

    /** Mob effect icons live under {@code mob_effect} (e.g. {@code mob_effect/speed}). */
    private class_2960 effectSprite(class_1293 effect) {
        try {
            // Rebuilds the effect's registry id in the same namespace with "mob_effect/" put
            // before its path. An absent key or any Throwable gives null, which sends
            // drawEffectSprite to the item fallback.
            return effect.method_5579()
                .method_40230()
                .map(key -> {
                    class_2960 id = key.method_29177();
                    return class_2960.method_60655(id.method_12836(), "mob_effect/" + id.method_12832());
                })
                .orElse(null);
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public void render() {
        // Clearing iconsToDraw here makes onRender2D stop drawing as soon as the mod is turned
        // off.
        if (!isEnabled()) {
            firstFrame = true;
            iconsToDraw.clear();
            return;
        }

        // Returns before any font or style push, so nothing needs popping on this path.
        if(!RenderUtils.isRenderable()) return;

        ImFont font = HudLayoutHelper.resolveFontForScale(fontSetting.getMode(), scale.getFValue());

        int imGuiWindowFlags = 0;
        imGuiWindowFlags |= imgui.flag.ImGuiWindowFlags.NoTitleBar;
        imGuiWindowFlags |= 0x80000;
        imGuiWindowFlags |= 0x20000;
        imGuiWindowFlags |= 0x10000;
        imGuiWindowFlags |= imgui.flag.ImGuiWindowFlags.NoFocusOnAppearing;
        imGuiWindowFlags |= imgui.flag.ImGuiWindowFlags.NoBringToFrontOnFocus;
        imGuiWindowFlags |= imgui.flag.ImGuiWindowFlags.NoResize;
        imGuiWindowFlags |= imgui.flag.ImGuiWindowFlags.NoScrollbar;
        // Both branches push exactly two style colors (Border and WindowBg); the popStyleColor(2)
        // after layout relies on that count.
        boolean allowMove = HudLayoutHelper.shouldAllowMove();
        imGuiWindowFlags |= imgui.flag.ImGuiWindowFlags.NoMove;
        if (!allowMove) {
            imGuiWindowFlags |= imgui.flag.ImGuiWindowFlags.NoMove;
            imGuiWindowFlags |= imgui.flag.ImGuiWindowFlags.NoBackground;
            ImGui.pushStyleColor(ImGuiCol.Border, 0.0f, 0.0f, 0.0f, 0.0f);
            ImGui.pushStyleColor(ImGuiCol.WindowBg, 1.0f, 1.0f, 1.0f, 1.0f);
        } else {
            ImGui.pushStyleColor(ImGuiCol.Border, 1.0f, 1.0f, 1.0f, 1.0f);
            ImGui.pushStyleColor(ImGuiCol.WindowBg, 1.0f, 1.0f, 1.0f, 0.3f);
        }

        int curX = (int) posX.getValue();
        int curY = (int) posY.getValue();

        // A zero updatedPos means no drag delta is pending, so the position comes either from
        // config (first or forced frame) or from watching config for outside edits.
        if (updatedPos.x == 0.0f && updatedPos.y == 0.0f) {
            if (firstFrame || forcePositionUpdate) {
                // ✅ FIRST FRAME / FORCED: Force exact position from config
                int cfgX = (int) posX.getValue();
                int cfgY = (int) posY.getValue();
                // A negative config coordinate leaves that axis of position unchanged.
                if (cfgX >= 0) position.x = cfgX;
                if (cfgY >= 0) position.y = cfgY;
                ImGui.setNextWindowPos(position.x, position.y);
                forcePositionUpdate = false;
                skipImGuiSyncOneFrame = true;
                lastKnownPosX = cfgX;
                lastKnownPosY = cfgY;
                // firstFrame is cleared at the end of render()
            } else {
                // ✅ Detect config/file changes and sync ImGui
                if (curX >= 0 && (curX != lastKnownPosX || curY != lastKnownPosY)) {
                    position.x = curX;
                    position.y = curY;
                    ImGui.setNextWindowPos(position.x, position.y);
                    skipImGuiSyncOneFrame = true;
                }
                // Recorded on every frame so that one change is applied once and not again on
                // later frames.
                lastKnownPosX = curX;
                lastKnownPosY = curY;
            }
        } else {
            // ✅ NORMAL DRAG DELTA
            position.x += updatedPos.x;
            position.y += updatedPos.y;
            updatedPos.x = 0f; updatedPos.y = 0f;
            posX.value = (int) position.x;
            posY.value = (int) position.y;
            ImGui.setNextWindowPos(position.x, position.y);
        }

        // 2. SIZE (Determine height first for background)
        ImGui.pushFont(font);
        // The height is measured after pushFont so the line height matches the chosen font. Each
        // row is two lines plus 10px, and there are 12px of padding plus at least one row for the
        // placeholder. With a 16px line, 3 effects give 12 + 3 * 42 = 138, so the configured 141
        // wins; 4 effects give 180.
        int statusCount = mc.field_1724 != null ? mc.field_1724.method_6026().size() : 0;
        float currentLineHeight = ImGui.getTextLineHeight() * 2.0f + 10f;
        float calcHeight = 12f + (Math.max(1, statusCount) * currentLineHeight);
        float currentHeight = height.getFValue() * scale.getFValue();
        float finalHeight = Math.max(currentHeight, calcHeight);

        ImGui.setNextWindowSize(width.getFValue() * scale.getFValue(), finalHeight);

        // Rounding is forced to 0 for this window only and set back to 8 after layout.
        ImGui.getStyle().setWindowRounding(0.0F);
        ImGui.begin(getName(), imGuiWindowFlags);

        // Layout / Drawing
        iconScratch.clear();

        float iconSz = ICON_SIZE_PX * scale.getFValue();
        float iconGap = 8f;
        // When icons are shown, the text is moved right by the icon width plus an 8px gap.
        float textIndent = showIcons.isEnabled() ? iconSz + iconGap : 0f;

        float lineH = ImGui.getTextLineHeight();
        // 2 lines per effect; center icon to the block so it doesn't hang off the top
        float iconYOffset = showIcons.isEnabled() ? Math.max(0f, (lineH * 2f - iconSz) * 0.5f) : 0f;

        // Matched by the unindent() after the rows; ImGui returns each new line to this indent.
        ImGui.indent(5.0F);

        if (mc.field_1724 != null) {
            for (class_1293 effect : mc.field_1724.method_6026()) {
                String name = class_2561.method_43471(effect.method_5586()).getString();
                String durationStr = class_1292.method_5577(effect, 1f, 20f).getString();

                // Captured before any text is drawn so the indented first line starts level with
                // the top of its icon block.
                float rowY = ImGui.getCursorPosY();

                if (showIcons.isEnabled()) {
                    ImVec2 screenPos = ImGui.getCursorScreenPos();
                    // Absolute screen coordinates are stored because the overlay pass runs outside
                    // this ImGui window.
                    iconScratch.add(new IconEntry((int) screenPos.x, (int) (screenPos.y + iconYOffset), effect));
                }

                if (showIcons.isEnabled()) {
                    // Each text line needs its own cursor shift, because ImGui puts the cursor
                    // back at the indent after every line.
                    ImGui.setCursorPos(ImGui.getCursorPosX() + textIndent, rowY);
                }

                if(textShadow.isEnabled()) {
                    float[] c = text.getColor().getFloatColor();
                    ImGui.pushStyleColor(ImGuiCol.Text, c[0], c[1], c[2], c[3]);
                    UI.shadowText(name + " " + (effect.method_5578() + 1), 32, c[0], c[1], c[2], c[3]);
                    ImGui.popStyleColor(1);

                    if (showIcons.isEnabled()) {
                        ImGui.setCursorPos(ImGui.getCursorPosX() + textIndent, ImGui.getCursorPosY());
                    }

                    c = durationText.getColor().getFloatColor();
                    ImGui.pushStyleColor(ImGuiCol.Text, c[0], c[1], c[2], c[3]);
                    UI.shadowText(durationStr, 32, c[0], c[1], c[2], c[3]);
                    ImGui.popStyleColor(1);
                } else {
                    float[] c = text.getColor().getFloatColor();
                    ImGui.pushStyleColor(ImGuiCol.Text, c[0], c[1], c[2], c[3]);
                    ImGui.text(name + " " + (effect.method_5578() + 1));
                    ImGui.popStyleColor(1);

                    if (showIcons.isEnabled()) {
                        ImGui.setCursorPos(ImGui.getCursorPosX() + textIndent, ImGui.getCursorPosY());
                    }

                    c = durationText.getColor().getFloatColor();
                    ImGui.pushStyleColor(ImGuiCol.Text, c[0], c[1], c[2], c[3]);
                    ImGui.text(durationStr);
                    ImGui.popStyleColor(1);
                }

                // Adds vertical space between rows; the height estimate above allows 10px for it.
                ImGui.spacing();
            }
        } else {
            // When mc.field_1724 is null, fixed sample text fills the panel so it can still be
            // placed and sized; no icons are recorded in this branch.
            if (showIcons.isEnabled()) {
                ImGui.setCursorPos(ImGui.getCursorPosX() + textIndent, ImGui.getCursorPosY());
            }

            if(textShadow.isEnabled()) {
                float[] c = text.getColor().getFloatColor();
                ImGui.pushStyleColor(ImGuiCol.Text, c[0], c[1], c[2], c[3]);
                UI.shadowText("Speed 2", 32, c[0], c[1], c[2], c[3]);
                ImGui.popStyleColor(1);

                if (showIcons.isEnabled()) {
                    ImGui.setCursorPos(ImGui.getCursorPosX() + textIndent, ImGui.getCursorPosY());
                }

                c = durationText.getColor().getFloatColor();
                ImGui.pushStyleColor(ImGuiCol.Text, c[0], c[1], c[2], c[3]);
                UI.shadowText("00:00", 32, c[0], c[1], c[2], c[3]);
                ImGui.popStyleColor(1);
            } else {
                float[] c = text.getColor().getFloatColor();
                ImGui.pushStyleColor(ImGuiCol.Text, c[0], c[1], c[2], c[3]);
                ImGui.text(Lang.t("ui.speed2_label"));
                ImGui.popStyleColor(1);

                if (showIcons.isEnabled()) {
                    ImGui.setCursorPos(ImGui.getCursorPosX() + textIndent, ImGui.getCursorPosY());
                }

                c = durationText.getColor().getFloatColor();
                ImGui.pushStyleColor(ImGuiCol.Text, c[0], c[1], c[2], c[3]);
                ImGui.text("00:00");
                ImGui.popStyleColor(1);
            }
        }

        ImGui.unindent();

        // Hand the collected icons to the vanilla overlay pass
        iconsToDraw.clear();
        iconsToDraw.addAll(iconScratch);

        // 3. Pop matching pushes
        ImGui.popStyleColor(2); // Border and WindowBg
        ImGui.popFont();

        // 4. Restore window rounding
        ImGui.getStyle().setWindowRounding(8f);

        // ✅ SYNC POSITION FROM IMGUI (captures drag movement)
        syncPositionFromImGui();

        // Post-process (Clamp / Snap / Focus)
        float pw = ImGui.getWindowSize().x;
        float ph = ImGui.getWindowSize().y;
        
        // Uses the window's actual size, which can be larger than the configured size when many
        // effects are listed.
        HudLayoutHelper.clampPositionToScreen(position, pw, ph);
        HudLayoutHelper.applySmartSnap(this, position, pw, ph);
        
        isFocused = ImGui.isWindowFocused();
        // The gear and close buttons appear only with embedded HUD controls enabled, moving
        // allowed, and the window hovered or focused.
        boolean showOverlayButtons =
            HudLayoutHelper.useEmbeddedHudControls() && allowMove && (ImGui.isWindowHovered() || ImGui.isWindowFocused());
        if (showOverlayButtons) {
            ImGui.pushFont(ImguiLoader.getFontAwesome18());
            ImGui.pushStyleColor(ImGuiCol.Button, 0.08f, 0.22f, 0.45f, 0.50f);
            ImGui.pushStyleColor(ImGuiCol.ButtonHovered, 0.18f, 0.42f, 0.72f, 0.75f);
            ImGui.pushStyleColor(ImGuiCol.ButtonActive, 0.25f, 0.55f, 0.88f, 0.90f);
            ImGui.pushStyleColor(ImGuiCol.Text, 0.92f, 0.95f, 1.0f, 0.95f);
            ImGui.getStyle().setFrameRounding(6f);
            ImGui.setCursorPos(0, 0);
            // The gear opens ModSettings on this mod. The close button at x 22 toggles the mod,
            // which leads to the disabled reset in render().
            if (ImguiLoader.iconButton("\uf013", 22, 22)) {
                ModSettings.getInstance().mod = this;
                ModSettings.getInstance().isVisible = true;
            }
            ImGui.setCursorPos(22, 0);
            if (UI.oceanCloseButton(22, 0.95f)) {
                this.toggle();
            }
            // Restores frame rounding and pops the font and the four button colors pushed above.
            ImGui.getStyle().setFrameRounding(8f);
            ImGui.popFont();
            ImGui.popStyleColor(4);
        }
        // Receives firstFrame before it is cleared at the end of render().
        saveDragPositionAsOffset(pw, ph, firstFrame);

        // The bounds are read before ImGui.end(), because after end() the current window is no
        // longer this one.
        float wx = ImGui.getWindowPos().x, wy = ImGui.getWindowPos().y;
        float ww = ImGui.getWindowWidth(), wh = ImGui.getWindowHeight();
        ImGui.end();

        // Edit-mode outline, interaction, context menu and resize handle are drawn outside the
        // window using the captured bounds.
        if (allowMove) {
            HudLayoutHelper.drawEditModeBounds(wx, wy, ww, wh, HudLayoutHelper.getSelectedHudMod() == this);
            HudLayoutHelper.handleEditModeInteraction(this, wx, wy, ww, wh);
            HudLayoutHelper.renderHudContextMenu(this);
            HudLayoutHelper.drawAtlasHudResizeHandle(this, wx, wy, ww, wh);
        }

        // Cleared last so that every step of the first frame, including saveDragPositionAsOffset,
        // sees it as the first frame.
        if (firstFrame) {
            firstFrame = false;
        }
    }

    private class_1799 getEffectItem(class_1293 effect) {
        // Builds a class_1802.field_8574 stack carrying a component made from the effect by
        // class_1844.field_49274.method_57398. If that throws, the bare stack is returned, so
        // drawEffectSprite always has an item to draw.
        try {
            class_1799 stack = new class_1799(class_1802.field_8574);
            var contents = class_1844.field_49274.method_57398(effect);
            stack.method_57379(class_9334.field_49651, contents);
            return stack;
        } catch (Exception e) {
            return new class_1799(class_1802.field_8574);
        }
    }
}
