package me.teldaren.atlasclient.menu;

import imgui.ImDrawList;
import imgui.ImGui;
import imgui.ImVec2;
import imgui.flag.ImGuiCol;
import imgui.flag.ImGuiKey;
import imgui.type.ImString;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.MenuColors;
import me.teldaren.atlasclient.gui.Renderable;
import me.teldaren.atlasclient.utils.Lang;
import net.minecraft.class_412;
import net.minecraft.class_639;
import net.minecraft.class_641;
import net.minecraft.class_642;

/**
 * Multiplayer modals drawn by hand with ImDrawList. Invisible or transparent ImGui widgets are
 * placed over the drawn shapes so that they take the clicks and keystrokes.
 */
public class MultiplayerOverlay implements Renderable {

	// ── Modal state ───────────────────────────────────────────────────────────
	private enum Modal { NONE, ADD_SERVER, EDIT_SERVER, DELETE_CONFIRM, DIRECT_CONNECT, CONNECTING }

	// ── State ─────────────────────────────────────────────────────────────────
	private int          selectedIdx        = -1;
	private boolean      isConnecting       = false;
	private long         modalOpenTime      = 0L;

	// Modals
	private final ImString  modalName       = new ImString(256);
	private final ImString  modalAddress    = new ImString(256);
	private String       modalError         = "";
	private int          editingIdx         = -1;
	private int          modalPackPolicy    = 0; // 0:Prompt(Ask), 1:Accept, 2:Decline

	private final ImString  directAddress   = new ImString(256);
	private String       directError        = "";
	private String       connectingServer   = "";

	// Deletion
	private String       deleteServerName   = "";

