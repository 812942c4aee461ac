package me.teldaren.atlasclient.menu;

import imgui.ImDrawList;
import imgui.ImGui;
import imgui.ImVec2;
import imgui.type.ImString;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.MenuColors;
import me.teldaren.atlasclient.gui.ModernAnimation;
import me.teldaren.atlasclient.gui.Renderable;
import me.teldaren.atlasclient.gui.Theme;
import me.teldaren.atlasclient.gui.UIModeManager;
import me.teldaren.atlasclient.utils.Lang;
import net.minecraft.class_332;
import net.minecraft.class_500;
import net.minecraft.class_641;
import net.minecraft.class_642;
import net.minecraft.class_644;

public class MultiplayerOverlay implements Renderable {

    /**
     * volatile is required for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile MultiplayerOverlay instance;
    public static MultiplayerOverlay getInstance() {
        if (instance == null) {
            synchronized (MultiplayerOverlay.class) {
                if (instance == null) instance = new MultiplayerOverlay();
            }
        }
        return instance;
    }

    /**
     * Each branch checks the current state first, so repeated calls with the same value do
     * nothing.
     */
    public static void toggle(boolean enable) {
        if (enable) {
            if (!ImguiLoader.isRendered(getInstance())) ImguiLoader.bringToFront(getInstance());
        } else {
            if (ImguiLoader.isRendered(getInstance())) ImguiLoader.queueRemove(getInstance());
        }
    }

    /**
     * This never creates the instance, unlike toggle.
     */
    public static boolean isActive() { return instance != null && ImguiLoader.isRendered(instance); }

    // setDrawContext ile ayarlanan çizim bağlamı
    private static class_332 currentDrawContext = null;

    // ── Sabitler ──────────────────────────────────────────────────────────────
    // Atlas Oyuncu — sabit sunucu, silinemez
    private static final String  ATLAS_NAME    = "Atlas Oyuncu";
    /**
     * Cards and buttons recognize the fixed Atlas server by comparing against this address,
     * ignoring case.
     */
    private static final String  ATLAS_ADDRESS = "mc.server.example";
    private static final float   ATLAS_CARD_H  = 124f; // özel yükseklik

    private static final float   LIST_W       = 520f;
    private static final float   CARD_H       = 95f;
    private static final float   CARD_GAP     = 8f;
    private static final float   ICON_SZ      = 48f;
    private static final float   TOP_BTN_H    = 40f;
    private static final float   TOP_BTN_GAP  = 8f;
    private static final float   TOP_BTN_W    = 168f;
    private static final float   BTN_H        = 48f;
    private static final float   BTN_W        = 118f;
    private static final float   BTN_GAP      = 10f;

    private static final int OVL_DUR   = 650;
    private static final int HEAD_DUR  = 480;
    private static final int PANEL_DEL = 120;
    private static final int PANEL_DUR = 450;
    private static final int CARD_STEP = 45;
    private static final int CARD_DUR  = 400;
    private static final int BTN_DUR   = 360;

    private static final int GRAIN_COUNT = 100;
    private static final int PARTICLE_COUNT = 28;
    private static final int ORB_COUNT = 3;

    public static void setDrawContext(class_332 ctx) {
        currentDrawContext = ctx;
    }

    // ── State ──────────────────────────────────────────────────────────────────
    private boolean firstFrame = true;
    private long    openTime   = 0;
    /**
     * -1 means nothing is selected; the join, edit and delete buttons require a value of 0 or
     * more.
     */
    private int     selectedIdx = -1;
    private long    lastTickMs  = 0;

    private int scrollOff = 0;
    private final ImString searchInput = new ImString(128);
    private String lastSearch = "";

    private boolean isConnecting = false;

    // Server form modal (add / edit)
    private Modal   activeModal = Modal.NONE;
    private long    modalOpenTime = 0;
    private final ImString modalName    = new ImString(256);
    private final ImString modalAddress = new ImString(256);
    private String  modalError = "";
    private int     editingIdx = -1;
    private int     modalPackPolicy = 0;

    // Direct connect
    private final ImString directAddress = new ImString(256);
    private String directError = "";

    private String connectingServer = "";
    private String deleteServerName = "";

    private volatile boolean refreshRequested = false;

    private class_641 serverList = null;
    private class_644 serverPinger = null;
    private boolean pingStarted = false;
    private long lastPingTime = 0;
    private static final long PING_INTERVAL_MS = 30000; // 30 sn
    
