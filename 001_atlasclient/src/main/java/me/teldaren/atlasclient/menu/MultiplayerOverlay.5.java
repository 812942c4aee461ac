package me.teldaren.atlasclient.menu;

import imgui.ImDrawList;
import imgui.ImGui;
import imgui.ImVec2;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.gui.AtlasThemeConfig;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.MenuColors;
import me.teldaren.atlasclient.gui.ModernAnimation;
import me.teldaren.atlasclient.gui.Renderable;
import net.minecraft.class_2561;
import net.minecraft.class_412;
import net.minecraft.class_500;
import net.minecraft.class_639;
import net.minecraft.class_642;

public class MultiplayerOverlay implements Renderable {

    // Which dialog is currently shown over the server list
    private enum Modal {
        NONE,
        ADD_SERVER,
        EDIT_SERVER,
        DELETE_CONFIRM,
        DIRECT_CONNECT,
        CONNECTING
    }

    /**
     * -1 means no card is selected, and no card passes a non-negative index check against it.
     */
    private int selectedIdx = -1;
    private boolean isConnecting = false;
    private String connectingServer = "";
    private final Map<String, String> nameCache = new ConcurrentHashMap<>();

    /**
     * Per-card hover start time in ms. It is only reset when a card goes from not hovered to
     * hovered, so an animation already running is not restarted.
     */
    private final Map<Integer, Long> cardHov0 = new ConcurrentHashMap<>();
    /**
     * Hover state of each card in the previous frame, used to spot that not-hovered to hovered
     * change.
     */
    private final Map<Integer, Boolean> cardHovP = new ConcurrentHashMap<>();

    // Atlas shimmer animation
    private float frameShimmerPhase = 0f;
    private float frameShimmer = 0f;
    private float framePulse = 0f;

