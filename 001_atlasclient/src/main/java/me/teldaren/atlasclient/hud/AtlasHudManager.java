/*
 * Keeps a static registry of HUD elements keyed by id and an ACTIVE list of the enabled ones, and
 * drives their lifecycle: init loads config and fills ACTIVE, tickAll and renderAll run per tick
 * and per frame, and enable/disable keep ACTIVE and the saved config in step. When
 * HudLayoutHelper.shouldAllowMove() is true, renderAll also runs a layout editor. It polls the
 * left mouse button through GLFW and compares it with the previous frame to detect a new press. On
 * a new press it handles the selected HUD's settings, close and corner-resize controls, or else
 * starts dragging the HUD under the pointer. Drag and resize state lives in static fields between
 * frames, and HUDs whose id maps to an enabled Mod are skipped as superseded.
 */
package me.teldaren.atlasclient.hud;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.hud.config.HudConfigManager;
import me.teldaren.atlasclient.hud.util.ArmorHud;
import me.teldaren.atlasclient.hud.util.BiomeHud;
import me.teldaren.atlasclient.hud.util.BlockIndicatorHud;
import me.teldaren.atlasclient.hud.util.CoordinatesHud;
import me.teldaren.atlasclient.hud.util.CpsHud;
import me.teldaren.atlasclient.hud.util.DimensionHud;
import me.teldaren.atlasclient.hud.util.EntityInspectHud;
import me.teldaren.atlasclient.hud.util.FpsHud;
import me.teldaren.atlasclient.hud.util.ItemInfoHud;
import me.teldaren.atlasclient.hud.util.PickupNotifierHud;
import me.teldaren.atlasclient.hud.util.PingHud;
import me.teldaren.atlasclient.hud.util.ServerIpHud;
import me.teldaren.atlasclient.hud.util.SpeedHud;
import me.teldaren.atlasclient.hud.util.TimeHud;
import me.teldaren.atlasclient.hud.util.TimerHud;
import me.teldaren.atlasclient.hud.util.TpsHud;
import me.teldaren.atlasclient.menu.FirstMenu;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.mods.ArmorMod;
import me.teldaren.atlasclient.mod.mods.BiomeMod;
import me.teldaren.atlasclient.mod.mods.BlockIndicatorMod;
import me.teldaren.atlasclient.mod.mods.CPSMod;
import me.teldaren.atlasclient.mod.mods.CoordsMod;
import me.teldaren.atlasclient.mod.mods.DimensionMod;
import me.teldaren.atlasclient.mod.mods.EntityInspectMod;
import me.teldaren.atlasclient.mod.mods.FPSMod;
import me.teldaren.atlasclient.mod.mods.ItemInfoMod;
import me.teldaren.atlasclient.mod.mods.PickupNotifierMod;
import me.teldaren.atlasclient.mod.mods.PingMod;
import me.teldaren.atlasclient.mod.mods.ServerIPMod;
import me.teldaren.atlasclient.mod.mods.SpeedMod;
import me.teldaren.atlasclient.mod.mods.TimeMod;
import me.teldaren.atlasclient.mod.mods.TimerMod;
import me.teldaren.atlasclient.mod.mods.TpsMod;

import net.minecraft.class_310;
import net.minecraft.class_332;

public class AtlasHudManager {

    /**
     * Must stay declared before the register(...) constants below: static initializers run in
     * textual order, so REGISTRY would still be null when they call register. ConcurrentHashMap
     * gives no defined iteration order, so loops over values() do not follow the order of the
     * constants.
     */
    private static final Map<String, HudElement> REGISTRY = new ConcurrentHashMap<>();
    /**
     * Enabled HUDs, rendered when not editing; kept free of duplicates by the contains check in
     * enableHud.
     */
    private static final List<HudElement> ACTIVE   = new ArrayList<>();
    /**
     * Set on the first init call so later calls return at once.
     */
    private static boolean initialized = false;