    // Use concurrent structures for thread safety
    private final Map<String, Integer> iconTexCache = new ConcurrentHashMap<>();
    private final Map<String, Boolean> iconLoading = new ConcurrentHashMap<>();
    private final Map<String, Boolean> iconFailed  = new ConcurrentHashMap<>();
    private final Map<String, Long> iconLastAttemptMs = new ConcurrentHashMap<>();
    private final ExecutorService iconLoaderPool = Executors.newFixedThreadPool(2);
    /**
     * A failed icon is retried no sooner than 10 s after its last attempt.
     */
    private static final long ICON_RETRY_DELAY_MS = 10000; // 10 saniye cooldown
    
    private final Map<String, String> nameCache = new ConcurrentHashMap<>();
    /**
     * The daemon thread keeps the pinger from holding the JVM open at shutdown.
     */
    private final ScheduledExecutorService pingerScheduler = Executors.newSingleThreadScheduledExecutor(r -> { Thread t = new Thread(r, "Atlas-Server-Pinger"); t.setDaemon(true); return t; });
    private volatile boolean pingerScheduled = false;
    
    // ── Kart hover animasyon — index bazlı ───────────────────────────────────
    private final Map<Integer, Long> cardHov0 = new ConcurrentHashMap<>();
    private final Map<Integer, Boolean> cardHovP = new ConcurrentHashMap<>();

    // ── Skin avatar — arka plan thread'inde yükleme ──────────────────────────
    private static final ExecutorService SKIN_POOL_MP = 
        Executors.newSingleThreadExecutor(r -> { 
            Thread t = new Thread(r, "SkinLoader-MP"); 
            t.setDaemon(true); 
            return t; 
        });
    
    private int skinTexId                          = 0;
    private volatile String skinLoadedFor          = "";
    private volatile boolean skinLoading           = false;
    private volatile int     skinRetryCount         = 0;
    private static final int SKIN_MAX_RETRY        = 3;

    // ── Widget hover ───────────────────────────────────────────────────────────
    private long widgetHov0 = 0;
    private boolean widgetHovP = false;

    private float frameShimmerPhase, frameShimmer, framePulse;

    private static final int BTN_COUNT = 8;
    /**
     * Per-button hover state is indexed by button id: 0 to 2 are the top buttons and 3 to 6 the
     * bottom buttons.
     */
    private final long[]  btnHov0 = new long[BTN_COUNT];
    private final boolean[] btnHovP = new boolean[BTN_COUNT];

    // ── Grain ──────────────────────────────────────────────────────────────────
    private final float[] grainX = new float[GRAIN_COUNT];
    private final float[] grainY = new float[GRAIN_COUNT];
    private final float[] grainA = new float[GRAIN_COUNT];
    private final float[] grainS = new float[GRAIN_COUNT];
    private boolean grainInit = false;

    // ── Particles ─────────────────────────────────────────────────────────────
    private final float[] px    = new float[PARTICLE_COUNT];
    private final float[] py    = new float[PARTICLE_COUNT];
    private final float[] pvy   = new float[PARTICLE_COUNT];
    private final float[] pr    = new float[PARTICLE_COUNT];
    private final float[] pa    = new float[PARTICLE_COUNT];
    private final float[] ppx   = new float[PARTICLE_COUNT];
    private final float[] prot  = new float[PARTICLE_COUNT];
    private boolean particlesInit = false;

    // ── Orbs ────────────────────────────────────────────────────────────────────
    private final float[] orbX  = new float[ORB_COUNT];
    private final float[] orbY  = new float[ORB_COUNT];
    private final float[] orbR  = new float[ORB_COUNT];
    private final float[] orbPh = new float[ORB_COUNT];
    private final float[] orbSp = new float[ORB_COUNT];
    private boolean orbsInit = false;

    @Override public String getName() { return "MultiplayerOverlay"; }
    @Override public Theme getTheme() { return Theme.DEFAULT; }

    private enum Modal {
        NONE,
        ADD_SERVER,
        EDIT_SERVER,
        DELETE_CONFIRM,
        DIRECT_CONNECT,
        CONNECTING
    }

