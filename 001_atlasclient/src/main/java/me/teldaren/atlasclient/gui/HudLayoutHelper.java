package me.teldaren.atlasclient.gui;

import imgui.ImDrawList;
import imgui.ImFont;
import imgui.ImGui;
import imgui.ImVec2;
import imgui.flag.ImGuiCond;
import imgui.flag.ImGuiHoveredFlags;
import imgui.flag.ImGuiWindowFlags;

import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.config.VanillaOverlayLayout;
import me.teldaren.atlasclient.hud.HudElement;
import me.teldaren.atlasclient.menu.FirstMenu;
import me.teldaren.atlasclient.menu.ModSettings;
import me.teldaren.atlasclient.menu.SocialMenu;
import me.teldaren.atlasclient.mod.GeneralSettings;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.Setting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_1041;
import net.minecraft.class_332;

/**
 * The HUD layout editor: edit mode and grid, selection, dragging with snapping, resizing and the
 * right-click menu of the ImGui HUD mods, and the selection of the legacy HUD elements. Positions
 * are in ImGui (framebuffer) pixels.
 */
public final class HudLayoutHelper {
    /** Distance in pixels within which a dragged element jumps to a guide. */
    static final float SNAP_DISTANCE = 6f;
    private static final float HANDLE = 10f;
    private static final int GRID_STEP = 20;

    private static boolean gridVisible;
    private static Mod selectedHudMod;
    private static Mod draggingMod;
    private static float grabX, grabY;
    private static Mod resizingMod;
    private static float resizeStartMouseX, resizeStartValue, resizeStartW;
    private static HudElement selectedLegacyHud;
    /** Last drawn rect of each ImGui HUD mod in edit mode: x, y, w, h, ImGui frame. */
    private static final Map<Mod, float[]> hudRects = new IdentityHashMap<>();
    private static final float[] bossBarBounds = new float[5];
    private static final float[] scoreboardBounds = new float[5];
    private static VanillaOverlayLayout.Overlay draggingOverlay;
    private static float overlayLastX, overlayLastY;

    private HudLayoutHelper() {}

    private static GeneralSettings settings() {
        if (Client.INSTANCE == null || Client.modManager() == null) return null;
        return Client.modManager().getMod(GeneralSettings.class);
    }

    // ── Edit mode and grid ───────────────────────────────────────────────

    /** Mirrors GeneralSettings.hudEditMode. */
    public static boolean isHudEditMode() {
        GeneralSettings s = settings();
        return s != null && s.hudEditMode.isEnabled();
    }

    /**
     * Also shows or hides the grid, which follows edit mode, and drops the selection when leaving.
     */
    public static void setHudEditMode(boolean enabled) {
        GeneralSettings s = settings();
        if (s != null) s.hudEditMode.setEnabled(enabled);
        gridVisible = enabled;
        if (!enabled) {
            selectedHudMod = null;
            draggingMod = null;
            resizingMod = null;
            selectedLegacyHud = null;
        }
    }

    public static boolean isGridVisible() {
        return gridVisible;
    }

    public static void toggleGrid() {
        gridVisible = !gridVisible;
    }

    /** HUDs can be moved in edit mode and while the root Atlas menu is open. */
    public static boolean shouldAllowMove() {
        return isHudEditMode() || FirstMenu.getInstance().isVisible;
    }

    /** A menu that covers the screen, during which edit mode is switched off. */
    public static boolean isBlockingAtlasMenuVisible() {
        return ImguiLoader.isAnyAtlasMenuVisible() || SocialMenu.getInstance().isVisible;
    }

    /** Lines every 20 GUI pixels, with the two centre lines in the accent colour. */
    public static void drawGridWithContext(class_332 ctx, int w, int h) {
        if (!gridVisible) return;
        for (int x = GRID_STEP; x < w; x += GRID_STEP) ctx.method_25294(x, 0, x + 1, h, 0x22FFFFFF);
        for (int y = GRID_STEP; y < h; y += GRID_STEP) ctx.method_25294(0, y, w, y + 1, 0x22FFFFFF);
        int accent = 0x88000000 | Math.round(AtlasThemeConfig.accentR() * 255f) << 16
                | Math.round(AtlasThemeConfig.accentG() * 255f) << 8 | Math.round(AtlasThemeConfig.accentB() * 255f);
        ctx.method_25294(w / 2, 0, w / 2 + 1, h, accent);
        ctx.method_25294(0, h / 2, w, h / 2 + 1, accent);
    }

