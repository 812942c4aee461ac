/*
 * Hooks into the target HUD class to move and rescale vanilla overlays, recolor or hide some of
 * them, and draw the client's own layers on top. HEAD and RETURN injections around method_1760,
 * method_55805 and method_1757 push a translate-and-scale matrix only when a layout offset or
 * scale is not neutral, and record in a static flag that a matching pop is owed. Sidebar text
 * draws are wrapped both to recolor title, row and score text and to collect a bounding box that
 * the RETURN hook hands to HudLayoutHelper. Heart sprites are tinted by storing a color at the
 * start of method_37298 and swapping each heart blit for a cached recolored texture. Several TAIL
 * hooks on method_1753 post render events and draw the shulker preview, browser overlay, HUD
 * elements and screen color, while one HEAD hook draws the editor backdrop beneath everything.
 */
package me.teldaren.atlasclient.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.opengl.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.config.VanillaOverlayLayout;
import me.teldaren.atlasclient.api.event.events.HudRenderEvent;
import me.teldaren.atlasclient.api.event.events.Render2DEvent;
import me.teldaren.atlasclient.browser.AtlasBrowserIntegration;
import me.teldaren.atlasclient.browser.AtlasBrowserScreen;
import me.teldaren.atlasclient.browser.BrowserAvailability;
import me.teldaren.atlasclient.gui.HudLayoutHelper;
import me.teldaren.atlasclient.hud.AtlasHudManager;
import me.teldaren.atlasclient.hud.gui.HudElementsEditorScreen;
import me.teldaren.atlasclient.mod.mods.CrosshairMod;
import me.teldaren.atlasclient.mod.mods.HealthBarColorMod;
import me.teldaren.atlasclient.mod.mods.InventoryHudMod;
import me.teldaren.atlasclient.mod.mods.PotionMod;
import me.teldaren.atlasclient.mod.mods.ScoreboardMod;
import me.teldaren.atlasclient.mod.mods.ShulkerPreviewMod;
import me.teldaren.atlasclient.utils.render.ScreenColorRenderer;
import me.teldaren.atlasclient.utils.shulker.ShulkerPreviewRenderer;

import net.minecraft.class_10799;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_327;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_4061;
import net.minecraft.class_9779;

import org.joml.Matrix4fStack;
import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin for InGameHud.
 */
@Mixin(value = net.minecraft.class_329.class, priority = 9999)
public class InGameHudMixin {

    @Unique
    private static boolean atlas$hotbarPushed = false;

    /**
     * Set by atlas$statusBarsPre only when it pushed a matrix, and cleared by atlas$statusBarsPost
     * after popping, so each push gets exactly one pop; being static, it is shared by every
     * instance and relies on the HEAD and RETURN hooks of method_1760 running in pairs without
     * nesting.
     */
    @Unique
    private static boolean atlas$statusBarsPushed = false;

    /**
     * Lazily filled mod lookups; a null lookup result is not stored, so the manager is asked again
     * on every call until the mod is found, and after that the stored instance is reused without
     * being refreshed.
     */
    private static PotionMod cachedPotionMod;
    private static CrosshairMod cachedCrosshairMod;
    private static ScoreboardMod cachedScoreboardMod;
    private static InventoryHudMod cachedInventoryHudMod;

    /**
     * Reads the cache into a local first so the null check and the return use the same value, and
     * only queries the mod manager while the cache is still empty.
     */
    private static PotionMod atlas$potionMod() {
        PotionMod m = cachedPotionMod;
        if (m == null) { m = Client.modManager().getMod(PotionMod.class); cachedPotionMod = m; }
        return m;
    }
    /**
     * Same lazy lookup as atlas$potionMod, for the crosshair mod used by renderCrosshair.
     */
    private static CrosshairMod atlas$crosshairMod() {
        CrosshairMod m = cachedCrosshairMod;
        if (m == null) { m = Client.modManager().getMod(CrosshairMod.class); cachedCrosshairMod = m; }
        return m;
    }
    /**
     * Same lazy lookup, shared by the sidebar hooks, which call it several times per frame and per
     * text draw.
     */
    private static ScoreboardMod atlas$scoreboardMod() {
        ScoreboardMod m = cachedScoreboardMod;
        if (m == null) { m = Client.modManager().getMod(ScoreboardMod.class); cachedScoreboardMod = m; }
        return m;
    }
    /**
     * Same lazy lookup, used once per hotbar draw by armorhud$injectArmorHUD.
     */
    private static InventoryHudMod atlas$inventoryHudMod() {
        InventoryHudMod m = cachedInventoryHudMod;
        if (m == null) { m = Client.modManager().getMod(InventoryHudMod.class); cachedInventoryHudMod = m; }
        return m;
    }

    @Shadow private int field_2033;

    /**
     * Shadow of the target's player getter; the stub body is never run, and
     * inventoryhud$renderItems treats a null result as "nothing to draw".
     */
    @Shadow private class_1657 method_1737() { return null; }

    /**
     * Shadow of the target's single-item draw method, called by inventoryhud$renderItems with the
     * slot position, the player and a fixed seed of 1.
     */
    @Shadow private void method_1762(class_332 drawContext, int x, int y, class_9779 renderTickCounter, class_1657 player, class_1799 stack, int seed) {}

