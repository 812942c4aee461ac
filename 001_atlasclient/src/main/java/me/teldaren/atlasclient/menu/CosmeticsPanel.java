package me.teldaren.atlasclient.menu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import imgui.ImGui;
import imgui.flag.ImGuiWindowFlags;
import imgui.type.ImString;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.cosmetics.CommunityTextureCache;
import me.teldaren.atlasclient.cosmetics.CosmeticManager;
import me.teldaren.atlasclient.cosmetics.skin.AtlasSkinManager;
import me.teldaren.atlasclient.gui.MenuLayout;
import me.teldaren.atlasclient.gui.Renderable;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_1309;

/**
 * The "Cosmetics" tab: the cape (from the community host), hat and skin by id, and the emotes,
 * beside a live preview of the player. Its live player previews are queued during render() as
 * screen rects and drawn by GameRendererImGuiMixin after the ImGui frame.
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

    private static final String[] SECTIONS = {"cape", "hat", "skin", "emote"};
    private static final float PREVIEW_W = 220f;

    public boolean isVisible = false;
    private String section = "cape";
    private final ImString id = new ImString(64);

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
        float x = MenuLayout.stackedMenuX(), y = MenuLayout.stackedMainPanelY(), h = MenuLayout.stackedMainPanelHeight();
        ImGui.setNextWindowPos(x, y);
        ImGui.setNextWindowSize(MenuLayout.MENU_MAIN_WIDTH, h);
        ImGui.begin("##atlas_cosmetics", ImGuiWindowFlags.NoDecoration | ImGuiWindowFlags.NoMove | ImGuiWindowFlags.NoSavedSettings);
        ImGui.beginChild("##cosmetics_preview", PREVIEW_W, 0f, true);
        if (Client.mc.field_1724 != null) {
            float x1 = ImGui.getCursorScreenPosX(), y1 = ImGui.getCursorScreenPosY();
            float x2 = x1 + PREVIEW_W - 16f, y2 = y1 + h - 40f;
            int size = (int) ((y2 - y1) / Client.mc.method_22683().method_4495() * 0.38f);
            ENTITY_PREVIEWS.add(new EntityPreviewRequest(x1, y1, x2, y2, size, Client.mc.field_1724));
        } else {
            ImGui.textWrapped(Lang.t("menu.cosmetics.no_player"));
        }
        ImGui.endChild();
        ImGui.sameLine();
        ImGui.beginChild("##cosmetics_items", 0f, 0f, false);
        ModSettings.text(Lang.t("tab.cosmetics"), 1.25);
        for (String s : SECTIONS) {
            if (ImGui.selectable(Lang.t("menu.cosmetics." + s), section.equals(s), 0, 110f, 0f) && !section.equals(s)) {
                section = s;
                id.set("");
            }
            ImGui.sameLine();
        }
        ImGui.newLine();
        ImGui.separator();
        CosmeticManager cm = CosmeticManager.getInstance();
        if (section.equals("emote")) renderEmotes(cm);
        else renderItem(cm);
        ImGui.endChild();
        ImGui.end();
    }

    /**
     * A cape, hat or skin picked by its id: capes and HD skins are previewed from the community
     * host, and a skin is equipped as previewed; hat textures live under textures/cosmetics/ in
     * the mod's assets.
     */
    private void renderItem(CosmeticManager cm) {
        String current = switch (section) {
            case "cape" -> cm.getActiveCapeId();
            case "hat" -> cm.getActiveHatId();
            default -> cm.getSkinTexture() != null ? cm.getSkinTexture().toString() : null;
        };
        ImGui.text(Lang.t("menu.cosmetics.equipped") + ": " + (current != null ? current : Lang.t("menu.cosmetics.none")));
        ImGui.setNextItemWidth(260f);
        ImGui.inputTextWithHint("##cosmetic_id", Lang.t("menu.cosmetics.id"), id);
        String name = id.get().trim();
        if (!section.equals("hat") && !name.isEmpty()) {
            int tex = CommunityTextureCache.getOrRequest((section.equals("cape") ? "/capes/" : "/hdskins/") + name + ".png");
            float[] uv = section.equals("cape") ? CommunityTextureCache.getCapePreviewUv(tex) : new float[]{0, 0, 1, 1};
            if (tex != 0) ImGui.image(tex, section.equals("cape") ? 80f : 128f, 128f, uv[0], uv[1], uv[2], uv[3]);
            else ImGui.textDisabled(Lang.t("menu.cosmetics.loading"));
        }
        if (ImGui.button(Lang.t("menu.cosmetics.equip"), 140f, 30f) && !name.isEmpty()) {
            switch (section) {
                case "cape" -> cm.selectCape(name);
                case "hat" -> cm.equipHat(name, "atlas-client:textures/cosmetics/" + name + ".png");
                default -> {
                    // The HD skin previewed above, fetched into the game's textures as other players' are.
                    if (!name.matches("[A-Za-z0-9_]{1,16}")) break;
                    AtlasSkinManager.getInstance().requestSkinForPlayer(name);
                    cm.equipSkin(name, "atlas-client:skins/" + name.toLowerCase(Locale.ROOT));
                }
            }
        }
        ImGui.sameLine();
        if (ImGui.button(Lang.t("menu.cosmetics.unequip"), 140f, 30f)) {
            switch (section) {
                case "cape" -> cm.unequipCape();
                case "hat" -> cm.unequipHat();
                default -> cm.unequipSkin();
            }
        }
    }

    /** The emotes by name; one plays on the player (as the emote wheel plays it), or stops. */
    private void renderEmotes(CosmeticManager cm) {
        if (cm.isEmotePlaying() && ImGui.button(Lang.t("menu.cosmetics.stop"), 140f, 30f)) cm.stopEmote();
        for (String emote : cm.getAllEmotes().keySet()) {
            if (ImGui.selectable(cm.getEmoteDisplayName(emote) + "##emote_" + emote, emote.equals(cm.getActiveEmoteId()))) cm.playEmote(emote);
        }
    }
}