    /** The editor toolbar at the top centre of the screen: reset layout and done. */
    public static void renderEditorUi() {
        float sw = ImGui.getIO().getDisplaySizeX();
        ImGui.setNextWindowPos(sw * 0.5f, 12f, ImGuiCond.Always, 0.5f, 0f);
        ImGui.begin("##atlas_hud_editor", ImGuiWindowFlags.NoDecoration | ImGuiWindowFlags.AlwaysAutoResize
                | ImGuiWindowFlags.NoSavedSettings | ImGuiWindowFlags.NoMove);
        if (ImGui.button(Lang.t("hud.editor.reset_layout"))) UILayoutManager.resetCurrentLayout();
        ImGui.sameLine();
        if (ImGui.button(Lang.t("hud.editor.done"))) {
            setHudEditMode(false);
            if (Client.configManager() != null) Client.configManager().saveConfig();
            Client.mc.field_1729.method_1612();
        }
        ImGui.end();
    }

    /**
     * Dragging and scaling the vanilla HUD parts (VanillaOverlayLayout) while in edit mode: each
     * part gets a frame where the game draws it (its offset and scale applied about the pivot its
     * mixin uses); left drag moves it, the wheel scales it, right click resets it. A change is
     * saved with the main config. The boss bar and scoreboard are framed only while drawn.
     */
    public static void drawAndHandleVanillaOverlayEdit() {
        if (!isHudEditMode()) {
            draggingOverlay = null;
            return;
        }
        class_1041 win = Client.mc.method_22683();
        float gs = (float) win.method_4495();
        int sw = win.method_4486(), sh = win.method_4502();
        float mx = ImGui.getIO().getMousePosX(), my = ImGui.getIO().getMousePosY();
        boolean free = draggingOverlay == null && draggingMod == null && resizingMod == null
                && !ImGui.isWindowHovered(ImGuiHoveredFlags.AnyWindow) && !isPointerOverModernHud(mx, my);
        boolean changed = false;
        ImDrawList dl = ImGui.getBackgroundDrawList();
        for (VanillaOverlayLayout.Overlay o : VanillaOverlayLayout.Overlay.values()) {
            float[] r = overlayRect(o, sw, sh);
            if (r == null) continue;
            float x1 = (o.offsetX + r[4] + o.scale * (r[0] - r[4])) * gs, y1 = (o.offsetY + r[5] + o.scale * (r[1] - r[5])) * gs;
            float x2 = (o.offsetX + r[4] + o.scale * (r[2] - r[4])) * gs, y2 = (o.offsetY + r[5] + o.scale * (r[3] - r[5])) * gs;
            boolean hov = mx >= x1 && mx <= x2 && my >= y1 && my <= y2;
            if (free && hov) {
                if (ImGui.isMouseClicked(0)) {
                    draggingOverlay = o;
                    overlayLastX = mx;
                    overlayLastY = my;
                    selectedHudMod = null;
                } else if (ImGui.isMouseClicked(1)) {
                    o.reset();
                    changed = true;
                } else if (ImGui.getIO().getMouseWheel() != 0f) {
                    o.scale = Math.max(Mod.MIN_SCALE, Math.min(Mod.MAX_SCALE,
                            Math.round((o.scale + 0.05f * Math.signum(ImGui.getIO().getMouseWheel())) * 20f) / 20f));
                    changed = true;
                }
            }
            boolean active = draggingOverlay == o;
            if (active) {
                if (ImGui.isMouseDown(0)) {
                    o.offsetX += (mx - overlayLastX) / gs;
                    o.offsetY += (my - overlayLastY) / gs;
                    overlayLastX = mx;
                    overlayLastY = my;
                } else {
                    draggingOverlay = null;
                    changed = true;
                }
            }
            int c = MenuColors.col(AtlasThemeConfig.accentR(), AtlasThemeConfig.accentG(), AtlasThemeConfig.accentB(),
                    active ? 0.95f : hov ? 0.75f : 0.45f);
            dl.addRectFilled(x1, y1, x2, y2, MenuColors.col(AtlasThemeConfig.accentR(), AtlasThemeConfig.accentG(),
                    AtlasThemeConfig.accentB(), active || hov ? 0.16f : 0.07f), 3f);
            dl.addRect(x1, y1, x2, y2, c, 3f, 0, active ? 2f : 1f);
            dl.addText(x1 + 3f, y1 + 2f, MenuColors.col(1f, 1f, 1f, 0.85f),
                    Lang.t("hud.overlay." + o.name().toLowerCase(Locale.ROOT)) + (o.scale != 1f ? String.format(Locale.ROOT, " %.2fx", o.scale) : ""));
        }
        if (changed && Client.configManager() != null) Client.configManager().saveConfig();
    }