    @Inject(method = "method_1759", at = @At("HEAD"), cancellable = true)
    private void atlas$hotbarPre(class_332 drawContext, class_9779 renderTickCounter, CallbackInfo ci) {
        return;
    }

    @Inject(method = "method_1759", at = @At("RETURN"))
    private void atlas$hotbarPost(class_332 drawContext, class_9779 renderTickCounter, CallbackInfo ci) {
    }

    /**
     * When any status-bar setting is not neutral, pushes a matrix that applies the offset and then
     * scales about a pivot at the horizontal screen center, 39 units above the bottom, so the bars
     * shrink or grow around that point and not around the origin. With scale 2 on a 640-wide
     * window (pivot x 320), a point at x 300 lands at 320 + 2 × (300 − 320) = 280 before the
     * offset is added.
     */
    @Inject(method = "method_1760", at = @At("HEAD"), cancellable = true)
    private void atlas$statusBarsPre(class_332 drawContext, CallbackInfo ci) {
        float ox = VanillaOverlayLayout.getStatusBarsOffsetX();
        float oy = VanillaOverlayLayout.getStatusBarsOffsetY();
        float scale = VanillaOverlayLayout.getStatusBarsScale();
        // Exact float comparison: only the exact defaults 0, 0 and 1 skip the push, so the common
        // case costs no matrix work.
        boolean needPush = ox != 0.0f || oy != 0.0f || scale != 1.0f;
        if (needPush) {
            float pivotX = Client.mc.method_22683().method_4486() / 2.0f;
            float pivotY = Client.mc.method_22683().method_4502() - 39f;
            // The push must be paired with the pop in atlas$statusBarsPost; the flag set below is
            // what ties the two together.
            drawContext.method_51448().pushMatrix();
            drawContext.method_51448().translate(ox, oy);
            // The pivot translations are skipped at scale 1 because they would cancel out and
            // leave only the offset.
            if (scale != 1.0f) {
                drawContext.method_51448().translate(pivotX, pivotY);
                drawContext.method_51448().scale(scale, scale);
                drawContext.method_51448().translate(-pivotX, -pivotY);
            }
            atlas$statusBarsPushed = true;
        } else {
            // Cleared explicitly so a flag left over from an earlier frame can never trigger a pop
            // without a push.
            atlas$statusBarsPushed = false;
        }
    }

    @Inject(method = "method_1760", at = @At("RETURN"))
    private void atlas$statusBarsPost(class_332 drawContext, CallbackInfo ci) {
        // RETURN runs at each normal return of method_1760, and pops only when the HEAD hook
        // pushed in this same call.
        if (atlas$statusBarsPushed) {
            drawContext.method_51448().popMatrix();
            atlas$statusBarsPushed = false;
        }
    }

    @Inject(method = "method_1759", at = @At("TAIL"))
    private void armorhud$injectArmorHUD(class_332 drawContext, class_9779 renderTickCounter, CallbackInfo ci) {
        InventoryHudMod inventoryHudMod = atlas$inventoryHudMod();
        if (inventoryHudMod != null && inventoryHudMod.isEnabled() && InventoryHudMod.isRenderEnabled()) {
            inventoryhud$renderItems(drawContext, renderTickCounter);
        }
    }

    /**
     * Reads each configured slot index from the player's inventory and draws every stack for which
     * method_7960 is false, one unit right and down from the slot's stored corner; returns early
     * with no player or no slots, before blending is touched.
     */
    private void inventoryhud$renderItems(class_332 drawContext, class_9779 renderTickCounter) {
        class_1657 player = method_1737();
        if (player == null) {
            return;
        }
        java.util.List<InventoryHudMod.SlotPosition> slots = InventoryHudMod.getSlotPositions();
        if (slots.isEmpty()) {
            return;
        }
        // Blending is turned on for the whole loop and turned off afterwards, so the state change
        // stays around these item draws only.
        GlStateManager._enableBlend();
        GlStateManager._blendFuncSeparate(770, 771, 770, 771);
        for (InventoryHudMod.SlotPosition slot : slots) {
            class_1799 stack = player.method_31548().method_5438(slot.slotIndex);
            if (!stack.method_7960()) {
                method_1762(drawContext, slot.x + 1, slot.y + 1, renderTickCounter, player, stack, 1);
            }
        }
        GlStateManager._disableBlend();
    }

    @Inject(method = "method_1753", at = @At("TAIL"))
    private void onRender(class_332 drawContext, class_9779 renderTickCounter, CallbackInfo ci) {
        // Posts the matrix-stack event first and the draw-context event second, each with the tick
        // counter's method_60637(true) value; method_71048 is called after each post, so anything
        // a listener queued is handled before the next step.
        Client.EVENTBUS.post(HudRenderEvent.get(drawContext.method_51448(), renderTickCounter.method_60637(true)));
        drawContext.method_71048();
        Client.EVENTBUS.post(Render2DEvent.get(drawContext, Client.mc.method_22683(), renderTickCounter.method_60637(true)));
        drawContext.method_71048();
    }

    /**
     * Flag for the push done by atlas$mainHudPre around method_55805, which uses the hotbar layout
     * values; it follows the same push and pop pairing as atlas$statusBarsPushed.
     */
    @Unique
    private static boolean atlas$xpPushed = false;

