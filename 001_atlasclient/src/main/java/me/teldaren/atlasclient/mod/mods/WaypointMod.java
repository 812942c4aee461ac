/*
 * Shows a HUD window that lists saved waypoints for the current server and dimension, with
 * optional distance and coordinates. It also lets the player add a waypoint at their block
 * position, either from a settings button or with a key, and delete waypoints from the settings
 * panel. All creation and removal goes through WaypointManager. Each frame, render reads the
 * player, the configured position and the style settings, builds the text lines and sizes the
 * window to fit them. It then draws inside push/pop pairs that two counters track. The window
 * position moves between the posX/posY settings, the inherited position and updatedPos fields, and
 * ImGui; the first frame and forced updates take the configured values.
 */
package me.teldaren.atlasclient.mod.mods;

import imgui.ImFont;
import imgui.ImGui;
import imgui.flag.ImGuiCol;
import imgui.flag.ImGuiWindowFlags;

import java.util.ArrayList;
import java.util.List;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.api.util.RenderUtils;
import me.teldaren.atlasclient.gui.HudLayoutHelper;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.Renderable;
import me.teldaren.atlasclient.gui.UI;
import me.teldaren.atlasclient.menu.FirstMenu;
import me.teldaren.atlasclient.menu.ModMenu;
import me.teldaren.atlasclient.menu.ModSettings;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.RenderableSetting;
import me.teldaren.atlasclient.mod.setting.Setting;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ButtonSetting;
import me.teldaren.atlasclient.mod.setting.settings.ColorSetting;
import me.teldaren.atlasclient.mod.setting.settings.KeybindSetting;
import me.teldaren.atlasclient.mod.setting.settings.ModeSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;
import me.teldaren.atlasclient.mod.setting.settings.StringSetting;
import me.teldaren.atlasclient.utils.Lang;
import me.teldaren.atlasclient.waypoint.Waypoint;
import me.teldaren.atlasclient.waypoint.WaypointManager;

import net.minecraft.class_2338;
import net.minecraft.class_2561;

public class WaypointMod extends Mod implements Renderable {

    /**
     * True until the first drawn frame finishes. It is set back to true whenever render runs while
     * the mod is disabled, so the next visible frame applies the configured position again.
     */
    private boolean firstFrame = true;
    /**
     * The last posX/posY values render saw, used to notice config edits between frames. They start
     * at -2 so they differ from the settings' default of -1.
     */
    private int lastKnownPosX = -2;
    private int lastKnownPosY = -2;
    /**
     * Count the style colors and fonts pushed during the current render, so the same number can be
     * popped before the window ends. Both are zeroed at the start of each render.
     */
    private int pushedStyleColors = 0;
    private int pushedFonts = 0;

    public final ColorSetting background = new ColorSetting("setting.waypoint.background", this, new JColor(0.0f, 0.0f, 0.0f, 0.75f), true);
    public final ColorSetting text = new ColorSetting("setting.waypoint.text", this, new JColor(1.0f, 1.0f, 1.0f), false);
    public final BooleanSetting textShadow = new BooleanSetting("setting.waypoint.text_shadow", this, true);
    public final NumberSetting scale = new NumberSetting("setting.waypoint.scale", this, 1.0d, 0.5d, 2.0d, 0.1d);
    public final NumberSetting width = new NumberSetting("setting.waypoint.width", this, 200.0d, 100.0d, 1000.0d, 1.0d);
    public final NumberSetting height = new NumberSetting("setting.waypoint.height", this, 150.0d, 50.0d, 1000.0d, 1.0d);
    /**
     * A value below 0, such as the default -1, means no configured coordinate, and render then
     * keeps the current window position on that axis.
     */
    public final NumberSetting posX = new NumberSetting("setting.waypoint.pos_x", this, -1.0d, 0.0d, 4000.0d, 1.0d);
    public final NumberSetting posY = new NumberSetting("setting.waypoint.pos_y", this, -1.0d, 0.0d, 4000.0d, 1.0d);
    public final BooleanSetting backgroundEnabled = new BooleanSetting("setting.waypoint.background_enabled", this, true);
    public final BooleanSetting roundedCorners = new BooleanSetting("setting.waypoint.rounded_corners", this, false);
    public final ModeSetting fontSetting = new ModeSetting("setting.waypoint.font", this,
            "mode.font.minecraft",
            "mode.font.minecraft",
            "mode.font.exo2",
            "mode.font.dosis",
            "mode.font.mono");
    public final BooleanSetting showDistance = new BooleanSetting("setting.waypoint.show_distance", this, true);
    public final BooleanSetting showCoords = new BooleanSetting("setting.waypoint.show_coords", this, false);
    /**
     * Caps how many waypoint lines render shows; any extra waypoints are summarised in one
     * trailing line.
     */
    public final NumberSetting maxDisplay = new NumberSetting("setting.waypoint.max_display", this, 10.0d, 1.0d, 20.0d, 1.0d);
    public final KeybindSetting openListKey = new KeybindSetting("setting.waypoint.open_list_key", this);
    /**
     * Name typed for the next waypoint made with the settings button. Blank input falls back to
     * the block coordinates, and the field is cleared after each creation.
     */
    public final StringSetting newWaypointName = new StringSetting("setting.waypoint.new_waypoint_name", this, "");