    /**
     * Each constant is registered at class load; because register returns its argument, the
     * constant refers to the instance it was given.
     */
    public static final FpsHud          FPS_HUD          = register(new FpsHud());
    public static final CoordinatesHud  COORDINATES_HUD  = register(new CoordinatesHud());
    public static final CpsHud          CPS_HUD          = register(new CpsHud());
    public static final PingHud         PING_HUD         = register(new PingHud());
    public static final TpsHud          TPS_HUD          = register(new TpsHud());
    
    public static final BiomeHud        BIOME_HUD        = register(new BiomeHud());
    public static final DimensionHud    DIMENSION_HUD    = register(new DimensionHud());
    public static final TimerHud        TIMER_HUD        = register(new TimerHud());
    public static final SpeedHud        SPEED_HUD        = register(new SpeedHud());

    public static final ServerIpHud     SERVERIP_HUD     = register(new ServerIpHud());
    public static final TimeHud         TIME_HUD         = register(new TimeHud());
    
    // Item/World HUDs
    public static final EntityInspectHud ENTITY_INSPECT_HUD = register(new EntityInspectHud());
    /**
     * These five HUDs also count as active for dragging while their controlling Mod is enabled,
     * and closing them disables that Mod as well.
     */
    public static final BlockIndicatorHud BLOCK_INDICATOR_HUD = register(new BlockIndicatorHud());
    public static final PickupNotifierHud PICKUP_NOTIFIER_HUD = register(new PickupNotifierHud());
    public static final ItemInfoHud ITEM_INFO_HUD = register(new ItemInfoHud());
    public static final ArmorHud ARMOR_HUD = register(new ArmorHud());

    /**
     * A null or invalid element is returned without being stored. If the id is already taken, the
     * first registered element stays in REGISTRY and the new one is still returned unregistered.
     */
    public static <T extends HudElement> T register(T element) {
        if (element == null || !element.isValid()) return element;
        if (REGISTRY.containsKey(element.getId())) return element;
        REGISTRY.put(element.getId(), element);
        return element;
    }

    /**
     * The flag is set before any work, so a re-entrant call returns early. Each hud.init runs in
     * its own try block so one failing HUD does not stop the rest, but a HUD whose init throws is
     * not added to ACTIVE. onResolutionChanged then runs for every registered HUD.
     */
    public static void init() {
        if (initialized) return;
        initialized = true;
        HudConfigManager.initialize();
        for (HudElement hud : REGISTRY.values()) {
            try {
                hud.init();
                if (hud.isEnabled()) ACTIVE.add(hud);
            } catch (Exception ignored) {}
        }
        onResolutionChanged();
    }

    /**
     * Decides which HUDs take part in drag mode: hit testing, snapping, rendering and the frame
     * controls. The superseded check comes first, so an enabled HUD is still excluded while its
     * modern Mod is on. A HUD that is itself disabled counts only if it is one of the five
     * item/world HUDs and its Mod instance exists and is enabled; any other type returns false.
     */
    public static boolean isHudActiveForDrag(HudElement hud) {
        if (isSupersededByModernHud(hud)) return false;
        if (hud.isEnabled()) return true;
        if (hud instanceof ItemInfoHud) {
            ItemInfoMod m = ItemInfoMod.INSTANCE;
            return m != null && m.isEnabled();
        }
        if (hud instanceof PickupNotifierHud) {
            PickupNotifierMod m = PickupNotifierMod.getInstance();
            return m != null && m.isEnabled();
        }
        if (hud instanceof ArmorHud) {
            ArmorMod m = ArmorMod.INSTANCE;
            return m != null && m.isEnabled();
        }
        if (hud instanceof BlockIndicatorHud) {
            BlockIndicatorMod m = BlockIndicatorMod.INSTANCE;
            return m != null && m.isEnabled();
        }
        if (hud instanceof EntityInspectHud) {
            EntityInspectMod m = EntityInspectMod.INSTANCE;
            return m != null && m.isEnabled();
        }
        return false;
    }