    /**
     * The part's rect where the game draws it, in scaled GUI pixels, before its offset and scale
     * (x1, y1, x2, y2), then the pivot its mixin scales about; null for a boss bar or scoreboard
     * not drawn in this or the last frame.
     */
    static float[] overlayRect(VanillaOverlayLayout.Overlay o, int sw, int sh) {
        float cx = sw / 2f;
        return switch (o) {
            case HOTBAR -> new float[]{cx - 91, sh - 29, cx + 91, sh, cx, sh - 2};
            case STATUS_BARS -> new float[]{cx - 91, sh - 49, cx + 91, sh - 30, cx, sh - 39};
            case CHAT -> new float[]{2, sh - 130, 322, sh - 40, 2, sh - 2};
            case SCOREBOARD -> drawnRecently(scoreboardBounds)
                    ? new float[]{scoreboardBounds[0], scoreboardBounds[1], scoreboardBounds[2], scoreboardBounds[3], sw - 2, sh / 2f} : null;
            case BOSS_BAR -> drawnRecently(bossBarBounds)
                    ? new float[]{bossBarBounds[0], bossBarBounds[1], bossBarBounds[2], bossBarBounds[3],
                    (bossBarBounds[0] + bossBarBounds[2]) / 2f, bossBarBounds[1] + 10f} : null;
        };
    }

    private static boolean drawnRecently(float[] b) {
        return b[2] > b[0] && ImguiLoader.getRenderedFrameCount() - (long) b[4] <= 1;
    }

    /** Several boss bars in one frame are joined into one rect. */
    public static void publishBossBarRenderBounds(float x1, float y1, float x2, float y2) {
        publish(bossBarBounds, x1, y1, x2, y2, true);
    }

    public static void publishScoreboardRenderBounds(float x1, float y1, float x2, float y2) {
        publish(scoreboardBounds, x1, y1, x2, y2, false);
    }

    /** b holds x1, y1, x2, y2 and the rendered-frame count it was drawn in. */
    private static void publish(float[] b, float x1, float y1, float x2, float y2, boolean join) {
        long frame = ImguiLoader.getRenderedFrameCount();
        if (join && (long) b[4] == frame && b[2] > b[0]) {
            x1 = Math.min(x1, b[0]); y1 = Math.min(y1, b[1]); x2 = Math.max(x2, b[2]); y2 = Math.max(y2, b[3]);
        }
        b[0] = x1; b[1] = y1; b[2] = x2; b[3] = y2; b[4] = frame;
    }

    // ── ImGui HUD mods ───────────────────────────────────────────────────

    /**
     * The font of a HUD font mode ("mode.font.*") in the loaded size nearest above 18 px × scale.
     * Unknown modes use the Minecraft font; mono has no 64 px size.
     */
    public static ImFont resolveFontForScale(String mode, float scale) {
        float px = 18f * scale;
        int size = px <= 18 ? 18 : px <= 20 ? 20 : px <= 24 ? 24 : px <= 32 ? 32 : px <= 48 ? 48 : 64;
        String m = mode == null ? "" : mode;
        return switch (m) {
            case "mode.font.exo2" -> switch (size) {
                case 18 -> ImguiLoader.getExoFont18(); case 20 -> ImguiLoader.getExoFont20();
                case 24 -> ImguiLoader.getExoFont24(); case 32 -> ImguiLoader.getExoFont32();
                case 48 -> ImguiLoader.getExoFont48(); default -> ImguiLoader.getExoFont64();
            };
            case "mode.font.dosis" -> switch (size) {
                case 18 -> ImguiLoader.getLegacyDosisFont18(); case 20 -> ImguiLoader.getLegacyDosisFont20();
                case 24 -> ImguiLoader.getLegacyDosisFont24(); case 32 -> ImguiLoader.getLegacyDosisFont32();
                case 48 -> ImguiLoader.getLegacyDosisFont48(); default -> ImguiLoader.getLegacyDosisFont64();
            };
            case "mode.font.mono" -> switch (size) {
                case 18 -> ImguiLoader.getMonoFont18(); case 20 -> ImguiLoader.getMonoFont20();
                case 24 -> ImguiLoader.getMonoFont24(); case 32 -> ImguiLoader.getMonoFont32();
                default -> ImguiLoader.getMonoFont48();
            };
            default -> switch (size) {
                case 18 -> ImguiLoader.getMcFont18(); case 20 -> ImguiLoader.getMcFont20();
                case 24 -> ImguiLoader.getMcFont24(); case 32 -> ImguiLoader.getMcFont32();
                case 48 -> ImguiLoader.getMcFont48(); default -> ImguiLoader.getMcFont64();
            };
        };
    }