    public WaypointMod() {
        super("mod.waypoint.name", "mod.waypoint.desc", "\uf3c5");
        this.nameKey = "mod.waypoint.name";
        this.descKey = "mod.waypoint.desc";

        // Create waypoint button in settings
        new ButtonSetting("waypoint.create_btn", this, () -> {
            // Without a client or player there is no position to save, so the button does nothing.
            if (mc == null || mc.field_1724 == null) return;

            String name = newWaypointName.getValue().trim();
            // A name that is empty after trimming is replaced by the player's block coordinates;
            // for example, standing in block (10, 64, -5) gives "10, 64, -5".
            if (name.isEmpty()) {
                // Auto-generate name from coordinates
                class_2338 blockPos = mc.field_1724.method_24515();
                name = blockPos.method_10263() + ", " + blockPos.method_10264() + ", " + blockPos.method_10260();
            }

            // Create waypoint at current player position
            class_2338 pos = mc.field_1724.method_24515();
            // Server and dimension are stored with the waypoint so render can later filter by
            // them. A missing server entry falls back to "singleplayer" and a missing world to
            // "minecraft:overworld", the same defaults currentServer and currentDimension use.
            String server = mc.method_1558() != null ? mc.method_1558().field_3761 : "singleplayer";
            String dimension = mc.field_1687 != null ? mc.field_1687.method_27983().method_29177().toString() : "minecraft:overworld";

            Waypoint wp = new Waypoint(name, pos, 0xFFFF0000, dimension, server);
            WaypointManager.addWaypoint(wp);

            // Notify player
            mc.field_1724.method_7353(class_2561.method_43470(Lang.t("waypoint.created_msg") + name), true);
            // Clearing the typed name stops the next press from reusing it.
            newWaypointName.setValue("");
        });

        toggleVisibility();
    }

