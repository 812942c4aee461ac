package me.teldaren.atlasclient.menu;

import com.mojang.blaze3d.systems.RenderSystem;

import imgui.ImDrawList;
import imgui.ImGui;
import imgui.ImVec2;
import imgui.type.ImString;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.gui.AtlasThemeConfig;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.MenuColors;
import me.teldaren.atlasclient.gui.Renderable;
import me.teldaren.atlasclient.mixin.NativeImageAccessor;

import net.minecraft.class_1011;
import net.minecraft.class_412;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_500;
import net.minecraft.class_639;
import net.minecraft.class_641;
import net.minecraft.class_642;
import net.minecraft.class_644;

public class MultiplayerOverlay implements Renderable {

    private enum Modal { NONE, ADD_SERVER, EDIT_SERVER, DELETE_CONFIRM, DIRECT_CONNECT, CONNECTING }

    // ═══════════════════════════════════════════════════════════════════
    //  STATE
    // ═══════════════════════════════════════════════════════════════════
    private boolean firstFrame = true;
    private int selectedIdx = -1;
    private int scrollOff = 0;
    private boolean isConnecting = false;
    private Modal activeModal = Modal.NONE;

    // Modal fields
    private final ImString modalName = new ImString(256);
    private final ImString modalAddress = new ImString(256);
    private String modalError = "";
    private int editingIdx = -1;
    private int modalPackPolicy = 0; // 0=default, 1=enabled, 2=disabled

    // Direct connect
    private final ImString directAddress = new ImString(256);
    private String directError = "";
    private String connectingServer = "";

    // Delete
    private String deleteServerName = "";

    // Server list & ping
    private volatile boolean refreshRequested = false;
    private class_641 serverList = null;
    private class_644 serverPinger = null;
    private boolean pingStarted = false;
    private long lastPingTime = 0;

