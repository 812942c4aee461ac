/*
 * Shows a radial emote picker while a bound key is held and acts on release. onRenderTick polls
 * the key each render tick: pressing opens the wheel and registers this object with ImguiLoader,
 * and releasing closes it and either plays the emote under the cursor or stops the current one.
 * While registered, render recomputes the hovered slice from the cursor each frame, draws on the
 * foreground draw list and queues EntityPreviewRequest entries into a static list that callers
 * read through hasEntityPreviews and entityPreviews. Playing an emote saves the current
 * perspective and switches to class_5498.field_26665, and restorePerspective puts the saved value
 * back once the emote stops. All of this state lives in one lazily created instance.
 */
package me.teldaren.atlasclient.cosmetics.emote;

import com.zigythebird.playeranimcore.animation.Animation;

import imgui.ImDrawList;
import imgui.ImGui;
import imgui.ImVec2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.teldaren.atlasclient.api.event.events.RenderTickEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.cosmetics.CosmeticManager;
import me.teldaren.atlasclient.gui.AtlasThemeConfig;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.ModernAnimation;
import me.teldaren.atlasclient.gui.ModernTheme;
import me.teldaren.atlasclient.gui.Renderable;
import me.teldaren.atlasclient.gui.Theme;
import me.teldaren.atlasclient.menu.ChatMenu;
import me.teldaren.atlasclient.menu.CosmeticsPanel;
import me.teldaren.atlasclient.menu.FirstMenu;
import me.teldaren.atlasclient.menu.ModMenu;
import me.teldaren.atlasclient.menu.ModSettings;
import me.teldaren.atlasclient.menu.ProfilesMenu;
import me.teldaren.atlasclient.menu.RTCPanel;
import me.teldaren.atlasclient.menu.SideMenu;
import me.teldaren.atlasclient.menu.SocialMenu;
import me.teldaren.atlasclient.menu.SupportMenu;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_1309;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_5498;
import net.minecraft.class_745;

import org.lwjgl.glfw.GLFW;

/**
 * Emote Wheel — pie-menu style slice picker for the active emote.
 *
 * <p>Overview:</p>
 * <ul>
 *   <li>Hold the emote wheel key to open the wheel</li>
 *   <li>Move the mouse toward the desired slice to preview/select it</li>
 *   <li>Release the key to play the selected emote — or release over the centre
 *       dead zone to cancel</li>
 *   <li>"Stop current emote" option appears when an emote is already playing,
 *       using a Font Awesome stop icon</li>
 * </ul>
 *
 * <p>The wheel is drawn using ImGui DrawList directly on the foreground layer.
 * Background dim is also drawn per-frame on that same layer.</p>
 *
 * <p>On play the chosen emote is activated and the camera is switched to third-person;
 * on stop the perspective is restored to the value it was before the emote played.</p>
 */
public class EmoteWheel implements Renderable {

    private static EmoteWheel instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so the event
     * handler, render and the static preview helpers all share one state.
     */
    public static EmoteWheel getInstance() {
        if (instance == null) instance = new EmoteWheel();
        return instance;
    }

    // ── KeyBinding ────────────────────────────────────────────────────────
    public static class_304 keyEmoteWheel;

    // ── State ─────────────────────────────────────────────────────────────
    private boolean isOpen       = false;
    private long    openTime     = 0L;
    /**
     * A value of -1 means the cursor is in the dead zone or outside the hit ring. closeAndPlay
     * acts on the value left by the most recent render frame.
     */
    private int     hoveredSlice = -1;
    private int     selectedSlice = -1;

    /** Perspective saved before playing an emote; null = nothing saved */
    private class_5498 savedPerspective    = null;
    /**
     * This flag is true only while this class itself has changed the perspective. onRenderTick and
     * restorePerspective check it to decide whether anything needs to be undone.
     */
    private boolean     forcedThirdPerson  = false;