    /**
     * Maps eleven legacy ids to Mod classes; any other id, or a null modManager, returns false, so
     * legacy HUDs stay in use until the mod manager exists. Example: id "fps_hud" while the FPSMod
     * instance is enabled returns true.
     */
    private static boolean isSupersededByModernHud(HudElement hud) {
        if (hud == null || Client.modManager() == null) return false;
        Class<? extends Mod> modern = switch (hud.getId()) {
            case "fps_hud" -> FPSMod.class;
            case "coordinates_hud" -> CoordsMod.class;
            case "cps_hud" -> CPSMod.class;
            case "ping_hud" -> PingMod.class;
            case "tps_hud" -> TpsMod.class;
            case "biome_hud" -> BiomeMod.class;
            case "dimension_hud" -> DimensionMod.class;
            case "timer_hud" -> TimerMod.class;
            case "speed_hud" -> SpeedMod.class;
            case "serverip_hud" -> ServerIPMod.class;
            case "time_hud" -> TimeMod.class;
            default -> null;
        };
        if (modern == null) return false;
        Mod mod = Client.modManager().getMod(modern);
        return mod != null && mod.isEnabled();
    }

    /**
     * Element being moved while the button is held; set on a new press and cleared on release.
     */
    private static HudElement dragTarget = null;
    private static HudElement resizeTarget = null;
    /**
     * Pointer offset from the element's top-left at press time, so the element keeps its grip
     * point instead of jumping to the cursor.
     */
    private static double dragOffX = 0, dragOffY = 0;
    /**
     * Resize snapshot taken at press; every later frame scales relative to these values, not the
     * previous frame's.
     */
    private static double resizeStartMouseX = 0, resizeStartMouseY = 0;
    private static float resizeStartScale = 1.0f;
    private static int resizeDirX = 1, resizeDirY = 1;
    private static int resizeStartX, resizeStartY, resizeStartW, resizeStartH;
    /**
     * Button state from the previous frame, used to tell a new press and a release apart from a
     * held button.
     */
    private static boolean prevPressed = false;
    /**
     * NaN means no guide line this frame; both are reset at the start of each renderAll.
     */
    private static double legacyGuideX = Double.NaN;
    private static double legacyGuideY = Double.NaN;