    /** A faint accent outline around the current HUD window when it has a background. */
    public static void drawCompactHudChrome(boolean background, boolean rounded, float scale) {
        if (!background) return;
        ImVec2 p = ImGui.getWindowPos();
        float w = ImGui.getWindowWidth(), h = ImGui.getWindowHeight();
        ImGui.getWindowDrawList().addRect(p.x, p.y, p.x + w, p.y + h,
                MenuColors.col(AtlasThemeConfig.accentR(), AtlasThemeConfig.accentG(), AtlasThemeConfig.accentB(), 0.22f),
                rounded ? 18f * scale : 0f, 0, 1f);
    }

    /** Moves pos so that a w×h box at it lies on the screen (top-left edges win if it is larger). */
    public static void clampPositionToScreen(ImVec2 pos, float w, float h) {
        float sw = ImGui.getIO().getDisplaySizeX(), sh = ImGui.getIO().getDisplaySizeY();
        if (sw <= 0 || sh <= 0) return;
        pos.x = Math.max(0f, Math.min(pos.x, sw - w));
        pos.y = Math.max(0f, Math.min(pos.y, sh - h));
    }

    /** While mod is being dragged, pulls pos onto the nearest guide (see snap). */
    public static void applySmartSnap(Mod mod, ImVec2 pos, float w, float h) {
        if (draggingMod != mod) return;
        float[] p = snap(mod, pos.x, pos.y, w, h, ImGui.getIO().getDisplaySizeX(), ImGui.getIO().getDisplaySizeY(), ImGui.getFrameCount());
        pos.x = p[0];
        pos.y = p[1];
    }

    /**
     * Snaps each axis separately to the nearest guide within SNAP_DISTANCE: the screen edges and
     * centre, and the edges of every other HUD drawn in this or the last frame (aligned or
     * touching).
     */
    static float[] snap(Mod mod, float x, float y, float w, float h, float sw, float sh, int frame) {
        float bestX = x, bestY = y, dx = SNAP_DISTANCE + 1, dy = SNAP_DISTANCE + 1;
        float[] xs = {0f, sw - w, (sw - w) / 2f};
        float[] ys = {0f, sh - h, (sh - h) / 2f};
        for (float c : xs) if (Math.abs(c - x) < dx) { dx = Math.abs(c - x); bestX = c; }
        for (float c : ys) if (Math.abs(c - y) < dy) { dy = Math.abs(c - y); bestY = c; }
        for (Map.Entry<Mod, float[]> e : hudRects.entrySet()) {
            float[] r = e.getValue();
            if (e.getKey() == mod || frame - r[4] > 1) continue;
            for (float c : new float[]{r[0], r[0] + r[2], r[0] - w, r[0] + r[2] - w})
                if (Math.abs(c - x) < dx) { dx = Math.abs(c - x); bestX = c; }
            for (float c : new float[]{r[1], r[1] + r[3], r[1] - h, r[1] + r[3] - h})
                if (Math.abs(c - y) < dy) { dy = Math.abs(c - y); bestY = c; }
        }
        return new float[]{dx <= SNAP_DISTANCE ? bestX : x, dy <= SNAP_DISTANCE ? bestY : y};
    }

    /** The embedded cog and close buttons are shown inside hovered HUD windows. */
    public static boolean useEmbeddedHudControls() {
        return true;
    }