    @Override
    public void render() {
        if (UIModeManager.isVanillaMode()) return;
        if (AccountSwitcherPanel.isOpen()) return;
        // Leaving the multiplayer screen resets state only once. After the reset, firstFrame
        // guards against running it again every frame.
        if (!(Client.mc.field_1755 instanceof class_500)) {
            if (!firstFrame) resetState();
            return;
        }

        // The flag is cleared before doRefresh, so a request raised while the refresh runs is kept
        // for the next frame. It is consumed only here, which keeps the refresh on the render
        // thread.
        if (refreshRequested) {
            refreshRequested = false;
            doRefresh();
        }

        // Everything here re-runs on each new opening: animation clocks, effect seeding,
        // selection, search, modal and the server list.
        if (firstFrame) {
            firstFrame = false;
            openTime = System.currentTimeMillis();
            lastTickMs = openTime;
            orbsInit = particlesInit = grainInit = false;
            selectedIdx = -1; scrollOff = 0;
            searchInput.set(""); lastSearch = "";
            isConnecting = false;
            activeModal = Modal.NONE;
            loadServerList();
        }

        float[] gc = JColor.getGuiColor().getFloatColor();
        float sw = Client.mc.method_22683().method_4480();
        float sh = Client.mc.method_22683().method_4507();
        long now = System.currentTimeMillis();

        if (!grainInit)     initGrain(sw, sh);
        if (!particlesInit) initParticles(sw, sh);
        if (!orbsInit)      initOrbs(sw, sh);

        // Frame time is capped at 50 ms, so a stall or the first frame after reopening moves
        // particles at most one short step instead of jumping. A 400 ms gap still counts as 0.05
        // s.
        float dt = Math.min((now - lastTickMs) / 1000f, 0.05f);
        lastTickMs = now;
        tickParticles(dt, sw, sh);
        tickPinger(now);

        // The shimmer repeats every 3000 ms. framePulse uses 0.0018 rad/ms, about a 3.5 s period,
        // so the two drift against each other.
        frameShimmerPhase = (now % 3000) / 3000f;
        frameShimmer = (float)(0.5 + 0.5 * Math.sin(frameShimmerPhase * Math.PI * 2));
        framePulse = (float)(0.5 + 0.5 * Math.sin(now * 0.0018));

        float gA = (float) ModernAnimation.easeOutCubic(ModernAnimation.getProgress(openTime, OVL_DUR));

        ImDrawList bg = ImGui.getBackgroundDrawList();
        drawBlurOverlay(bg, sw, sh, gA);
        drawOrbs(bg, sw, sh, gc, now, gA);
        drawGrain(bg, gc, gA);

        // Tüm ekrana hafif karartma
        float scanA = 0.025f * gA;
        // At full fade-in this is 0.025 * 0.4 = 0.01 alpha, so it is only a faint darkening.
        bg.addRectFilled(0, 0, sw, sh, col(0, 0, 0, scanA * 0.4f));

        drawParticles(bg, gc, gA, now, sh);

        // Modal açıkken ana pencere odak almaz ve öne gelmez
        int flags = 721039;
        if (activeModal != Modal.NONE) {
            flags |= 0x3000;
        }
        ImGui.setNextWindowPos(0, 0);
        ImGui.setNextWindowSize(sw, sh);
        ImGui.begin("##MULTI_OVL", flags);

        boolean blockMainInput = activeModal != Modal.NONE;
        if (blockMainInput) ImGui.beginDisabled();

        // ── Layout — yüksekliğe göre satır sayısını hesapla ──────────────────
        if (serverList == null) { loadServerList(); if (blockMainInput) ImGui.endDisabled(); ImGui.end(); return; }
        int serverCount = serverList.method_2984();

        // Search uses Locale.ROOT lower-casing on both sides, so matching does not depend on the
        // system language. Changing the text jumps back to the top.
        String search = searchInput.get().trim().toLowerCase(Locale.ROOT);
        if (!search.equals(lastSearch)) { lastSearch = search; scrollOff = 0; }

        List<Integer> visibleServers = new ArrayList<>();
        for (int i = 0; i < serverCount; i++) {
            class_642 info = serverList.method_2982(i);
            // A null name or address counts as empty, so it matches only the empty search.
            String name = (info.field_3752 != null) ? info.field_3752.toLowerCase(Locale.ROOT) : "";
            String address = (info.field_3761 != null) ? info.field_3761.toLowerCase(Locale.ROOT) : "";
            if (search.isEmpty() || name.contains(search) || address.contains(search)) visibleServers.add(i);
        }
        int filteredCount = visibleServers.size();

        // Centers the list horizontally. With sw = 1920, listX = 700.
        float listX = (sw - LIST_W) * 0.5f;
        float headY = sh * 0.1f;
        float topBtnY = headY + 88f;
        float searchY = topBtnY;
        float actionY = searchY + 42f;
        float listY = actionY + TOP_BTN_H + 12f;
        float botBtnY = sh - BTN_H - 24f;
        float availH = botBtnY - listY - 12f;

        // İlk kart atlas ise ekstra yükseklik hesaba katılır
        float firstCardH = (filteredCount > 0 &&
            ATLAS_ADDRESS.equalsIgnoreCase(serverList.method_2982(visibleServers.get(0)).field_3761))
            ? (CARD_H + 29f) : CARD_H;
        // CARD_H + 29 equals ATLAS_CARD_H (124), so the layout reserves the same height the Atlas
        // card is drawn with.
        float atlasExtra = firstCardH - CARD_H;
        // Worked example at sh = 1080 with an ordinary first card: listY = 290, availH = 706, so 1
        // + (706 - 95 - 8 - 0) / 103 = 1 + 5 = 6 cards. The result is never below 1, even on a
        // very short window.
        int maxVisible = Math.max(1, 1 + (int)((availH - firstCardH - CARD_GAP - Math.max(0, atlasExtra)) / (CARD_H + CARD_GAP)));
        int maxScroll  = Math.max(0, filteredCount - maxVisible);
        // Re-clamps the offset every frame, so a deleted server or a narrower search never leaves
        // the view past the end of the list.
        scrollOff = Math.max(0, Math.min(maxScroll, scrollOff));

        boolean modalOpen = activeModal != Modal.NONE;

        float wheel = ImGui.getIO().getMouseWheel();
        if (!modalOpen && wheel != 0) {
            // Casting to int drops fractional wheel deltas, so a wheel value below 1 does not
            // scroll. A positive wheel value lowers the offset and moves toward the top of the
            // list.
            int step = (int) wheel;
            scrollOff = Math.max(0, Math.min(maxScroll, scrollOff - step));
        }

        // Keeps the selected card inside the visible window. This runs only without a search,
        // where list position and server index are the same. If the selection is not in the list,
        // indexOf gives -1 and neither branch moves the scroll.
        if (selectedIdx >= 0 && search.isEmpty()) {
            int selectedVisible = visibleServers.indexOf(selectedIdx);
            if (selectedVisible >= 0 && selectedVisible < scrollOff) scrollOff = selectedVisible;
            if (selectedVisible >= scrollOff + maxVisible) scrollOff = selectedVisible - maxVisible + 1;
        }

        // ── Header ────────────────────────────────────────────────────────────
        drawHeader(bg, sw, headY, gc, now, gA);

        bg.addRectFilled(listX, searchY, listX + LIST_W, searchY + 34f,
            MenuColors.cardBg(0.86f * gA), 10f);
        bg.addRect(listX, searchY, listX + LIST_W, searchY + 34f,
            col(gc[0], gc[1], gc[2], 0.26f * gA), 10f, 0, 1f);
        ImGui.pushFont(ImguiLoader.getFontAwesome18());
        bg.addText(ImguiLoader.getFontAwesome18(), 15, listX + 12f, searchY + 9f - 1f,
            MenuColors.textMuted(gA), "\uf002");
        ImGui.popFont();
        ImGui.setCursorScreenPos(listX + 37f, searchY + 6f);
        ImGui.pushItemWidth(LIST_W - 49f);
        ImGui.pushFont(ImguiLoader.getDosisFont18());
        ImGui.inputTextWithHint("##serverSearch", Lang.t("menu.search_server_hint"), searchInput);
        ImGui.popFont();
        ImGui.popItemWidth();

        float totalTopW = LIST_W;
        float topBtnX = (sw - totalTopW) * 0.5f;
        long topBtnT0 = openTime + PANEL_DEL;
        float topBtnA = (float) ModernAnimation.easeOutCubic(ModernAnimation.getProgress(topBtnT0, BTN_DUR)) * gA;
        String[] topLabels = {Lang.t("menu.join"), Lang.t("menu.edit"), Lang.t("menu.delete")};
        String[] topIcons  = {"\uf101", "\uf044", "\uf2ed"};
        boolean canAct = selectedIdx >= 0 && selectedIdx < serverCount;
        // The Atlas card is recognized by its address, case-insensitively, and the delete button
        // is disabled for it.
        boolean isAtlas = canAct && ATLAS_ADDRESS.equalsIgnoreCase(serverList.method_2982(selectedIdx).field_3761);
        boolean[] topEnabled = {
            canAct && !isConnecting,  // Bağlan
            canAct,                    // Düzenle
            canAct && !isAtlas         // Sil — atlas silinemez
        };
        for (int i = 0; i < 3; i++) {
            float bx = topBtnX + i * (TOP_BTN_W + TOP_BTN_GAP);
            float effAlpha = topBtnA * (topEnabled[i] ? 1f : 0.35f);
            if (!modalOpen && drawTopBtn(bg, i, bx, actionY, gc, now, effAlpha,
                    topLabels[i], topIcons[i], topEnabled[i])) {
                handleTopBtn(i);
            }
        }

        // ── List panel ────────────────────────────────────────────────────────
        drawListPanel(bg, listX, listY, availH, gA);
        drawTimeline(bg, listX, listY, filteredCount, scrollOff, maxVisible, gc, gA);

        float cyAccum = listY;
        for (int pos = scrollOff; pos < Math.min(scrollOff + maxVisible, filteredCount); pos++) {
            int i = visibleServers.get(pos);
            int vi = pos - scrollOff;
            boolean isAtlasCard = ATLAS_ADDRESS.equalsIgnoreCase(serverList.method_2982(i).field_3761);
            float thisCardH = isAtlasCard ? ATLAS_CARD_H : CARD_H;
            // Cards enter in sequence, 45 ms apart. The third visible card (vi = 2) starts at
            // openTime + 120 + 90 = openTime + 210 ms. The stagger follows the row, not the server
            // index.
            long t0 = openTime + PANEL_DEL + vi * CARD_STEP;
            float aE = (float) ModernAnimation.easeOutBack(ModernAnimation.getProgress(t0, CARD_DUR));
            float sX = -35f * (1f - Math.min(1f, (float) ModernAnimation.easeOutExpo(ModernAnimation.getProgress(t0, CARD_DUR))));
            // Modal açıkken kart hover'ı tamamen devre dışı bırak
            if (modalOpen && activeModal != Modal.NONE) {
                drawServerCard(bg, serverList.method_2982(i), -1, listX + sX, cyAccum, gc, now, Math.min(aE, 1f) * gA);
            } else {
                drawServerCard(bg, serverList.method_2982(i), i, listX + sX, cyAccum, gc, now, Math.min(aE, 1f) * gA);
            }
            // The next card's y position follows the actual height of this card, so the Atlas card
            // pushes the cards below it further down.
            cyAccum += thisCardH + CARD_GAP;
        }

        if (filteredCount > maxVisible) drawScrollHint(bg, listX, listY + availH - 42f, filteredCount, scrollOff, maxVisible, gc, gA);

        // Alt butonlar dinamik genişlikte — metin kısmaz
        String[] botLabels = {Lang.t("menu.add_server"), Lang.t("menu.direct_connect"), Lang.t("menu.refresh"), Lang.t("menu.back")};
        String[] botIcons  = {"\uf067",             "\uf0e0",               "\uf021",       "\uf104"};

        // Metin genişliğine göre dinamik buton genişliği hesapla
        ImGui.pushFont(ImguiLoader.getDosisFont18());
        float[] dynBtnW = new float[4];
        for (int ii = 0; ii < 4; ii++) {
            ImVec2 lSzBot = ImGui.calcTextSize(botLabels[ii]);
            // Padding is 12 + 22 + 11 before the text and 22 after it, with BTN_W as the minimum.
            // A label 80 px wide gives max(118, 147) = 147.
            dynBtnW[ii] = Math.max(BTN_W, 12f + 22f + 11f + lSzBot.x + 22f);
        }
        ImGui.popFont();
        float totalBotW = dynBtnW[0] + dynBtnW[1] + dynBtnW[2] + dynBtnW[3] + BTN_GAP * 3f;
        float botStartX = (sw - totalBotW) * 0.5f;

        // Bottom buttons start after the last card's stagger. For example, with 6 cards shown they
        // start at openTime + 120 + 6 * 45 + 60 = openTime + 450 ms.
        long botBtnT0 = openTime + PANEL_DEL + Math.min(serverCount, maxVisible) * CARD_STEP + 60L;
        float botBtnA = (float) ModernAnimation.easeOutCubic(ModernAnimation.getProgress(botBtnT0, BTN_DUR)) * gA;
        drawBtnSeparator(bg, botStartX, botBtnY, totalBotW, gc, botBtnA);

        float curBotX = botStartX;
        for (int i = 0; i < 4; i++) {
            // Bottom buttons use ids 3 to 6 so their hover slots in btnHov0 and btnHovP do not
            // overlap the top buttons' 0 to 2.
            if (!modalOpen && drawBottomBtn(bg, 3 + i, curBotX, botBtnY, dynBtnW[i], gc, now, botBtnA, botLabels[i], botIcons[i])) {
                handleBotBtn(i);
            }
            curBotX += dynBtnW[i] + BTN_GAP;
        }

        // ── Server count badge ────────────────────────────────────────────────
        String badgeTxt = search.isEmpty() ? (serverCount + " " + Lang.t("menu.servers")) : (filteredCount + " / " + serverCount + " " + Lang.t("menu.servers"));
        ImGui.pushFont(ImguiLoader.getDosisFont18());
        ImVec2 bvs = ImGui.calcTextSize(badgeTxt);
        float bx2 = sw - bvs.x - 24f, by2 = sh - 26f;
        bg.addRectFilled(bx2 - 10, by2 - 5, bx2 + bvs.x + 10, by2 + bvs.y + 5,
            MenuColors.cardBg(0.58f * gA), 20f);
        bg.addRect(bx2 - 10, by2 - 5, bx2 + bvs.x + 10, by2 + bvs.y + 5,
            col(gc[0], gc[1], gc[2], 0.16f * gA), 20f, 0, 1f);
        bg.addText(ImguiLoader.getDosisFont18(), 18, bx2, by2,
            col(0.42f, 0.52f, 0.72f, 0.72f * gA), badgeTxt);
        ImGui.popFont();

        // ── Account Widget ────────────────────────────────────────────────────
        drawAccountWidget(bg, gc, now, gA);
        // This must pair with the beginDisabled above on every path before end(). The early return
        // for a null server list closes it itself for the same reason.
        if (blockMainInput) ImGui.endDisabled();
        ImGui.end();

        // ── Modaller ayrı ImGui penceresi ─────────────────────────────────────
        if (activeModal != Modal.NONE) {
            renderModal(sw, sh, gc, now);
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  MODAL SİSTEM
    //  Tüm modaller tek bir ##MODAL_OVL penceresinde çizilir.
    // ══════════════════════════════════════════════════════════════════════════

    private void openModal(Modal m) {
        // Error texts are cleared on every open. The input buffers keep their previous contents.
        activeModal = m;
        modalOpenTime = System.currentTimeMillis();
        modalError = "";
        directError = "";
    }

    private void closeModal() {
        activeModal = Modal.NONE;
    }

    private void renderModal(float sw, float sh, float[] gc, long now) {
        // The fade lasts 420 ms and the slide 480 ms, so the slide settles slightly after the
        // opacity.
        float mA = (float) ModernAnimation.easeOutCubic(ModernAnimation.getProgress(modalOpenTime, 420));
        float slideP = (float) ModernAnimation.easeOutExpo(ModernAnimation.getProgress(modalOpenTime, 480));

        int modalFlags = 721039;

        ImGui.setNextWindowPos(0, 0);
        ImGui.setNextWindowSize(sw, sh);
        // The modal window takes focus each frame, so it stays above the full-screen main window
        // drawn just before it.
        ImGui.setNextWindowFocus();
        ImGui.begin("##MODAL_OVL", modalFlags);

        ImDrawList dl = ImGui.getWindowDrawList();

        // Tüm modaller için hafif karartma arka planı
        dl.addRectFilled(0, 0, sw, sh, col(0f, 0f, 0f, 0.65f * mA));

        // NONE has no case because renderModal is only called when a modal is open.
        switch (activeModal) {
            case ADD_SERVER:
                renderServerFormModal(sw, sh, gc, now, mA, slideP, false, false);
                break;
            case EDIT_SERVER:
                renderServerFormModal(sw, sh, gc, now, mA, slideP, true, atlasEditMode);
                break;
            case DELETE_CONFIRM:
                renderDeleteModal(sw, sh, gc, now, mA, slideP);
                break;
            case DIRECT_CONNECT:
                renderDirectConnectModal(sw, sh, gc, now, mA, slideP);
                break;
            case CONNECTING:
                renderConnectingModal(sw, sh, gc, now, mA);
                break;
        }

        ImGui.end();
    }

    private boolean atlasEditMode = false; // düzenleme formuna isAtlasOnly olarak iletilir

}