    public static void renderAll(class_332 graphics, boolean editing) {
        class_310 mc = class_310.method_1551();
        // Without field_1687 nothing is drawn unless the caller is editing.
        if (mc.field_1687 == null && !editing) return;

        // Scales the raw pointer position by method_4486()/method_4480() (and
        // method_4502()/method_4507() for Y) so it is in the same units as HUD positions and the
        // snapping bounds. Example: raw 1000 with 960 and 1920 gives 500.
        double mouseX = mc.field_1729.method_1603() * mc.method_22683().method_4486() / mc.method_22683().method_4480();
        double mouseY = mc.field_1729.method_1604() * mc.method_22683().method_4502() / mc.method_22683().method_4507();

        boolean menuDragMode = me.teldaren.atlasclient.gui.HudLayoutHelper.shouldAllowMove();
        boolean renderEditing = editing || menuDragMode;
        legacyGuideX = Double.NaN;
        legacyGuideY = Double.NaN;

        // While editing, every registered HUD is a candidate, including disabled ones; otherwise
        // only ACTIVE.
        Collection<HudElement> toRender = renderEditing ? REGISTRY.values() : ACTIVE;

        boolean pressed = false;
        if (menuDragMode && mc.method_22683() != null) {
            // Button 0 is the left button and 1 is GLFW_PRESS; the button is only polled in drag
            // mode, so pressed stays false otherwise.
            pressed = org.lwjgl.glfw.GLFW.glfwGetMouseButton(
                mc.method_22683().method_4490(), 0) == 1;
        }
        // This check receives the raw, unscaled pointer coordinates.
        boolean modernHudUnderPointer = me.teldaren.atlasclient.gui.HudLayoutHelper.isPointerOverModernHud(
            (float) mc.field_1729.method_1603(), (float) mc.field_1729.method_1604());

        // Acts only on the frame the button goes down, and not over the menu or a modern HUD. Both
        // targets are cleared first so a leftover target from an earlier gesture cannot carry
        // over.
        if (menuDragMode && pressed && !prevPressed && !me.teldaren.atlasclient.gui.HudLayoutHelper.isMouseOverAtlasMenu() && !modernHudUnderPointer) {
            dragTarget = null;
            resizeTarget = null;
            HudElement selected = me.teldaren.atlasclient.gui.HudLayoutHelper.getSelectedLegacyHud();
            boolean frameControlHandled = false;
            if (selected != null && isHudActiveForDrag(selected)) {
                int sx = selected.getX(), sy = selected.getY();
                // Minimum 40x16 box, the same one drawSelectedLegacyFrameControls draws, so hits
                // line up with the drawn controls.
                int swd = Math.max(40, selected.getWidth());
                int shd = Math.max(16, selected.getHeight());
                // Buttons sit 23 units above the HUD when there is room, otherwise just inside its
                // top edge. Example: sy=10 gives controlsY=12.
                int controlsY = sy >= 25 ? sy - 23 : sy + 2;
                boolean settingsHit = mouseX >= sx && mouseX <= sx + 20 && mouseY >= controlsY && mouseY <= controlsY + 20;
                boolean closeHit = mouseX >= sx + 23 && mouseX <= sx + 43 && mouseY >= controlsY && mouseY <= controlsY + 20;
                int resizeCorner = cornerAt(mouseX, mouseY, sx, sy, swd, shd);
                boolean resizeHit = resizeCorner >= 0;
                // Settings wins over close, and close over resize. A corner hit on a HUD that
                // cannot scale leaves frameControlHandled false and falls through to the drag
                // search.
                if (settingsHit) {
                    frameControlHandled = true;
                    setHudEditScreen(selected);
                } else if (closeHit) {
                    frameControlHandled = true;
                    me.teldaren.atlasclient.gui.HudLayoutHelper.beginLegacyHudChange();
                    disableHudAndController(selected);
                    me.teldaren.atlasclient.gui.HudLayoutHelper.selectLegacyHud(null);
                } else if (resizeHit && selected.supportsScaling()) {
                    frameControlHandled = true;
                    me.teldaren.atlasclient.gui.HudLayoutHelper.beginLegacyHudChange();
                    resizeTarget = selected;
                    resizeStartMouseX = mouseX; resizeStartMouseY = mouseY;
                    resizeStartScale = selected.getScale();
                    // Corner indexes follow cornerAt: 0 top-left, 1 top-right, 2 bottom-left, 3
                    // bottom-right. Left and top corners get -1 so moving the pointer outward,
                    // left or up, grows the scale.
                    resizeDirX = (resizeCorner == 0 || resizeCorner == 2) ? -1 : 1;
                    resizeDirY = (resizeCorner == 0 || resizeCorner == 1) ? -1 : 1;
                    resizeStartX = sx; resizeStartY = sy; resizeStartW = swd; resizeStartH = shd;
                }
            }

            if (frameControlHandled) {
                prevPressed = true;
            } else {
                // The list is sorted by name, case-insensitively, and scanned from the end, so
                // where HUDs overlap, the one last in name order is picked. Hit boxes use the same
                // 40x16 minimum.
                List<HudElement> hitOrder = getEditableHuds();
                for (int i = hitOrder.size() - 1; i >= 0; i--) {
                    HudElement hud = hitOrder.get(i);
                    if (!isHudActiveForDrag(hud)) continue;
                    int hx = hud.getX();
                    int hy = hud.getY();
                    int hw = Math.max(hud.getWidth(), 40);
                    int hh = Math.max(hud.getHeight(), 16);
                    if (mouseX >= hx && mouseX <= hx + hw && mouseY >= hy && mouseY <= hy + hh) {
                        me.teldaren.atlasclient.gui.HudLayoutHelper.beginLegacyHudChange();
                        dragTarget = hud;
                        me.teldaren.atlasclient.gui.HudLayoutHelper.selectLegacyHud(hud);
                        dragOffX = mouseX - hx;
                        dragOffY = mouseY - hy;
                        break;
                    }
                }
            }
        }

        // Runs every frame the button is held after a drag started, recomputing the position from
        // the current pointer.
        if (menuDragMode && pressed && dragTarget != null) {
            int sw = mc.method_22683().method_4486();
            int sh = mc.method_22683().method_4502();
            int hw = Math.max(1, dragTarget.getWidth());
            int hh = Math.max(1, dragTarget.getHeight());
            double nx = mouseX - dragOffX;
            double ny = mouseY - dragOffY;
            double threshold = 6.0;

            // Snaps the element's centre to the screen centre within 6 units and records a guide.
            // Example: sw=480, hw=100, nx=187 puts the centre at 237, 3 away, so nx becomes 190
            // and the guide is at 240.
            if (Math.abs((nx + hw * 0.5) - (sw * 0.5)) <= threshold) {
                nx = (sw * 0.5) - (hw * 0.5);
                legacyGuideX = sw * 0.5;
            }
            if (Math.abs((ny + hh * 0.5) - (sh * 0.5)) <= threshold) {
                ny = (sh * 0.5) - (hh * 0.5);
                legacyGuideY = sh * 0.5;
            }
            // Edge snaps run after the centre snap and can override it; they record no guide.
            if (Math.abs(nx) <= threshold) nx = 0;
            if (Math.abs(ny) <= threshold) ny = 0;
            if (Math.abs((nx + hw) - sw) <= threshold) nx = sw - hw;
            if (Math.abs((ny + hh) - sh) <= threshold) ny = sh - hh;

            // Left, centre and right anchors of the moving element are compared with the same
            // three anchors of every other active HUD. The smallest offset within the threshold
            // wins, and the start value of threshold+1 lets the first match qualify. With strict
            // <, the earliest of equal distances is kept.
            double[] movingX = new double[]{nx, nx + hw * 0.5, nx + hw};
            double[] movingY = new double[]{ny, ny + hh * 0.5, ny + hh};
            double bestDx = threshold + 1.0;
            double bestDy = threshold + 1.0;

            for (HudElement other : REGISTRY.values()) {
                if (other == dragTarget || !isHudActiveForDrag(other)) continue;

                int ox = other.getX();
                int oy = other.getY();
                int ow = Math.max(1, other.getWidth());
                int oh = Math.max(1, other.getHeight());

                double[] targetsX = new double[]{ox, ox + ow * 0.5, ox + ow};
                double[] targetsY = new double[]{oy, oy + oh * 0.5, oy + oh};

                for (double moving : movingX) {
                    for (double target : targetsX) {
                        double d = target - moving;
                        if (Math.abs(d) < Math.abs(bestDx) && Math.abs(d) <= threshold) {
                            bestDx = d;
                            legacyGuideX = target;
                        }
                    }
                }

                for (double moving : movingY) {
                    for (double target : targetsY) {
                        double d = target - moving;
                        if (Math.abs(d) < Math.abs(bestDy) && Math.abs(d) <= threshold) {
                            bestDy = d;
                            legacyGuideY = target;
                        }
                    }
                }
            }

            if (!Double.isNaN(legacyGuideX)) nx += bestDx;
            if (!Double.isNaN(legacyGuideY)) ny += bestDy;

            // Clamped to the screen, then rounded. If the element is wider than the screen, min
            // gives a negative value and max turns it into 0.
            int snappedX = (int) Math.round(Math.max(0, Math.min(sw - hw, nx)));
            int snappedY = (int) Math.round(Math.max(0, Math.min(sh - hh, ny)));
            dragTarget.setPosition(snappedX, snappedY);
        }
        // Corner resize
        if (menuDragMode && pressed && resizeTarget != null) {
            // Projects the pointer motion onto the corner's outward direction at 0.006 scale per
            // unit, then clamps the result to 0.35..3.0. Example: bottom-right corner, 50 right
            // and 0 down from a start scale of 1.0 gives 1.3.
            double delta = ((mouseX - resizeStartMouseX) * resizeDirX + (mouseY - resizeStartMouseY) * resizeDirY) * 0.006;
            float newScale = (float) Math.max(0.35, Math.min(3.0, resizeStartScale + delta));
            resizeTarget.setScale(newScale);
            // Guards against dividing by a near-zero start scale.
            float ratio = resizeStartScale > 0.001f ? newScale / resizeStartScale : 1f;
            // For left or top corners the origin moves so the start's far edge stays the
            // reference. Example: startX=100, startW=80, ratio 1.5 gives 100+80-120=60.
            int targetX = resizeDirX < 0 ? Math.round(resizeStartX + resizeStartW - resizeStartW * ratio) : resizeStartX;
            int targetY = resizeDirY < 0 ? Math.round(resizeStartY + resizeStartH - resizeStartH * ratio) : resizeStartY;
            resizeTarget.setPosition(targetX, targetY);
        }
        // On the release frame, the element is told the gesture ended and the target is dropped.
        if (menuDragMode && !pressed && prevPressed && dragTarget != null) {
            dragTarget.onDragEnd();
            dragTarget = null;
        }
        if (menuDragMode && !pressed && prevPressed && resizeTarget != null) {
            resizeTarget.onDragEnd();
            resizeTarget = null;
        }
        // Outside drag mode prevPressed is reset, so a press that started before entering drag
        // mode counts as new on the first frame.
        if (menuDragMode) {
            prevPressed = pressed;
        } else if (!menuDragMode) {
            dragTarget = null;
            prevPressed = false;
        }

        // Runs after positions are updated, so this frame draws the new layout. Each HUD's
        // exceptions are swallowed so one failing HUD does not stop the others. Outside editing, a
        // HUD must be both enabled and visible to draw.
        for (HudElement hud : toRender) {
            try {
                if (isSupersededByModernHud(hud)) continue;
                if (menuDragMode && !isHudActiveForDrag(hud)) continue;
                if (!renderEditing && (!hud.isEnabled() || !hud.isVisible())) continue;
                hud.render(graphics, renderEditing, mouseX, mouseY);
            } catch (Exception ignored) {}
        }
        if (menuDragMode) {
            // Guides are 1 unit thick, span the whole screen and are drawn after the HUDs so they
            // appear on top.
            if (!Double.isNaN(legacyGuideX)) {
                graphics.method_25294((int) Math.round(legacyGuideX), 0, (int) Math.round(legacyGuideX) + 1, mc.method_22683().method_4502(), 0xE64CF28C);
            }
            if (!Double.isNaN(legacyGuideY)) {
                graphics.method_25294(0, (int) Math.round(legacyGuideY), mc.method_22683().method_4486(), (int) Math.round(legacyGuideY) + 1, 0xE64CF28C);
            }
            drawSelectedLegacyFrameControls(graphics);
        }
    }