    /** Applies the hotbar offset and scale. */
    @Inject(method = "method_55805", at = @At("HEAD"), cancellable = true)
    private void atlas$mainHudPre(class_332 drawContext, class_9779 renderTickCounter, CallbackInfo ci) {
        // Uses the same offset-then-pivot-scale scheme as the status bars, with the pivot 2 units
        // above the bottom edge. On a 360-high window at scale 0.5, the pivot y is 358, and a
        // point at y 338 moves to 358 + 0.5 × (−20) = 348.
        float ox = VanillaOverlayLayout.getHotbarOffsetX();
        float oy = VanillaOverlayLayout.getHotbarOffsetY();
        float scale = VanillaOverlayLayout.getHotbarScale();
        boolean needPush = ox != 0.0f || oy != 0.0f || scale != 1.0f;
        if (needPush) {
            float pivotX = Client.mc.method_22683().method_4486() / 2.0f;
            float pivotY = Client.mc.method_22683().method_4502() - 2f;
            drawContext.method_51448().pushMatrix();
            drawContext.method_51448().translate(ox, oy);
            if (scale != 1.0f) {
                drawContext.method_51448().translate(pivotX, pivotY);
                drawContext.method_51448().scale(scale, scale);
                drawContext.method_51448().translate(-pivotX, -pivotY);
            }
            atlas$xpPushed = true;
        } else {
            atlas$xpPushed = false;
        }
    }

    @Inject(method = "method_55805", at = @At("RETURN"))
    private void atlas$mainHudPost(class_332 drawContext, class_9779 renderTickCounter, CallbackInfo ci) {
        // Pops only if the HEAD hook of this call pushed, then resets the flag for the next frame.
        if (atlas$xpPushed) {
            drawContext.method_51448().popMatrix();
            atlas$xpPushed = false;
        }
    }

    /**
    * Hide the vanilla potion overlay when PotionMod's "Hide Vanilla" is set.
     */
    @Inject(method = "method_1765", at = @At("HEAD"), cancellable = true)
    public void renderStatusEffectOverlay(class_332 drawContext, class_9779 renderTickCounter, CallbackInfo ci) {
        // Cancels method_1765 only when the mod is found, enabled and its hide option is on;
        // otherwise the vanilla overlay draws unchanged.
        PotionMod potionMod = atlas$potionMod();
        if (potionMod != null && potionMod.isEnabled() && potionMod.hideVanilla.isEnabled()) {
            ci.cancel();
        }
    }