    /**
     * Draws one server card. The featured host gets the taller 124 px card; every other host gets
     * a 520x95 card. An alpha below 0.01 draws nothing and also skips the click button.
     */
    private void drawServerCard(ImDrawList dl, class_642 info, int idx, float x, float y, float[] gc, long now, float alpha) {
        if (alpha < 0.01f) return;
        if (info == null) return;

        boolean isAtlasServer = "mc.featured-server.example".equalsIgnoreCase(info.field_3761);
        
        if (isAtlasServer) {
            // Atlas Oyuncu özel kartı
            boolean hov = ImGui.isMouseHoveringRect(x, y, x + 520f, y + 124f);
            boolean sel = (idx == selectedIdx);

            long hovStart = now;
            // A negative idx skips hover tracking, so hovStart is now and the hover ease stays at
            // progress 0.
            if (idx >= 0) {
                if (hov && !cardHovP.getOrDefault(idx, false)) cardHov0.put(idx, now);
                cardHovP.put(idx, hov);
                hovStart = cardHov0.getOrDefault(idx, now);
            }

            // Selected cards are fully highlighted. Hovered cards ease in over 180 ms and are
            // capped at 0.85 so they stay dimmer than the selected card.
            float hf = sel ? 1f : (hov ? (float) ModernAnimation.easeOutCubic(ModernAnimation.getProgress(hovStart, 180)) : 0f);
            if (hov && !sel) hf = Math.min(hf, 0.85f);

            drawAtlasCard(dl, info, idx, x, y, gc, now, alpha, hov, sel, hf);
            return;
        }

        // Normal kart
        boolean hov = ImGui.isMouseHoveringRect(x, y, x + 520f, y + 95f);
        boolean sel = (idx == selectedIdx);

        long hovStart = now;
        if (idx >= 0) {
            if (hov && !cardHovP.getOrDefault(idx, false)) cardHov0.put(idx, now);
            cardHovP.put(idx, hov);
            hovStart = cardHov0.getOrDefault(idx, now);
        }

        float hf = sel ? 1f : (hov ? (float) ModernAnimation.easeOutCubic(ModernAnimation.getProgress(hovStart, 180)) : 0f);

        if (hov && !sel) hf = Math.min(hf, 0.85f);

        ImGui.setCursorScreenPos(x, y);
        // Every button is labelled "##", so the per-index ID scope is what keeps the buttons
        // apart.
        ImGui.pushID("sc" + idx);
        boolean clicked = ImGui.invisibleButton("##", 520f, 95f);
        ImGui.popID();
        // The first click selects a card and a second click on the selected card connects. While
        // isConnecting is set, all clicks are ignored.
        if (clicked && !isConnecting) {
            if (selectedIdx == idx) {
                isConnecting = true;
                connectingServer = info.field_3752 != null ? info.field_3752 : info.field_3761;
                openModal(Modal.CONNECTING);
                class_642 fi = info;
                // The screen change runs after the current ImGui frame instead of in the middle of
                // drawing. If it throws, the connecting state and the dialog are reset.
                ImguiLoader.schedulePostFrame(() -> {
                    try {
                        if (Client.mc.field_1755 instanceof class_500 s)
                            class_412.method_36877(s, Client.mc, class_639.method_2950(fi.field_3761), fi, false, null);
                    } catch (Exception e) { isConnecting = false; closeModal(); }
                });
            } else {
                selectedIdx = idx;
            }
        }

        float acR = gc[0], acG = gc[1], acB = gc[2];

        // Outer hover glow (aura)
        if (hf > 0.02f)
            dl.addRectFilled(x - 10f, y - 6f, x + 520f + 10f, y + 95f + 6f,
                col(acR, acG, acB, 0.10f * hf * alpha), 16f);

        // Card body
        dl.addRectFilled(x, y, x + 520f, y + 95f,
            MenuColors.widgetHover(hf, (0.78f + 0.16f * hf) * alpha), 12f);

        // Hover gradient growing from the left
        if (hf > 0.01f) {
            dl.addRectFilledMultiColor(
                x, y, x + 520f * hf, y + 95f,
                col(acR, acG, acB, 0.08f * alpha),
                col(0, 0, 0, 0),
                col(0, 0, 0, 0),
                col(acR, acG, acB, 0.08f * alpha)
            );
        }

        // Left accent bar
        float barH = 95f * (0.35f + 0.50f * hf);
        // The bar is centred vertically. At hf 0 it is 33.25 px tall and 3.5 px wide; at hf 1 it
        // is 80.75 px tall and 5.5 px wide.
        dl.addRectFilled(x, y + (95f - barH) * 0.5f, x + 3.5f + hf * 2f, y + (95f + barH) * 0.5f,
            col(acR, acG, acB, (0.8f + 0.2f * hf) * alpha), 2f);

        // Subtle top shine
        dl.addRectFilledMultiColor(
            x + 6f, y, x + 286f, y + 1.2f,
            col(acR, acG, acB, (0.35f + 0.25f * hf) * alpha),
            col(0, 0, 0, 0), col(0, 0, 0, 0),
            col(acR, acG, acB, (0.35f + 0.25f * hf) * alpha)
        );

        // --- icon (with frame) ---
        float iconX = x + 10f, iconY = y + 23.5f;
        // A texture id of 0 means no icon, and a letter tile is drawn instead. A missing or empty
        // name gives "?".
        int iconTex = getOrLoadIcon(info);
        if (iconTex != 0) {
            // icon image and frame
            dl.addImageRounded(iconTex, iconX, iconY, iconX + 48f, iconY + 48f, 0, 0, 1, 1, col(1,1,1,alpha), 6f);
            dl.addRect(iconX, iconY, iconX + 48f, iconY + 48f, col(acR,acG,acB,0.25f*alpha), 6f, 0, 1.0f);
        } else {
            // fallback letter with colored background
            String ini = (info.field_3752 != null && !info.field_3752.isEmpty())
                ? String.valueOf(info.field_3752.charAt(0)).toUpperCase() : "?";
            dl.addRectFilled(iconX, iconY, iconX + 48f, iconY + 48f,
                col(acR*0.3f, acG*0.3f, acB*0.5f, 0.7f*alpha), 8f);
            dl.addRect(iconX, iconY, iconX + 48f, iconY + 48f,
                col(acR,acG,acB,0.30f*alpha), 8f, 0, 1.0f);
            ImGui.pushFont(ImguiLoader.getDosisFont24());
            ImVec2 iSz = ImGui.calcTextSize(ini);
            MenuColors.addTextWithShadow(dl, ImguiLoader.getDosisFont24(), 24f, iconX + (48f-iSz.x)*0.5f, iconY + (48f-iSz.y)*0.5f, col(acR,acG,acB,0.85f*alpha), ini);
            ImGui.popFont();
        }

        float textX = iconX + 48f + 12f;
        // textX - x is 10 + 48 + 12 = 70, so the MOTD gets 520 - 70 - 58 = 392 px. The last 58 px
        // are kept for the pill and the ping indicator.
        float textMaxW = 520f - (textX - x) - 58f;

        // --- server name ---
        String rawName = (info.field_3752 != null && !info.field_3752.isEmpty()) ? info.field_3752 : info.field_3761;
        // Section-sign formatting codes are stripped once per raw name. The cache is keyed by that
        // raw name and grows with every distinct name shown.
        String nameClean = nameCache.computeIfAbsent(rawName, k -> {
            String stripped = k.replaceAll("\u00a7[0-9a-fk-orA-FK-OR]", "");
            return normalizeForDosis(stripped);
        });
        ImGui.pushFont(ImguiLoader.getDosisFont20());
        MenuColors.addTextWithShadow(dl, ImguiLoader.getDosisFont20(), 20f, textX, y + 10f,
            sel ? col(AtlasThemeConfig.textPriR(), AtlasThemeConfig.textPriG(), AtlasThemeConfig.textPriB(), (0.78f+0.22f*hf)*alpha)
                : col(0.65f, 0.72f, 0.88f, (0.78f+0.22f*hf)*alpha),
            nameClean);
        ImGui.popFont();

        // MOTD (line 2)
        String motdCheck = getServerMOTD(info);
        // These two status keys are drawn as plain mono text instead of a parsed MOTD.
        boolean waiting = motdCheck.equals("menu.server_waiting") || motdCheck.equals("menu.server_connecting");
        if (waiting) {
            ImGui.pushFont(ImguiLoader.getMonoFont18());
            MenuColors.addTextWithShadow(dl, ImguiLoader.getMonoFont18(), 18f, textX, y + 38f, col(0.38f, 0.46f, 0.65f, 0.70f*alpha), motdCheck);
            ImGui.popFont();
        } else {
            class_2561 motdText = getMOTDText(info);
            if (motdText != null) drawMotdText(dl, ImguiLoader.getDosisFont18(), 18f, textX, y + 36f, motdText, textMaxW, alpha*0.9f);
        }

        // --- online player count ---
        String plTxt = getPlayerCountText(info);
        if (!plTxt.isEmpty()) {
            ImGui.pushFont(ImguiLoader.getDosisFont18());
            ImVec2 ptSz = ImGui.calcTextSize(plTxt);
            // The count is right-aligned so it ends 44 px (28 + 16) before the card's right edge.
            MenuColors.addTextWithShadow(dl, ImguiLoader.getDosisFont18(), 18f,
                x + 520f - 28f - ptSz.x - 16f, y + 10f,
                col(0.45f, 0.70f, 0.45f, 0.78f*alpha), plTxt);
            ImGui.popFont();
        }

        // --- ping indicator ---
        drawPingIndicator(dl, info, x + 520f - 16f, y + 47.5f, alpha);

        // --- selection pill ---
        if (hf > 0.05f) {
            dl.addCircleFilled(x + 520f - 52f, y + 47.5f, 4f*hf, col(acR, acG, acB, 0.85f*hf*alpha));
            dl.addCircleFilled(x + 520f - 52f, y + 47.5f, 7f*hf, col(acR, acG, acB, 0.22f*hf*alpha));
        }

        // --- divider ---
        if (idx < selectedIdx || hf < 0.50f) {
            // The divider sits 4 px below the card. It is drawn for cards above the selection and
            // for cards whose highlight is under half.
            dl.addLine(x + 14f, y + 95f + 4f, x + 520f - 14f, y + 95f + 4f,
                col(0.28f, 0.36f, 0.58f, 0.10f*alpha), 1f);
        }
    }

    /**
     * Atlas Oyuncu kartı - premium, parlak, animasyonlu tema
     */
    private void drawAtlasCard(class_642 info_unused_guard_placeholder_never_used, int unused) {
        throw new UnsupportedOperationException();
    }
}