    // Cached per-open to avoid recalculation
    private float centerX   = 0f;
    private float centerY   = 0f;
    /**
     * Holds the eased open-animation value from 0 to 1, recomputed each frame. It scales the ring
     * radius, the card distance and nearly every alpha.
     */
    private float openProgress = 0f;
    private long  openStartMs = 0L;
    /**
     * Holds a hover blend from 0 to 1 for each slice, eased by animateSlice. The arrays here have
     * eight slots, matching the eight-slice cap in render.
     */
    private final float[] sliceHover = new float[8];
    /**
     * These entities are reused across frames and across openings of the wheel, one per slot. They
     * are dropped only when field_1687 changes to a different object.
     */
    private final class_745[] previewPlayers = new class_745[8];
    private final String[] previewEmoteIds = new String[8];
    /**
     * Compared by reference with field_1687 to detect a change, so that preview entities made for
     * the previous object are discarded.
     */
    private Object previewWorldIdentity;
    /**
     * Time base for fixed-step preview ticking. A value of 0 means ticking has not started yet.
     */
    private long lastPreviewTickNanos;

    /**
     * Holds a screen rectangle from (x1,y1) to (x2,y2), a size, and the entity to draw in it.
     * render builds one for each slice card once the wheel is more than 42% open.
     */
    public record EntityPreviewRequest(float x1, float y1, float x2, float y2, int size, class_1309 entity) {}

    /**
     * render refills this list from empty every frame. It is emptied on close or cancel, and by
     * hasEntityPreviews whenever the wheel is shut or a menu is visible.
     */
    private static final List<EntityPreviewRequest> ENTITY_PREVIEWS = new ArrayList<>();
    /**
     * Pixel radii measured from the wheel centre: the drawn outer ring, the inner disk, the
     * distance of the preview cards, and the dead zone. Because DEAD_R (56) is smaller than
     * INNER_R (68), a cursor 60 px from the centre already selects a slice even though it sits
     * over the centre disk.
     */
    private static final float OUTER_R  = 216f;
    private static final float INNER_R  = 68f;
    private static final float LABEL_R  = 145f;
    private static final float DEAD_R   = 56f;
    /**
     * Duration of the open animation in milliseconds.
     */
    private static final int   ANIM_MS  = 220;

    @Override
    public String getName() { return "EmoteWheel"; }

    // ── Tick: check key state ─────────────────────────────────────────────

    @EventHandler
    public void onRenderTick(RenderTickEvent e) {
        // If a forced-third-person emote stopped externally, restore perspective
        if (forcedThirdPerson) {
            CosmeticManager mgr = CosmeticManager.getInstance();
            if (!mgr.isEmotePlaying()) {
                restorePerspective();
            }
        }

        // Nothing happens until a key binding has been assigned to keyEmoteWheel.
        class_304 key = keyEmoteWheel;
        if (key == null) return;

        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) return;
        if (client.field_1755 != null) {
            // Close the wheel if a screen opens while it's open
            if (isOpen) cancelWheel();
            return;
        }
        // A visible Atlas menu takes priority: it cancels an open wheel without playing or
        // stopping anything.
        if (isAtlasMenuOpen()) {
            if (isOpen) cancelWheel();
            return;
        }

        boolean keyDown;
        // Polls the key bound to keyEmoteWheel directly against the window handle on every tick.
        // Any exception while resolving or reading the key counts as the key being released.
        try {
            class_3675.class_306 boundKey = class_3675.method_15981(key.method_1428());
            keyDown = class_3675.method_15987(client.method_22683().method_4490(), boundKey.method_1444());
        } catch (Exception ex) {
            keyDown = false;
        }

