package me.teldaren.atlasclient.menu;

import java.util.ArrayList;
import java.util.List;

import me.teldaren.atlasclient.gui.Renderable;

import net.minecraft.class_1309;

/**
 * The "Cosmetics" tab. Its live player previews are queued during render() as screen rects and
 * drawn by GameRendererImGuiMixin after the ImGui frame.
 */
public class CosmeticsPanel implements Renderable {
    private static CosmeticsPanel instance;
    public static CosmeticsPanel getInstance() {
        if (instance == null) instance = new CosmeticsPanel();
        return instance;
    }

    public record EntityPreviewRequest(float x1, float y1, float x2, float y2, int size, class_1309 entity) {}

    /** This frame's preview requests; refilled by render(). */
    private static final List<EntityPreviewRequest> ENTITY_PREVIEWS = new ArrayList<>();

    public boolean isVisible = false;

    public static void toggle(boolean visible) {
        getInstance().isVisible = visible;
    }

    /** False (and the queue cleared) while the panel is hidden, so stale previews are not drawn. */
    public static boolean hasEntityPreviews() {
        if (!getInstance().isVisible) {
            ENTITY_PREVIEWS.clear();
            return false;
        }
        return !ENTITY_PREVIEWS.isEmpty();
    }

    public static List<EntityPreviewRequest> entityPreviews() {
        return List.copyOf(ENTITY_PREVIEWS);
    }

    @Override public String getName() { return "CosmeticsPanel"; }

    @Override
    public void render() {
        ENTITY_PREVIEWS.clear();
        if (!isVisible) return;
        // PENDING
    }
}