    /** Outline of a HUD in edit mode; the selected one in the accent colour and thicker. */
    public static void drawEditModeBounds(float x, float y, float w, float h, boolean selected) {
        ImDrawList dl = ImGui.getForegroundDrawList();
        int c = selected
                ? MenuColors.col(AtlasThemeConfig.accentR(), AtlasThemeConfig.accentG(), AtlasThemeConfig.accentB(), 0.95f)
                : MenuColors.col(1f, 1f, 1f, 0.35f);
        dl.addRect(x - 1, y - 1, x + w + 1, y + h + 1, c, 4f, 0, selected ? 2f : 1f);
    }

    public static Mod getSelectedHudMod() {
        return selectedHudMod;
    }

    /**
     * A left click inside the rect selects the mod and starts a drag; while the button is held the
     * mod is moved (through updatedPos, applied on its next frame) to the pointer, snapped and kept
     * on screen. Releasing saves the layout.
     */
    public static void handleEditModeInteraction(Mod mod, float x, float y, float w, float h) {
        hudRects.put(mod, new float[]{x, y, w, h, ImGui.getFrameCount()});
        float mx = ImGui.getIO().getMousePosX(), my = ImGui.getIO().getMousePosY();
        boolean inside = mx >= x && mx <= x + w && my >= y && my <= y + h;
        if (draggingMod == null && resizingMod == null && draggingOverlay == null && inside && ImGui.isMouseClicked(0) && !overResizeHandle(mx, my, x, y, w, h)) {
            selectedHudMod = mod;
            selectedLegacyHud = null;
            draggingMod = mod;
            grabX = mx - x;
            grabY = my - y;
        }
        if (draggingMod != mod) return;
        if (!ImGui.isMouseDown(0)) {
            draggingMod = null;
            if (Client.configManager() != null) Client.configManager().saveHudPosition();
            return;
        }
        float sw = ImGui.getIO().getDisplaySizeX(), sh = ImGui.getIO().getDisplaySizeY();
        float[] p = snap(mod, mx - grabX, my - grabY, w, h, sw, sh, ImGui.getFrameCount());
        float nx = Math.max(0f, Math.min(p[0], sw - w)), ny = Math.max(0f, Math.min(p[1], sh - h));
        mod.updatedPos.set(nx - x, ny - y);
    }

    /** Right click on a HUD opens a menu with its settings, a position reset and disabling it. */
    public static void renderHudContextMenu(Mod mod) {
        float[] r = hudRects.get(mod);
        String id = "##hud_ctx_" + mod.getClass().getName();
        float mx = ImGui.getIO().getMousePosX(), my = ImGui.getIO().getMousePosY();
        if (r != null && ImGui.isMouseClicked(1) && mx >= r[0] && mx <= r[0] + r[2] && my >= r[1] && my <= r[1] + r[3]) {
            selectedHudMod = mod;
            ImGui.openPopup(id);
        }
        if (!ImGui.beginPopup(id)) return;
        ImGui.textDisabled(mod.getName());
        if (ImGui.menuItem(Lang.t("hud.context.settings"))) {
            ModSettings.getInstance().mod = mod;
            ModSettings.getInstance().isVisible = true;
        }
        if (ImGui.menuItem(Lang.t("hud.context.reset_position"))) resetModPositionToDefault(mod);
        if (ImGui.menuItem(Lang.t("hud.context.disable"))) mod.toggle();
        ImGui.endPopup();
    }

    /**
     * A corner grip at the bottom right; dragging it right or left scales the mod in proportion to
     * the width gained or lost, within its scale limits.
     */
    public static void drawAtlasHudResizeHandle(Mod mod, float x, float y, float w, float h) {
        float mx = ImGui.getIO().getMousePosX(), my = ImGui.getIO().getMousePosY();
        boolean hov = overResizeHandle(mx, my, x, y, w, h);
        NumberSetting scaleSetting = findScaleSetting(mod);
        if (resizingMod == null && draggingMod == null && hov && ImGui.isMouseClicked(0)) {
            resizingMod = mod;
            selectedHudMod = mod;
            resizeStartMouseX = mx;
            resizeStartW = Math.max(1f, w);
            resizeStartValue = scaleSetting != null ? scaleSetting.getFValue() : mod.getScale();
        }
        int c = MenuColors.col(AtlasThemeConfig.accentR(), AtlasThemeConfig.accentG(), AtlasThemeConfig.accentB(),
                hov || resizingMod == mod ? 0.95f : 0.55f);
        ImGui.getForegroundDrawList().addTriangleFilled(x + w, y + h - HANDLE, x + w, y + h, x + w - HANDLE, y + h, c);
        if (resizingMod != mod) return;
        if (!ImGui.isMouseDown(0)) {
            resizingMod = null;
            if (Client.configManager() != null) Client.configManager().saveHudPosition();
            return;
        }
        float value = resizeStartValue * (resizeStartW + mx - resizeStartMouseX) / resizeStartW;
        if (scaleSetting != null) {
            scaleSetting.value = Math.max(scaleSetting.minimum, Math.min(scaleSetting.maximum, value));
        } else {
            mod.setScale(value);
        }
    }