    /**
     * Replaces the vanilla crosshair with the CrosshairMod one.
     */
    @Inject(method = "method_1736", at = @At("HEAD"), cancellable = true)
    private void renderCrosshair(class_332 drawContext, class_9779 renderTickCounter, CallbackInfo ci) {
        // Once the mod is enabled, the vanilla crosshair is always cancelled, even when the check
        // just below then returns early, so in that state no crosshair is drawn at all.
        CrosshairMod mod = atlas$crosshairMod();
        if (mod != null && mod.isEnabled()) {
            ci.cancel();

            if (!Client.mc.field_1690.method_31044().method_31034()) return;

            // Pushed after the early return, so every path that reaches this push also reaches the
            // pop further down.
            Matrix4fStack matrixStack = RenderSystem.getModelViewStack();
            matrixStack.pushMatrix();

            // Profile picks which grid getActiveGrid returns: 0 with no hit result, 1 for a living
            // (class_1309) entity hit, 2 for any other entity, 3 for a field_1332 hit, 4
            // otherwise.
            int profile = 0;
            if (Client.mc.field_1765 != null) {
                class_239.class_240 hitType = Client.mc.field_1765.method_17783();
                if (hitType == class_239.class_240.field_1331) {
                    // The cast is valid here because the hit type was just checked to be the
                    // entity type.
                    net.minecraft.class_1297 hitEnt = ((net.minecraft.class_3966) Client.mc.field_1765).method_17782();
                    if (hitEnt instanceof net.minecraft.class_1309) profile = 1;
                    else profile = 2; // non-living entities
                } else if (hitType == class_239.class_240.field_1332) {
                    profile = 3; // blocks
                } else {
                    profile = 4; // miss
                }
            }

            // Set color based on targeting
            int color;
            // Color comes from field_1692, not from the hit result used for the profile, so the
            // grid shape and the color can follow different targets.
            if (Client.mc.field_1692 instanceof net.minecraft.class_1309) {
                color = mod.targetColor.getColor().getRGB();
            } else {
                color = mod.getCurrentColor();
            }

            int cx = Client.mc.method_22683().method_4486() / 2;
            int cy = Client.mc.method_22683().method_4502() / 2;

            String style = mod.crosshairStyle.getMode();
            int size = mod.crosshairSize.getIValue();
            int thickness = mod.crosshairThickness.getIValue();
            int gap = mod.crosshairGap.getIValue();

            // Widens the gap while the velocity's method_37268 value is above 0.0025 or
            // method_24828 is false; the extra width applies to the cross and diagonal styles
            // only, since the grid style ignores the gap.
            if (mod.dynamicGap.isEnabled() && Client.mc.field_1724 != null) {
                net.minecraft.class_243 velocity = Client.mc.field_1724.method_18798();
                if (velocity.method_37268() > 0.0025 || !Client.mc.field_1724.method_24828()) {
                    gap += mod.movementGap.getIValue();
                }
            }

            // Integer division: thickness 3 gives half 1, so a dot spans cx−1 to cx+1 and is
            // centered; thickness 2 also gives half 1, so the dot covers cx−1 and cx and sits one
            // unit left of and above center.
            int half = thickness / 2;
            
            // The grid must be at least 21 by 21, with index 10 as the center cell; each true cell
            // becomes a thickness-sized square. With thickness 2, the cell at row 10, column 12 is
            // drawn at (cx + 4, cy).
            if (style.equals("mode.crosshair.default")) {
                boolean[][] grid = mod.getActiveGrid(profile);
                int gridHalf = 10; 
                for (int row = 0; row < 21; row++) {
                    for (int col = 0; col < 21; col++) {
                        if (grid[row][col]) {
                            int px = cx + (col - gridHalf) * thickness;
                            int py = cy + (row - gridHalf) * thickness;
                            drawRectangle(drawContext, px, py, thickness, thickness, color);
                        }
                    }
                }
            } else if (style.equals("mode.crosshair.dot")) {
                drawRectangle(drawContext, cx - half, cy - half, thickness, thickness, color);
            } else if (style.equals("mode.crosshair.cross")) {
                // Arms are symmetric around the center: with cx 320, gap 2 and size 4, the left
                // arm covers x 314 to 317 and the right arm covers 323 to 326, each leaving 3
                // empty units on its side of 320; the vertical arms follow the same pattern.
                drawRectangle(drawContext, cx - gap - size, cy - half, size, thickness, color);
                drawRectangle(drawContext, cx + gap + 1, cy - half, size, thickness, color);
                drawRectangle(drawContext, cx - half, cy - gap - size, thickness, size, color);
                drawRectangle(drawContext, cx - half, cy + gap + 1, thickness, size, color);
            } else if (style.equals("mode.crosshair.diagonal")) {
                // Places size squares along each of the four diagonals at distance d from the
                // center; gap 1 and size 3 give d = 2, 3 and 4.
                for (int i = 0; i < size; i++) {
                    int d = gap + 1 + i;
                    drawRectangle(drawContext, cx - d - half, cy - d - half, thickness, thickness, color);
                    drawRectangle(drawContext, cx + d - half, cy - d - half, thickness, thickness, color);
                    drawRectangle(drawContext, cx - d - half, cy + d - half, thickness, thickness, color);
                    drawRectangle(drawContext, cx + d - half, cy + d - half, thickness, thickness, color);
                }
            }

            // Skipped for the dot style, which has already drawn the same square.
            if (mod.centerDot.isEnabled() && !style.equals("mode.crosshair.dot")) {
                drawRectangle(drawContext, cx - half, cy - half, thickness, thickness, color);
            }

            matrixStack.popMatrix();

            // Attack indicator
            class_4061 indicator = (class_4061) Client.mc.field_1690.method_42565().method_41753();
            if (indicator == class_4061.field_18152) {
                float progress = Client.mc.field_1724.method_7261(0.0f);
                boolean targetingEntity = false;

                // Counts as targeting only with a living field_1692, full progress, method_7279
                // above 5 and method_5805 true.
                if (Client.mc.field_1692 != null && Client.mc.field_1692 instanceof net.minecraft.class_1309 && progress >= 1.0f) {
                    targetingEntity = Client.mc.field_1724.method_7279() > 5.0f;
                    targetingEntity &= Client.mc.field_1692.method_5805();
                }

                // Centers the 16-wide sprite horizontally and puts it 9 units below the screen
                // center; on a 640 by 360 window that is (312, 189).
                int x = Client.mc.method_22683().method_4486() / 2 - 8;
                int y = Client.mc.method_22683().method_4502() / 2 - 7 + 16;

                // The full 16 by 16 sprite is drawn when targeting; otherwise, while charging, a
                // 16 by 4 background is drawn plus a fill of (int)(progress × 17) units, so
                // progress 0.5 fills 8 units and 0.05 fills none. At full progress with no target,
                // nothing is drawn.
                if (targetingEntity) {
                    drawContext.method_52706(class_10799.field_56883, class_329.field_45305, x, y, 16, 16);
                } else if (progress < 1.0f) {
                    int filled = (int) (progress * 17.0F);
                    drawContext.method_52706(class_10799.field_56883, class_329.field_45306, x, y, 16, 4);
                    if (filled > 0) {
                        drawContext.method_70846(class_10799.field_56883, class_329.field_45307, 16, 4, 0, 0, x, y, filled, 4);
                    }
                }
            }
        }
    }

    /**
     * Turns a position plus width and height into the two corners (x, y) and (x + w, y + h) that
     * method_25294 takes; a zero width or height gives an empty rectangle.
     */
    private static void drawRectangle(class_332 drawContext, int x, int y, int w, int h, int color) {
        drawContext.method_25294(x, y, x + w, y + h, color);
    }