        // This is edge-triggered. A press opens the wheel once and a release plays or stops once;
        // holding the key changes nothing further.
        if (keyDown && !isOpen)  openWheel();
        else if (!keyDown && isOpen) closeAndPlay();
    }

    /**
     * Resets hover and animation state and captures the centre at half of method_4489 and
     * method_4506. It then registers this object so that render starts being called.
     */
    private void openWheel() {
        if (isOpen) return;
        isOpen       = true;
        openTime     = System.currentTimeMillis();
        openStartMs  = openTime;
        hoveredSlice = -1;
        selectedSlice = -1;
        openProgress = 0f;
        // Compute center from current window
        class_310 client = class_310.method_1551();
        // The centre is fixed for the whole time the wheel is open, so resizing the window while
        // the key is held keeps the old centre.
        centerX = client.method_22683().method_4489()  * 0.5f;
        centerY = client.method_22683().method_4506() * 0.5f;
        // Release mouse so we can move the cursor
        client.field_1729.method_1610();
        ImguiLoader.addRenderable(this);
    }

    /**
     * Acts on the hoveredSlice left by the latest render call. If no frame was rendered since
     * opening, it is still -1 and the release is treated as a release over the centre.
     */
    private void closeAndPlay() {
        if (!isOpen) return;
        isOpen = false;
        ENTITY_PREVIEWS.clear();
        class_310 client = class_310.method_1551();
        // The mouse is only grabbed again when field_1755 is null.
        if (client.field_1755 == null) client.field_1729.method_1612();
        ImguiLoader.queueRemove(this);

        // For example, with 8 ids and hoveredSlice 3, ids.get(3) is played. The size check
        // protects against the configured list shrinking between the last frame and this release.
        if (hoveredSlice >= 0) {
            List<String> ids = EmoteWheelConfig.getInstance().buildWheelIds();
            if (hoveredSlice < ids.size()) {
                String emoteId = ids.get(hoveredSlice);
                playEmoteWithThirdPerson(emoteId);
            }
        } else {
            // "Stop" selected — cancel current emote
            if (CosmeticManager.getInstance().isEmotePlaying()) {
                CosmeticManager.getInstance().stopEmote();
            }
        }
    }

    /**
     * Closes the wheel without playing or stopping anything. Unlike closeAndPlay, it leaves the
     * mouse state as it is.
     */
    private void cancelWheel() {
        if (!isOpen) return;
        isOpen = false;
        hoveredSlice = -1;
        selectedSlice = -1;
        ENTITY_PREVIEWS.clear();
        ImguiLoader.queueRemove(this);
    }

    // ── Perspective management ────────────────────────────────────────────

    private static boolean isAtlasMenuOpen() {
        // Returns true when any of the listed menus is visible. Both the tick handler and render
        // use this to suppress the wheel.
        return ModMenu.getInstance().isVisible
            || SideMenu.getInstance().isVisible
            || FirstMenu.getInstance().isVisible
            || SocialMenu.getInstance().isVisible
            || RTCPanel.getInstance().isVisible
            || CosmeticsPanel.getInstance().isVisible
            || ProfilesMenu.getInstance().isVisible
            || ChatMenu.getInstance().isVisible
            || SupportMenu.getInstance().isVisible
            || ModSettings.getInstance().isVisible;
    }

    /**
     * Play the chosen emote in third-person.
     * The current perspective is saved BEFORE play so we can restore it when the emote stops.
     * If the player is not already in third-person (back), we switch to it
     * and remember to switch back.
     */
    private void playEmoteWithThirdPerson(String emoteId) {
        class_310 client = class_310.method_1551();
        // Without field_1690, nothing is saved and no emote is played.
        if (client.field_1690 == null) return;

        // Save current perspective before changing
        savedPerspective = client.field_1690.method_31044();

        CosmeticManager.getInstance().playEmote(emoteId);

        // When the saved perspective is already field_26665, nothing is switched and
        // forcedThirdPerson stays false, so the stop path leaves the camera alone.
        if (savedPerspective != class_5498.field_26665) {
            client.field_1690.method_31043(class_5498.field_26665);
            forcedThirdPerson = true;
        } else {
            forcedThirdPerson = false;
        }
    }

    /**
     * Restore the perspective that was active before the emote played.
     * Called when the emote stops.
     */
    private void restorePerspective() {
        // Does nothing unless this class forced the perspective, so a player who was already in
        // that view keeps it.
        if (!forcedThirdPerson) return;
        class_310 client = class_310.method_1551();
        if (client.field_1690 != null && savedPerspective != null) {
            client.field_1690.method_31043(savedPerspective);
        }
        // Both fields are cleared even when the saved value could not be applied, so a restore is
        // attempted at most once per play.
        forcedThirdPerson = false;
        savedPerspective  = null;
    }

    /** Called when the current emote stops */
    public void onExternalStop() {
        restorePerspective();
    }

    /**
     * Returns true when at least one animated entity preview has been
     * registered for the current frame.
     */
    public static boolean hasEntityPreviews() {
        // This check also clears stale requests, so a caller never gets previews left over from a
        // frame drawn before the wheel closed or a menu appeared.
        if (!getInstance().isOpen || isAtlasMenuOpen()) {
            ENTITY_PREVIEWS.clear();
            return false;
        }
        return !ENTITY_PREVIEWS.isEmpty();
    }

    /** Returns an immutable snapshot of the registered previews. */
    public static List<EntityPreviewRequest> entityPreviews() {
        // Returning a copy lets render clear and refill the list while a caller is still iterating
        // the snapshot.
        return List.copyOf(ENTITY_PREVIEWS);
    }

    /**
     * Ensures that each of the first eight ids has a preview entity playing that slot's emote,
     * then advances the previews in time. Slots beyond the current id count keep whatever entity
     * they already had.
     */
    private void preparePreviewPlayers(List<String> ids) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) return;
        // A different field_1687 object invalidates every slot, and the tick clock restarts from
        // now.
        if (previewWorldIdentity != client.field_1687) {
            previewWorldIdentity = client.field_1687;
            Arrays.fill(previewPlayers, null);
            Arrays.fill(previewEmoteIds, null);
            lastPreviewTickNanos = System.nanoTime();
        }

        int count = Math.min(8, ids.size());
        for (int i = 0; i < count; i++) {
            if (previewPlayers[i] == null) {
                // Each preview entity is built from field_1687 and the value returned by
                // field_1724.method_7334().
                previewPlayers[i] = new class_745(client.field_1687, client.field_1724.method_7334());
            }
            String id = ids.get(i);
            // The emote restarts only when the slot's id changes. previewEmoteIds is written only
            // after a successful start, so a missing animation or controller is retried on the
            // next frame.
            if (!id.equals(previewEmoteIds[i])) {
                Animation animation = (Animation) EmoteRegistry.getInstance().get(id).orElse(null);
                if (animation != null) {
                    var controller = ((IEmoteHolder) previewPlayers[i]).atlas$getEmoteController();
                    if (controller != null) {
                        controller.playEmote(id, animation);
                        previewEmoteIds[i] = id;
                    }
                }
            }
        }

        tickPreviewPlayers(count);
    }

    /**
     * Advances the previews in fixed 50 ms steps, at most three per call. For example, 130 ms
     * elapsed gives two steps, the clock moves forward 100 ms and the 30 ms remainder carries
     * over. After a 1 s stall only three steps run, and since the clock would still be 850 ms
     * behind (more than 150 ms), it jumps to now.
     */
    private void tickPreviewPlayers(int count) {
        long now = System.nanoTime();
        // A zero clock starts at now, so the first call runs no step.
        if (lastPreviewTickNanos == 0L) lastPreviewTickNanos = now;
        long elapsed = now - lastPreviewTickNanos;
        if (elapsed < 50_000_000L) return;
        int ticks = (int) Math.min(3L, elapsed / 50_000_000L);
        for (int tick = 0; tick < ticks; tick++) {
            for (int i = 0; i < count; i++) {
                if (previewPlayers[i] != null) previewPlayers[i].method_5773();
            }
        }
        lastPreviewTickNanos += ticks * 50_000_000L;
        if (now - lastPreviewTickNanos > 150_000_000L) lastPreviewTickNanos = now;
    }

    /**
     * Moves the slice's hover value exponentially toward 1 when hovered and toward 0 otherwise,
     * independent of frame rate. Delta time is clamped to between 0.001 and 0.05 s. At 60 fps (dt
     * ≈ 0.0167), blend = 1 − e^(−0.233) ≈ 0.21, so about a fifth of the remaining gap closes each
     * frame.
     */
    private float animateSlice(int index, boolean hovered) {
        float target = hovered ? 1f : 0f;
        float dt = Math.min(0.05f, Math.max(0.001f, ImGui.getIO().getDeltaTime()));
        float blend = 1f - (float) Math.exp(-dt * 14f);
        sliceHover[index] += (target - sliceHover[index]) * blend;
        return sliceHover[index];
    }

    // ── Renderable ────────────────────────────────────────────────────────

    @Override
    public void render() {
        // ── Animated open ────────────────────────────────────────────
        if (!isOpen) return;
        // The wheel is cancelled here too, so it stops drawing in the same frame a menu becomes
        // visible.
        if (isAtlasMenuOpen()) {
            cancelWheel();
            return;
        }
        // Previews are rebuilt from scratch each frame, so only cards drawn in this frame get
        // requested.
        ENTITY_PREVIEWS.clear();
        long elapsed = System.currentTimeMillis() - openStartMs;
        // The input runs from 0 to 1 over ANIM_MS and then stays at 1. For example, 110 ms after
        // opening the value passed to easeOutCubic is 0.5.
        openProgress = (float) ModernAnimation.easeOutCubic(Math.min(1.0, elapsed / (double) ANIM_MS));

        float[] gc = JColor.getGuiColor().getFloatColor();
        class_310 client = class_310.method_1551();
        float sw = client.method_22683().method_4489();
        float sh = client.method_22683().method_4506();

        // ── Full-screen transparent window ────────────────────────────
        ImGui.setNextWindowPos(0, 0);
        ImGui.setNextWindowSize(sw, sh);
        // No decoration, no background, no focus/nav
        ImGui.begin("##EmoteWheelBg", 733327);

        // Everything is drawn on the foreground draw list, not on the list of the window begun
        // above.
        ImDrawList dl = ImGui.getForegroundDrawList();

        // ── Mouse position (framebuffer coords) ───────────────────────
        double[] mx = new double[1], my = new double[1];
        GLFW.glfwGetCursorPos(client.method_22683().method_4490(), mx, my);
        float fx = (float) mx[0];
        float fy = (float) my[0];
        // The cursor is scaled by the ratio of method_4489 and method_4506 to method_4480 and
        // method_4507, the same sizes used for the centre, so dx and dy are in the same units as
        // centerX and centerY. With a ratio of 2, a cursor at x = 400 maps to 800.
        float scaleX = sw / client.method_22683().method_4480();
        float scaleY = sh / client.method_22683().method_4507();
        fx *= scaleX;
        fy *= scaleY;

        float dx = fx - centerX;
        float dy = fy - centerY;
        float dist = (float) Math.sqrt(dx * dx + dy * dy);

        // The id list is rebuilt every frame, so configuration changes take effect while the wheel
        // is open. At most the first eight ids are used.
        List<String> ids = EmoteWheelConfig.getInstance().buildWheelIds();
        int sliceCount = Math.min(ids.size(), 8);
        preparePreviewPlayers(ids);

        // ── Determine hovered slice ────────────────────────────────────
        if (dist > DEAD_R && dist < OUTER_R + 54f && sliceCount > 0) {
            double angle = Math.atan2(dy, dx); // -PI..PI, 0=right
            angle += Math.PI / 2.0;            // rotate so 0=up
            if (angle < 0) angle += 2 * Math.PI;
            // Example with 4 slices: a cursor straight above the centre gives atan2 = −π/2, which
            // shifts to 0 and selects slice 0. A cursor to the right gives π/2, which selects
            // slice 1. Slices advance clockwise from the top, each spanning π/2.
            hoveredSlice = (int) (angle / (2 * Math.PI / sliceCount));
            // Guards against rounding that lands exactly on 2π and would otherwise produce an
            // index equal to sliceCount.
            if (hoveredSlice >= sliceCount) hoveredSlice = sliceCount - 1;
        } else {
            hoveredSlice = -1;
        }

        // ── Darkened background overlay drawn on foreground draw list ──
        float dimA = 0.42f * openProgress;
        dl.addRectFilled(0, 0, sw, sh, col(0, 0, 0, dimA));

        // Only the outer radius grows with the animation. Below about 0.31 progress, outerR is
        // smaller than the fixed innerR.
        float outerR = OUTER_R * openProgress;
        float innerR = INNER_R;
        float glowAlpha = 0.12f * openProgress;
        // Two translucent discs just outside the ring form the glow; the inner disc is 1.6 times
        // as opaque as the outer one.
        dl.addCircleFilled(centerX, centerY, outerR + 18f,
            col(gc[0], gc[1], gc[2], glowAlpha), 64);
        dl.addCircleFilled(centerX, centerY, outerR + 9f,
            col(gc[0], gc[1], gc[2], glowAlpha * 1.6f), 64);

        // ── Draw pie slices ────────────────────────────────────────────
        if (sliceCount > 0) {
            // Slices start at the top (−π/2) and run clockwise, which matches the angle shift used
            // in the hit test.
            double step = 2 * Math.PI / sliceCount;
            double startOffset = -Math.PI / 2.0; // 0 = top

            for (int i = 0; i < sliceCount; i++) {
                double a0 = startOffset + i * step;
                double a1 = a0 + step;
                double aMid = (a0 + a1) * 0.5;

                boolean hov = (hoveredSlice == i);
                float hoverAnim = animateSlice(i, hov);
                boolean isCurrent = ids.get(i).equals(
                    CosmeticManager.getInstance().getActiveEmoteId());

                // Slice fill
                float sliceAlpha = (0.55f + hoverAnim * 0.30f + (isCurrent ? 0.15f : 0f)) * openProgress;
                float bgR = ModernTheme.BG_MEDIUM_R + gc[0] * (0.08f + hoverAnim * 0.20f)
                    + (isCurrent ? gc[0] * 0.12f : 0f);
                float bgG = ModernTheme.BG_MEDIUM_G + gc[1] * (0.08f + hoverAnim * 0.20f)
                    + (isCurrent ? gc[1] * 0.12f : 0f);
                float bgB = ModernTheme.BG_MEDIUM_B + gc[2] * (0.08f + hoverAnim * 0.20f)
                    + (isCurrent ? gc[2] * 0.12f : 0f);

                // Each side is trimmed by 0.014 radians to leave a thin gap between neighbouring
                // slices.
                double visualA0 = a0 + 0.014;
                double visualA1 = a1 - 0.014;
                drawSlice(dl, centerX, centerY, innerR, outerR, visualA0, visualA1,
                    col(bgR, bgG, bgB, sliceAlpha));

                // The hovered slice gets a brighter, thicker outline; the others get a faint 1 px
                // outline.
                if (hov) {
                    drawSliceBorder(dl, centerX, centerY, innerR, outerR, visualA0, visualA1,
                        col(gc[0], gc[1], gc[2], 0.80f * openProgress), 1.8f);
                } else {
                    drawSliceBorder(dl, centerX, centerY, innerR, outerR, visualA0, visualA1,
                        col(gc[0], gc[1], gc[2], 0.18f * openProgress), 1.0f);
                }

                // Preview card
                float labelDist = LABEL_R * openProgress;
                // The card centre lies on the slice's mid-angle, at LABEL_R scaled by
                // openProgress, so cards slide outward while the wheel opens.
                float lx = centerX + (float)(Math.cos(aMid) * labelDist);
                float ly = centerY + (float)(Math.sin(aMid) * labelDist);
                float previewW = 64f + 12f * hoverAnim;
                float previewH = 82f + 14f * hoverAnim;
                // The card is shifted slightly upward, with 52% of its height above the label
                // point.
                float previewY = ly - previewH * 0.52f;
                dl.addRectFilled(lx - previewW * 0.5f, previewY,
                    lx + previewW * 0.5f, previewY + previewH,
                    col(0.025f, 0.034f, 0.050f, (0.72f + 0.18f * hoverAnim) * openProgress), 13f);
                dl.addRect(lx - previewW * 0.5f, previewY,
                    lx + previewW * 0.5f, previewY + previewH,
                    col(gc[0], gc[1], gc[2], (0.25f + 0.58f * hoverAnim + (isCurrent ? 0.18f : 0f)) * openProgress),
                    13f, 0, hov ? 2f : 1f);

                // The current emote is marked by a small dot in the card's top-right corner.
                if (isCurrent) {
                    dl.addCircleFilled(lx + previewW * 0.5f - 8f, previewY + 9f, 4f,
                        col(gc[0], gc[1], gc[2], openProgress), 16);
                }

                // Previews are requested only after the wheel is 42% open and only for slots that
                // have an entity. The requested size is 27 when hovered and 23 otherwise.
                if (previewPlayers[i] != null && openProgress > 0.42f) {
                    ENTITY_PREVIEWS.add(new EntityPreviewRequest(
                        lx - previewW * 0.5f + 3f,
                        previewY + 3f,
                        lx + previewW * 0.5f - 3f,
                        previewY + previewH - 3f,
                        hov ? 27 : 23,
                        previewPlayers[i]));
                }
            }
        }

        // ── Centre dead zone  ──────────────────────────────────────────
        dl.addCircleFilled(centerX, centerY, innerR,
            col(0.040f, 0.052f, 0.076f, 0.94f * openProgress), 48);
        dl.addCircleFilled(centerX, centerY, innerR - 1f,
            col(1f, 1f, 1f, 0.025f * openProgress), 48);
        dl.addCircle(centerX, centerY, innerR,
            col(gc[0], gc[1], gc[2], 0.55f * openProgress), 48, 1.8f);

        // ── Centre content ─────────────────────────────────────────────
        if (hoveredSlice < 0) {
            // No slice hovered — show "stop" if emote is playing, otherwise app logo
            boolean canStop = CosmeticManager.getInstance().isEmotePlaying();
            if (canStop) {
                // Font Awesome stop icon  (U+F04D)
                ImGui.pushFont(ImguiLoader.getFontAwesome20());
                String stopIcon = "\uF04D";
                float stopScale = 1.15f;
                ImVec2 stopSize = ImGui.calcTextSize(stopIcon);
                // The icon is drawn at int(20 × 1.15) = 23, and the measured width is scaled by
                // the same 1.15 factor to centre it.
                dl.addText(ImguiLoader.getFontAwesome20(), (int) (20 * stopScale),
                    centerX - stopSize.x * stopScale * 0.5f,
                    centerY - 18f + -1f, col(1f, 0.38f, 0.38f, openProgress), stopIcon);
                ImGui.popFont();
            } else {
                int logo = ImguiLoader.getAtlasLogo();
                if (logo != 0) {
                    float logoSize = 43f * openProgress;
                    dl.addImage(logo,
                        centerX - logoSize * 0.5f, centerY - logoSize * 0.62f,
                        centerX + logoSize * 0.5f, centerY + logoSize * 0.38f,
                        0f, 0f, 1f, 1f, col(1f, 1f, 1f, openProgress));
                }
            }
            // Cancel / stop hint
            ImGui.pushFont(ImguiLoader.getDosisFont18());
            // The label and its colour switch between stop and cancel according to canStop.
            String cancelLbl = canStop ? Lang.t("cosmetics.emote.stop") : Lang.t("emote.wheel.cancel");
            ImVec2 clSz = ImGui.calcTextSize(cancelLbl);
            // The text is drawn at 13 px with an 18 px font, so the measured width is scaled by
            // 13/18 to centre it.
            dl.addText(ImguiLoader.getDosisFont18(), 13,
                centerX - clSz.x * (13f / 18f) * 0.5f,
                centerY + 14f,
                canStop ? col(1f, 0.48f, 0.48f, 0.90f * openProgress)
                        : col(0.72f, 0.76f, 0.84f, 0.72f * openProgress),
                cancelLbl);
            ImGui.popFont();
        } else if (hoveredSlice >= 0 && hoveredSlice < ids.size()) {
            // Show the emote name
            String selName = CosmeticManager.getInstance().getEmoteDisplayName(ids.get(hoveredSlice));
            // Play icon
            ImGui.pushFont(ImguiLoader.getFontAwesome20());
            String playIcon = "\uF144";
            ImVec2 piSz = ImGui.calcTextSize(playIcon);
            dl.addText(ImguiLoader.getFontAwesome20(), 20,
                centerX - piSz.x * 0.5f,
                centerY - piSz.y * 0.5f - 8f + -1f,
                col(Math.min(1f, gc[0] * 1.3f), Math.min(1f, gc[1] * 1.3f), Math.min(1f, gc[2] * 1.3f), openProgress), playIcon);
            ImGui.popFont();
            ImGui.pushFont(ImguiLoader.getDosisFont18());
            ImVec2 snSz = ImGui.calcTextSize(selName);
            // Shrinks the name to fit about 1.6 inner radii (108.8 px) and caps it at 16 px. For
            // example, a name measured at 150 px gives 108.8 / 150 × 18 ≈ 13 px.
            float snFS = Math.min(16f, innerR * 1.6f / Math.max(1f, snSz.x) * 18f);
            dl.addText(ImguiLoader.getDosisFont18(), (int) snFS,
                centerX - snSz.x * (snFS / 18f) * 0.5f,
                centerY + 10f, col(1f, 1f, 1f, openProgress), selName);
            ImGui.popFont();
        }

        // Control hint badge below the wheel
        ImGui.pushFont(ImguiLoader.getDosisFont18());
        String hint = Lang.t("emote.hint.wheel");
        ImVec2 hSz = ImGui.calcTextSize(hint);
        // The hint is drawn at 14 px, so its measured size is scaled by 14/18 both for centring
        // and for the backing badge.
        float hx = centerX - hSz.x * (14f / 18f) * 0.5f;
        // The hint is placed 28 px below the current outer radius, so it moves down as the wheel
        // opens.
        float hy = centerY + outerR + 28f;
        dl.addRectFilled(hx - 12f, hy - 5f,
            hx + hSz.x * (14f / 18f) + 12f, hy + hSz.y * (14f / 18f) + 5f,
            col(0f, 0f, 0f, 0.55f * openProgress), 6f);
        dl.addText(ImguiLoader.getDosisFont18(), 14, hx, hy,
            col(AtlasThemeConfig.textSecR(), AtlasThemeConfig.textSecG(), AtlasThemeConfig.textSecB(), 0.85f * openProgress), hint);
        ImGui.popFont();

        // Closes the full-screen window begun above; every begin here has this matching end.
        ImGui.end();
    }

    // ── Drawing helpers ───────────────────────────────────────────────────

    /** Pie slice drawn as a segmented arc of quads */
    private static void drawSlice(ImDrawList dl, float cx, float cy,
                                   float r0, float r1,
                                   double a0, double a1, int color) {
        // The segment count grows with the angular span at 36 segments per π radians, with a
        // minimum of 8. A quarter slice (about 1.54 radians after the gaps) gets 17 segments, and
        // an eighth slice gets 8.
        int segs = Math.max(8, (int)((a1 - a0) / Math.PI * 36));
        double step = (a1 - a0) / segs;

        for (int j = 0; j < segs; j++) {
            double ta = a0 + j * step;
            double tb = ta + step;

            float ix0 = cx + r0 * (float) Math.cos(ta);
            float iy0 = cy + r0 * (float) Math.sin(ta);
            float ix1 = cx + r0 * (float) Math.cos(tb);
            float iy1 = cy + r0 * (float) Math.sin(tb);
            float ox0 = cx + r1 * (float) Math.cos(ta);
            float oy0 = cy + r1 * (float) Math.sin(ta);
            float ox1 = cx + r1 * (float) Math.cos(tb);
            float oy1 = cy + r1 * (float) Math.sin(tb);

            // Each quad goes inner-start, outer-start, outer-end, inner-end, so neighbouring quads
            // share edges and leave no cracks.
            dl.addQuadFilled(ix0, iy0, ox0, oy0, ox1, oy1, ix1, iy1, color);
        }
    }

    /**
     * Outlines a slice with the same segmentation as drawSlice. The outer arc is drawn at full
     * thickness, the inner arc at 60%, and the two radial edges at 70%.
     */
    private static void drawSliceBorder(ImDrawList dl, float cx, float cy, float r0, float r1,
                                        double a0, double a1, int color, float thickness) {
        int segs = Math.max(8, (int)((a1 - a0) / Math.PI * 36));
        double step = (a1 - a0) / segs;
        for (int j = 0; j < segs; j++) {
            double ta = a0 + j * step;
            double tb = ta + step;
            dl.addLine(cx + r1 * (float) Math.cos(ta), cy + r1 * (float) Math.sin(ta),
                cx + r1 * (float) Math.cos(tb), cy + r1 * (float) Math.sin(tb), color, thickness);
        }
        for (int j = 0; j < segs; j++) {
            double ta = a0 + j * step;
            double tb = ta + step;
            dl.addLine(cx + r0 * (float) Math.cos(ta), cy + r0 * (float) Math.sin(ta),
                cx + r0 * (float) Math.cos(tb), cy + r0 * (float) Math.sin(tb), color, thickness * 0.6f);
        }
        dl.addLine(cx + r0 * (float) Math.cos(a0), cy + r0 * (float) Math.sin(a0),
            cx + r1 * (float) Math.cos(a0), cy + r1 * (float) Math.sin(a0), color, thickness * 0.70f);
        dl.addLine(cx + r0 * (float) Math.cos(a1), cy + r0 * (float) Math.sin(a1),
            cx + r1 * (float) Math.cos(a1), cy + r1 * (float) Math.sin(a1), color, thickness * 0.70f);
    }

    private static int col(float r, float g, float b, float a) {
        // Only the alpha is clamped to the range 0 to 1 here; the colour channels are passed on
        // exactly as the callers computed them.
        return ImGui.colorConvertFloat4ToU32(r, g, b, Math.max(0f, Math.min(1f, a)));
    }

    // ── Theme (no-op) ─────────────────────────────────────────────────────

    @Override
    public Theme getTheme() {
        // Returns a Theme whose pre- and post-render hooks do nothing, and a new object is created
        // on every call.
        return new Theme() {
            @Override public void preRender()  {}
            @Override public void postRender() {}
        };
    }
}