    @Override
    public void renderSettings(double... animations) {
        double animation = animations != null && animations.length != 0 ? animations[0] : 1.0D;
        // Each RenderableSetting of this mod draws its own control before the waypoint list.
        for (Setting setting : this.settings) {
            if (setting instanceof RenderableSetting rs) {
                rs.render();
            }
        }

        // ── Waypoint liste bölümü ──
        ImGui.spacing();
        ImGui.separator();
        ImGui.spacing();
        ImGui.text(Lang.t("waypoint.list") + ":");
        ImGui.spacing();

        List<Waypoint> all = WaypointManager.getWaypoints();
        if (all.isEmpty()) {
            ImGui.textDisabled(Lang.t("waypoint.none_yet"));
        } else {
            Waypoint toDelete = null;
            // An index loop is used so each row's delete button gets its own ID through pushID.
            // The buttons all share the same label, so without distinct IDs ImGui would treat them
            // as one widget.
            for (int i = 0; i < all.size(); i++) {
                Waypoint wp = all.get(i);
                String pos = wp.getPos().method_10263() + ", " + wp.getPos().method_10264() + ", " + wp.getPos().method_10260();
                ImGui.text(wp.getName());
                ImGui.sameLine();
                ImGui.textDisabled("(" + pos + ")");
                ImGui.sameLine();
                ImGui.pushID("wp_del_" + i);
                // These two colors tint only this delete button and are popped right after it,
                // keeping pushes and pops balanced on every row.
                ImGui.pushStyleColor(ImGuiCol.Button, 0.6f, 0.1f, 0.1f, 0.8f);
                ImGui.pushStyleColor(ImGuiCol.ButtonHovered, 0.8f, 0.2f, 0.2f, 1.0f);
                if (ImGui.button(Lang.t("general.delete"))) {
                    toDelete = wp;
                }
                ImGui.popStyleColor(2);
                ImGui.popID();
            }
            // Removal waits until every row has been drawn. If several buttons report a click in
            // the same frame, only the last one is removed.
            if (toDelete != null) {
                WaypointManager.removeWaypoint(toDelete);
                if (mc != null && mc.field_1724 != null) {
                    mc.field_1724.method_7353(class_2561.method_43470(Lang.t("waypoint.deleted_msg") + toDelete.getName()), true);
                }
            }
        }

        ImGui.spacing();
        ImGui.separator();
        ImGui.spacing();
        if (ImGui.button(Lang.t("ui.reset_settings"))) {
            this.resetSettings();
        }
        ImGui.sameLine();
        if (ImGui.button(Lang.t("ui.reset_key"))) {
            this.resetKeybind();
        }
    }

    /**
     * Adds this mod to ImguiLoader's renderables. The constructor calls it once, and whether
     * anything is drawn then depends on the isEnabled check in render.
     */
    public void toggleVisibility() {
        ImguiLoader.addRenderable(this);
    }

    // Returns the server address for the current world, or "singleplayer"
    private static String currentServer() {
        net.minecraft.class_310 mc = Client.mc;
        // Without a client or server entry the key is "singleplayer", matching what the creation
        // paths store, so the filter in render still finds those waypoints.
        if (mc != null && mc.method_1558() != null)
            return mc.method_1558().field_3761; // server IP
        return "singleplayer";
    }

    // Returns the current dimension ID string, e.g. "minecraft:overworld"
    private static String currentDimension() {
        net.minecraft.class_310 mc = Client.mc;
        // With no world loaded the overworld ID is used, the same default the creation paths
        // store.
        if (mc != null && mc.field_1687 != null)
            return mc.field_1687.method_27983().method_29177().toString();
        return "minecraft:overworld";
    }