    /**
     * Scale/anchor the whole sidebar scoreboard via matrix transforms.
     * This controls "Scale" and "Position" for the real sidebar.
     */
    /**
     * When hideScoreboard (Hide Original) is on, cancel the whole sidebar and skip
     * the offset/scale push.
     */
    @Inject(method = "method_1757", at = @At("HEAD"), cancellable = true)
    private void renderScoreboardSidebarHead(class_332 drawContext, class_266 scoreboardObjective, CallbackInfo ci) {
        // Hiding cancels before any push, so atlas$scoreboardPushed is not set in this case and no
        // pop is owed.
        ScoreboardMod scoreboardMod = atlas$scoreboardMod();
        if (scoreboardMod != null && scoreboardMod.isEnabled() && scoreboardMod.hideScoreboard.isEnabled()) {
            ci.cancel();
            return;
        }

        // Scales about an anchor on the right edge (2 units in) at mid-height, so the sidebar
        // stays attached to the right side. On a 640 by 360 window at scale 0.5, the anchor is
        // (638, 180), and a point at (600, 150) maps to (619, 165) before the offset is added.
        float dx = VanillaOverlayLayout.getScoreboardOffsetX();
        float dy = VanillaOverlayLayout.getScoreboardOffsetY();
        float sc = VanillaOverlayLayout.getScoreboardScale();
        boolean needPush = (dx != 0.0f || dy != 0.0f || sc != 1.0f);
        if (needPush) {
            int sw = Client.mc.method_22683().method_4486();
            int sh = Client.mc.method_22683().method_4502();
            float anchorX = sw - 2f;
            float anchorY = sh / 2.0f;

            drawContext.method_51448().pushMatrix();
            drawContext.method_51448().translate(dx, dy);
            drawContext.method_51448().translate(anchorX, anchorY);
            if (sc != 1.0f) {
                drawContext.method_51448().scale(sc, sc);
            }
            drawContext.method_51448().translate(-anchorX, -anchorY);
            atlas$scoreboardPushed = true;
        } else {
            atlas$scoreboardPushed = false;
        }
    }

    @Inject(method = "method_1757", at = @At("RETURN"))
    private void renderScoreboardSidebarReturn(class_332 drawContext, class_266 scoreboardObjective, CallbackInfo ci) {
        // Publish the exact on-screen bounds that were rendered (in current transform space).
        if (Float.isFinite(atlas$sbMinX) && Float.isFinite(atlas$sbMinY) && Float.isFinite(atlas$sbMaxX) && Float.isFinite(atlas$sbMaxY)) {
            HudLayoutHelper.publishScoreboardRenderBounds(atlas$sbMinX, atlas$sbMinY, atlas$sbMaxX, atlas$sbMaxY);
        }

        // Pop matrix
        if (atlas$scoreboardPushed) {
            // Pops only when renderScoreboardSidebarHead pushed in this call.
            drawContext.method_51448().popMatrix();
            atlas$scoreboardPushed = false;
        }
    }

    @Unique
    private static boolean atlas$scoreboardPushed = false;

    @Unique private int atlas$sbDrawTextCount = 0;

    // Bounds of scoreboard text for the sidebar (after our matrix transforms)
    @Unique private float atlas$sbMinX;
    /**
     * Reset to +∞ for the minimums and −∞ for the maximums at each sidebar draw, so the first text
     * draw sets all four.
     */
    @Unique private float atlas$sbMinY;
    @Unique private float atlas$sbMaxX;
    @Unique private float atlas$sbMaxY;

    @Unique private static final int COUNTER_TITLE = 0;
    @Unique private static final int COUNTER_BODY = 1;
    @Unique private static final int COUNTER_SCORE = 2;

    @Inject(method = "method_1757", at = @At("HEAD"))
    private void scoreboard$enter(class_332 ctx, class_266 obj, CallbackInfo ci) {
        // The infinities make the first Math.min and Math.max in scoreboard$drawTextHook take that
        // draw's values, and let the RETURN hook tell whether anything was drawn.
        atlas$sbDrawTextCount = 0;
        atlas$sbMinX = Float.POSITIVE_INFINITY;
        atlas$sbMinY = Float.POSITIVE_INFINITY;
        atlas$sbMaxX = Float.NEGATIVE_INFINITY;
        atlas$sbMaxY = Float.NEGATIVE_INFINITY;
    }

    @ModifyExpressionValue(
        method = "method_1757",
        at = @At(value = "CONSTANT", args = "longValue=15")
    )
    private long scoreboard$maxEntries(long vanilla) {
        ScoreboardMod mod = atlas$scoreboardMod();
        if (mod != null && mod.isEnabled()) {
            return mod.maxEntries.getIValue();
        }
        return vanilla;
    }

    /**
     * Hook into the method_25294 fill calls of the sidebar and control the
     * background color based on ScoreboardMod.
     *
     * We use per-call ordinal:
     * - First call (index 0) is the title background.
     * - Second call (index 1) is the body background.
     */
    @ModifyArg(
        method = "method_1757",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_25294(IIIII)V", ordinal = 0),
        index = 4,
        require = 0
    )
    private int scoreboard$headerBackgroundColor(int originalColor) {
        // Returns 0 when the background is switched off, the custom color at full alpha when that
        // option is set, and otherwise the original; require = 0 lets the game load with this hook
        // skipped if no ordinal-0 fill call is found.
        ScoreboardMod mod = atlas$scoreboardMod();
        if (mod == null || !mod.isEnabled()) return originalColor;
        if (!mod.background.isEnabled()) return 0; // fully transparent
        if (mod.customBgColor.isEnabled()) return mod.getBackgroundColor(1.0f);
        return originalColor;
    }