    /**
     * Draws the settings and close buttons at the same offsets renderAll hit-tests. Corner markers
     * appear only for scalable HUDs; they are drawn 8 units wide, while cornerAt accepts hits
     * within 7 units.
     */
    private static void drawSelectedLegacyFrameControls(class_332 graphics) {
        HudElement hud = me.teldaren.atlasclient.gui.HudLayoutHelper.getSelectedLegacyHud();
        if (hud == null || !isHudActiveForDrag(hud)) return;
        int x = hud.getX(), y = hud.getY();
        int w = Math.max(40, hud.getWidth()), h = Math.max(16, hud.getHeight());
        int by = y >= 25 ? y - 23 : y + 2;
        int panel = 0xE6152233;
        int border = 0xCC55C7FF;
        int text = 0xFFF2FAFF;
        graphics.method_25294(x, by, x + 20, by + 20, panel);
        graphics.method_25294(x + 23, by, x + 43, by + 20, panel);
        graphics.method_25294(x, by, x + 20, by + 1, border);
        graphics.method_25294(x + 23, by, x + 43, by + 1, border);
        graphics.method_51433(class_310.method_1551().field_1772, "⚙", x + 6, by + 6, text, false);
        graphics.method_51433(class_310.method_1551().field_1772, "×", x + 29, by + 5, text, false);
        if (hud.supportsScaling()) {
            drawLegacyCorner(graphics, x, y);
            drawLegacyCorner(graphics, x + w, y);
            drawLegacyCorner(graphics, x, y + h);
            drawLegacyCorner(graphics, x + w, y + h);
        }
    }