    /**
     * Returns the straight-line distance from the player's exact position to the waypoint's block
     * coordinates, or 0 with no player. For example, a player at (3.5, 64, 4) and a waypoint at
     * (0, 64, 0) gives sqrt(12.25 + 16) ≈ 5.3, shown as 5m after the int cast.
     */
    private double distanceTo(Waypoint w) {
        if (mc == null || mc.field_1724 == null) return 0;
        class_2338 p = w.getPos();
        double dx = mc.field_1724.method_23317() - p.method_10263();
        double dy = mc.field_1724.method_23318() - p.method_10264();
        double dz = mc.field_1724.method_23321() - p.method_10260();
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Wraps pushStyleColor so every push made through it is counted for the pop loop at the end of
     * render.
     */
    private void safePushStyleColor(int imGuiCol, float r, float g, float b, float a) {
        ImGui.pushStyleColor(imGuiCol, r, g, b, a);
        pushedStyleColors++;
    }

    /**
     * A null font is neither pushed nor counted, so the pop loop never pops a font that was not
     * pushed.
     */
    private void safePushFont(ImFont font) {
        if (font != null) {
            ImGui.pushFont(font);
            pushedFonts++;
        }
    }

    @Override
    public void render() {
        // The counters are reset first, so a frame that returns early leaves nothing counted.
        pushedStyleColors = 0;
        pushedFonts = 0;

        if (!this.isEnabled()) {
            // Resetting firstFrame while disabled makes re-enabling apply the configured position
            // again through the skipSync branch.
            this.firstFrame = true;
            return;
        }

        if (!RenderUtils.isRenderable()) {
            return;
        }

        // Quick-add a waypoint at the player's position
        if (openListKey.isPressed()) {
            if (mc != null && mc.field_1724 != null && mc.field_1755 == null) {
                class_2338 pos = mc.field_1724.method_24515();
                String server = mc.method_1558() != null ? mc.method_1558().field_3761 : "singleplayer";
                String dimension = mc.field_1687 != null ? mc.field_1687.method_27983().method_29177().toString() : "minecraft:overworld";
                String name = pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260();
                int color = 0xFFFF0000;
                Waypoint wp = new Waypoint(name, pos, color, dimension, server);
                WaypointManager.addWaypoint(wp);
                mc.field_1724.method_7353(class_2561.method_43470(Lang.t("waypoint.created_msg") + name), true);
            }
        }

        // While any of the three menus is visible, the NoMouseInputs flag is added below, so this
        // window ignores the mouse.
        boolean anyMenuOpen = ModSettings.getInstance().isVisible || ModMenu.getInstance().isVisible || FirstMenu.getInstance().isVisible;
        if (this.firstFrame || this.forcePositionUpdate) {
            updatePosition();
        }

        // If the resolved font is null, safePushFont skips it and text uses whatever font is
        // current.
        ImFont font = HudLayoutHelper.resolveFontForScale(fontSetting.getMode(), scale.getFValue());
        // Base HUD window flags
        int imGuiWindowFlags = 733195;
        if (!backgroundEnabled.isEnabled()) imGuiWindowFlags |= ImGuiWindowFlags.NoBackground;
        if (anyMenuOpen) imGuiWindowFlags |= ImGuiWindowFlags.NoMouseInputs;
        boolean allowMove = HudLayoutHelper.shouldAllowMove();
        imGuiWindowFlags |= ImGuiWindowFlags.NoMove;

        // Outside edit mode the configured background color is used, and in edit mode a brighter
        // version of it. The border color is transparent in both cases.
        if (!allowMove) {
            imGuiWindowFlags |= ImGuiWindowFlags.NoMove;
            ImGui.getStyle().setWindowBorderSize(0);
            safePushStyleColor(ImGuiCol.Border, 0, 0, 0, 0);
            float[] c = background.getColor().getFloatColor();
            safePushStyleColor(ImGuiCol.WindowBg, c[0], c[1], c[2], c[3]);
        } else {
            ImGui.getStyle().setWindowBorderSize(0.0f);
            safePushStyleColor(ImGuiCol.Border, 1.0f, 1.0f, 1.0f, 0.0f);
            float[] c = background.getColor().jBrighter().getFloatColor();
            safePushStyleColor(ImGuiCol.WindowBg, c[0], c[1], c[2], c[3]);
        }
        {
            float[] c = text.getColor().getFloatColor();
            safePushStyleColor(ImGuiCol.Text, c[0], c[1], c[2], c[3]);
        }

        // skipSync is true on the first frame or on a forced update. In that case the configured
        // coordinates are applied without comparing them to lastKnownPosX/Y.
        final boolean skipSync = this.firstFrame || this.forcePositionUpdate;
        // A zero updatedPos means no offset is pending. Otherwise the else branch adds the offset
        // to position and writes the result back to posX/posY.
        if (this.updatedPos.x == 0 && this.updatedPos.y == 0) {
            if (!skipSync) {
                int curX = (int) this.posX.getValue();
                int curY = (int) this.posY.getValue();
                // The window moves only when posX is at least 0 and either coordinate changed
                // since the last frame. For example, editing posX from 100 to 250 differs from
                // lastKnownPosX 100, so the window is placed at (250, y) and syncing from ImGui is
                // skipped for one frame.
                if (curX >= 0 && (curX != this.lastKnownPosX || curY != this.lastKnownPosY)) {
                    this.position.x = curX;
                    this.position.y = curY;
                    ImGui.setNextWindowPos(this.position.x, this.position.y);
                    this.skipImGuiSyncOneFrame = true;
                }
                this.lastKnownPosX = curX;
                this.lastKnownPosY = curY;
            } else {
                int cfgX = (int) this.posX.getValue();
                int cfgY = (int) this.posY.getValue();
                // A configured coordinate below 0 keeps the current value on that axis. Clearing
                // forcePositionUpdate makes this branch run only once.
                if (cfgX >= 0) this.position.x = cfgX;
                if (cfgY >= 0) this.position.y = cfgY;
                ImGui.setNextWindowPos(this.position.x, this.position.y);
                this.forcePositionUpdate = false;
                this.skipImGuiSyncOneFrame = true;
                this.lastKnownPosX = cfgX;
                this.lastKnownPosY = cfgY;
            }
        } else {
            // For example, position (100, 50) with updatedPos (10, -5) becomes (110, 45). The
            // offset is then zeroed so it is applied only once.
            this.position.x += this.updatedPos.x;
            this.position.y += this.updatedPos.y;
            this.updatedPos.x = 0;
            this.updatedPos.y = 0;
            this.posX.value = (int) this.position.x;
            this.posY.value = (int) this.position.y;
            ImGui.setNextWindowPos(this.position.x, this.position.y);
        }

        float[] textColor = text.getColor().getFloatColor();

        // Gather display data before beginning the window
        String server = currentServer();
        String dimension = currentDimension();
        // Only waypoints saved for this server and dimension are listed, so these keys must match
        // what the creation paths store.
        List<Waypoint> waypoints = WaypointManager.getWaypointsForServerAndDimension(server, dimension);

        List<String> lines = new ArrayList<>();
        if (waypoints.isEmpty()) {
            String emptyMsg = Lang.t("waypoint.empty");
            lines.add(emptyMsg);
        } else {
            int count = 0;
            // Stops after max lines. For example, 13 waypoints with maxDisplay 10 gives 10 lines
            // plus one trailing line containing "... +3".
            int max = (int) maxDisplay.getValue();
            for (Waypoint w : waypoints) {
                if (count >= max) break;
                double dist = distanceTo(w);
                class_2338 pos = w.getPos();
                StringBuilder line = new StringBuilder(w.getName());
                if (showDistance.isEnabled()) {
                    // The distance is truncated, so 5.9 shows as 5m.
                    line.append(" ").append((int) dist).append("m");
                }
                if (showCoords.isEnabled()) {
                    line.append(" (").append(pos.method_10263()).append(",").append(pos.method_10264()).append(",").append(pos.method_10260()).append(")");
                }
                lines.add(line.toString());
                count++;
            }
            if (waypoints.size() > max) {
                lines.add("... +" + (waypoints.size() - max) + " daha");
            }
        }

        // The font is pushed before measuring, so calcTextSize uses the same font the lines are
        // drawn with.
        safePushFont(font);

        float maxTextWidth = 0;
        float lineHeight = 0;
        // The width comes from the widest line and lineHeight from the tallest line, so every row
        // gets the same height.
        for (String line : lines) {
            float w = ImGui.calcTextSize(line).x;
            maxTextWidth = Math.max(maxTextWidth, w);
            lineHeight = Math.max(lineHeight, ImGui.calcTextSize(line).y);
        }

        float paddingX = 8 * scale.getFValue();
        float paddingY = 6 * scale.getFValue();
        float contentW = maxTextWidth + paddingX * 2;
        // Each line takes lineHeight + 3 pixels, plus vertical padding at top and bottom. For
        // example, scale 1 and 3 lines of height 9 gives 3 × 12 + 12 = 48, so a height setting of
        // 150 wins in the next call.
        float contentH = Math.max(1, lines.size()) * (lineHeight + 3) + paddingY * 2;

        // Each axis is sized to the larger of the scaled setting and the content size, so the text
        // fits.
        ImGui.setNextWindowSize(Math.max(width.getFValue() * scale.getFValue(), contentW), Math.max(height.getFValue() * scale.getFValue(), contentH));
        // Rounding is a shared style value, so it is set just before begin and put back to 8 after
        // the content is drawn.
        ImGui.getStyle().setWindowRounding(roundedCorners.isEnabled() ? 16 * scale.getFValue() : 0);

        ImGui.begin(this.getName(), imGuiWindowFlags);

        float actualW = ImGui.getWindowSizeX();
        float currentY = paddingY;

        for (String line : lines) {
            float lineW = ImGui.calcTextSize(line).x;
            ImGui.setCursorPos(Math.max(paddingX, (actualW - lineW) * 0.5f), currentY);
            if (textShadow.isEnabled()) {
                UI.shadowText(line, 32, textColor[0], textColor[1], textColor[2], textColor[3]);
            } else {
                ImGui.text(line);
            }
            currentY += lineHeight + 3;
        }

        // These pops run before the embedded control buttons, which push and pop their own font
        // and colors.
        while (pushedStyleColors > 0) { ImGui.popStyleColor(); pushedStyleColors--; }
        while (pushedFonts > 0) { ImGui.popFont(); pushedFonts--; }

        ImGui.getStyle().setWindowRounding(8.0f);

        // After drawing, position is read back from ImGui, then clamped to the screen and snapped
        // using the window's real size.
        syncPositionFromImGui();
        float winWidth = ImGui.getWindowSizeX();
        float winHeight = ImGui.getWindowSizeY();
        HudLayoutHelper.clampPositionToScreen(this.position, winWidth, winHeight);
        HudLayoutHelper.applySmartSnap(this, this.position, winWidth, winHeight);

        this.isFocused = ImGui.isWindowFocused();

        // The settings and close buttons appear in the top-left corner only in edit mode while the
        // window is hovered or focused. The gear button opens ModSettings on this mod, and the
        // close button toggles the mod.
        if (HudLayoutHelper.useEmbeddedHudControls() && allowMove && (ImGui.isWindowHovered() || ImGui.isWindowFocused())) {
            ImGui.pushFont(ImguiLoader.getFontAwesome18());
            ImGui.pushStyleColor(ImGuiCol.Button, 0.08f, 0.22f, 0.45f, 0.50f);
            ImGui.pushStyleColor(ImGuiCol.ButtonHovered, 0.18f, 0.42f, 0.72f, 0.75f);
            ImGui.pushStyleColor(ImGuiCol.ButtonActive, 0.25f, 0.55f, 0.88f, 0.90f);
            ImGui.pushStyleColor(ImGuiCol.Text, 0.92f, 0.95f, 1.00f, 0.95f);
            ImGui.getStyle().setFrameRounding(6.0f);
            ImGui.setCursorPos(0, 0);
            if (ImguiLoader.iconButton("\uf013", 22, 22)) { ModSettings.getInstance().mod = this; ModSettings.getInstance().isVisible = true; }
            ImGui.setCursorPos(22, 0);
            if (UI.oceanCloseButton(22, 0.95f)) this.toggle();
            ImGui.getStyle().setFrameRounding(8.0f);
            ImGui.popFont();
            ImGui.popStyleColor(4);
        }

        // Bounds are read before end, while this window is still the current one, and the
        // edit-mode helpers use them after it closes.
        float wx = ImGui.getWindowPos().x, wy = ImGui.getWindowPos().y;
        float ww = ImGui.getWindowSize().x, wh = ImGui.getWindowSize().y;
        ImGui.end();

        if (allowMove) {
            HudLayoutHelper.drawEditModeBounds(wx, wy, ww, wh, HudLayoutHelper.getSelectedHudMod() == this);
            HudLayoutHelper.handleEditModeInteraction(this, wx, wy, ww, wh);
            HudLayoutHelper.renderHudContextMenu(this);
            HudLayoutHelper.drawAtlasHudResizeHandle(this, wx, wy, ww, wh);
            // On the first frame firstFrame is still true when this call runs; it is cleared only
            // afterwards.
            saveDragPositionAsOffset(ww, wh, this.firstFrame);
        }

        if (this.firstFrame) this.firstFrame = false;
    }
}