    @ModifyArg(
        method = "method_1757",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_25294(IIIII)V", ordinal = 1),
        index = 4,
        require = 0
    )
    private int scoreboard$bodyBackgroundColor(int originalColor) {
        // The custom body color keeps its RGB but always gets alpha 0x40, so 0xFF336699 becomes
        // 0x40336699; with the background off it returns 0, as the header does.
        ScoreboardMod mod = atlas$scoreboardMod();
        if (mod == null || !mod.isEnabled()) return originalColor;
        if (!mod.background.isEnabled()) return 0; // fully transparent
        if (mod.customBgColor.isEnabled()) {
            int color = mod.getBackgroundColor(1.0f);
            return (color & 0x00FFFFFF) | 0x40000000;
        }
        return originalColor;
    }

    // Logic to track the first call (title) to apply distinct title color.
    @Unique private int atlas$titleY = -1;

    @Inject(method = "method_1757", at = @At("HEAD"))
    private void scoreboard$resetState(class_332 ctx, class_266 obj, CallbackInfo ci) {
        // Reset on each sidebar draw so that the next first text draw is taken as the title again.
        atlas$titleY = -1;
    }

    @WrapOperation(
        method = "method_1757",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_51439(Lnet/minecraft/class_327;Lnet/minecraft/class_2561;IIIZ)V"),
        require = 0
    )
    private void scoreboard$drawTextHook(class_332 instance, class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow, Operation<Void> original) {
        // Bounds are updated for every text draw, before any mod check, using the renderer's
        // method_27525 width and its field_2000 height, so the published box also covers text that
        // is later not drawn.
        int renderedWidth = renderer.method_27525(text);
        atlas$sbMinX = Math.min(atlas$sbMinX, (float) x);
        atlas$sbMinY = Math.min(atlas$sbMinY, (float) y);
        atlas$sbMaxX = Math.max(atlas$sbMaxX, (float) (x + renderedWidth));
        atlas$sbMaxY = Math.max(atlas$sbMaxY, (float) (y + renderer.field_2000));

        ScoreboardMod mod = atlas$scoreboardMod();
        if (mod != null && mod.isEnabled()) {
            // First text drawn in the sidebar is the title
            if (atlas$titleY == -1) {
                atlas$titleY = y;
                int newColor = color;
                // Title color is used only when the getter does not return −1; OR-ing in
                // 0xFF000000 forces it opaque, so 0x55FF55 becomes 0xFF55FF55. The shadow flag is
                // replaced with the mod's setting.
                if (mod.customTitleColor.isEnabled()) {
                    int tc = mod.getTitleColor();
                    if (tc != -1) newColor = tc | 0xFF000000;
                }
                boolean useShadow = mod.textShadow.isEnabled();
                original.call(instance, renderer, text, x, y, newColor, useShadow);
                return;
            }

            // Rows below the title: scores or row names
            if (y != atlas$titleY) {
                // Rows are split by position: on a 640-wide window, text starting past x 590 is
                // treated as a score and the rest as row names, so long names that start that far
                // right would be handled as scores.
                int windowWidth = Client.mc.method_22683().method_4486();
                
                int newColor = color;
                if (x > windowWidth - 50) { // Text near the right edge is the score number
                    // With numbers switched off, score text is dropped entirely instead of being
                    // drawn in its original color.
                    if (mod.numbers.isEnabled()) {
                        if (mod.customScoreColor.isEnabled()) {
                            int sc = mod.getScoreColor();
                            if (sc != -1) newColor = sc | 0xFF000000;
                        }
                        original.call(instance, renderer, text, x, y, newColor, mod.textShadow.isEnabled());
                    }
                    return;
                } else {
                    // Left side is row names
                    if (mod.customRowColor.isEnabled()) {
                        // Same −1 and opaque-alpha rule as the title color, applied to row names.
                        int rc = mod.getRowColor();
                        if (rc != -1) newColor = rc | 0xFF000000;
                    }
                    original.call(instance, renderer, text, x, y, newColor, mod.textShadow.isEnabled());
                    return;
                }
            } else {
                 // Other text on the title line is drawn unchanged.
                 original.call(instance, renderer, text, x, y, color, shadow);
                 return;
            }
        }

        // Vanilla or no mod feature
        original.call(instance, renderer, text, x, y, color, shadow);
    }