    private static void drawLegacyCorner(class_332 graphics, int x, int y) {
        graphics.method_25294(x - 4, y - 4, x + 4, y + 4, 0xFF55C7FF);
    }

    /**
     * Returns the index of the first corner whose 15x15 square contains the pointer, or -1.
     * Callers pass at least 40x16, so the squares never overlap (7+7 is less than 16).
     */
    private static int cornerAt(double mx, double my, int x, int y, int w, int h) {
        int[][] corners = {{x,y},{x+w,y},{x,y+h},{x+w,y+h}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(mx - corners[i][0]) <= 7 && Math.abs(my - corners[i][1]) <= 7) return i;
        }
        return -1;
    }

    /**
     * Leaves HUD edit mode and closes FirstMenu before opening the HUD's config screen, passing
     * field_1755 as its argument.
     */
    private static void setHudEditScreen(HudElement hud) {
        class_310 mc = class_310.method_1551();
        me.teldaren.atlasclient.gui.HudLayoutHelper.setHudEditMode(false);
        FirstMenu.toggle(false);
        mc.method_1507(hud.getConfigScreen(mc.field_1755));
    }

    /**
     * Ticks every registered HUD, enabled or not, and swallows each HUD's exceptions.
     */
    public static void tickAll() {
        for (HudElement hud : REGISTRY.values()) {
            try { hud.tick(); } catch (Exception ignored) {}
        }
    }

    /**
     * An unknown id or an already enabled HUD does nothing, so no config is saved in that case.
     */
    public static void enableHud(String id) {
        HudElement hud = REGISTRY.get(id);
        if (hud != null && !hud.isEnabled()) {
            hud.setEnabled(true);
            if (!ACTIVE.contains(hud)) ACTIVE.add(hud);
            HudConfigManager.saveConfig(hud);
        }
    }

    /**
     * Mirrors enableHud: saves only when the state actually changes.
     */
    public static void disableHud(String id) {
        HudElement hud = REGISTRY.get(id);
        if (hud != null && hud.isEnabled()) {
            hud.setEnabled(false);
            ACTIVE.remove(hud);
            HudConfigManager.saveConfig(hud);
        }
    }

    /**
     * Used by the close button. It also disables the item/world HUD's controlling Mod, because
     * otherwise isHudActiveForDrag would still report the HUD active through that Mod, then saves
     * the client config.
     */
    private static void disableHudAndController(HudElement hud) {
        disableHud(hud.getId());
        Mod controller = null;
        if (hud instanceof ItemInfoHud) controller = ItemInfoMod.INSTANCE;
        else if (hud instanceof PickupNotifierHud) controller = PickupNotifierMod.getInstance();
        else if (hud instanceof ArmorHud) controller = ArmorMod.INSTANCE;
        else if (hud instanceof BlockIndicatorHud) controller = BlockIndicatorMod.INSTANCE;
        else if (hud instanceof EntityInspectHud) controller = EntityInspectMod.INSTANCE;
        if (controller != null && controller.isEnabled()) controller.disable();
        Client.configManager().saveConfig();
    }

    /**
     * Returns a new list, so callers cannot change the registry through it.
     */
    public static List<HudElement> getRegisteredHuds() {
        return new ArrayList<>(REGISTRY.values());
    }

    /**
     * Name order, case-insensitive; renderAll's hit search depends on this order for overlaps.
     */
    public static List<HudElement> getEditableHuds() {
        List<HudElement> result = new ArrayList<>(REGISTRY.values());
        result.sort(Comparator.comparing(HudElement::getName, String.CASE_INSENSITIVE_ORDER));
        return result;
    }

    public static void saveAllConfigs() {
        for (HudElement hud : REGISTRY.values()) HudConfigManager.saveConfig(hud);
    }

    /**
     * Rebuilds ACTIVE from scratch from each HUD's reloaded enabled flag.
     */
    public static void reloadAllConfigs() {
        ACTIVE.clear();
        for (HudElement hud : REGISTRY.values()) {
            HudConfigManager.loadConfig(hud);
            if (hud.isEnabled()) ACTIVE.add(hud);
        }
    }

    /**
     * Forwards to every registered HUD, active or not.
     */
    public static void onResolutionChanged() {
        for (HudElement hud : REGISTRY.values()) hud.onResolutionChanged();
    }

    public static boolean isInitialized() { return initialized; }
}