	// ── Server list state ─────────────────────────────────────────────────────
	private class_641      serverList  = null;
	private boolean     pingStarted = false;
	private long        lastPingTime = 0L;

// ── Grouped Server form modal ─────────────────────────────────────────────
private void renderServerFormModal(float sw, float sh,
                                   float[] gc, long now,
                                   float mA, float slideP,
                                   boolean isEdit, boolean isAtlasOnly) {
    // isAtlasOnly shows only the pack policy picker and applies it to editingIdx. Otherwise isEdit
    // decides whether editingIdx is overwritten or a new entry is added. Confirming dereferences
    // serverList, so it must be loaded first.
    float mw = 480f;
    float mh = isAtlasOnly ? 290f : 380f;
    // Centres the panel, e.g. sw=1920 gives mx=(1920-480)/2=720.
    float mx = (sw - mw) * 0.5f;
    float my = (sh - mh) * 0.5f;
    // When slideP is 0 the panel sits 28% of the screen height below centre (302.4px at sh=1080).
    // When slideP is 1 it is centred.
    float slideY = my + (1f - slideP) * (sh * 0.28f);

    // Atlas-only mode uses a fixed accent instead of the caller's gc.
    float acR = isAtlasOnly ? 0.05f : gc[0];
    float acG = isAtlasOnly ? 0.88f : gc[1];
    float acB = isAtlasOnly ? 1.0f  : gc[2];

    ImDrawList dl = ImGui.getWindowDrawList();

    // 1. Glow and Role-specific Header
    for (int k = 4; k >= 1; k--) {
        dl.addRectFilled(mx - k * 6f, slideY - k * 5f, mx + mw + k * 6f, slideY + mh + k * 5f,
            col(acR * 0.3f, acG * 0.25f, acB * 0.4f, (0.05f / k) * mA), 22f + k * 4f);
    }
    dl.addRectFilled(mx, slideY, mx + mw, slideY + mh, MenuColors.cardBg(0.97f * mA), 18f);
    
    // Neon top line
    dl.addRectFilledMultiColor(mx + 18f, slideY, mx + mw - 18f, slideY + 1.6f,
        col(0, 0, 0, 0), col(acR, acG, acB, 0.6f * mA), col(acR, acG, acB, 0.6f * mA), col(0, 0, 0, 0));
    dl.addRect(mx, slideY, mx + mw, slideY + mh, col(acR, acG, acB, 0.28f * mA), 18f, 0, 1.2f);

    if (isAtlasOnly) {
        // Compact Atlas Header
        imgui.ImGui.pushFont(ImguiLoader.getDosisFont20());
        String sub1 = "ATLAS OYUNCU";
        ImVec2 s1Sz = imgui.ImGui.calcTextSize(sub1);
        MenuColors.addTextWithShadow(dl, ImguiLoader.getDosisFont20(), 20f, mx + (mw - s1Sz.x) * 0.5f, slideY + 16f, col(acR, acG, acB, 0.9f * mA), sub1);
        imgui.ImGui.popFont();

        imgui.ImGui.pushFont(ImguiLoader.getMonoFont24());
        String sub2 = Lang.t("menu.resource_packs_title");
        ImVec2 s2Sz = imgui.ImGui.calcTextSize(sub2);
        MenuColors.addTextWithShadow(dl, ImguiLoader.getMonoFont24(), 24f, mx + (mw - s2Sz.x) * 0.5f, slideY + 38f, col(0.88f, 0.96f, 1.0f, mA), sub2);
        imgui.ImGui.popFont();
    } else {
        String title = isEdit ? Lang.t("menu.edit_server") : Lang.t("menu.add_server_title");
        imgui.ImGui.pushFont(ImguiLoader.getMonoFont24());
        ImVec2 tSz = imgui.ImGui.calcTextSize(title);
        MenuColors.addTextWithShadow(dl, ImguiLoader.getMonoFont24(), 24f, mx + (mw - tSz.x) * 0.5f, slideY + 20f, col(0.85f, 0.92f, 1.0f, mA), title);
        imgui.ImGui.popFont();
    }

    // The separator sits lower in atlas mode to clear the two-line header.
    float sepY = isAtlasOnly ? slideY + 70f : slideY + 55f;
    dl.addRectFilledMultiColor(mx + 20f, sepY, mx + mw - 20f, sepY + 1.5f,
        col(acR, acG, acB, 0), col(acR, acG, acB, 0.45f * mA), col(acR, acG, acB, 0.45f * mA), col(acR, acG, acB, 0));

    // 2. Inputs (Only for generic Add/Edit)
    if (!isAtlasOnly) {
        // Name Field
        float fieldY1 = slideY + 72f;
        drawFieldLabel(dl, mx + 28f, fieldY1 - 18f, Lang.t("menu.server_name"), gc, mA);
        drawInputField(dl, mx + 28f, fieldY1, mw - 56f, 36f, gc, mA);
        // Puts the ImGui field 2px inside the drawn box. The transparent FrameBg lets the drawn
        // background show through.
        imgui.ImGui.setCursorScreenPos(mx + 30f, fieldY1 + 2f);
        imgui.ImGui.pushFont(ImguiLoader.getDosisFont20());
        imgui.ImGui.setNextItemWidth(mw - 60f);
        imgui.ImGui.pushStyleColor(imgui.flag.ImGuiCol.FrameBg, 0);
        imgui.ImGui.pushStyleColor(imgui.flag.ImGuiCol.FrameBgHovered, col(gc[0], gc[1], gc[2], 0.08f * mA));
        imgui.ImGui.pushStyleColor(imgui.flag.ImGuiCol.Text, col(0.88f, 0.94f, 1.0f, mA));
        imgui.ImGui.inputText("##modal_name", modalName, 64);
        // The pop count must match the three pushes above, or the style stack is left unbalanced.
        imgui.ImGui.popStyleColor(3);
        imgui.ImGui.popFont();

        // Address Field
        float fieldY2 = slideY + 148f;
        drawFieldLabel(dl, mx + 28f, fieldY2 - 18f, Lang.t("menu.server_address"), gc, mA);
        drawInputField(dl, mx + 28f, fieldY2, mw - 56f, 36f, gc, mA);
        imgui.ImGui.setCursorScreenPos(mx + 30f, fieldY2 + 2f);
        imgui.ImGui.pushFont(ImguiLoader.getDosisFont20());
        imgui.ImGui.setNextItemWidth(mw - 60f);
        imgui.ImGui.pushStyleColor(imgui.flag.ImGuiCol.FrameBg, 0);
        imgui.ImGui.pushStyleColor(imgui.flag.ImGuiCol.FrameBgHovered, col(gc[0], gc[1], gc[2], 0.08f * mA));
        imgui.ImGui.pushStyleColor(imgui.flag.ImGuiCol.Text, col(0.88f, 0.94f, 1.0f, mA));
        imgui.ImGui.inputText("##modal_addr", modalAddress, 64);
        imgui.ImGui.popStyleColor(3);
        imgui.ImGui.popFont();
    }

    // With no name or address fields, the pack picker moves up to fill the space.
    float packLabelY = isAtlasOnly ? slideY + 100f : slideY + 206f;
    float packY = isAtlasOnly ? slideY + 122f : slideY + 224f;

    if (isAtlasOnly) {
        // Explain what this is about for Atlas
        imgui.ImGui.pushFont(ImguiLoader.getDosisFont18());
        String desc = Lang.t("menu.pack_desc");
        MenuColors.addTextWithShadow(dl, ImguiLoader.getDosisFont18(), 18f, mx + 28f, slideY + 78f, col(0.4f, 0.68f, 0.86f, 0.7f * mA), desc);
        imgui.ImGui.popFont();
    }

    drawFieldLabel(dl, mx + 28f, packLabelY, Lang.t("menu.resource_packs"), new float[]{acR, acG, acB}, mA);

    String[] packOptions = { Lang.t("menu.pack_prompt"), Lang.t("menu.pack_accept"), Lang.t("menu.pack_decline") };
    // (480-56-16)/3 = 136. Three options plus two 8px gaps exactly span mw-56 (424).
    float optW = (mw - 56f - 16f) / 3f;
    for (int pi = 0; pi < 3; pi++) {
        float ox = mx + 28f + pi * (optW + 8f);
        boolean selOpt = modalPackPolicy == pi;
        boolean hovP = imgui.ImGui.isMouseHoveringRect(ox, packY, ox + optW, packY + 38f);
        float hf2 = hovP ? 1f : 0f;
        if (selOpt) {
            dl.addRectFilled(ox - 4f, packY - 3f, ox + optW + 4f, packY + 41f, col(acR, acG, acB, 0.12f * mA), 12f);
            dl.addRectFilled(ox, packY, ox + optW, packY + 38f, col(acR * 0.2f + 0.04f, acG * 0.18f + 0.05f, acB * 0.25f + 0.10f, 0.95f * mA), 10f);
            // The border alpha pulses between 0.40 and 0.90, with a period of about 2.1s (2π/0.003
            // ms).
            dl.addRect(ox, packY, ox + optW, packY + 38f, col(acR, acG, acB, (0.65f + 0.25f * (float) Math.sin(now * 0.003)) * mA), 10f, 0, 1.5f);
        } else {
            dl.addRectFilled(ox, packY, ox + optW, packY + 38f, col(0.04f + 0.04f * hf2, 0.06f + 0.04f * hf2, 0.13f + 0.07f * hf2, (0.75f + 0.12f * hf2) * mA), 10f);
            dl.addRect(ox, packY, ox + optW, packY + 38f, col(acR, acG, acB, (0.16f + 0.18f * hf2) * mA), 10f, 0, 1.0f);
        }
        imgui.ImGui.pushFont(ImguiLoader.getDosisFont18());
        ImVec2 lSz = imgui.ImGui.calcTextSize(packOptions[pi]);
        MenuColors.addTextWithShadow(dl, ImguiLoader.getDosisFont18(), 18f, ox + (optW - lSz.x) * 0.5f, packY + (38f - lSz.y) * 0.5f, selOpt ? col(isAtlasOnly ? 0.85f : 0.96f, isAtlasOnly ? 0.97f : 0.98f, 1f, mA) : col(0.50f, 0.62f, 0.80f, (0.75f + 0.18f * hf2) * mA), packOptions[pi]);
        imgui.ImGui.popFont();
        // The invisible button goes on the same rect as the option, after the visuals, so it
        // catches the click.
        imgui.ImGui.setCursorScreenPos(ox, packY);
        // Without a distinct ID per option, the three "##" buttons would share one ID.
        imgui.ImGui.pushID("pack_opt_" + pi);
        if (imgui.ImGui.invisibleButton("##", optW, 38f)) modalPackPolicy = pi;
        imgui.ImGui.popID();
    }

    if (!modalError.isEmpty()) {
        imgui.ImGui.pushFont(ImguiLoader.getDosisFont18());
        MenuColors.addTextWithShadow(dl, ImguiLoader.getDosisFont18(), 18f, mx + 28f, slideY + mh - 68f, col(1.0f, 0.38f, 0.38f, mA), modalError);
        imgui.ImGui.popFont();
    }

    // 3. Action Buttons
    float btnY = slideY + mh - 52f;
    // (480-66)/2 = 207 per button, leaving a 10px gap between the two.
    float btn2W = (mw - 56f - 10f) * 0.5f;
    boolean cancelClk = drawModalBtn(dl, mx + 28f, btnY, btn2W, 38f, new float[]{acR, acG, acB}, now, Lang.t("menu.cancel"), "\uf00d", mA, false);
    boolean confirmClk = drawModalBtn(dl, mx + 28f + btn2W + 10f, btnY, btn2W, 38f, new float[]{acR, acG, acB}, now, isEdit ? Lang.t("menu.save") : Lang.t("menu.add"), "\uf00c", mA, true);

    // Escape is checked before the confirm button, so it wins if both happen in the same frame.
    if (cancelClk || imgui.ImGui.isKeyPressed(imgui.flag.ImGuiKey.Escape)) {
        closeModal();
    } else if (confirmClk) {
        // Apply policy: 1:Accept, 2:Decline, 0/other:Prompt
        class_642.class_643 policy = modalPackPolicy == 1 ? class_642.class_643.field_3768 : (modalPackPolicy == 2 ? class_642.class_643.field_3764 : class_642.class_643.field_3767);

        if (isAtlasOnly) {
            // An out-of-range index leaves the list untouched, but the modal still closes.
            if (editingIdx >= 0 && editingIdx < serverList.method_2984()) {
                class_642 s = serverList.method_2982(editingIdx);
                s.method_2995(policy);
                trySave();
            }
            closeModal();
            return;
        }

        String nameVal = modalName.get().trim();
        byte[] addrRaw = modalAddress.getData();
        // Decodes the whole 256-byte buffer, drops the NUL padding, then trims. Null data becomes
        // "" and falls into the missing-address error.
        String addrVal = addrRaw != null ? new String(addrRaw, java.nio.charset.StandardCharsets.UTF_8).replace("\0", "").trim() : "";

        if (addrVal.isEmpty()) {
            modalError = Lang.t("menu.err_no_addr");
        } else {
            // A blank name falls back to the address.
            if (nameVal.isEmpty()) nameVal = addrVal;
            if (isEdit && editingIdx >= 0 && editingIdx < serverList.method_2984()) {
                class_642 s = serverList.method_2982(editingIdx);
                s.field_3752 = nameVal;
                s.field_3761 = addrVal;
                s.method_2995(policy);
                class_641.method_2986(s);
                trySave();
                // Clears the ping state after the list changes.
                pingStarted = false; lastPingTime = 0L;
            } else {
                class_642 ns = new class_642(nameVal, addrVal, class_642.class_8678.field_45611);
                ns.method_2995(policy);
                serverList.method_2988(ns, false);
                trySave();
                // Selects the last entry of the list after adding.
                selectedIdx = serverList.method_2984() - 1;
                pingStarted = false; lastPingTime = 0L;
            }
            closeModal();
        }
    }
}

// ── Delete confirm modal ──────────────────────────────────────────────────
private void renderDeleteModal(float sw, float sh,
                                float[] gc, long now,
                                float mA, float slideP) {
    float mw = 400f;
    float mh = 210f;
    float mx = (sw - mw) * 0.5f;
    float my = (sh - mh) * 0.5f;
    float slideY = my + (1f - slideP) * (sh * 0.28f);

    ImDrawList dl = ImGui.getWindowDrawList();
    drawModalPanel(dl, mx, slideY, mw, mh, gc, mA);

    // Warning icon
    ImGui.pushFont(ImguiLoader.getFontAwesome32());
    String warnIco = "\uf071";
    ImVec2 iSz = ImGui.calcTextSize(warnIco);
    MenuColors.addTextWithShadow(dl, ImguiLoader.getFontAwesome32(), 32f,
        mx + (mw - iSz.x) * 0.5f, slideY + 22f,
        col(1.0f, 0.65f, 0.15f, mA), warnIco);
    ImGui.popFont();

    String title = Lang.t("menu.delete_title");
    ImGui.pushFont(ImguiLoader.getMonoFont24());
    ImVec2 tSz = ImGui.calcTextSize(title);
    MenuColors.addTextWithShadow(dl, ImguiLoader.getMonoFont24(), 24f,
        mx + (mw - tSz.x) * 0.5f, slideY + 62f, col(0.85f, 0.92f, 1f, mA), title);
    ImGui.popFont();

    // deleteServerName is only used for display. The entry actually removed is whatever
    // selectedIdx points at on confirm.
    String msg = "\"" + deleteServerName + "\" " + Lang.t("menu.delete_confirm");
    ImGui.pushFont(ImguiLoader.getDosisFont18());
    ImVec2 mSz = ImGui.calcTextSize(msg);
    MenuColors.addTextWithShadow(dl, ImguiLoader.getDosisFont18(), 18f,
        mx + (mw - Math.min(mSz.x, mw - 40f)) * 0.5f, slideY + 100f,
        col(0.58f, 0.68f, 0.82f, 0.88f * mA), msg);
    ImGui.popFont();

    float btnY = slideY + mh - 52f;
    float btn2W = (mw - 56f - 10f) * 0.5f;

    boolean cancelClk = drawModalBtn(dl, mx + 28f, btnY, btn2W, 38f,
        gc, now, Lang.t("menu.cancel"), "\uf00d", mA, false);
    boolean confirmClk = drawModalBtn(dl, mx + 28f + btn2W + 10f, btnY, btn2W, 38f,
        gc, now, Lang.t("menu.delete_btn"), "\uf2ed", mA, true);

    if (cancelClk || ImGui.isKeyPressed(ImGuiKey.Escape)) {
        closeModal();
    } else if (confirmClk) {
        // selectedIdx must still point at the server named in the message, or a different entry
        // gets deleted.
        if (selectedIdx >= 0 && selectedIdx < serverList.method_2984()) {
            class_642 s = serverList.method_2982(selectedIdx);
            serverList.method_2983(s);
            trySave();
            int di = selectedIdx;
            // Keeps the selection on the previous row, clamped to the new size. Deleting index 0
            // gives -1 (nothing selected). Deleting index 4 of 5 gives 3.
            selectedIdx = Math.max(-1, Math.min(di - 1, serverList.method_2984() - 1));
            pingStarted = false;
            lastPingTime = 0L;
        }
        closeModal();
    }
}

// ── Direct connect modal ──────────────────────────────────────────────────
private void renderDirectConnectModal(float sw, float sh,
                                       float[] gc, long now,
                                       float mA, float slideP) {
    float mw = 460f;
    float mh = 270f;
    float mx = (sw - mw) * 0.5f;
    float my = (sh - mh) * 0.5f;
    float slideY = my + (1f - slideP) * (sh * 0.28f);

    ImDrawList dl = ImGui.getWindowDrawList();
    drawModalPanel(dl, mx, slideY, mw, mh, gc, mA);

    String title = Lang.t("menu.direct_connect");
    ImGui.pushFont(ImguiLoader.getMonoFont24());
    ImVec2 tSz = ImGui.calcTextSize(title);
    MenuColors.addTextWithShadow(dl, ImguiLoader.getMonoFont24(), 24f,
        mx + (mw - tSz.x) * 0.5f, slideY + 20f, col(0.85f, 0.92f, 1f, mA), title);
    ImGui.popFont();

    // Separator
    dl.addRectFilledMultiColor(mx + 20f, slideY + 55f, mx + mw - 20f, slideY + 56.5f,
        col(gc[0], gc[1], gc[2], 0f), col(gc[0], gc[1], gc[2], 0.45f * mA),
        col(gc[0], gc[1], gc[2], 0.45f * mA), col(gc[0], gc[1], gc[2], 0f));

    float fieldY = slideY + 72f;
    drawFieldLabel(dl, mx + 28f, fieldY - 18f, Lang.t("menu.server_address"), gc, mA);
    drawInputField(dl, mx + 28f, fieldY, mw - 56f, 36f, gc, mA);
    ImGui.setCursorScreenPos(mx + 30f, fieldY + 2f);
    ImGui.pushFont(ImguiLoader.getDosisFont20());
    ImGui.setNextItemWidth(mw - 60f);
    ImGui.pushStyleColor(ImGuiCol.FrameBg, 0);
    ImGui.pushStyleColor(ImGuiCol.FrameBgHovered, col(gc[0], gc[1], gc[2], 0.08f * mA));
    ImGui.pushStyleColor(ImGuiCol.Text, col(0.88f, 0.94f, 1f, mA));
    // Unlike the add/edit fields, this input has no flags.
    ImGui.inputText("##direct_addr", directAddress, 0);
    ImGui.popStyleColor(3);
    ImGui.popFont();

    if (!directError.isEmpty()) {
        ImGui.pushFont(ImguiLoader.getDosisFont18());
        MenuColors.addTextWithShadow(dl, ImguiLoader.getDosisFont18(), 18f,
            mx + 28f, slideY + mh - 68f, col(1.0f, 0.38f, 0.38f, mA), directError);
        ImGui.popFont();
    }

    float btnY = slideY + mh - 52f;
    float btn2W = (mw - 56f - 10f) * 0.5f;
    boolean cancelClk  = drawModalBtn(dl, mx + 28f, btnY, btn2W, 38f,
        gc, now, Lang.t("menu.cancel"), "\uf00d", mA, false);
    boolean connectClk = drawModalBtn(dl, mx + 28f + btn2W + 10f, btnY, btn2W, 38f,
        gc, now, Lang.t("menu.connect"), "\uf0e0", mA, true);

    if (cancelClk || ImGui.isKeyPressed(ImGuiKey.Escape)) {
        closeModal();
    } else if (connectClk || ImGui.isKeyPressed(ImGuiKey.Enter)) {
        String addr = directAddress.get().trim();
        if (addr.isEmpty()) {
            directError = Lang.t("menu.err_no_addr");
        } else {
            // Closes the direct-connect modal before opening CONNECTING, so the spinner replaces
            // it in the same frame.
            closeModal();
            isConnecting = true;
            connectingServer = addr;
            openModal(Modal.CONNECTING);
            // Connect once the current frame has finished
            class_642 di = new class_642("Direkt", addr, class_642.class_8678.field_45611);
            ImguiLoader.schedulePostFrame(() -> {
                try {
                    class_412.method_36877(
                        Client.mc.field_1755, Client.mc,
                        class_639.method_2950(addr), di, false, null);
                } catch (Exception ignored) {
                    // Only an exception thrown while starting the connection lands here. It hides
                    // the spinner and leaves no modal open.
                    isConnecting = false;
                    closeModal();
                }
            });
        }
    }
}

// ── Connecting modal ──────────────────────────────────────────────────────
private void renderConnectingModal(float sw, float sh,
                                    float[] gc, long now, float mA) {
    float mw = 360f;
    float mh = 150f;
    float mx = (sw - mw) * 0.5f;
    float my = (sh - mh) * 0.5f;
    // This modal slides by its alpha (30px at mA=0) rather than by slideP.
    float slideY = my + (1f - mA) * 30f;

    ImDrawList dl = ImGui.getWindowDrawList();
    drawModalPanel(dl, mx, slideY, mw, mh, gc, mA);

    // Spinner
    long elapsed = now - modalOpenTime;
    // One turn every 2000 ms, e.g. 500 ms elapsed gives 90°.
    float angle = (elapsed % 2000L) / 2000f * 360f;
    float cx = mx + mw * 0.5f;
    float cy = slideY + 52f;
    float radius = 18f;
    
    float rad = (float) Math.toRadians(angle);
    for (int i = 0; i < 12; i++) {
        float a = (float) Math.toRadians(i * 30);
        // Tick 0 is invisible and tick 11 reaches 11/12*0.9 alpha, which gives the trailing fade.
        float fade = (float)(i) / 12f;
        float x1 = cx + (float) Math.cos(a + rad) * (radius - 4f);
        float y1 = cy + (float) Math.sin(a + rad) * (radius - 4f);
        float x2 = cx + (float) Math.cos(a + rad) * radius;
        float y2 = cy + (float) Math.sin(a + rad) * radius;
        dl.addLine(x1, y1, x2, y2, col(gc[0], gc[1], gc[2], fade * 0.9f * mA), 2.5f);
    }

    String msg = Lang.t("menu.connecting_to") + " " + connectingServer;
    ImGui.pushFont(ImguiLoader.getDosisFont18());
    ImVec2 mSz = ImGui.calcTextSize(msg);
    MenuColors.addTextWithShadow(dl, ImguiLoader.getDosisFont18(), 18f,
        mx + (mw - Math.min(mSz.x, mw - 40f)) * 0.5f, slideY + 82f,
        col(0.58f, 0.70f, 0.90f, 0.88f * mA), msg);
    ImGui.popFont();

    float btnW = 160f;
    boolean cancelClk = drawModalBtn(dl, mx + (mw - btnW) * 0.5f, slideY + mh - 48f, btnW, 36f,
        gc, now, Lang.t("menu.cancel"), "\uf00d", mA, false);

    // Escape is not checked here. Only this button cancels, and it just drops the flag and the
    // modal.
    if (cancelClk) {
        isConnecting = false;
        closeModal();
    }
}
}