    private static boolean overResizeHandle(float mx, float my, float x, float y, float w, float h) {
        return mx >= x + w - HANDLE && mx <= x + w + 2 && my >= y + h - HANDLE && my <= y + h + 2;
    }

    /** The mod's own scale setting (a NumberSetting whose key ends in "scale"), if it has one. */
    private static NumberSetting findScaleSetting(Mod mod) {
        for (Setting s : mod.settings) {
            if (s instanceof NumberSetting ns) {
                String key = ns.configKey != null ? ns.configKey : ns.name;
                if (key != null && key.toLowerCase(Locale.ROOT).endsWith("scale")) return ns;
            }
        }
        return null;
    }

    /** For HUDs drawn without their own window: applies a drag queued by the interaction. */
    public static void consumePendingDrag(Mod mod) {
        if (mod.updatedPos.x == 0 && mod.updatedPos.y == 0) return;
        mod.position.x += mod.updatedPos.x;
        mod.position.y += mod.updatedPos.y;
        mod.updatedPos.set(0, 0);
        mod.updatePosSettings(Math.round(mod.position.x), Math.round(mod.position.y));
    }

    /**
     * Puts the position settings back to their defaults and re-derives the anchor; a default of -1
     * ("unset") places the mod at 5% of the screen from the top left.
     */
    public static void resetModPositionToDefault(Mod mod) {
        mod.anchorInitialized = false;
        mod.pctX = 0.05f;
        mod.pctY = 0.05f;
        mod.updatedPos.set(0, 0);
        boolean unset = false;
        for (Setting s : mod.settings) {
            if (!(s instanceof NumberSetting ns)) continue;
            String key = (ns.configKey != null ? ns.configKey : ns.name);
            key = key == null ? "" : key.toLowerCase(Locale.ROOT);
            if (key.endsWith("pos_x") || key.endsWith("pos_y") || key.endsWith("position_x") || key.endsWith("position_y")) {
                ns.reset();
                if (ns.value < 0) unset = true;
            }
        }
        if (unset) {
            mod.applyPctToPosition();
            mod.updatePosSettings(Math.round(mod.position.x), Math.round(mod.position.y));
        }
        mod.forcePositionUpdate = true;
    }

    // ── Legacy HUD elements ──────────────────────────────────────────────

    /** True when (x, y) lies on an ImGui HUD drawn in edit mode this or the previous frame. */
    public static boolean isPointerOverModernHud(float x, float y) {
        int frame = ImGui.getFrameCount();
        for (float[] r : hudRects.values()) {
            if (frame - r[4] <= 1 && x >= r[0] && x <= r[0] + r[2] && y >= r[1] && y <= r[1] + r[3]) return true;
        }
        return false;
    }

    /** ImGui took the mouse last frame, and not because it is over an ImGui HUD. */
    public static boolean isMouseOverAtlasMenu() {
        return ImguiLoader.getLastFrameWantCaptureMouse()
                && !isPointerOverModernHud((float) Client.mc.field_1729.method_1603(), (float) Client.mc.field_1729.method_1604());
    }

    public static HudElement getSelectedLegacyHud() {
        return selectedLegacyHud;
    }

    public static void selectLegacyHud(HudElement hud) {
        selectedLegacyHud = hud;
        if (hud != null) selectedHudMod = null;
    }

    /** A legacy element is about to be moved, resized or closed: the ImGui HUD selection ends. */
    public static void beginLegacyHudChange() {
        selectedHudMod = null;
        draggingMod = null;
        resizingMod = null;
    }
}