    /**
     * Shows a preview of the held shulker box contents while no screen is open,
     * only while Shift or Ctrl is held unless "always on" is set.
     */
    @Inject(method = "method_1753", at = @At("TAIL"))
    private void atlas$drawHotbarShulkerPreview(class_332 drawContext, class_9779 tickCounter, CallbackInfo ci) {
        // Gated in order: client present, mod found and enabled, no screen open, key check unless
        // always on, player present, and a shulker box in either hand.
        if (Client.INSTANCE == null) return;
        ShulkerPreviewMod mod = Client.modManager().getMod(ShulkerPreviewMod.class);
        if (mod == null || !mod.isEnabled()) return;
        // Don't render if a GUI is open
        if (Client.mc.field_1755 != null) return;
        if (!mod.alwaysOn.isEnabled()) {
            // Keybind gate mode: only show on Shift or Ctrl.
            long handle = Client.mc.method_22683().method_4490();
            // Either Shift key is always enough; Ctrl counts only when ctrlForDetails is on.
            boolean shift = GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
                    || GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
            boolean ctrl = mod.ctrlForDetails.isEnabled()
                    && (GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS
                            || GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_RIGHT_CONTROL) == GLFW.GLFW_PRESS);
            if (!shift && !ctrl) return;
        }
        if (Client.mc.field_1724 == null) return;
        class_1799 main = Client.mc.field_1724.method_6047();
        class_1799 off = Client.mc.field_1724.method_6079();
        // The main hand wins when both hands hold a shulker box.
        class_1799 target = ShulkerPreviewRenderer.isShulkerBox(main) ? main
                : (ShulkerPreviewRenderer.isShulkerBox(off) ? off : null);
        if (target == null) return;
        int sw = Client.mc.method_22683().method_4486();
        int sh = Client.mc.method_22683().method_4502();
        // Anchors the preview at the horizontal center, 60 units above the bottom, and also passes
        // the screen size to the renderer.
        int ax = sw / 2;
        int ay = sh - 60; // above the hotbar
        ShulkerPreviewRenderer.drawPreview(drawContext, target, ax, ay, sw, sh);
    }

    /* ── Health Bar Color Mod ──────────────────────────────────────────
     *
     * Strategy: stash the tint as a float[3] at the start of method_37298,
     * then use @WrapOperation on class_332.method_52706 to recolor
     * heart textures at blit time. SpriteContentsAccessor + GuiAtlasManagerAccessor
     * expose the internal sprite image so we can build a recolored NativeImage.
     * Results are cached per (spriteId, r, g, b) to avoid per-frame rebuilds.
     */
    @Unique private static float[] atlas$heartTintF = null;
    /**
     * Maps sprite id plus integer RGB to a registered recolored texture; entries are never
     * removed, so the map grows by one for each new sprite and tint pair. A null result from
     * computeIfAbsent is not stored, so a failed build is tried again on the next blit.
     */
    @Unique private static final java.util.Map<String, net.minecraft.class_2960> atlas$heartCache = new java.util.HashMap<>();

    /**
     * Stores the tint from getTint(health, maxHealth cut to an int, and the two method_6059
     * checks), or null when the mod is off; atlas$tintHeartTexture reads this value only during
     * method_37298, and atlas$heartTintEnd clears it.
     */
    @Inject(method = "method_37298", at = @At("HEAD"))
    private void atlas$heartTintStart(class_332 context, net.minecraft.class_1657 player, int x, int y, int lines, int regeneratingHeartIndex, float maxHealth, int lastHealth, int health, int absorption, boolean blinking, CallbackInfo ci) {
        HealthBarColorMod mod = HealthBarColorMod.INSTANCE;
        if (mod != null && mod.isEnabled()) {
            boolean poison = player.method_6059(net.minecraft.class_1294.field_5899);
            boolean wither = player.method_6059(net.minecraft.class_1294.field_5920);
            atlas$heartTintF = mod.getTint(health, (int) maxHealth, poison, wither);
        } else {
            atlas$heartTintF = null;
        }
    }

    /**
     * Intercepts each heart sprite blit inside method_37299 and swaps in a
     * cached recolored texture.
     */
    @WrapOperation(
        method = "method_37299",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_332;method_52706(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIII)V"
        ),
        require = 0
    )
    private void atlas$tintHeartTexture(class_332 context, com.mojang.blaze3d.pipeline.RenderPipeline pipeline,
            net.minecraft.class_2960 spriteId, int x, int y, int width, int height, Operation<Void> original) {
        float[] tint = atlas$heartTintF;
        // Draws the sprite normally when there is no tint or when every component is at least
        // 0.99, since that tint would barely change it.
        if (tint == null || (tint[0] >= 0.99f && tint[1] >= 0.99f && tint[2] >= 0.99f)) {
            original.call(context, pipeline, spriteId, x, y, width, height);
            return;
        }
        // Components are truncated to 0 to 255, so 0.5 becomes 127; the key joins the sprite id
        // and the three integers with underscores.
        int tr = (int)(tint[0]*255), tg = (int)(tint[1]*255), tb = (int)(tint[2]*255);
        String cacheKey = spriteId + "_" + tr + "_" + tg + "_" + tb;
        net.minecraft.class_2960 recoloredId = atlas$heartCache.computeIfAbsent(cacheKey,
            k -> atlas$buildRecoloredTexture(context, spriteId, tr, tg, tb));
        if (recoloredId != null) {
            // Draws the whole recolored image at the original position and size; if the build
            // failed, it falls back to the original sprite.
            context.method_25290(class_10799.field_56883, recoloredId, x, y, 0f, 0f, width, height, width, height);
        } else {
            original.call(context, pipeline, spriteId, x, y, width, height);
        }
    }

    @Unique
    private static net.minecraft.class_2960 atlas$buildRecoloredTexture(class_332 context, net.minecraft.class_2960 spriteId, int tr, int tg, int tb) {
        try {
            net.minecraft.class_8658 atlasManager = ((DrawContextAccessor)(Object)context).getGuiAtlasManager();
            if (atlasManager == null) return null;
            net.minecraft.class_1058 sprite = ((GuiAtlasManagerAccessor)atlasManager).invokeGetSprite(spriteId);
            if (sprite == null) return null;
            net.minecraft.class_1011 src = ((SpriteContentsAccessor)(Object)sprite.method_45851()).getImage();
            if (src == null) return null;
            int w = src.method_4307(), h = src.method_4323();
            net.minecraft.class_1011 dst = new net.minecraft.class_1011(net.minecraft.class_1011.class_1012.field_4997, w, h, false);
            NativeImageAccessor srcA = (NativeImageAccessor)(Object)src;
            NativeImageAccessor dstA = (NativeImageAccessor)(Object)dst;
            for (int py = 0; py < h; py++) {
                for (int px = 0; px < w; px++) {
                    int abgr = srcA.invokeGetColor(px, py);
                    int alpha = (abgr >> 24) & 0xFF;
                    // Fully transparent pixels are written as 0 so that the texture's edges stay
                    // clear.
                    if (alpha == 0) { dstA.invokeSetColor(px, py, 0); continue; }
                    // Pixels are packed with red in the low byte and blue in bits 16 to 23, and
                    // are written back in the same layout.
                    int srcR = abgr & 0xFF, srcG = (abgr >> 8) & 0xFF, srcB = (abgr >> 16) & 0xFF;
                    float brightness = Math.max(srcR, Math.max(srcG, srcB)) / 255f;
                    int nr = Math.min(255, (int)(tr * brightness));
                    int ng = Math.min(255, (int)(tg * brightness));
                    int nb = Math.min(255, (int)(tb * brightness));
                    dstA.invokeSetColor(px, py, (alpha << 24) | (nb << 16) | (ng << 8) | nr);
                }
            }
            // The same expression is used again below, so the name given to the texture and the
            // returned identifier match.
            String idStr = "atlas-client:heart_rc_" + Integer.toHexString(Math.abs(spriteId.hashCode() * 31 + tr * 1000 + tg * 100 + tb));
            net.minecraft.class_1043 tex = new net.minecraft.class_1043(() -> idStr, dst);
            net.minecraft.class_2960 id = net.minecraft.class_2960.method_60655("atlas-client", "heart_rc_" + Integer.toHexString(Math.abs(spriteId.hashCode() * 31 + tr * 1000 + tg * 100 + tb)));
            Client.mc.method_1531().method_4616(id, tex);
            return id;
        } catch (Exception e) {
            return null;
        }
    }

    @Inject(method = "method_37298", at = @At("RETURN"))
    private void atlas$heartTintEnd(class_332 context, net.minecraft.class_1657 player, int x, int y, int lines, int regeneratingHeartIndex, float maxHealth, int lastHealth, int health, int absorption, boolean blinking, CallbackInfo ci) {
        // Cleared so that heart blits outside method_37298 are never tinted with a stale color.
        atlas$heartTintF = null;
    }

    /**
     * Renders the Atlas Browser picture-in-picture overlay while it is active
     * and no screen is open.
     */
    @Inject(method = "method_1753", at = @At("TAIL"))
    private void atlas$renderBrowserPiP(class_332 drawContext, class_9779 tickCounter, CallbackInfo ci) {
        // Drawn only when the browser is available, the picture-in-picture flag is set and no
        // screen is open.
        if (!BrowserAvailability.isAvailable()) return;
        if (AtlasBrowserScreen.pipActive && Client.mc.field_1755 == null) {
            AtlasBrowserIntegration.renderPiP(drawContext);
        }
    }

    /**
     * Renders all Atlas HUD elements.
     */
    @Inject(method = "method_1753", at = @At("TAIL"))
    private void atlas$renderHudManager(class_332 drawContext, class_9779 tickCounter, CallbackInfo ci) {
        // Skipped with no client or no world; the flag tells the manager whether the HUD editor
        // screen is the open screen.
        if (Client.INSTANCE == null) return;
        if (Client.mc.field_1687 == null) return; // No world loaded
        boolean hudEditing = Client.mc.field_1755 instanceof HudElementsEditorScreen;
        AtlasHudManager.renderAll(drawContext, hudEditing);
    }

    /**
     * HUD editor backdrop — rendered at HEAD so it sits behind every HUD layer.
     * Draws a dim gradient overlay + the grid lines.
     */
    @Inject(method = "method_1753", at = @At("HEAD"))
    private void atlas$renderHudEditorBackdrop(class_332 drawContext, class_9779 tickCounter, CallbackInfo ci) {
        // Drawn at HEAD, so the full-screen gradient and grid sit beneath the vanilla HUD, and
        // only while edit mode is on.
        if (Client.INSTANCE == null || Client.mc.field_1687 == null) return;
        if (!HudLayoutHelper.isHudEditMode()) return;
        int sw = Client.mc.method_22683().method_4486();
        int sh = Client.mc.method_22683().method_4502();
        drawContext.method_25296(0, 0, sw, sh, 0xB0080C16, 0x9C101827);
        HudLayoutHelper.drawGridWithContext(drawContext, sw, sh);
    }

    /**
     * Applies the screen color overlay over the whole HUD at the end of the
     * HUD render.
     */
    @Inject(method = "method_1753", at = @At("TAIL"))
    private void atlas$applyScreenColor(class_332 drawContext, class_9779 tickCounter, CallbackInfo ci) {
        // Covers the full window size read at draw time, so the overlay follows resizes without
        // any cached dimensions.
        if (Client.INSTANCE == null) return;
        int sw = Client.mc.method_22683().method_4486();
        int sh = Client.mc.method_22683().method_4502();
        ScreenColorRenderer.apply(drawContext, sw, sh);
    }

}