    // Icon cache: address -> GL texture id
    private final Map<String, Integer> iconTexCache = new ConcurrentHashMap<>();
    private final Map<String, Boolean> iconLoading = new ConcurrentHashMap<>();
    private final Map<String, Boolean> iconFailed = new ConcurrentHashMap<>();
    private final Map<String, Long> iconLastAttemptMs = new ConcurrentHashMap<>();
    private final ExecutorService iconLoaderPool =
        Executors.newFixedThreadPool(2);
    // Dedicated pinger scheduler
    private final ScheduledExecutorService pingerScheduler =
        Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "Atlas-Server-Pinger");
            t.setDaemon(true);
            return t;
        });
    private volatile boolean pingerScheduled = false;
    private boolean grainInit = false;
    private final float[] px = new float[28];
    private final float[] py = new float[28];
    private boolean particlesInit = false;
    private boolean orbsInit = false;

    private boolean atlasEditMode = false;

    // ═══════════════════════════════════════════════════════════════════
    //  MODAL PANEL
    // ═══════════════════════════════════════════════════════════════════
    private void drawModalPanel(ImDrawList dl, float px, float py, float w, float h, float[] gc, float mA) {
        // Three glow rings are drawn outermost first, so the nearer ones land on top. For k = 3,
        // 2, 1 the ring extends 18, 12 and 6 px past the panel, with alpha 0.04/k·mA (about 0.013,
        // 0.02 and 0.04 at mA = 1), so the glow strengthens toward the edge.
        for (int k = 3; k >= 1; k--) {
            dl.addRectFilled(px - k*6, py - k*6, px + w + k*6, py + h + k*6,
                col(gc[0]*0.3f, gc[1]*0.4f, gc[2], 0.04f/k*mA), 22f + k*4);
        }
        dl.addRectFilled(px, py, px + w, py + h, MenuColors.cardBg(0.97f*mA), 18f);
        dl.addRectFilledMultiColor(px+18, py, px+w-18, py+1.5f,
            col(0,0,0,0), col(gc[0], gc[1], gc[2], 0.55f*mA), col(gc[0], gc[1], gc[2], 0.55f*mA), col(0,0,0,0));
        dl.addRect(px, py, px+w, py+h, col(gc[0], gc[1], gc[2], 0.22f*mA), 18f, 0, 1f);
    }

    private void drawFieldLabel(ImDrawList dl, float px, float py, String text, float[] gc, float mA) {
        ImGui.pushFont(ImguiLoader.getDosisFont18());
        MenuColors.addTextWithShadow(dl, ImguiLoader.getDosisFont18(), 18f, px, py,
            col(gc[0]*0.8f+0.1f, gc[1]*0.8f+0.1f, gc[2]*0.8f+0.2f, 0.75f*mA), text);
        ImGui.popFont();
    }

    private void drawInputField(ImDrawList dl, float px, float py, float w, float h, float[] gc, float mA) {
        dl.addRectFilled(px, py, px+w, py+h,
            col(AtlasThemeConfig.panelR(), AtlasThemeConfig.panelG(), AtlasThemeConfig.panelB(), AtlasThemeConfig.menuAlpha() * mA), 8f);
        dl.addRect(px, py, px+w, py+h, col(gc[0], gc[1], gc[2], 0.28f*mA), 8f, 0, 1f);
    }

    private boolean drawModalBtn(ImDrawList dl, float x, float y, float w, float h, float[] gc, long now,
            String label, String iconCode, float mA, boolean isPrimary) {
        boolean hov = ImGui.isMouseHoveringRect(x, y, x+w, y+h);
        // hf is only ever 0 or 1, so the hf > 0.02 checks below simply mean "hovered".
        float hf = hov ? 1f : 0f;

        ImGui.setCursorScreenPos(x, y);
        ImGui.pushID("mb_modal_" + label);
        // The ID is scoped by the label, so two modal buttons with the same label in one frame
        // would share an ImGui ID.
        boolean c = ImGui.invisibleButton("##", w, h);
        ImGui.popID();

        float acR = gc[0], acG = gc[1], acB = gc[2];
        if (isPrimary) {
            if (hf > 0.02f) dl.addRectFilled(x-6, y-4, x+w+6, y+h+4, col(acR, acG, acB, 0.12f*hf*mA), 14f);
            dl.addRectFilled(x, y, x+w, y+h, col(acR*0.2f+0.05f, acG*0.2f+0.06f, acB*0.3f+0.1f, (0.85f+0.1f*hf)*mA), 10f);
            dl.addRect(x, y, x+w, y+h, col(acR, acG, acB, (0.4f+0.35f*hf)*mA), 10f, 0, 1f);
        } else {
            if (hf > 0.02f) dl.addRectFilled(x-4, y-3, x+w+4, y+h+3, col(1f, 0.38f, 0.38f, 0.10f*hf*mA), 12f);
            dl.addRectFilled(x, y, x+w, y+h, MenuColors.widgetHover(hf, (0.80f+0.12f*hf)*mA), 10f);
            dl.addRect(x, y, x+w, y+h, col(0.55f, 0.38f, 0.38f, (0.35f+0.25f*hf)*mA), 10f, 0, 1f);
        }

        float cx = x + 16;
        if (iconCode != null && !iconCode.isEmpty()) {
            ImGui.pushFont(ImguiLoader.getFontAwesome20());
            ImVec2 iSz = ImGui.calcTextSize(iconCode);
            float iy = y + (h - iSz.y) * 0.5f - 1;
            MenuColors.addTextWithShadow(dl, ImguiLoader.getFontAwesome20(), 20f, cx, iy,
                isPrimary ? col(acR, acG, acB, (0.85f+0.15f*hf)*mA) :
                            col(0.85f, 0.55f, 0.55f, (0.85f+0.15f*hf)*mA), iconCode);
            cx += iSz.x + 8;
            ImGui.popFont();
        }

        ImGui.pushFont(ImguiLoader.getDosisFont18());
        ImVec2 lSz = ImGui.calcTextSize(label);
        MenuColors.addTextWithShadow(dl, ImguiLoader.getDosisFont18(), 18f, cx, y + (h - lSz.y) * 0.5f,
            hov ? col(0.96f, 0.98f, 1f, mA) :
                  col(0.62f, 0.70f, 0.88f, (0.80f+0.18f*hf)*mA), label);
        ImGui.popFont();

        return c;
    }

    // ═══════════════════════════════════════════════════════════════════
    //  BUTTON HANDLERS
    // ═══════════════════════════════════════════════════════════════════
    private void handleTopBtn(int idx) {
        // Top-row actions need a loaded list, no connection in progress, and a selection inside
        // the current list bounds.
        if (serverList == null || isConnecting) return;
        if (selectedIdx < 0 || selectedIdx >= serverList.method_2984()) return;
        final class_642 sel = serverList.method_2982(selectedIdx);
        if (sel == null) return;
        switch (idx) {
            case 0 -> {
                isConnecting = true;
                connectingServer = sel.field_3752;
                openModal(Modal.CONNECTING);
                // The connect call is deferred until after the frame. If it throws, the connecting
                // flag and the CONNECTING modal are reset so the list becomes usable again.
                ImguiLoader.schedulePostFrame(() -> {
                    try {
                        class_437 current = Client.mc.field_1755;
                        if (current instanceof class_500 scr) {
                            class_412.method_36877(scr, Client.mc, class_639.method_2950(sel.field_3761), sel, false, null);
                        }
                    } catch (Exception e) {
                        isConnecting = false;
                        closeModal();
                    }
                });
            }
            case 1 -> {
                editingIdx = selectedIdx;
                modalName.set(sel.field_3752 != null ? sel.field_3752 : "");
                modalAddress.set(sel.field_3761 != null ? sel.field_3761 : "");
                modalError = "";
                // Edit mode is special-cased when the selected entry has the featured address,
                // compared case-insensitively.
                atlasEditMode = "play.sample-network.example".equalsIgnoreCase(sel.field_3761);
                // Detect current resource pack policy
                class_642.class_643 pp = sel.method_2990();
                // Maps the entry's pack policy onto modalPackPolicy: field_3768 gives 1,
                // field_3764 gives 2, and anything else, including null, gives 0.
                if (pp == class_642.class_643.field_3768) {
                    modalPackPolicy = 1;
                } else if (pp == class_642.class_643.field_3764) {
                    modalPackPolicy = 2;
                } else {
                    modalPackPolicy = 0;
                }
                openModal(Modal.EDIT_SERVER);
            }
            case 2 -> {
                // Falls back to the address when the entry has no name.
                deleteServerName = sel.field_3752 != null ? sel.field_3752 : sel.field_3761;
                openModal(Modal.DELETE_CONFIRM);
            }
        }
    }

    private void handleBotBtn(int idx) {
        switch (idx) {
            case 0 -> {
                modalName.set("");
                modalAddress.set("");
                modalError = "";
                // An editingIdx of -1 marks the modal as adding a new entry rather than editing
                // one.
                editingIdx = -1;
                modalPackPolicy = 0;
                openModal(Modal.ADD_SERVER);
            }
            case 1 -> {
                directAddress.set("");
                directError = "";
                openModal(Modal.DIRECT_CONNECT);
            }
            case 2 -> refreshRequested = true;
            case 3 -> {
                toggle(false);
                ImguiLoader.schedulePostFrame(() -> Client.mc.method_1507(new class_442()));
            }
        }
    }

    // ═══════════════════════════════════════════════════════════════════
    //  SERVER OPERATIONS
    // ═══════════════════════════════════════════════════════════════════
    private void loadServerList() {
        serverList = new class_641(Client.mc);
        // A failed load is ignored, so the featured entry is still ensured on a possibly empty
        // list.
        try { serverList.method_2981(); } catch (Exception ignored) {}
        ensureAtlasServer();
        // Clearing these makes the background pinger start a fresh round on its next tick.
        pingStarted = false;
        lastPingTime = 0;
    }

    private void doRefresh() {
        loadServerList();
        // Loading and failure state is dropped so every icon is retried. Textures that were
        // already uploaded stay in iconTexCache.
        iconLoading.clear();
        iconFailed.clear();
        iconLastAttemptMs.clear();
    }

    private void tickPinger(long now) {
        if (serverList == null) return;
        // Schedule background pinger once
        if (pingerScheduled) return;
        pingerScheduled = true;
        pingerScheduler.scheduleAtFixedRate(() -> {
            try {
                var sl = serverList;
                if (sl == null) return;
                if (serverPinger == null) serverPinger = new class_644();
                long t = System.currentTimeMillis();
                // A full ping round starts on the first run and then whenever more than 30000 ms
                // have passed. Between rounds the 50 ms task only calls method_3000.
                if (!pingStarted || t - lastPingTime > 30000) {
                    lastPingTime = t;
                    pingStarted = true;
                    for (int i = 0; i < sl.method_2984(); i++) {
                        final class_642 info = sl.method_2982(i);
                        if (info == null) continue;
                        try {
                            serverPinger.method_3003(info,
                                () -> {
                                    String key = info.field_3761;
                                    if (key == null || key.isEmpty()) return;
                                    // The icon is skipped if it is already cached, has failed, or
                                    // is already loading. This keeps repeated ping callbacks from
                                    // queuing duplicate decodes.
                                    if (iconTexCache.containsKey(key) || iconFailed.containsKey(key) || iconLoading.containsKey(key)) return;
                                    byte[] fav = info.method_49306();
                                    if (fav != null && fav.length > 0) {
                                        loadIconAsync(info, key, fav);
                                    }
                                },
                                () -> {});
                        } catch (Exception ignored) {}
                    }
                }
                serverPinger.method_3000();
            } catch (Exception ignored) {}
        }, 0, 50, TimeUnit.MILLISECONDS);
    }

    // Keeps the featured server in the list and moves it to the top
    private void ensureAtlasServer() {
        if (serverList == null) return;
        int atlasIdx = -1;
        for (int i = 0; i < serverList.method_2984(); i++) {
            class_642 s = serverList.method_2982(i);
            if (s != null && "play.sample-network.example".equalsIgnoreCase(s.field_3761)) { atlasIdx = i; break; }
        }
        // When the featured entry is missing, it is added and the last entry is carried down to
        // index 0 one step at a time. With 5 entries that takes 4 steps.
        if (atlasIdx < 0) {
            class_642 a = new class_642("Sample Network", "play.sample-network.example", class_642.class_8678.field_45611);
            serverList.method_2988(a, false);
            for (int i = serverList.method_2984() - 1; i > 0; i--) serverList.method_2985(i, i - 1);
            trySave();
        } else if (atlasIdx > 0) {
            serverList.method_2982(atlasIdx).field_3752 = "Sample Network";
            // Moves the entry from atlasIdx to 0 one step at a time and renames it. When it is
            // already at index 0, it is only renamed and the list is not saved.
            for (int i = atlasIdx; i > 0; i--) serverList.method_2985(i, i - 1);
            trySave();
        } else {
            serverList.method_2982(0).field_3752 = "Sample Network";
        }
    }

    /**
     * Save failures are ignored, so the list stays changed in memory even if it is not written.
     */
    private void trySave() { try { serverList.method_2987(); } catch (Exception ignored) {} }

    private void resetState() {
        firstFrame = true; selectedIdx = -1; scrollOff = 0;
        isConnecting = false; pingStarted = false; lastPingTime = 0;
        serverList = null; refreshRequested = false;
        orbsInit = false; particlesInit = false; grainInit = false;
        activeModal = Modal.NONE;
        serverPinger = null;
        iconLoading.clear(); iconFailed.clear(); iconLastAttemptMs.clear(); iconTexCache.clear();
    }

    private void loadIconAsync(class_642 info, String key, byte[] favicon) {
        if (favicon == null || favicon.length == 0) {
            iconFailed.put(key, Boolean.TRUE);
            iconLastAttemptMs.put(key, System.currentTimeMillis());
            return;
        }
        // putIfAbsent lets only one caller per address start a decode, even when the pinger thread
        // and the render thread race.
        if (iconLoading.putIfAbsent(key, Boolean.TRUE) != null) return;
        iconLastAttemptMs.put(key, System.currentTimeMillis());

        iconLoaderPool.submit(() -> {
            class_1011 img = null;
            try {
                img = class_1011.method_4309(new ByteArrayInputStream(favicon));
                // A null image or a zero-sized image counts as a failure, and getOrLoadIcon
                // retries it after 10 s.
                if (img == null || img.method_4307() <= 0 || img.method_4323() <= 0) {
                    iconFailed.put(key, Boolean.TRUE); iconLoading.remove(key); return;
                }
                int w = img.method_4307(), h = img.method_4323();
                byte[] rgba = new byte[w * h * 4];
                for (int py = 0; py < h; py++) {
                    for (int px = 0; px < w; px++) {
                        int abgr = ((NativeImageAccessor) img).invokeGetColor(px, py);
                        // The pixel is stored as ABGR, so red is in the low byte. The bytes are
                        // reordered to R, G, B, A for upload.
                        int a = (abgr >> 24) & 0xFF, b = (abgr >> 16) & 0xFF, g = (abgr >> 8) & 0xFF, r = abgr & 0xFF;
                        // Row-major, 4 bytes per pixel. For a 64×64 icon the buffer holds 16384
                        // bytes, and pixel (2, 1) starts at (1·64 + 2)·4 = 264.
                        int base = (py * w + px) * 4;
                        rgba[base] = (byte) r; rgba[base+1] = (byte) g; rgba[base+2] = (byte) b; rgba[base+3] = (byte) a;
                    }
                }
                // The native image is closed as soon as its pixels are copied. Only the byte array
                // is handed to the render-thread task.
                img.close(); img = null;
                ImguiLoader.schedulePostFrame(() -> {
                    // Texture upload must run on the render thread
                    if (!RenderSystem.isOnRenderThread()) return;
                    try {
                        int texId = uploadRGBATexture(rgba, w, h);
                        // A texture id of 0 means the upload did not produce a texture, so it is
                        // recorded as a failure.
                        if (texId != 0) iconTexCache.put(key, texId);
                        else iconFailed.put(key, Boolean.TRUE);
                    } catch (Exception ex) { iconFailed.put(key, Boolean.TRUE); }
                    finally { iconLoading.remove(key); }
                });
            } catch (Exception ex) {
                // Closes the image if the failure happened before the normal close.
                if (img != null) try { img.close(); } catch (Exception ignored) {}
                iconFailed.put(key, Boolean.TRUE); iconLoading.remove(key);
            }
        });
    }

    /**
     * Returns the cached texture id, or 0 while no texture is available yet. Any call may start a
     * background load.
     */
    private int getOrLoadIcon(class_642 info) {
        if (info == null) return 0;
        String key = info.field_3761;
        if (key == null || key.isEmpty()) return 0;
        Integer cached = iconTexCache.get(key);
        if (cached != null) return cached;
        if (iconFailed.containsKey(key)) {
            Long last = iconLastAttemptMs.get(key);
            // A failed address is retried only after 10000 ms since its last attempt. A missing
            // timestamp keeps it failed.
            if (last == null || System.currentTimeMillis() - last < 10000) return 0;
            iconFailed.remove(key);
        }
        if (iconLoading.containsKey(key)) return 0;
        byte[] fav = info.method_49306();
        if (fav == null || fav.length == 0) {
            // An entry without favicon bytes is marked failed with a timestamp, so it is rechecked
            // at most every 10 s.
            iconFailed.put(key, Boolean.TRUE);
            iconLastAttemptMs.put(key, System.currentTimeMillis());
            return 0;
        }
        loadIconAsync(info, key, fav);
        return 0;
    }
}
