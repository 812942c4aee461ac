/*
 * Draws a full-screen ImGui server list over the client while its current screen
 * (Client.mc.field_1755) is a class_500, and handles selecting, joining, adding, editing,
 * deleting, searching and refreshing entries. Each render() call lays out the frame from the
 * window size, draws the animated background layers, header, search box, action buttons, visible
 * cards and account widget in one window, then draws any open modal in a second window that takes
 * focus. Entries live in a class_641 list that is reloaded on the first frame and on refresh, and
 * the ATLAS_ADDRESS entry is forced to the top with its own taller card and a pack-only edit form.
 * A scheduled background task pings the list and starts favicon decodes on a small pool, while the
 * avatar is downloaded on its own thread. All GL uploads and joins are deferred through
 * ImguiLoader.schedulePostFrame, and leaving the screen resets all state, cancels the pinger and
 * frees icon textures.
 */
package me.teldaren.atlasclient.menu;

import com.mojang.blaze3d.systems.RenderSystem;

import imgui.ImDrawList;
import imgui.ImFont;
import imgui.ImGui;
import imgui.ImVec2;
import imgui.flag.ImGuiCol;
import imgui.flag.ImGuiKey;
import imgui.type.ImString;
import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.account.AccountServices;
import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.gui.AtlasThemeConfig;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.MenuBackgroundManager;
import me.teldaren.atlasclient.gui.MenuColors;
import me.teldaren.atlasclient.gui.ModernAnimation;
import me.teldaren.atlasclient.gui.Renderable;
import me.teldaren.atlasclient.gui.Theme;
import me.teldaren.atlasclient.gui.UIModeManager;
import me.teldaren.atlasclient.mixin.NativeImageAccessor;
import me.teldaren.atlasclient.mod.GeneralSettings;
import me.teldaren.atlasclient.utils.Lang;
import net.minecraft.class_1011;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_412;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_500;
import net.minecraft.class_5251;
import net.minecraft.class_639;
import net.minecraft.class_641;
import net.minecraft.class_642;
import net.minecraft.class_644;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.system.MemoryUtil;

/**
 * A singleton Renderable driven by ImguiLoader; nearly all mutable state is instance fields that
 * resetState puts back, apart from the static draw context and the static avatar executor.
 */
public class MultiplayerOverlay implements Renderable {

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile MultiplayerOverlay instance;
    /**
     * Lazily creates the one instance; the second null check inside the lock stops two threads
     * that both saw null from each building their own.
     */
    public static MultiplayerOverlay getInstance() {
        if (instance == null) {
            synchronized (MultiplayerOverlay.class) {
                if (instance == null) instance = new MultiplayerOverlay();
            }
        }
        return instance;
    }

    /**
     * Adds the singleton with bringToFront when enable is true and it is not rendered yet, or
     * queues its removal when enable is false and it is rendered; repeating a call with the same
     * flag changes nothing.
     */
    public static void toggle(boolean enable) {
        if (enable) {
            if (!ImguiLoader.isRendered(getInstance())) ImguiLoader.bringToFront(getInstance());
        } else {
            if (ImguiLoader.isRendered(getInstance())) ImguiLoader.queueRemove(getInstance());
        }
    }

    /**
     * Reads the field directly instead of calling getInstance, so asking whether the overlay is
     * active never creates it.
     */
    public static boolean isActive() { return instance != null && ImguiLoader.isRendered(instance); }

    // setDrawContext ile ayarlanan çizim bağlamı
    private static class_332 currentDrawContext = null;

    // ── Sabitler ──────────────────────────────────────────────────────────────
    // Atlas Oyuncu — sabit sunucu, silinemez
    private static final String  ATLAS_NAME    = "Atlas Oyuncu";
    /**
     * An entry whose address equals this, ignoring case, gets the taller card, cannot be deleted,
     * opens the pack-only edit form, and is moved to index 0 and renamed to ATLAS_NAME by
     * ensureAtlasServer.
     */
    private static final String  ATLAS_ADDRESS = "mc.server.example";
    /**
     * render computes the same height as CARD_H + 29 for the first card, so the two values must
     * change together.
     */
    private static final float   ATLAS_CARD_H  = 124f; // özel yükseklik

    /**
     * Width shared by the search bar, the three top buttons (3 × 168 + 2 × 8 = 520) and the cards;
     * drawServerCard, drawListPanel and drawScrollHint use the literal 520 (drawScrollHint also
     * its half, 260), so a change here has to be repeated there.
     */
    private static final float   LIST_W       = 520f;
    /**
     * With CARD_GAP this gives the 103 px row step used by maxVisible in render and, written as 79
     * + 24, by drawTimeline.
     */
    private static final float   CARD_H       = 95f;
    private static final float   CARD_GAP     = 8f;
    private static final float   ICON_SZ      = 48f;
    private static final float   TOP_BTN_H    = 40f;
    private static final float   TOP_BTN_GAP  = 8f;
    private static final float   TOP_BTN_W    = 168f;
    /**
     * Bottom-row button height and minimum width; drawBottomBtn repeats 48 as a literal and its
     * short overload repeats 118.
     */
    private static final float   BTN_H        = 48f;
    private static final float   BTN_W        = 118f;
    private static final float   BTN_GAP      = 10f;

    /**
     * Timings in milliseconds: OVL_DUR fades the whole overlay in, PANEL_DEL delays the top
     * buttons and the first card after opening, CARD_STEP staggers each further card, and CARD_DUR
     * and BTN_DUR are the per-card and per-button animation lengths.
     */
    private static final int OVL_DUR   = 650;
    private static final int HEAD_DUR  = 480;
    private static final int PANEL_DEL = 120;
    private static final int PANEL_DUR = 450;
    private static final int CARD_STEP = 45;
    private static final int CARD_DUR  = 400;
    private static final int BTN_DUR   = 360;

    /**
     * Array sizes for grain, particles and orbs; the init, tick and draw loops use the literals
     * 100, 28 and 3, so these values must match them.
     */
    private static final int GRAIN_COUNT = 100;
    private static final int PARTICLE_COUNT = 28;
    private static final int ORB_COUNT = 3;

    /**
     * Stores the game draw context that drawVanillaMotd reads; the field is static and kept until
     * replaced, so it is only as current as the last call.
     */
    public static void setDrawContext(class_332 ctx) {
        currentDrawContext = ctx;
    }

    // ── State ──────────────────────────────────────────────────────────────────
    private boolean firstFrame = true;
    /**
     * Wall-clock time when the screen was first drawn; every entrance animation measures its
     * progress from it, usually plus a delay.
     */
    private long    openTime   = 0;
    /**
     * Index into serverList, not into the filtered view; -1 means no selection. A second click on
     * the already selected card starts a join.
     */
    private int     selectedIdx = -1;
    /**
     * Time of the previous frame, used in render to derive the particle time step.
     */
    private long    lastTickMs  = 0;

    /**
     * Filtered position of the first drawn card; clamped to 0..maxScroll every frame and set back
     * to 0 whenever the search text changes.
     */
    private int scrollOff = 0;
    /**
     * 128-byte buffer that ImGui.inputTextWithHint edits in place.
     */
    private final ImString searchInput = new ImString(128);
    /**
     * Last normalized search string, compared each frame to detect an edit.
     */
    private String lastSearch = "";

    /**
     * Set when a join starts and cleared on failure or cancel; while true the join button and card
     * clicks do nothing.
     */
    private boolean isConnecting = false;

    // Server form modal (add / edit)
    private Modal   activeModal = Modal.NONE;
    /**
     * Start time of the modal's fade and slide; openModal resets it, so switching modals restarts
     * the animation.
     */
    private long    modalOpenTime = 0;
    /**
     * Form buffers for add and edit: handleTopBtn fills them from the selected entry and
     * handleBotBtn empties them for add.
     */
    private final ImString modalName    = new ImString(256);
    private final ImString modalAddress = new ImString(256);
    /**
     * Validation message drawn in red inside the form; openModal clears it.
     */
    private String  modalError = "";
    /**
     * Index of the entry the edit form writes to, -1 for add; both confirm paths check it against
     * the current list size before use.
     */
    private int     editingIdx = -1;
    /**
     * Form pack option, 0, 1 or 2 for the three buttons from left to right; confirm maps it to a
     * class_642.class_643 value.
     */
    private int     modalPackPolicy = 0;

    // Direct connect
    private final ImString directAddress = new ImString(256);
    /**
     * Error drawn inside the direct-connect modal; openModal clears it.
     */
    private String directError = "";

    /**
     * Text shown after the connecting label: the entry's name, its address when the name is null,
     * or the typed address for direct connect.
     */
    private String connectingServer = "";
    /**
     * Only the label quoted in the delete prompt; the delete itself acts on selectedIdx.
     */
    private String deleteServerName = "";

    /**
     * Set by the refresh button and consumed at the top of the next render, so the reload finishes
     * before that frame is laid out.
     */
    private volatile boolean refreshRequested = false;

    /**
     * null before the first frame and after resetState; every reload replaces it with a new
     * object.
     */
    private class_641 serverList = null;
    /**
     * Created by the pinger task on its first run and dropped by resetState.
     */
    private class_644 serverPinger = null;
    /**
     * With lastPingTime this decides when the pinger task pings every entry again; loading,
     * editing, adding and deleting clear both so the next 50 ms tick starts a new round.
     */
    private boolean pingStarted = false;
    private long lastPingTime = 0;
    private static final long PING_INTERVAL_MS = 30000; // 30 sn
    
    // Use concurrent structures for thread safety
    private final Map<String, Integer> iconTexCache = new ConcurrentHashMap<>();
    /**
     * Icon state per address string: iconTexCache holds uploaded GL texture ids, iconLoading marks
     * a decode or upload in progress, iconFailed marks a failure and iconLastAttemptMs records
     * when it was tried. The render thread, the pinger task and the loader pool all touch them,
     * hence the concurrent maps.
     */
    private final Map<String, Boolean> iconLoading = new ConcurrentHashMap<>();
    private final Map<String, Boolean> iconFailed  = new ConcurrentHashMap<>();
    private final Map<String, Long> iconLastAttemptMs = new ConcurrentHashMap<>();
    /**
     * Two worker threads decode favicon bytes into RGBA arrays; they never call OpenGL themselves.
     */
    private final ExecutorService iconLoaderPool = Executors.newFixedThreadPool(2);
    private static final long ICON_RETRY_DELAY_MS = 10000; // 10 saniye cooldown
    
    /**
     * Cleaned display name per raw name string, so the regex strip and normalizeForDosis run once
     * per distinct name rather than every frame.
     */
    private final Map<String, String> nameCache = new ConcurrentHashMap<>();
    /**
     * A single daemon thread runs the periodic pinger task, so it does not keep the JVM alive on
     * exit.
     */
    private final ScheduledExecutorService pingerScheduler = Executors.newSingleThreadScheduledExecutor(r -> { Thread t = new Thread(r, "Atlas-Server-Pinger"); t.setDaemon(true); return t; });
    /**
     * Guards tickPinger so the task is scheduled once per opening; resetState clears it after
     * cancelling pingerTask.
     */
    private volatile boolean pingerScheduled = false;
    private java.util.concurrent.ScheduledFuture<?> pingerTask;
    
    // ── Kart hover animasyon — index bazlı ───────────────────────────────────
    private final Map<Integer, Long> cardHov0 = new ConcurrentHashMap<>();
    /**
     * Per-card hover start time and last hover flag, keyed by serverList index; a change from not
     * hovered to hovered records the time that drives the 180 ms hover ease.
     */
    private final Map<Integer, Boolean> cardHovP = new ConcurrentHashMap<>();

    // ── Skin avatar — arka plan thread'inde yükleme ──────────────────────────
    private static final ExecutorService SKIN_POOL_MP = 
        Executors.newSingleThreadExecutor(r -> { 
            // The pool is static and single-threaded, so avatar downloads from any instance run
            // one at a time on one daemon thread.
            Thread t = new Thread(r, "SkinLoader-MP"); 
            t.setDaemon(true); 
            return t; 
        });
    
    /**
     * GL texture id of the current avatar, 0 until an upload succeeds; only the post-frame upload
     * in loadSkinAsync writes it.
     */
    private int skinTexId                          = 0;
    /**
     * Id string of the account a load was last started for; it is set when the load starts, not
     * when it succeeds.
     */
    private volatile String skinLoadedFor          = "";
    private volatile boolean skinLoading           = false;
    /**
     * Counts failed loads; drawAccountWidget starts a new load only while it is below 3, the value
     * of SKIN_MAX_RETRY, and a successful upload resets it to 0.
     */
    private volatile int     skinRetryCount         = 0;
    private static final int SKIN_MAX_RETRY        = 3;

    // ── Widget hover ───────────────────────────────────────────────────────────
    private long widgetHov0 = 0;
    /**
     * Hover flag and start time of the account widget, used for its 200 ms hover ease.
     */
    private boolean widgetHovP = false;

    /**
     * Shared animation values computed once per frame in render: frameShimmerPhase runs 0→1 every
     * 3 s, and frameShimmer and framePulse are sines in 0..1 that drawAtlasCard reads.
     */
    private float frameShimmerPhase, frameShimmer, framePulse;

    /**
     * Hover slots for buttons: drawTopBtn uses 0–2 and the bottom row 3–6 (3 + i), so the ranges
     * must not overlap and the arrays must stay longer than 6.
     */
    private static final int BTN_COUNT = 8;
    private final long[]  btnHov0 = new long[BTN_COUNT];
    private final boolean[] btnHovP = new boolean[BTN_COUNT];

    // ── Grain ──────────────────────────────────────────────────────────────────
    private final float[] grainX = new float[GRAIN_COUNT];
    private final float[] grainY = new float[GRAIN_COUNT];
    private final float[] grainA = new float[GRAIN_COUNT];
    private final float[] grainS = new float[GRAIN_COUNT];
    /**
     * Each init flag is cleared on the first frame and in resetState, so the positions are rebuilt
     * for the screen size of the new opening.
     */
    private boolean grainInit = false;

    // ── Particles ─────────────────────────────────────────────────────────────
    private final float[] px    = new float[PARTICLE_COUNT];
    /**
     * Per-particle x, y, upward speed in px/s, size, base alpha, sway phase and rotation in
     * radians.
     */
    private final float[] py    = new float[PARTICLE_COUNT];
    private final float[] pvy   = new float[PARTICLE_COUNT];
    private final float[] pr    = new float[PARTICLE_COUNT];
    private final float[] pa    = new float[PARTICLE_COUNT];
    private final float[] ppx   = new float[PARTICLE_COUNT];
    private final float[] prot  = new float[PARTICLE_COUNT];
    private boolean particlesInit = false;

    // ── Orbs ────────────────────────────────────────────────────────────────────
    private final float[] orbX  = new float[ORB_COUNT];
    /**
     * Per-orb base position, radius, phase and angular speed in radians per millisecond.
     */
    private final float[] orbY  = new float[ORB_COUNT];
    private final float[] orbR  = new float[ORB_COUNT];
    private final float[] orbPh = new float[ORB_COUNT];
    private final float[] orbSp = new float[ORB_COUNT];
    private boolean orbsInit = false;

    /**
     * Name this renderable reports to ImguiLoader.
     */
    @Override public String getName() { return "MultiplayerOverlay"; }
    @Override public Theme getTheme() { return Theme.DEFAULT; }

    /**
     * Which modal is open; NONE means the main window takes input, only one modal shows at a time,
     * and renderModal switches on this value.
     */
    private enum Modal {
        NONE,
        ADD_SERVER,
        EDIT_SERVER,
        DELETE_CONFIRM,
        DIRECT_CONNECT,
        CONNECTING
    }

    /**
     * Runs once per ImGui frame. Order matters: refresh and first-frame loading come before
     * layout, background layers go to the background list before the main window begins, the main
     * window ends before the modal window begins, and the list, top buttons and bottom buttons all
     * read the filtered indices computed here.
     */
    @Override
    public void render() {
        // Nothing is drawn in vanilla mode or while the account panel is open, and state is kept,
        // so returning resumes where it left off.
        if (UIModeManager.isVanillaMode()) return;
        if (AccountSwitcherPanel.isOpen()) return;
        // Off the class_500 screen the overlay resets once: resetState sets firstFrame back to
        // true, so later frames off that screen skip the reset until the screen is shown again.
        if (!(Client.mc.field_1755 instanceof class_500)) {
            if (!firstFrame) resetState();
            return;
        }

        // Cleared before doRefresh runs, so a click during the reload still sets it for the next
        // frame.
        if (refreshRequested) {
            refreshRequested = false;
            doRefresh();
        }

        // First frame of an opening: restart all entrance animations, clear selection, search and
        // modal, and load the list.
        if (firstFrame) {
            firstFrame = false;
            openTime = System.currentTimeMillis();
            lastTickMs = openTime;
            // Forces the background arrays to be rebuilt for the current window size.
            orbsInit = particlesInit = grainInit = false;
            selectedIdx = -1; scrollOff = 0;
            searchInput.set(""); lastSearch = "";
            isConnecting = false;
            activeModal = Modal.NONE;
            loadServerList();
        }

        // Accent color from the GUI color setting as float components; nearly every draw call
        // below tints with it.
        float[] gc = JColor.getGuiColor().getFloatColor();
        // sw and sh come from the window object returned by method_22683, and all layout below is
        // in these pixels.
        float sw = Client.mc.method_22683().method_4480();
        float sh = Client.mc.method_22683().method_4507();
        long now = System.currentTimeMillis();

        if (!grainInit)     initGrain(sw, sh);
        if (!particlesInit) initParticles(sw, sh);
        if (!orbsInit)      initOrbs(sw, sh);

        // Frame step in seconds capped at 0.05, so after a 2 s stall the particles move as if 50
        // ms had passed instead of jumping.
        float dt = Math.min((now - lastTickMs) / 1000f, 0.05f);
        lastTickMs = now;
        tickParticles(dt, sw, sh);
        // tickPinger only schedules the background task once; later calls return immediately.
        tickPinger(now);

        // Example: at now % 3000 = 750 the phase is 0.25 and frameShimmer = 0.5 + 0.5 × sin(π/2) =
        // 1.
        frameShimmerPhase = (now % 3000) / 3000f;
        frameShimmer = (float)(0.5 + 0.5 * Math.sin(frameShimmerPhase * Math.PI * 2));
        framePulse = (float)(0.5 + 0.5 * Math.sin(now * 0.0018));

        // Global fade factor gA, eased 0→1 over OVL_DUR; most alphas below are multiplied by it.
        float gA = (float) ModernAnimation.easeOutCubic(ModernAnimation.getProgress(openTime, OVL_DUR));

        // These layers go to ImGui's background draw list, so they sit behind every window, the
        // overlay's own window included.
        ImDrawList bg = ImGui.getBackgroundDrawList();
        drawBlurOverlay(bg, sw, sh, gA);
        drawOrbs(bg, sw, sh, gc, now, gA);
        drawGrain(bg, gc, gA);

        // Tüm ekrana hafif karartma
        float scanA = 0.025f * gA;
        // At full fade-in the darkening alpha is 0.025 × 0.4 = 0.01.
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
        // beginDisabled greys out and blocks every ImGui item up to the matching endDisabled, so
        // the early return below must also call endDisabled before end.
        if (blockMainInput) ImGui.beginDisabled();

        // ── Layout — yüksekliğe göre satır sayısını hesapla ──────────────────
        if (serverList == null) { loadServerList(); if (blockMainInput) ImGui.endDisabled(); ImGui.end(); return; }
        // Entry count read once; the filter loop and the bounds checks below use it.
        int serverCount = serverList.method_2984();

        // Search matches name or address as a case-insensitive substring; an empty search keeps
        // every entry.
        String search = searchInput.get().trim().toLowerCase(Locale.ROOT);
        // Any edit of the search jumps back to the first result.
        if (!search.equals(lastSearch)) { lastSearch = search; scrollOff = 0; }

        // visibleServers maps a filtered position to a serverList index; scroll math works in
        // positions, while selection and actions work in indices.
        List<Integer> visibleServers = new ArrayList<>();
        for (int i = 0; i < serverCount; i++) {
            class_642 info = serverList.method_2982(i);
            // A null name or address counts as an empty string, so it matches only the empty
            // search.
            String name = (info.field_3752 != null) ? info.field_3752.toLowerCase(Locale.ROOT) : "";
            String address = (info.field_3761 != null) ? info.field_3761.toLowerCase(Locale.ROOT) : "";
            if (search.isEmpty() || name.contains(search) || address.contains(search)) visibleServers.add(i);
        }
        int filteredCount = visibleServers.size();

        // Vertical layout from the height. With sh = 1080: headY 108, searchY 196, actionY 238,
        // listY 290, botBtnY 1008, and availH = 1008 − 290 − 12 = 706.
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
        float atlasExtra = firstCardH - CARD_H;
        // Row count is one first card plus as many 103 px rows as fit in the rest. With the 706 px
        // example and the ATLAS_ADDRESS entry first (firstCardH 124, atlasExtra 29): 1 + (706 −
        // 124 − 8 − 29) / 103 = 1 + 5 = 6. Math.max keeps at least one row on very short windows.
        int maxVisible = Math.max(1, 1 + (int)((availH - firstCardH - CARD_GAP - Math.max(0, atlasExtra)) / (CARD_H + CARD_GAP)));
        // How far the first drawn position can move; 10 matches with 6 rows give 4.
        int maxScroll  = Math.max(0, filteredCount - maxVisible);
        // Clamped every frame because a delete, search or resize can leave scrollOff past the end.
        scrollOff = Math.max(0, Math.min(maxScroll, scrollOff));

        boolean modalOpen = activeModal != Modal.NONE;

        float wheel = ImGui.getIO().getMouseWheel();
        // The wheel is ignored while a modal is open; the int cast truncates, so a delta below 1
        // in size does not scroll, and a positive delta moves toward the top.
        if (!modalOpen && wheel != 0) {
            int step = (int) wheel;
            scrollOff = Math.max(0, Math.min(maxScroll, scrollOff - step));
        }

        // With an empty search, filtered positions equal indices, and scrollOff is pulled so the
        // selected card is among the drawn rows. Example: 6 rows, scrollOff 0, selection 8 gives
        // scrollOff = 8 − 6 + 1 = 3. This runs every frame, so while something is selected the
        // wheel cannot scroll it out of view.
        if (selectedIdx >= 0 && search.isEmpty()) {
            int selectedVisible = visibleServers.indexOf(selectedIdx);
            if (selectedVisible >= 0 && selectedVisible < scrollOff) scrollOff = selectedVisible;
            if (selectedVisible >= scrollOff + maxVisible) scrollOff = selectedVisible - maxVisible + 1;
        }

        // ── Header ────────────────────────────────────────────────────────────
        drawHeader(bg, sw, headY, gc, now, gA);

        // Search bar frame; the magnifier glyph is drawn as text in the icon font and the ImGui
        // input starts 37 px in, right after it.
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
        // Edits searchInput in place; the new text is read at the top of the next frame.
        ImGui.inputTextWithHint("##serverSearch", Lang.t("menu.search_server_hint"), searchInput);
        ImGui.popFont();
        ImGui.popItemWidth();

        float totalTopW = LIST_W;
        float topBtnX = (sw - totalTopW) * 0.5f;
        // The top buttons start animating PANEL_DEL ms after opening.
        long topBtnT0 = openTime + PANEL_DEL;
        float topBtnA = (float) ModernAnimation.easeOutCubic(ModernAnimation.getProgress(topBtnT0, BTN_DUR)) * gA;
        String[] topLabels = {Lang.t("menu.join"), Lang.t("menu.edit"), Lang.t("menu.delete")};
        String[] topIcons  = {"\uf101", "\uf044", "\uf2ed"};
        // selectedIdx can point past the end after a reload or delete, so a valid index is
        // rechecked here before the entry is read.
        boolean canAct = selectedIdx >= 0 && selectedIdx < serverCount;
        boolean isAtlas = canAct && ATLAS_ADDRESS.equalsIgnoreCase(serverList.method_2982(selectedIdx).field_3761);
        boolean[] topEnabled = {
            canAct && !isConnecting,  // Bağlan
            canAct,                    // Düzenle
            canAct && !isAtlas         // Sil — atlas silinemez
        };
        // Buttons sit at 168 + 8 px steps from the list's left edge; disabled ones are drawn at
        // 35% alpha and never report a click.
        for (int i = 0; i < 3; i++) {
            float bx = topBtnX + i * (TOP_BTN_W + TOP_BTN_GAP);
            float effAlpha = topBtnA * (topEnabled[i] ? 1f : 0.35f);
            // With a modal open the top buttons are not drawn at all.
            if (!modalOpen && drawTopBtn(bg, i, bx, actionY, gc, now, effAlpha,
                    topLabels[i], topIcons[i], topEnabled[i])) {
                handleTopBtn(i);
            }
        }

        // ── List panel ────────────────────────────────────────────────────────
        drawListPanel(bg, listX, listY, availH, gA);
        // The timeline gets the filtered count, so its thumb reflects the search results.
        drawTimeline(bg, listX, listY, filteredCount, scrollOff, maxVisible, gc, gA);

        // Running y of the next card, needed because the ATLAS_ADDRESS card is taller than the
        // rest.
        float cyAccum = listY;
        // Draws filtered positions from scrollOff up to scrollOff + maxVisible, stopping early at
        // the end of the results.
        for (int pos = scrollOff; pos < Math.min(scrollOff + maxVisible, filteredCount); pos++) {
            int i = visibleServers.get(pos);
            // vi is the card's row on screen and staggers its entrance: row 2 starts 120 + 2 × 45
            // = 210 ms after opening.
            int vi = pos - scrollOff;
            boolean isAtlasCard = ATLAS_ADDRESS.equalsIgnoreCase(serverList.method_2982(i).field_3761);
            float thisCardH = isAtlasCard ? ATLAS_CARD_H : CARD_H;
            long t0 = openTime + PANEL_DEL + vi * CARD_STEP;
            // easeOutBack can overshoot 1, so the alpha passed below is capped with Math.min,
            // while the slide uses a separate expo curve.
            float aE = (float) ModernAnimation.easeOutBack(ModernAnimation.getProgress(t0, CARD_DUR));
            // Horizontal offset that starts at −35 px and reaches 0 as the card settles.
            float sX = -35f * (1f - Math.min(1f, (float) ModernAnimation.easeOutExpo(ModernAnimation.getProgress(t0, CARD_DUR))));
            // Modal açıkken kart hover'ı tamamen devre dışı bırak
            if (modalOpen && activeModal != Modal.NONE) {
                // Passing −1 as the index turns off per-card hover tracking and index-based
                // selection; the disabled block keeps the card's button from firing.
                drawServerCard(bg, serverList.method_2982(i), -1, listX + sX, cyAccum, gc, now, Math.min(aE, 1f) * gA);
            } else {
                drawServerCard(bg, serverList.method_2982(i), i, listX + sX, cyAccum, gc, now, Math.min(aE, 1f) * gA);
            }
            cyAccum += thisCardH + CARD_GAP;
        }

        // The hint sits 42 px above the bottom of the list area and appears only when there are
        // more results than rows.
        if (filteredCount > maxVisible) drawScrollHint(bg, listX, listY + availH - 42f, filteredCount, scrollOff, maxVisible, gc, gA);

        // Alt butonlar dinamik genişlikte — metin kısmaz
        String[] botLabels = {Lang.t("menu.add_server"), Lang.t("menu.direct_connect"), Lang.t("menu.refresh"), Lang.t("menu.back")};
        String[] botIcons  = {"\uf067",             "\uf0e0",               "\uf021",       "\uf104"};

        // Metin genişliğine göre dinamik buton genişliği hesapla
        ImGui.pushFont(ImguiLoader.getDosisFont18());
        // Widths are measured in the same font the labels are drawn with.
        float[] dynBtnW = new float[4];
        for (int ii = 0; ii < 4; ii++) {
            ImVec2 lSzBot = ImGui.calcTextSize(botLabels[ii]);
            // Width = left pad 12 + icon 22 + gap 11 + label + right pad 22, at least BTN_W: a 100
            // px label gives 167, a 40 px label gets 118.
            dynBtnW[ii] = Math.max(BTN_W, 12f + 22f + 11f + lSzBot.x + 22f);
        }
        ImGui.popFont();
        // The four buttons plus three 10 px gaps are centred on the screen.
        float totalBotW = dynBtnW[0] + dynBtnW[1] + dynBtnW[2] + dynBtnW[3] + BTN_GAP * 3f;
        float botStartX = (sw - totalBotW) * 0.5f;

        // Bottom buttons animate after the last visible card's stagger: with 6 rows, openTime +
        // 120 + 6 × 45 + 60 = 450 ms.
        long botBtnT0 = openTime + PANEL_DEL + Math.min(serverCount, maxVisible) * CARD_STEP + 60L;
        float botBtnA = (float) ModernAnimation.easeOutCubic(ModernAnimation.getProgress(botBtnT0, BTN_DUR)) * gA;
        drawBtnSeparator(bg, botStartX, botBtnY, totalBotW, gc, botBtnA);

        float curBotX = botStartX;
        for (int i = 0; i < 4; i++) {
            // Bottom buttons use hover slots 3..6, apart from the top row's 0..2.
            if (!modalOpen && drawBottomBtn(bg, 3 + i, curBotX, botBtnY, dynBtnW[i], gc, now, botBtnA, botLabels[i], botIcons[i])) {
                handleBotBtn(i);
            }
            curBotX += dynBtnW[i] + BTN_GAP;
        }

        // ── Server count badge ────────────────────────────────────────────────
        String badgeTxt = search.isEmpty() ? (serverCount + " " + Lang.t("menu.servers")) : (filteredCount + " / " + serverCount + " " + Lang.t("menu.servers"));
        ImGui.pushFont(ImguiLoader.getDosisFont18());
        ImVec2 bvs = ImGui.calcTextSize(badgeTxt);
        // Right-aligned 24 px from the screen edge and 26 px from the bottom.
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
        // Closes the disabled block opened above before the window ends.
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
        // Every modal switch goes through here, so the fade restarts and stale errors from either
        // form disappear.
        activeModal = m;
        modalOpenTime = System.currentTimeMillis();
        modalError = "";
        directError = "";
    }

    private void closeModal() {
        // Only hides the modal; the form buffers keep their text until the next open path resets
        // them.
        activeModal = Modal.NONE;
    }

    /**
     * Draws the shared dim layer and the active modal into a second full-screen window;
     * setNextWindowFocus is called every frame, so this window keeps focus over the main overlay
     * while it exists.
     */
    private void renderModal(float sw, float sh, float[] gc, long now) {
        // mA fades in over 420 ms; slideP reaches 1 over 480 ms and drives the upward slide each
        // modal applies.
        float mA = (float) ModernAnimation.easeOutCubic(ModernAnimation.getProgress(modalOpenTime, 420));
        float slideP = (float) ModernAnimation.easeOutExpo(ModernAnimation.getProgress(modalOpenTime, 480));

        int modalFlags = 721039;

        ImGui.setNextWindowPos(0, 0);
        ImGui.setNextWindowSize(sw, sh);
        ImGui.setNextWindowFocus();
        ImGui.begin("##MODAL_OVL", modalFlags);

        ImDrawList dl = ImGui.getWindowDrawList();

        // Tüm modaller için hafif karartma arka planı
        dl.addRectFilled(0, 0, sw, sh, col(0f, 0f, 0f, 0.65f * mA));

        // NONE has no case because render calls this only while a modal is open.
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

    /**
     * Set by the edit button when the selected entry has the ATLAS_ADDRESS address; renderModal
     * passes it on, so the form shows only the pack choice.
     */
    private boolean atlasEditMode = false; // düzenleme formuna isAtlasOnly olarak iletilir


// ── Grouped Server form modal ─────────────────────────────────────────────
private void renderServerFormModal(float sw, float sh,
                                   float[] gc, long now,
                                   float mA, float slideP,
                                   boolean isEdit, boolean isAtlasOnly) {
    // Serves both add and edit. isAtlasOnly shrinks the panel from 380 to 290 px and hides the
    // name and address fields.
    float mw = 480f;
    float mh = isAtlasOnly ? 290f : 380f;
    float mx = (sw - mw) * 0.5f;
    float my = (sh - mh) * 0.5f;
    // The panel starts 28% of the height below its centred spot and rises as slideP goes 0→1; with
    // sh = 1080 it starts about 302 px lower.
    float slideY = my + (1f - slideP) * (sh * 0.28f);

    // The pack-only form uses a fixed cyan accent; the normal form uses the GUI color.
    float acR = isAtlasOnly ? 0.05f : gc[0];
    float acG = isAtlasOnly ? 0.88f : gc[1];
    float acB = isAtlasOnly ? 1.0f  : gc[2];

    ImDrawList dl = ImGui.getWindowDrawList();

    // 1. Glow and Role-specific Header
    for (int k = 4; k >= 1; k--) {
        // Four glow layers drawn from the widest (k = 4) inward with alpha 0.05 / k, so the inner
        // layers are strongest.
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
        String sub1 = ATLAS_NAME.toUpperCase(Locale.ROOT);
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

    // The separator sits under whichever header was drawn: 70 px down for the two-line header, 55
    // px for the single title.
    float sepY = isAtlasOnly ? slideY + 70f : slideY + 55f;
    dl.addRectFilledMultiColor(mx + 20f, sepY, mx + mw - 20f, sepY + 1.5f,
        col(acR, acG, acB, 0), col(acR, acG, acB, 0.45f * mA), col(acR, acG, acB, 0.45f * mA), col(acR, acG, acB, 0));

    // 2. Inputs (Only for generic Add/Edit)
    if (!isAtlasOnly) {
        // Name Field
        float fieldY1 = slideY + 72f;
        drawFieldLabel(dl, mx + 28f, fieldY1 - 18f, Lang.t("menu.server_name"), gc, mA);
        drawInputField(dl, mx + 28f, fieldY1, mw - 56f, 36f, gc, mA);
        // The ImGui input is placed over the custom-drawn field with a transparent FrameBg, so
        // only the drawn frame shows.
        imgui.ImGui.setCursorScreenPos(mx + 30f, fieldY1 + 2f);
        imgui.ImGui.pushFont(ImguiLoader.getDosisFont20());
        imgui.ImGui.setNextItemWidth(mw - 60f);
        imgui.ImGui.pushStyleColor(imgui.flag.ImGuiCol.FrameBg, 0);
        imgui.ImGui.pushStyleColor(imgui.flag.ImGuiCol.FrameBgHovered, col(gc[0], gc[1], gc[2], 0.08f * mA));
        imgui.ImGui.pushStyleColor(imgui.flag.ImGuiCol.Text, col(0.88f, 0.94f, 1.0f, mA));
        imgui.ImGui.inputText("##modal_name", modalName, 64);
        // Pops the three style colors pushed above; the counts must match.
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

    // Pack row positions for the two layouts: under the address field at 206 and 224 px, or under
    // the description at 100 and 122 px.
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
    // Three options share the width left after 28 px side margins and two 8 px gaps: (480 − 56 −
    // 16) / 3 = 136 px each.
    float optW = (mw - 56f - 16f) / 3f;
    for (int pi = 0; pi < 3; pi++) {
        float ox = mx + 28f + pi * (optW + 8f);
        // The selected option gets a halo and an outline whose alpha pulses with sin(now × 0.003).
        boolean selOpt = modalPackPolicy == pi;
        boolean hovP = imgui.ImGui.isMouseHoveringRect(ox, packY, ox + optW, packY + 38f);
        float hf2 = hovP ? 1f : 0f;
        if (selOpt) {
            dl.addRectFilled(ox - 4f, packY - 3f, ox + optW + 4f, packY + 41f, col(acR, acG, acB, 0.12f * mA), 12f);
            dl.addRectFilled(ox, packY, ox + optW, packY + 38f, col(acR * 0.2f + 0.04f, acG * 0.18f + 0.05f, acB * 0.25f + 0.10f, 0.95f * mA), 10f);
            dl.addRect(ox, packY, ox + optW, packY + 38f, col(acR, acG, acB, (0.65f + 0.25f * (float) Math.sin(now * 0.003)) * mA), 10f, 0, 1.5f);
        } else {
            dl.addRectFilled(ox, packY, ox + optW, packY + 38f, col(0.04f + 0.04f * hf2, 0.06f + 0.04f * hf2, 0.13f + 0.07f * hf2, (0.75f + 0.12f * hf2) * mA), 10f);
            dl.addRect(ox, packY, ox + optW, packY + 38f, col(acR, acG, acB, (0.16f + 0.18f * hf2) * mA), 10f, 0, 1.0f);
        }
        imgui.ImGui.pushFont(ImguiLoader.getDosisFont18());
        ImVec2 lSz = imgui.ImGui.calcTextSize(packOptions[pi]);
        MenuColors.addTextWithShadow(dl, ImguiLoader.getDosisFont18(), 18f, ox + (optW - lSz.x) * 0.5f, packY + (38f - lSz.y) * 0.5f, selOpt ? col(isAtlasOnly ? 0.85f : 0.96f, isAtlasOnly ? 0.97f : 0.98f, 1f, mA) : col(0.50f, 0.62f, 0.80f, (0.75f + 0.18f * hf2) * mA), packOptions[pi]);
        imgui.ImGui.popFont();
        imgui.ImGui.setCursorScreenPos(ox, packY);
        imgui.ImGui.pushID("pack_opt_" + pi);
        // pushID gives each invisible button a distinct id; a click sets the policy at once,
        // before confirm.
        if (imgui.ImGui.invisibleButton("##", optW, 38f)) modalPackPolicy = pi;
        imgui.ImGui.popID();
    }

    // Drawn 68 px above the panel bottom, just over the buttons.
    if (!modalError.isEmpty()) {
        imgui.ImGui.pushFont(ImguiLoader.getDosisFont18());
        MenuColors.addTextWithShadow(dl, ImguiLoader.getDosisFont18(), 18f, mx + 28f, slideY + mh - 68f, col(1.0f, 0.38f, 0.38f, mA), modalError);
        imgui.ImGui.popFont();
    }

    // 3. Action Buttons
    float btnY = slideY + mh - 52f;
    // Two equal buttons: (480 − 56 − 10) / 2 = 207 px wide each.
    float btn2W = (mw - 56f - 10f) * 0.5f;
    boolean cancelClk = drawModalBtn(dl, mx + 28f, btnY, btn2W, 38f, new float[]{acR, acG, acB}, now, Lang.t("menu.cancel"), "\uf00d", mA, false);
    boolean confirmClk = drawModalBtn(dl, mx + 28f + btn2W + 10f, btnY, btn2W, 38f, new float[]{acR, acG, acB}, now, isEdit ? Lang.t("menu.save") : Lang.t("menu.add"), "\uf00c", mA, true);

    // Escape cancels; Enter has no effect in this form.
    if (cancelClk || imgui.ImGui.isKeyPressed(imgui.flag.ImGuiKey.Escape)) {
        closeModal();
    } else if (confirmClk) {
        // Apply policy: 1:Accept, 2:Decline, 0/other:Prompt
        class_642.class_643 policy = modalPackPolicy == 1 ? class_642.class_643.field_3768 : (modalPackPolicy == 2 ? class_642.class_643.field_3764 : class_642.class_643.field_3767);

        // Pack-only save writes the policy to the entry at editingIdx and saves, leaving name and
        // address unchanged; an out-of-range index just closes the modal.
        if (isAtlasOnly) {
            if (editingIdx >= 0 && editingIdx < serverList.method_2984()) {
                class_642 s = serverList.method_2982(editingIdx);
                s.method_2995(policy);
                trySave();
            }
            closeModal();
            return;
        }

        String nameVal = modalName.get().trim();
        // The address is read from the whole backing byte buffer, decoded as UTF-8, with NUL
        // padding removed and whitespace trimmed.
        byte[] addrRaw = modalAddress.getData();
        String addrVal = addrRaw != null ? new String(addrRaw, java.nio.charset.StandardCharsets.UTF_8).replace("\0", "").trim() : "";

        // An empty address keeps the modal open with an error; a blank name falls back to the
        // address.
        if (addrVal.isEmpty()) {
            modalError = Lang.t("menu.err_no_addr");
        } else {
            if (nameVal.isEmpty()) nameVal = addrVal;
            // Edit writes name, address and policy into the existing entry, passes it to
            // class_641.method_2986, saves, and clears the ping state so the changed address is
            // pinged on the next tick.
            if (isEdit && editingIdx >= 0 && editingIdx < serverList.method_2984()) {
                class_642 s = serverList.method_2982(editingIdx);
                s.field_3752 = nameVal;
                s.field_3761 = addrVal;
                s.method_2995(policy);
                class_641.method_2986(s);
                trySave();
                pingStarted = false; lastPingTime = 0L;
            } else {
                // Add creates an entry, appends it with method_2988 and selects it as the last
                // index; the ATLAS_ADDRESS entry stays at 0.
                class_642 ns = new class_642(nameVal, addrVal, class_642.class_8678.field_45611);
                ns.method_2995(policy);
                serverList.method_2988(ns, false);
                trySave();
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
    // A 400 × 210 panel with a warning glyph, a title and the quoted entry name; confirm removes
    // the entry at selectedIdx, not one looked up by deleteServerName.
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

    // Centring uses the width capped at mw − 40 = 360, so longer text starts 20 px from the
    // panel's left edge.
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
        // Rechecks the index because the list may have changed since the modal opened.
        if (selectedIdx >= 0 && selectedIdx < serverList.method_2984()) {
            class_642 s = serverList.method_2982(selectedIdx);
            serverList.method_2983(s);
            trySave();
            int di = selectedIdx;
            // Selects the entry above the deleted one, bounded by the new size: deleting index 3
            // of 5 selects 2, and deleting index 0 selects -1.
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
    // A 460 × 270 panel with one address field; connecting replaces this modal with CONNECTING and
    // schedules the join after the frame.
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
    // Enter is read with isKeyPressed below, so the input takes no flags.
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
            // closeModal followed by openModal(CONNECTING) resets modalOpenTime, so the spinner's
            // fade and rotation start fresh.
            closeModal();
            isConnecting = true;
            connectingServer = addr;
            openModal(Modal.CONNECTING);
            // Connect once the current frame has finished
            class_642 di = new class_642("Direkt", addr, class_642.class_8678.field_45611);
            // The entry built above, named Direkt with the typed address, is only passed to the
            // join and never added to the list; a throw clears isConnecting and closes the modal.
            ImguiLoader.schedulePostFrame(() -> {
                try {
                    class_412.method_36877(
                        Client.mc.field_1755, Client.mc,
                        class_639.method_2950(addr), di, false, null);
                } catch (Exception ignored) {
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
    // A small panel with a spinner, the target label and a cancel button; it slides 30 px using mA
    // instead of slideP.
    float mw = 360f;
    float mh = 150f;
    float mx = (sw - mw) * 0.5f;
    float my = (sh - mh) * 0.5f;
    float slideY = my + (1f - mA) * 30f;

    ImDrawList dl = ImGui.getWindowDrawList();
    drawModalPanel(dl, mx, slideY, mw, mh, gc, mA);

    // Spinner
    long elapsed = now - modalOpenTime;
    // One full turn every 2000 ms: 500 ms after opening the angle is 90°.
    float angle = (elapsed % 2000L) / 2000f * 360f;
    float cx = mx + mw * 0.5f;
    float cy = slideY + 52f;
    float radius = 18f;
    
    float rad = (float) Math.toRadians(angle);
    // Twelve ticks 30° apart rotate together; tick i has alpha i / 12, so tick 0 is invisible and
    // tick 11 brightest, giving a trailing look.
    for (int i = 0; i < 12; i++) {
        float a = (float) Math.toRadians(i * 30);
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

    // Cancel only clears isConnecting and closes the modal.
    if (cancelClk) {
        isConnecting = false;
        closeModal();
    }
}

    // ═══════════════════════════════════════════════════════════════════
    //  MODAL PANEL
    // ═══════════════════════════════════════════════════════════════════
    private void drawModalPanel(ImDrawList dl, float px, float py, float w, float h, float[] gc, float mA) {
        // Shared frame for the delete, direct-connect and connecting modals: three glow rings at 6
        // px steps with alpha 0.04 / k, the body, a top accent line inset 18 px, and a border.
        for (int k = 3; k >= 1; k--) {
            dl.addRectFilled(px - k*6, py - k*6, px + w + k*6, py + h + k*6,
                col(gc[0]*0.3f, gc[1]*0.4f, gc[2], 0.04f/k*mA), 22f + k*4);
        }
        dl.addRectFilled(px, py, px + w, py + h, MenuColors.cardBg(0.97f*mA), 18f);
        dl.addRectFilledMultiColor(px+18, py, px+w-18, py+1.5f,
            col(0,0,0,0), col(gc[0], gc[1], gc[2], 0.55f*mA), col(gc[0], gc[1], gc[2], 0.55f*mA), col(0,0,0,0));
        dl.addRect(px, py, px+w, py+h, col(gc[0], gc[1], gc[2], 0.22f*mA), 18f, 0, 1f);
    }

    /**
     * Label color is the accent lifted toward white: 0.8 × c + 0.1 for red and green, + 0.2 for
     * blue.
     */
    private void drawFieldLabel(ImDrawList dl, float px, float py, String text, float[] gc, float mA) {
        ImGui.pushFont(ImguiLoader.getDosisFont18());
        MenuColors.addTextWithShadow(dl, ImguiLoader.getDosisFont18(), 18f, px, py,
            col(gc[0]*0.8f+0.1f, gc[1]*0.8f+0.1f, gc[2]*0.8f+0.2f, 0.75f*mA), text);
        ImGui.popFont();
    }

    private void drawInputField(ImDrawList dl, float px, float py, float w, float h, float[] gc, float mA) {
        // Field background takes its color and alpha from AtlasThemeConfig's panel and menu
        // settings.
        dl.addRectFilled(px, py, px+w, py+h,
            col(AtlasThemeConfig.panelR(), AtlasThemeConfig.panelG(), AtlasThemeConfig.panelB(), AtlasThemeConfig.menuAlpha() * mA), 8f);
        dl.addRect(px, py, px+w, py+h, col(gc[0], gc[1], gc[2], 0.28f*mA), 8f, 0, 1f);
    }

    /**
     * Returns true on the frame its invisible button is clicked; primary buttons use the accent,
     * secondary ones a red tint, and the optional icon sits 16 px in with the label after it.
     */
    private boolean drawModalBtn(ImDrawList dl, float x, float y, float w, float h, float[] gc, long now,
            String label, String iconCode, float mA, boolean isPrimary) {
        boolean hov = ImGui.isMouseHoveringRect(x, y, x+w, y+h);
        float hf = hov ? 1f : 0f;

        ImGui.setCursorScreenPos(x, y);
        // The ID is built from the label, so two modal buttons drawn in one frame need different
        // labels or their clicks collide.
        ImGui.pushID("mb_modal_" + label);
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
        // Does nothing while connecting or without a valid selection; 0 joins, 1 opens edit and 2
        // opens delete.
        if (serverList == null || isConnecting) return;
        if (selectedIdx < 0 || selectedIdx >= serverList.method_2984()) return;
        final class_642 sel = serverList.method_2982(selectedIdx);
        if (sel == null) return;
        switch (idx) {
            case 0 -> {
                // isConnecting is set before the deferred join so further clicks are ignored; the
                // join runs only if the screen is still a class_500 when it fires, and any
                // exception undoes the connecting state.
                isConnecting = true;
                connectingServer = sel.field_3752;
                openModal(Modal.CONNECTING);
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
                atlasEditMode = ATLAS_ADDRESS.equalsIgnoreCase(sel.field_3761);
                // Detect current resource pack policy
                class_642.class_643 pp = sel.method_2990();
                // Reverse of the confirm mapping: field_3768 → 1, field_3764 → 2, anything else →
                // 0; both mappings must stay in step.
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
                // The prompt falls back to the address when the name is null.
                deleteServerName = sel.field_3752 != null ? sel.field_3752 : sel.field_3761;
                openModal(Modal.DELETE_CONFIRM);
            }
        }
    }

    private void handleBotBtn(int idx) {
        // 0 prepares a blank add form with editingIdx −1 and policy 0, 1 a blank direct-connect
        // form, 2 requests a refresh on the next frame, 3 leaves.
        switch (idx) {
            case 0 -> {
                modalName.set("");
                modalAddress.set("");
                modalError = "";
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
                // The overlay is removed first; Client.mc.method_1507 with a new class_442 runs
                // only after the frame, outside the current draw.
                toggle(false);
                ImguiLoader.schedulePostFrame(() -> Client.mc.method_1507(new class_442()));
            }
        }
    }

    // ═══════════════════════════════════════════════════════════════════
    //  SERVER OPERATIONS
    // ═══════════════════════════════════════════════════════════════════
    private void loadServerList() {
        // Builds a new list object and loads it with method_2981; a load error is swallowed, and
        // ensureAtlasServer still runs on whatever the object holds.
        serverList = new class_641(Client.mc);
        try { serverList.method_2981(); } catch (Exception ignored) {}
        ensureAtlasServer();
        // Clearing these makes the pinger task ping the new list on its next tick.
        pingStarted = false;
        lastPingTime = 0;
    }

    private void doRefresh() {
        loadServerList();
        // Only failure and in-progress markers are cleared; iconTexCache keeps its textures, so
        // known icons show at once and failed ones get tried again.
        iconLoading.clear();
        iconFailed.clear();
        iconLastAttemptMs.clear();
    }

    private void tickPinger(long now) {
        // Schedules one task that runs every 50 ms from now until resetState cancels it.
        if (serverList == null) return;
        // Schedule background pinger once
        if (pingerScheduled) return;
        pingerScheduled = true;
        // Each run catches every exception, because ScheduledExecutorService stops running a
        // periodic task once one of its runs throws.
        pingerTask = pingerScheduler.scheduleAtFixedRate(() -> {
            try {
                // The field is read once per run, so a reload on the render thread midway does not
                // switch lists inside the loop.
                var sl = serverList;
                if (sl == null) return;
                if (serverPinger == null) serverPinger = new class_644();
                long t = System.currentTimeMillis();
                // Every entry is pinged when the flags were cleared or more than 30 s have passed
                // since the last round.
                if (!pingStarted || t - lastPingTime > 30000) {
                    lastPingTime = t;
                    pingStarted = true;
                    for (int i = 0; i < sl.method_2984(); i++) {
                        final class_642 info = sl.method_2982(i);
                        if (info == null) continue;
                        try {
                            // The first callback starts an icon load for the entry's address if no
                            // icon state exists yet and method_49306 returns bytes; the second is
                            // a no-op. An error for one entry is swallowed so the rest are still
                            // pinged.
                            serverPinger.method_3003(info,
                                () -> {
                                    String key = info.field_3761;
                                    if (key == null || key.isEmpty()) return;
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
                // method_3000 is called on every 50 ms run, whether or not a round was started.
                serverPinger.method_3000();
            } catch (Exception ignored) {}
        }, 0, 50, TimeUnit.MILLISECONDS);
    }

    // Keeps the featured server in the list and moves it to the top
    private void ensureAtlasServer() {
        if (serverList == null) return;
        // Three cases: missing, append and carry to the top; elsewhere, rename and carry up;
        // already first, rename only.
        int atlasIdx = -1;
        for (int i = 0; i < serverList.method_2984(); i++) {
            class_642 s = serverList.method_2982(i);
            if (s != null && ATLAS_ADDRESS.equalsIgnoreCase(s.field_3761)) { atlasIdx = i; break; }
        }
        if (atlasIdx < 0) {
            class_642 a = new class_642(ATLAS_NAME, ATLAS_ADDRESS, class_642.class_8678.field_45611);
            serverList.method_2988(a, false);
            // Walks i from the last index down to 1 calling method_2985(i, i − 1); with 3 earlier
            // entries that is (3,2), (2,1), (1,0).
            for (int i = serverList.method_2984() - 1; i > 0; i--) serverList.method_2985(i, i - 1);
            trySave();
        } else if (atlasIdx > 0) {
            serverList.method_2982(atlasIdx).field_3752 = ATLAS_NAME;
            // The same walk starting at atlasIdx: from index 2 it calls (2,1) then (1,0).
            for (int i = atlasIdx; i > 0; i--) serverList.method_2985(i, i - 1);
            trySave();
        } else {
            // The rename is made in memory only; nothing is saved in this case.
            serverList.method_2982(0).field_3752 = ATLAS_NAME;
        }
    }

    /**
     * Writes the list with method_2987; a failure is swallowed so a save error never breaks the
     * frame.
     */
    private void trySave() { try { serverList.method_2987(); } catch (Exception ignored) {} }

    private void resetState() {
        // Runs on the first frame off the screen and puts everything back, so the next opening
        // behaves like the first.
        firstFrame = true; selectedIdx = -1; scrollOff = 0;
        isConnecting = false; pingStarted = false; lastPingTime = 0;
        serverList = null; refreshRequested = false;
        orbsInit = false; particlesInit = false; grainInit = false;
        activeModal = Modal.NONE;
        serverPinger = null;
        // Leaving the screen stops the pinger until it opens again and frees the icon textures
        // (this runs on the render thread).
        if (pingerTask != null) pingerTask.cancel(false);
        pingerScheduled = false;
        // Each uploaded icon texture is deleted before the map is cleared, so the ids are freed
        // rather than just forgotten.
        iconTexCache.values().forEach(t -> GL11.glDeleteTextures(t));
        iconLoading.clear(); iconFailed.clear(); iconLastAttemptMs.clear(); iconTexCache.clear();
    }

    private void loadIconAsync(class_642 info, String key, byte[] favicon) {
        // Missing bytes are marked failed with a timestamp, so getOrLoadIcon waits 10 s before
        // trying again.
        if (favicon == null || favicon.length == 0) {
            iconFailed.put(key, Boolean.TRUE);
            iconLastAttemptMs.put(key, System.currentTimeMillis());
            return;
        }
        // putIfAbsent makes the in-progress mark atomic, so the pinger task and the render thread
        // cannot both start a load for one address.
        if (iconLoading.putIfAbsent(key, Boolean.TRUE) != null) return;
        iconLastAttemptMs.put(key, System.currentTimeMillis());

        iconLoaderPool.submit(() -> {
            class_1011 img = null;
            try {
                // Decodes the bytes with class_1011.method_4309 on a pool thread; zero or negative
                // dimensions count as a failure.
                img = class_1011.method_4309(new ByteArrayInputStream(favicon));
                if (img == null || img.method_4307() <= 0 || img.method_4323() <= 0) {
                    iconFailed.put(key, Boolean.TRUE); iconLoading.remove(key); return;
                }
                int w = img.method_4307(), h = img.method_4323();
                byte[] rgba = new byte[w * h * 4];
                for (int py = 0; py < h; py++) {
                    for (int px = 0; px < w; px++) {
                        // Unpacks each ABGR pixel read through NativeImageAccessor into RGBA
                        // bytes: 0xFF0000FF becomes FF 00 00 FF, opaque red.
                        int abgr = ((NativeImageAccessor)(Object) img).invokeGetColor(px, py);
                        int a = (abgr >> 24) & 0xFF, b = (abgr >> 16) & 0xFF, g = (abgr >> 8) & 0xFF, r = abgr & 0xFF;
                        int base = (py * w + px) * 4;
                        rgba[base] = (byte) r; rgba[base+1] = (byte) g; rgba[base+2] = (byte) b; rgba[base+3] = (byte) a;
                    }
                }
                // The native image is closed on the worker once its pixels are copied; only the
                // Java byte array crosses to the render thread.
                img.close(); img = null;
                // The finally block removes iconLoading even when the upload throws, so the
                // address does not stay marked as loading.
                ImguiLoader.schedulePostFrame(() -> {
                    // Texture upload must run on the render thread
                    if (!RenderSystem.isOnRenderThread()) return;
                    try {
                        int texId = uploadRGBATexture(rgba, w, h);
                        if (texId != 0) iconTexCache.put(key, texId);
                        else iconFailed.put(key, Boolean.TRUE);
                    } catch (Exception ex) { iconFailed.put(key, Boolean.TRUE); }
                    finally { iconLoading.remove(key); }
                });
            } catch (Exception ex) {
                if (img != null) try { img.close(); } catch (Exception ignored) {}
                iconFailed.put(key, Boolean.TRUE); iconLoading.remove(key);
            }
        });
    }

    /**
     * Returns a cached texture id, or 0 while none is ready; the draw code calling this is what
     * starts loads for entries the pinger task has not covered.
     */
    private int getOrLoadIcon(class_642 info) {
        if (info == null) return 0;
        String key = info.field_3761;
        if (key == null || key.isEmpty()) return 0;
        Integer cached = iconTexCache.get(key);
        if (cached != null) return cached;
        // A failed address is tried again only once its last attempt is at least 10 s old; a
        // failure with no recorded time stays failed until doRefresh or resetState clears the
        // maps.
        if (iconFailed.containsKey(key)) {
            Long last = iconLastAttemptMs.get(key);
            if (last == null || System.currentTimeMillis() - last < 10000) return 0;
            iconFailed.remove(key);
        }
        if (iconLoading.containsKey(key)) return 0;
        // No favicon bytes gives a failed mark that is tried again after 10 s.
        byte[] fav = info.method_49306();
        if (fav == null || fav.length == 0) {
            iconFailed.put(key, Boolean.TRUE);
            iconLastAttemptMs.put(key, System.currentTimeMillis());
            return 0;
        }
        loadIconAsync(info, key, fav);
        return 0;
    }

    /**
     * Uploads RGBA pixels as an OpenGL texture and restores the previous GL state.
     * Returns the texture id, or 0 on failure.
     */
    private static int uploadRGBATexture(byte[] rgba, int w, int h) {
        // rgba must hold exactly w × h × 4 bytes, row after row.
        if (rgba == null || w <= 0 || h <= 0) return 0;
        // Fallback values kept if a query throws before it runs, so the finally block still
        // restores something.
        int texId = 0;
        int prevTex = 0;
        int prevUnpackAlign = 4;
        int prevUnpackRowLen = 0;
        int prevUnpackSkipRows = 0;
        int prevUnpackSkipPix = 0;
        int prevActiveTexture = GL13.GL_TEXTURE0;
        boolean scissorWas = false;
        try {
            // Saves the active unit, the binding on unit 0, the four unpack settings and the
            // scissor state before changing any of them.
            prevActiveTexture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            prevTex = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
            prevUnpackAlign = GL11.glGetInteger(GL11.GL_UNPACK_ALIGNMENT);
            prevUnpackRowLen = GL11.glGetInteger(GL11.GL_UNPACK_ROW_LENGTH);
            prevUnpackSkipRows = GL11.glGetInteger(GL11.GL_UNPACK_SKIP_ROWS);
            prevUnpackSkipPix = GL11.glGetInteger(GL11.GL_UNPACK_SKIP_PIXELS);
            scissorWas = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);

            // Alignment 1 with zero row length and skips makes GL read the buffer as tightly
            // packed rows from its first byte, whatever the caller had set.
            GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);
            GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, 0);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, 0);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, 0);
            if (scissorWas) GL11.glDisable(GL11.GL_SCISSOR_TEST);
            texId = GL11.glGenTextures();
            // Returning here still runs the finally block, so the saved state is restored.
            if (texId == 0) return 0;
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, texId);
            // Edge clamping and linear filtering for drawing the image at the 48 or 64 px tile
            // sizes.
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
            // The pixels pass through native memory from MemoryUtil.memAlloc; the inner finally
            // frees it even if glTexImage2D throws.
            ByteBuffer buf = MemoryUtil.memAlloc(rgba.length);
            try {
                buf.put(rgba).flip();
                GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, w, h, 0,
                        GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buf);
            } finally {
                MemoryUtil.memFree(buf);
            }
            // Any GL error pending after the upload deletes the new texture and returns 0.
            int err = GL11.glGetError();
            if (err != GL11.GL_NO_ERROR) {
                GL11.glDeleteTextures(texId);
                return 0;
            }
            return texId;
        } catch (Exception e) {
            if (texId != 0) try { GL11.glDeleteTextures(texId); } catch (Exception ignored) {}
            return 0;
        } finally {
            try {
                // Binding 0 and then prevTex restores the caller's texture on unit 0, and the
                // caller's active unit is restored last.
                GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
                GL11.glBindTexture(GL11.GL_TEXTURE_2D, prevTex);
                GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, prevUnpackAlign);
                GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, prevUnpackRowLen);
                GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, prevUnpackSkipRows);
                GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, prevUnpackSkipPix);
                if (scissorWas) GL11.glEnable(GL11.GL_SCISSOR_TEST);
                GL13.glActiveTexture(prevActiveTexture);
            } catch (Exception ignored) {}
        }
    }

    private class_2561 getMOTDText(class_642 info) {
        // Returns field_3757 only when its string is not blank, otherwise null.
        if (info == null) return null;
        if (info.field_3757 != null && !info.field_3757.getString().isBlank()) return info.field_3757;
        return null;
    }

    private String getRawMOTD(class_642 info) {
        // Plain string of that text, trimmed and upper-cased, or null.
        class_2561 t = getMOTDText(info);
        if (t == null) return null;
        String s = t.getString();
        return (s != null && !s.isBlank()) ? s.trim().toUpperCase(Locale.ROOT) : null;
    }

    /**
     * Converts a text component tree to a string with legacy § color codes.
     */
    private static String textToLegacy(class_2561 text) {
        // Null gives an empty string; otherwise a depth-first walk appends each node's color code
        // and its text in order.
        if (text == null) return "";
        StringBuilder sb = new StringBuilder();
        textToLegacyRecursive(text, sb, null);
        return sb.toString();
    }

    private static void textToLegacyRecursive(class_2561 text, StringBuilder sb, class_2583 parentStyle) {
        // Each node's style is combined with the parent's through method_27702 before its color is
        // read, and the combined style is passed on to its children.
        class_2583 style = text.method_10866();
        if (parentStyle != null) style = style.method_27702(parentStyle);
        class_5251 color = style.method_10973();
        if (color != null) {
            String legacyCode = colorToLegacyCode(color.method_27716());
            if (legacyCode != null) sb.append(legacyCode);
        }
        String literal = text.method_54160();
        if (literal != null) sb.append(literal);
        for (class_2561 sibling : text.method_10855()) {
            textToLegacyRecursive(sibling, sb, style);
        }
    }

    /** Maps an RGB color to the nearest Minecraft legacy color code. */
    private static String colorToLegacyCode(int rgb) {
        // Minecraft standard color palette
        int[] MC_RGB = {
                0x000000, 0x0000AA, 0x00AA00, 0x00AAAA,
                0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
                0x555555, 0x5555FF, 0x55FF55, 0x55FFFF,
                0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF
        };
        String[] MC_CODE = {
                "§0", "§1", "§2", "§3",
                "§4", "§5", "§6", "§7",
                "§8", "§9", "§a", "§b",
                "§c", "§d", "§e", "§f"
        };
        // Picks the palette entry nearest by squared RGB distance, keeping the earlier index on
        // ties because the test is strict. Example: 0xFF5050 is 0 + 25 + 25 = 50 from 0xFF5555 at
        // index 12, giving §c.
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        int bestIdx = 0, bestDist = Integer.MAX_VALUE;
        for (int i = 0; i < MC_RGB.length; i++) {
            int dr = r - ((MC_RGB[i] >> 16) & 0xFF);
            int dg = g - ((MC_RGB[i] >> 8) & 0xFF);
            int db = b - (MC_RGB[i] & 0xFF);
            int dist = dr * dr + dg * dg + db * db;
            if (dist < bestDist) { bestDist = dist; bestIdx = i; }
        }
        return MC_CODE[bestIdx];
    }

    private String getServerMOTD(class_642 info) {
        if (info == null) return Lang.t("menu.server_waiting");
        // A negative field_3758 means no result yet: −2 shows the connecting text, other negatives
        // the waiting text. The card code compares against these same translated strings to choose
        // plain rendering.
        if (info.field_3758 < 0L) {
            return info.field_3758 == -2L
                    ? Lang.t("menu.server_connecting")
                    : Lang.t("menu.server_waiting");
        }

        String raw = getRawMOTD(info);
        if (raw == null) return Lang.t("menu.server_waiting");

        // Removes § followed by a code digit or letter; a § followed by anything else stays in
        // place.
        return raw.replaceAll("§[0-9a-fk-orA-FK-OR]", "").trim().toUpperCase(Locale.ROOT);
    }

    private String getPlayerCountText(class_642 info) {
        // Plain string of field_3753 with § codes removed, or empty, which hides the count on the
        // card.
        if (info == null || info.field_3753 == null) return "";
        String t = info.field_3753.getString();
        return t == null ? "" : t.replaceAll("§[0-9a-fk-orA-FK-OR]", "").trim();
    }

    /**
     * Normalises a string for rendering with the Dosis font.
     *
     * Rules:
     * - Preserve § formatting sequences as-is for color rendering.
     * - Drop zero-width and formatting Unicode chars (ZWJ, ZWNJ, ZWS, BOM, SHY).
     * - Map fullwidth forms, decorative small-caps, superscript/subscript and
     *   other symbols to their closest ASCII form.
     * - Drop any remaining character outside printable ASCII, Turkish and Latin Extended.
     */
    private static String normalizeForDosis(String input) {
        // Each char goes through the checks below in order and the first match wins.
        if (input == null || input.isEmpty()) return "";
        StringBuilder sb = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);

            // Preserve § formatting sequences exactly
            if (c == '§' && i + 1 < input.length()) {
                sb.append(c).append(input.charAt(i + 1));
                i++; continue;
            }

            // Drop surrogate pairs (emoji and most Unicode symbols above U+FFFF)
            if (Character.isHighSurrogate(c) && i + 1 < input.length()
                    && Character.isLowSurrogate(input.charAt(i + 1))) {
                i++; continue;
            }

            // Drop zero-width / invisible formatting characters
            if (c == '\u200B' || c == '\u200C' || c == '\u200D'
                    || c == '\uFEFF' || c == '\u00AD') continue;

            // Non-breaking space → regular space
            if (c == '\u00A0') { sb.append(' '); continue; }

            // Standard printable ASCII (letters, digits, symbols, space)
            if (c >= 32 && c < 127) { sb.append(c); continue; }

            // Turkish characters (already precomposed — safe to keep)
            if (c == 'ç' || c == 'ğ' || c == 'ı' || c == 'İ' || c == 'ö'
                    || c == 'ş' || c == 'ü' || c == 'Ç' || c == 'Ğ'
                    || c == 'Ö' || c == 'Ş' || c == 'Ü') { sb.append(c); continue; }

            // Other Latin Extended (accented Latin letters — safe to keep)
            if (c >= 0x00C0 && c <= 0x024F) { sb.append(c); continue; }

            // Fullwidth forms → ASCII
            if (c >= 0xFF21 && c <= 0xFF3A) { sb.append((char)('A' + (c - 0xFF21))); continue; }
            if (c >= 0xFF41 && c <= 0xFF5A) { sb.append((char)('a' + (c - 0xFF41))); continue; }
            if (c >= 0xFF10 && c <= 0xFF19) { sb.append((char)('0' + (c - 0xFF10))); continue; }

            // Decorative small-caps / phonetic / uppercase as letter lookalikes
            char mapped = mapSmallCaps(c);
            // Each mapper returns '\0' when it has no match, and the next one is tried.
            if (mapped != 0) { sb.append(mapped); continue; }

            // Superscript / subscript digits
            char sup = mapSuperSub(c);
            if (sup != 0) { sb.append(sup); continue; }

            // Decorative punctuation / quotation marks
            char punct = mapPunctuation(c);
            if (punct != 0) { sb.append(punct); continue; }

            // General Unicode symbols that are visually safe ASCII approximations
            char gen = mapGeneral(c);
            if (gen != 0) { sb.append(gen); continue; }

            // Drop any other character (including emoji, CJK, combining marks, etc.)
        }
        return sb.toString();
    }

    /** Maps common decorative/small-caps Unicode letters to ASCII. */
    private static char mapSmallCaps(char c) {
        // A '\0' result means no mapping, letting normalizeForDosis try the next table.
        return switch (c) {
            // Small capitals and IPA letters
            case '\u1D00' -> 'A';  // ᴀ
            case '\u0250' -> 'a';  // ɐ
            case '\u0251' -> 'a';  // ɑ
            case '\u0252' -> 'o';  // ɒ
            case '\u0253' -> 'b';  // ɓ
            case '\u1D04' -> 'C';  // ᴄ
            case '\u0254' -> 'o';  // ɔ
            case '\u1D05' -> 'D';  // ᴅ
            case '\u0256' -> 'd';  // ɖ
            case '\u0257' -> 'd';  // ɗ
            case '\u1D07' -> 'E';  // ᴇ
            case '\u0258' -> 'e';  // ɘ
            case '\u0259' -> 'e';  // ə
            case '\u025B' -> 'e';  // ɛ
            case '\u025C' -> 'e';  // ɜ
            case '\u1D0A' -> 'J';  // ᴊ
            case '\u025F' -> 'j';  // ɟ
            case '\u1D0B' -> 'K';  // ᴋ
            case '\u0260' -> 'g';  // ɠ
            case '\u0261' -> 'g';  // ɡ
            case '\u0262' -> 'G';  // ɢ
            case '\u0263' -> 'g';  // ɣ
            case '\u029C' -> 'H';  // ʜ
            case '\u0265' -> 'h';  // ɥ
            case '\u0266' -> 'h';  // ɦ
            case '\u026A' -> 'I';  // ɪ
            case '\u0268' -> 'i';  // ɨ
            case '\u029F' -> 'L';  // ʟ
            case '\u026B' -> 'l';  // ɫ
            case '\u026C' -> 'l';  // ɬ
            case '\u026D' -> 'l';  // ɭ
            case '\u1D0D' -> 'M';  // ᴍ
            case '\u026F' -> 'm';  // ɯ
            case '\u0270' -> 'm';  // ɰ
            case '\u0271' -> 'm';  // ɱ
            case '\u0272' -> 'n';  // ɲ
            case '\u0273' -> 'n';  // ɳ
            case '\u0274' -> 'N';  // ɴ
            case '\u1D0F' -> 'O';  // ᴏ
            case '\u0275' -> 'o';  // ɵ
            case '\u1D18' -> 'P';  // ᴘ
            case '\u0278' -> 'f';  // ɸ phi → f-like
            case '\u0279' -> 'r';  // ɹ
            case '\u027A' -> 'r';  // ɺ
            case '\u027B' -> 'r';  // ɻ
            case '\u027C' -> 'r';  // ɼ
            case '\u027D' -> 'r';  // ɽ
            case '\u027E' -> 'r';  // ɾ
            case '\u0280' -> 'R';  // ʀ
            case '\u0281' -> 'r';  // ʁ
            case '\u0282' -> 's';  // ʂ
            case '\u0283' -> 's';  // ʃ
            case '\u1D1B' -> 'T';  // ᴛ
            case '\u0288' -> 't';  // ʈ
            case '\u1D1C' -> 'U';  // ᴜ
            case '\u028A' -> 'u';  // ʊ
            case '\u1D20' -> 'V';  // ᴠ
            case '\u028B' -> 'v';  // ʋ
            case '\u028C' -> 'v';  // ʌ
            case '\u1D21' -> 'W';  // ᴡ
            case '\u028D' -> 'w';  // ʍ
            case '\u028E' -> 'y';  // ʎ (lookalike)
            case '\u028F' -> 'Y';  // ʏ
            case '\u0290' -> 'z';  // ʐ
            case '\u0291' -> 'z';  // ʑ
            case '\u1D22' -> 'Z';  // ᴢ
            case '\u0292' -> 'z';  // ʒ
            case '\u0299' -> 'B';  // ʙ
            case '\u02E3' -> 'X';  // ˣ modifier x
            case '\uA731' -> 'S';  // ꜱ
            default -> '\0';
        };
    }

    /** Maps superscript/subscript digits to their base ASCII equivalents. */
    private static char mapSuperSub(char c) {
        // Superscript and subscript digits map to the same ASCII digit; '\0' means no match.
        return switch (c) {
            case '\u2070' -> '0';  // ⁰
            case '\u00B9' -> '1';  // ¹
            case '\u00B2' -> '2';  // ²
            case '\u00B3' -> '3';  // ³
            case '\u2074' -> '4';  // ⁴
            case '\u2075' -> '5';  // ⁵
            case '\u2076' -> '6';  // ⁶
            case '\u2077' -> '7';  // ⁷
            case '\u2078' -> '8';  // ⁸
            case '\u2079' -> '9';  // ⁹
            case '\u2080' -> '0';  // ₀
            case '\u2081' -> '1';  // ₁
            case '\u2082' -> '2';  // ₂
            case '\u2083' -> '3';  // ₃
            case '\u2084' -> '4';  // ₄
            case '\u2085' -> '5';  // ₅
            case '\u2086' -> '6';  // ₆
            case '\u2087' -> '7';  // ₇
            case '\u2088' -> '8';  // ₈
            case '\u2089' -> '9';  // ₉
            default -> '\0';
        };
    }

    /** Maps decorative Unicode punctuation to ASCII. */
    private static char mapPunctuation(char c) {
        // Curly quotes, angle quotes, dashes, bullets and dots map to one ASCII character each; an
        // ellipsis becomes a single '.'.
        return switch (c) {
            case '\u2018' -> '\'';  // left single quotation mark
            case '\u2019' -> '\'';  // right single quotation mark
            case '\u201A' -> '\'';  // single low-9 quotation mark
            case '\u201B' -> '\'';  // single high-reversed-9 quotation mark
            case '\u201C' -> '"';   // left double quotation mark
            case '\u201D' -> '"';   // right double quotation mark
            case '\u201E' -> '"';   // double low-9 quotation mark
            case '\u201F' -> '"';   // double high-reversed-9 quotation mark
            case '\u2039' -> '<';   // single left-pointing angle quotation
            case '\u203A' -> '>';   // single right-pointing angle quotation
            case '\u00AB' -> '<';   // left-pointing double angle quotation
            case '\u00BB' -> '>';   // right-pointing double angle quotation
            case '\u2022' -> '*';   // bullet •
            case '\u2023' -> '>';   // triangular bullet
            case '\u2026' -> '.';   // horizontal ellipsis …
            case '\u2013' -> '-';   // en dash –
            case '\u2014' -> '-';   // em dash —
            case '\u2015' -> '-';   // horizontal bar
            case '\u00B7' -> '.';   // middle dot ·
            case '\u2027' -> '.';   // hyphenation point
            default -> '\0';
        };
    }

    /** Maps general symbols to ASCII approximations. */
    private static char mapGeneral(char c) {
        // One ASCII character per symbol, currency sign or CJK bracket; '\0' means no match, and
        // the char is then dropped.
        return switch (c) {
            case '\u00D7' -> '*';   // multiplication sign ×
            case '\u00F7' -> '/';   // division sign ÷
            case '\u00B1' -> '+';   // plus-minus ±
            case '\u2260' -> '!';   // not equal ≠
            case '\u2248' -> '~';   // almost equal ≈
            case '\u2264' -> '<';   // less-than or equal ≤
            case '\u2265' -> '>';   // greater-than or equal ≥
            case '\u221E' -> '8';   // infinity ∞
            case '\u00A9' -> 'c';   // copyright sign ©
            case '\u00AE' -> 'r';   // registered sign ®
            case '\u2122' -> 't';   // trade mark sign ™
            case '\u00B0' -> 'o';   // degree sign °
            case '\u2190' -> '<';   // leftwards arrow
            case '\u2192' -> '>';   // rightwards arrow
            case '\u2191' -> '^';   // upwards arrow
            case '\u2193' -> 'v';   // downwards arrow
            case '\u00A3' -> 'L';   // pound sign £
            case '\u20AC' -> 'E';   // euro sign €
            case '\u20BA' -> 'L';   // Turkish lira ₺
            case '\u00A5' -> 'Y';   // yen sign ¥
            case '\u3010' -> '[';   // left black lenticular bracket
            case '\u3011' -> ']';   // right black lenticular bracket
            case '\u300A' -> '<';   // left double angle bracket
            case '\u300B' -> '>';   // right double angle bracket
            case '\u3014' -> '(';   // left tortoise shell bracket
            case '\u3015' -> ')';   // right tortoise shell bracket
            case '\uFF08' -> '(';   // fullwidth left paren
            case '\uFF09' -> ')';   // fullwidth right paren
            case '\uFF3B' -> '[';   // fullwidth left bracket
            case '\uFF3D' -> ']';   // fullwidth right bracket
            case '\uFF5B' -> '{';   // fullwidth left brace
            case '\uFF5D' -> '}';   // fullwidth right brace
            default -> '\0';
        };
    }

    /**
     * Draws one list card at (x, y) and handles its click; idx is the serverList index, or −1 for
     * a card that takes no input. Entries with the ATLAS_ADDRESS address go to drawAtlasCard after
     * the hover ease is worked out here.
     */
    private void drawServerCard(ImDrawList dl, class_642 info, int idx, float x, float y, float[] gc, long now, float alpha) {
        // A card still invisible in its entrance animation is skipped, click handling included.
        if (alpha < 0.01f) return;
        if (info == null) return;

        boolean isAtlasServer = ATLAS_ADDRESS.equalsIgnoreCase(info.field_3761);
        
        if (isAtlasServer) {
            // Atlas Oyuncu özel kartı
            boolean hov = ImGui.isMouseHoveringRect(x, y, x + 520f, y + 124f);
            boolean sel = (idx == selectedIdx);

            long hovStart = now;
            if (idx >= 0) {
                // A card not hovered on the last frame records now as its hover start; cards with
                // idx −1 keep hovStart = now, so their ease stays at 0.
                if (hov && !cardHovP.getOrDefault(idx, false)) cardHov0.put(idx, now);
                cardHovP.put(idx, hov);
                hovStart = cardHov0.getOrDefault(idx, now);
            }

            // A selected card is fully lit; a hovered one eases in over 180 ms but stops at 0.85,
            // so it stays distinct from the selection.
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
        ImGui.pushID("sc" + idx);
        // The 520 × 95 invisible button covers the whole card, matching the hover rectangle above.
        boolean clicked = ImGui.invisibleButton("##", 520f, 95f);
        ImGui.popID();
        // The first click selects; a click on the already selected card starts a join, deferred to
        // after the frame like the join button.
        if (clicked && !isConnecting) {
            if (selectedIdx == idx) {
                isConnecting = true;
                connectingServer = info.field_3752 != null ? info.field_3752 : info.field_3761;
                openModal(Modal.CONNECTING);
                class_642 fi = info;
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
        // The accent bar grows from 35% to 85% of the card height as hf goes 0→1 and stays
        // vertically centred.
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
        // The 48 px icon is centred vertically, (95 − 48) / 2 = 23.5; until a texture exists, a
        // tile with the name's first letter, or '?', stands in.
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
        // Room for the message text: 520 minus the 70 px icon column minus 58 px for the ping bars
        // and selection dot, 392 px.
        float textMaxW = 520f - (textX - x) - 58f;

        // --- server name ---
        String rawName = (info.field_3752 != null && !info.field_3752.isEmpty()) ? info.field_3752 : info.field_3761;
        // Cached per raw name: § codes stripped, then normalizeForDosis.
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
        // These two translated status texts are drawn as plain mono text instead of a parsed MOTD.
        boolean waiting = motdCheck.equals(Lang.t("menu.server_waiting")) || motdCheck.equals(Lang.t("menu.server_connecting"));
        // The waiting and connecting texts use the monospace font; otherwise the styled component
        // from getMOTDText is drawn in color on up to two lines.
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
            // The player count is right-aligned to end 44 px from the card's right edge, clear of
            // the ping bars.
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
            // The divider is skipped only when the card is at or after the selection and lit past
            // half.
            dl.addLine(x + 14f, y + 95f + 4f, x + 520f - 14f, y + 95f + 4f,
                col(0.28f, 0.36f, 0.58f, 0.10f*alpha), 1f);
        }
    }

    /**
     * Atlas Oyuncu kartı - premium, parlak, animasyonlu tema
     */
    private void drawAtlasCard(ImDrawList dl, class_642 info, int idx, float x, float y, float[] gc, long now, float alpha, boolean hov, boolean sel, float hf) {
        // Uses the full LIST_W × ATLAS_CARD_H size and a fixed cyan accent regardless of the GUI
        // color.
        float w = LIST_W, h = ATLAS_CARD_H;
        float acR = 0.05f, acG = 0.88f, acB = 1.0f;
        // With a modal open (idx < 0) the card takes no hover or click; the selection comes from the list.
        if (idx < 0) {
            // idx is −1 here, so selection is found by comparing the entry at selectedIdx with
            // this one by identity.
            hov = false;
            sel = selectedIdx >= 0 && serverList != null && selectedIdx < serverList.method_2984() && serverList.method_2982(selectedIdx) == info;
            hf = sel ? 1f : 0f;
        } else {
            ImGui.setCursorScreenPos(x, y);
            ImGui.pushID("ac" + idx);
            // Same select-then-connect clicks as the normal card, over the full 520 × 124 area.
            boolean clicked = ImGui.invisibleButton("##", w, h);
            ImGui.popID();
            if (clicked && !isConnecting) {
                if (selectedIdx == idx) {
                    isConnecting = true;
                    connectingServer = info.field_3752 != null ? info.field_3752 : info.field_3761;
                    openModal(Modal.CONNECTING);
                    class_642 fi = info;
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
        }

        // Pulsing aura and a brighter body than the ordinary cards
        float glow = (0.10f + 0.08f * framePulse + 0.10f * hf) * alpha;
        // Three halo layers with alpha glow / (2k) that breathe with framePulse and brighten with
        // hf.
        for (int k = 3; k >= 1; k--)
            dl.addRectFilled(x - k * 4f, y - k * 3f, x + w + k * 4f, y + h + k * 3f, col(acR, acG, acB, glow / (k * 2f)), 14f + k * 3f);
        dl.addRectFilled(x, y, x + w, y + h, MenuColors.widgetHover(hf, (0.84f + 0.12f * hf) * alpha), 12f);
        dl.addRectFilledMultiColor(x, y, x + w, y + h,
            col(acR, acG, acB, (0.12f + 0.06f * hf) * alpha), col(0, 0, 0, 0), col(0, 0, 0, 0), col(acR, acG, acB, (0.12f + 0.06f * hf) * alpha));
        dl.addRect(x, y, x + w, y + h, col(acR, acG, acB, (0.35f + 0.25f * framePulse + 0.30f * hf) * alpha), 12f, 0, 1.4f);

        // Shimmer band sweeping along the top edge once per cycle
        float band = 160f, sx = x - band + (w + band) * frameShimmerPhase;
        // The 160 px band slides from x − 160 to x + w over each 3 s cycle and is clipped 8 px
        // from both ends; at phase 0.5, sx = x − 160 + 680 × 0.5 = x + 180, so the band covers x +
        // 180 to x + 340.
        float s0 = Math.max(x + 8f, sx), s1 = Math.min(x + w - 8f, sx + band);
        if (s1 > s0)
            dl.addRectFilledMultiColor(s0, y, s1, y + 2f,
                col(acR, acG, acB, 0f), col(1f, 1f, 1f, 0.65f * frameShimmer * alpha), col(1f, 1f, 1f, 0.65f * frameShimmer * alpha), col(acR, acG, acB, 0f));

        // Left accent bar
        float barH = h * (0.45f + 0.45f * hf);
        dl.addRectFilled(x, y + (h - barH) * 0.5f, x + 4.5f + hf * 2f, y + (h + barH) * 0.5f,
            col(acR, acG, acB, (0.80f + 0.20f * framePulse) * alpha), 2f);

        // Icon (64 px), or a letter tile
        float iSz = 64f, iconX = x + 14f, iconY = y + (h - iSz) * 0.5f;
        // The 64 px icon is centred in the 124 px card, (124 − 64) / 2 = 30 px from the top.
        int iconTex = getOrLoadIcon(info);
        if (iconTex != 0) {
            dl.addImageRounded(iconTex, iconX, iconY, iconX + iSz, iconY + iSz, 0, 0, 1, 1, col(1, 1, 1, alpha), 8f);
        } else {
            String ini = (info.field_3752 != null && !info.field_3752.isEmpty())
                ? String.valueOf(info.field_3752.charAt(0)).toUpperCase() : "?";
            dl.addRectFilled(iconX, iconY, iconX + iSz, iconY + iSz, col(acR * 0.3f, acG * 0.3f, acB * 0.5f, 0.7f * alpha), 10f);
            ImGui.pushFont(ImguiLoader.getDosisFont32());
            ImVec2 lSz = ImGui.calcTextSize(ini);
            MenuColors.addTextWithShadow(dl, ImguiLoader.getDosisFont32(), 32f, iconX + (iSz - lSz.x) * 0.5f, iconY + (iSz - lSz.y) * 0.5f, col(acR, acG, acB, 0.9f * alpha), ini);
            ImGui.popFont();
        }
        dl.addRect(iconX - 1f, iconY - 1f, iconX + iSz + 1f, iconY + iSz + 1f, col(acR, acG, acB, (0.40f + 0.30f * framePulse) * alpha), 9f, 0, 1.2f);

        // Name with a star, MOTD, player count
        float textX = iconX + iSz + 14f;
        // Message width: 520 − 92 − 64 = 364 px.
        float textMaxW = w - (textX - x) - 64f;
        String rawName = (info.field_3752 != null && !info.field_3752.isEmpty()) ? info.field_3752 : info.field_3761;
        String nameClean = nameCache.computeIfAbsent(rawName, k -> normalizeForDosis(k.replaceAll("\u00a7[0-9a-fk-orA-FK-OR]", "")));
        ImGui.pushFont(ImguiLoader.getDosisFont24());
        ImVec2 nSz = ImGui.calcTextSize(nameClean);
        MenuColors.addTextWithShadow(dl, ImguiLoader.getDosisFont24(), 24f, textX, y + 14f,
            col(0.80f + 0.20f * hf, 0.96f, 1f, (0.88f + 0.12f * hf) * alpha), nameClean);
        ImGui.popFont();
        // The star glyph sits 8 px after the measured width of the name.
        dl.addText(ImguiLoader.getFontAwesome18(), 15, textX + nSz.x + 8f, y + 19f, col(1f, 0.84f, 0.25f, (0.70f + 0.30f * frameShimmer) * alpha), "\uf005");

        String motdCheck = getServerMOTD(info);
        if (motdCheck.equals(Lang.t("menu.server_waiting")) || motdCheck.equals(Lang.t("menu.server_connecting"))) {
            ImGui.pushFont(ImguiLoader.getMonoFont18());
            MenuColors.addTextWithShadow(dl, ImguiLoader.getMonoFont18(), 18f, textX, y + 52f, col(0.40f, 0.62f, 0.80f, 0.75f * alpha), motdCheck);
            ImGui.popFont();
        } else {
            class_2561 motdText = getMOTDText(info);
            if (motdText != null) drawMotdText(dl, ImguiLoader.getDosisFont18(), 18f, textX, y + 50f, motdText, textMaxW, alpha * 0.95f);
        }

        String plTxt = getPlayerCountText(info);
        if (!plTxt.isEmpty()) {
            ImGui.pushFont(ImguiLoader.getDosisFont18());
            ImVec2 ptSz = ImGui.calcTextSize(plTxt);
            MenuColors.addTextWithShadow(dl, ImguiLoader.getDosisFont18(), 18f, x + w - 44f - ptSz.x, y + 14f,
                col(0.45f, 0.85f, 0.65f, 0.85f * alpha), plTxt);
            ImGui.popFont();
        }
        // Ping bars and selection dot are centred at the card's mid-height, 62 px down.
        drawPingIndicator(dl, info, x + w - 16f, y + h * 0.5f, alpha);

        if (hf > 0.05f) {
            dl.addCircleFilled(x + w - 52f, y + h * 0.5f, 4f * hf, col(acR, acG, acB, 0.90f * hf * alpha));
            dl.addCircleFilled(x + w - 52f, y + h * 0.5f, 7f * hf, col(acR, acG, acB, 0.25f * hf * alpha));
        }
    }

/*
 * Overlay drawn over the multiplayer screen: background, grain, particles, orbs,
 * header, list panel, timeline, ping indicator and scroll hint.
 */

    private void drawBlurOverlay(ImDrawList dl, float sw, float sh, float a) {
        // Diğer menüler açıkken arka planı çizme
        boolean otherMenuOpen = FirstMenu.getInstance().isVisible
            || ModMenu.getInstance().isVisible
            || SideMenu.getInstance().isVisible
            || RTCPanel.getInstance().isVisible
            || SocialMenu.getInstance().isVisible
            || AccountSwitcherPanel.isOpen();
        // GeneralSettings may be unavailable while the mod manager is not ready; the custom
        // background is then skipped, but the tint layers below are still drawn.
        var _gsBg2 = Client.modManager() != null
            ? Client.modManager().getMod(GeneralSettings.class) : null;
        // The menu background is drawn only when no other menu is showing and bgShowOnMultiplayer
        // is enabled.
        if (!otherMenuOpen && _gsBg2 != null && _gsBg2.bgShowOnMultiplayer.isEnabled()) {
            MenuBackgroundManager.tick();
            MenuBackgroundManager.drawBackground(dl, 0, 0, sw, sh, a, 0f);
        }
        dl.addRectFilled(0, 0, sw, sh, MenuColors.overlayBg(0.88f * a));
        // Ten full-screen tints stacked with decreasing alpha and blue; their alphas sum to 0.245.
        float[] alphas = {0.04f,0.035f,0.030f,0.028f,0.025f,0.022f,0.020f,0.018f,0.015f,0.012f};
        float bB = me.teldaren.atlasclient.gui.AtlasThemeConfig.bgB();
        float[] blues  = {bB*0.86f,bB*0.72f,bB*0.64f,bB*0.57f,bB*0.50f,
                          bB*0.43f,bB*0.36f,bB*0.36f,bB*0.29f,bB*0.22f};
        // bR/bG = tema arka plan rengi * 0.25 — arka planın çok koyu hali
        float bR = me.teldaren.atlasclient.gui.AtlasThemeConfig.bgR() * 0.25f;
        float bG = me.teldaren.atlasclient.gui.AtlasThemeConfig.bgG() * 0.25f;
        for (int k = 0; k < alphas.length; k++)
            dl.addRectFilled(0, 0, sw, sh, MenuColors.col(bR, bG, blues[k], alphas[k] * a));
        // Edge vignettes using ImGui's corner order (upper-left, upper-right, lower-right,
        // lower-left): the lower 75% darkens downward, the top 38% darkens upward, and 24% strips
        // darken toward the left and right edges.
        dl.addRectFilledMultiColor(0, sh*0.25f, sw, sh,
                MenuColors.col(bR,bG,bB*0.43f,0), MenuColors.col(bR,bG,bB*0.43f,0),
                MenuColors.col(bR,bG,bB*0.57f,0.94f*a), MenuColors.col(bR,bG,bB*0.57f,0.94f*a));
        dl.addRectFilledMultiColor(0, 0, sw, sh*0.38f,
                MenuColors.col(bR,bG,bB*0.43f,0.80f*a), MenuColors.col(bR,bG,bB*0.43f,0.80f*a),
                MenuColors.col(0,0,0,0), MenuColors.col(0,0,0,0));
        dl.addRectFilledMultiColor(0, 0, sw*0.24f, sh,
                MenuColors.col(bR,bG,bB*0.43f,0.82f*a), MenuColors.col(0,0,0,0),
                MenuColors.col(0,0,0,0), MenuColors.col(bR,bG,bB*0.43f,0.82f*a));
        dl.addRectFilledMultiColor(sw*0.76f, 0, sw, sh,
                MenuColors.col(0,0,0,0), MenuColors.col(bR,bG,bB*0.43f,0.82f*a),
                MenuColors.col(bR,bG,bB*0.43f,0.82f*a), MenuColors.col(0,0,0,0));
    }

    // ── Film grain — hesaplanmış, titremez ──

    private void initGrain(float sw, float sh) {
        // A fixed seed gives the same grain each time; positions are scaled to the window size at
        // init and only rebuilt on the next reset.
        Random r = new Random(10951252L);
        for (int i = 0; i < 100; i++) {
            grainX[i] = r.nextFloat() * sw;
            grainY[i] = r.nextFloat() * sh;
            // Each speck gets alpha 0.014 to 0.042 and size 0.5 to 1.5 px.
            grainA[i] = 0.014f + r.nextFloat() * 0.028f;
            grainS[i] = 0.5f + r.nextFloat() * 1.0f;
        }
        grainInit = true;
    }

    private void drawGrain(ImDrawList dl, float[] gc, float gA) {
        // Specks use half the global fade and a pale tint leaning toward the accent.
        float a = gA * 0.50f;
        for (int i = 0; i < 100; i++)
            dl.addRectFilled(
                grainX[i], grainY[i],
                grainX[i] + grainS[i], grainY[i] + grainS[i],
                col(0.55f + gc[0] * 0.20f, 0.60f + gc[1] * 0.20f, 0.75f + gc[2] * 0.10f, grainA[i] * a));
    }

    // ── Floating particles — dönen baklavalar ──

    private void initParticles(float sw, float sh) {
        // Seeded like the grain: upward speeds 8 to 24 px/s, sizes 1.4 to 3.8 px, alphas 0.07 to
        // 0.23.
        Random r = new Random(10951253L);
        for (int i = 0; i < 28; i++) {
            px[i]  = r.nextFloat() * sw;
            py[i]  = r.nextFloat() * sh;
            pvy[i] = 8.0f + r.nextFloat() * 16.0f;
            pr[i]  = 1.4f + r.nextFloat() * 2.4f;
            pa[i]  = 0.07f + r.nextFloat() * 0.16f;
            ppx[i] = r.nextFloat() * (float)(Math.PI * 2);
            prot[i] = r.nextFloat() * (float)(Math.PI * 2);
        }
        particlesInit = true;
    }

    private void tickParticles(float dt, float sw, float sh) {
        for (int i = 0; i < 28; i++) {
            // Moves up by speed × dt and spins at 0.55 rad/s; once above −8 px a particle
            // reappears 6 px below the bottom at a random x.
            py[i] -= pvy[i] * dt;
            prot[i] += dt * 0.55f;
            if (py[i] < -8) { py[i] = sh + 6; px[i] = (float)(Math.random() * sw); }
        }
    }

    private void drawParticles(ImDrawList dl, float[] gc, float gA, long now, float sh) {
        // Particles reach full strength at about 71% of the overlay fade, since 1 / 1.4 ≈ 0.71.
        float partA = Math.min(1f, gA * 1.40f);
        for (int i = 0; i < 28; i++) {
            // x sways ±20 px on a slow sine offset by each particle's own phase.
            float cx = px[i] + (float)(Math.sin(now * 0.0005 + ppx[i]) * 20.0);
            float cy = py[i];
            // Ekranın alt yarısında soluk
            float yFade = Math.max(0, Math.min(1f, cy / sh * 2f));
            // A particle a quarter of the way down has yFade 0.5, so its alpha is scaled by 0.75;
            // from mid-height down the scale is 0.5.
            float al = pa[i] * partA * (1f - yFade * 0.5f);
            if (al < 0.01f) continue;
            float sz  = pr[i];
            float cosR = (float)Math.cos(prot[i]);
            float sinR = (float)Math.sin(prot[i]);
            int pc = col(Math.min(1f, gc[0]*0.6f + 0.4f), Math.min(1f, gc[1]*0.5f + 0.4f),
                         Math.min(1f, gc[2]*0.4f + 0.6f), al);
            // Dönen baklava: 4 köşe
            dl.addTriangleFilled(
                cx - sinR*sz, cy + cosR*sz,
                cx + cosR*sz, cy + sinR*sz,
                cx + sinR*sz, cy - cosR*sz, pc);
            // The four points are the corners of a square with half-diagonal sz rotated by prot;
            // two triangles sharing a diagonal fill it.
            dl.addTriangleFilled(
                cx + sinR*sz, cy - cosR*sz,
                cx - cosR*sz, cy - sinR*sz,
                cx - sinR*sz, cy + cosR*sz, pc);
        }
    }

    // ── Köşe çubuklar [ ] — nabız atıyor ─────────────

    private void drawCornerBrackets(ImDrawList dl, float sw, float sh, float[] gc, long now, float gA) {
        // Brackets fade in 80 ms after opening over 580 ms; each sits 28 px in from its corner
        // with 65 px arms, and dx and dy point the arms inward.
        float bA = (float)ModernAnimation.easeOutExpo(ModernAnimation.getProgress(openTime + 80, 580)) * gA;
        if (bA < 0.01f) return;

        // Yavaş nabız — köşeler hafifçe parlıyor söner
        float pulse = (float)(0.7 + 0.3 * Math.sin(now * 0.0018));
        float lA = (0.50f + 0.25f * pulse) * bA;
        float dA = (0.75f + 0.20f * pulse) * bA;

        float m = 28f, len = 65f, w = 1.4f;
        // Sol üst, sağ üst, sol alt, sağ alt
        drawBracket(dl, gc, m,      m,      len,  1,  1,  lA, dA, w);
        drawBracket(dl, gc, sw - m, m,      len, -1,  1,  lA, dA, w);
        drawBracket(dl, gc, m,      sh - m, len,  1, -1,  lA, dA, w);
        drawBracket(dl, gc, sw - m, sh - m, len, -1, -1,  lA, dA, w);
    }

    private void drawBracket(ImDrawList dl, float[] gc, float x, float y,
                              float len, float dx, float dy, float lA, float dA, float w) {
        // A dot at the corner, two arms along dx and dy, and small dots at the arm ends.
        int lc = col(gc[0], gc[1], gc[2], lA);
        // Nokta
        dl.addCircleFilled(x, y, 3.0f, col(gc[0], gc[1], gc[2], dA));
        // Yatay çubuk
        dl.addLine(x, y, x + len * dx, y, lc, w);
        // Dikey çubuk
        dl.addLine(x, y, x, y + len * dy, lc, w);
        // Uç noktalar
        dl.addCircleFilled(x + len * dx, y, 1.4f, col(gc[0], gc[1], gc[2], lA * 0.60f));
        dl.addCircleFilled(x,            y + len * dy, 1.4f, col(gc[0], gc[1], gc[2], lA * 0.60f));
    }

    // ── Nebula orb'ları — hesaplanmış, titremez ──

    private void initOrbs(float sw, float sh) {
        // Three orbs at fixed screen fractions with seeded radii of 16% to 28% of the width,
        // phases, and speeds of 0.00022 to 0.00037 rad per ms.
        Random r = new Random(10951251L);
        float[] bx = {0.20f, 0.80f, 0.50f};
        float[] by = {0.25f, 0.70f, 0.50f};
        for (int i = 0; i < 3; i++) {
            orbX[i]  = sw * bx[i];
            orbY[i]  = sh * by[i];
            orbR[i]  = sw * (0.16f + r.nextFloat() * 0.12f);
            orbPh[i] = r.nextFloat() * (float)(Math.PI * 2);
            orbSp[i] = 0.00022f + r.nextFloat() * 0.00015f;
        }
        orbsInit = true;
    }

    private void drawOrbs(ImDrawList dl, float sw, float sh, float[] gc, long now, float gA) {
        float[][] colors = {
            {gc[0], gc[1], gc[2]},
            {gc[0]*0.3f, gc[1]*0.4f, gc[2]*0.9f},
            {0.05f, gc[1]*0.2f, gc[2]*0.7f}
        };
        float[] alphas = {0.022f, 0.016f, 0.010f, 0.006f};
        float[] rMuls  = {1.0f, 1.4f, 1.8f, 2.2f};
        for (int i = 0; i < 3; i++) {
            // Each orb drifts ±5% of the width and ±4% of the height; the y drift runs at 0.7 of
            // the x rate, so the path is not a plain circle.
            float ox = orbX[i] + (float)(Math.sin(now * orbSp[i] + orbPh[i]) * sw * 0.05f);
            float oy = orbY[i] + (float)(Math.cos(now * orbSp[i] * 0.7f + orbPh[i]) * sh * 0.04f);
            float cr = Math.min(1f, colors[i][0]);
            float cg = Math.min(1f, colors[i][1]);
            float cb = Math.min(1f, colors[i][2]);
            // Four concentric 24-segment circles from 1× to 2.2× the radius, fainter outward,
            // overlap into a soft falloff.
            for (int k = 0; k < 4; k++) {
                dl.addCircleFilled(ox, oy, orbR[i] * rMuls[k],
                        col(cr * 0.5f, cg * 0.5f, cb, alphas[k] * gA), 24);
            }
        }
    }

    // ── Başlık ────────────────────────────────────────────────────────────────

    private void drawHeader(ImDrawList dl, float sw, float headY, float[] gc, long now, float gA) {
        // The header fades in 60 ms after opening over 480 ms and slides down from 28 px above
        // headY.
        float lA = (float)ModernAnimation.easeOutExpo(ModernAnimation.getProgress(openTime + 60, 480)) * gA;
        if (lA < 0.01f) return;

        float lY = headY + (1f - lA) * -28f;
        float pulse = (float)(0.5 + 0.5 * Math.sin(now * 0.002));

        String title = Lang.t("menu.multiplayer");
        ImGui.pushFont(ImguiLoader.getMonoFont48());
        // The title is measured in the 48 px mono font so the glow and pill can be sized to it;
        // the font is popped again because drawing goes through the draw list.
        ImVec2 tS = ImGui.calcTextSize(title);
        float lx = (sw - tS.x) * 0.5f;
        ImGui.popFont();

        // Glow — çok katmanlı
        for (int g = 4; g >= 1; g--) {
            float sp = tS.x * (0.25f + g * 0.20f);
            dl.addRectFilled(lx - sp * 0.3f, lY - g * 8, lx + tS.x + sp * 0.3f, lY + tS.y + g * 8,
                    col(gc[0]*0.4f, gc[1]*0.5f, gc[2], (0.055f + pulse*0.035f) / g * lA), 7f * g);
        }

        // Arka plan pill
        dl.addRectFilled(lx - 28, lY - 12, lx + tS.x + 28, lY + tS.y + 12,
                col(0.01f, 0.02f, 0.08f, 0.68f * lA), 12f);
        dl.addRect(lx - 28, lY - 12, lx + tS.x + 28, lY + tS.y + 12,
                col(gc[0], gc[1], gc[2], 0.10f * lA), 12f, 0, 1f);

        // Chromatic aberration + ana metin
        ImGui.pushFont(ImguiLoader.getMonoFont48());
        float caOff = 2.2f;
        // Red and blue copies 2.2 px either side of the main text give a colour-fringe look.
        MenuColors.addTextWithShadow(dl, ImguiLoader.getMonoFont48(), 48f, lx - caOff, lY, col(1f, 0.1f, 0.1f, 0.16f * lA), title);
        MenuColors.addTextWithShadow(dl, ImguiLoader.getMonoFont48(), 48f, lx + caOff, lY, col(0.1f, 0.3f, 1f, 0.16f * lA), title);
        // Ana metin rengi — accent'tan açılmış
        float br = Math.min(1f, gc[0] * 1.20f + 0.12f + pulse * 0.07f);
        float bg = Math.min(1f, gc[1] * 1.20f + 0.12f + pulse * 0.07f);
        float bb = Math.min(1f, gc[2] * 1.00f + 0.15f + pulse * 0.09f);
        MenuColors.addTextWithShadow(dl, ImguiLoader.getMonoFont48(), 48f, lx, lY, col(br, bg, bb, lA), title);
        ImGui.popFont();

        // Altı çizgi
        float lineY = lY + tS.y + 12f;
        // The underline grows from the centre to 48% of the title width on each side; its end dots
        // fade in over the last 20% of the growth, half-bright at lProg 0.9.
        float lProg = (float)ModernAnimation.easeOutExpo(ModernAnimation.getProgress(openTime + 160, 360));
        float hlw = tS.x * 0.48f * lProg;
        dl.addLine(sw*0.5f - hlw, lineY, sw*0.5f + hlw, lineY,
                col(gc[0], gc[1], gc[2], (0.65f + pulse*0.20f) * lA), 1.6f);
        if (lProg > 0.8f) {
            float dA2 = Math.min(1f, (lProg - 0.8f) / 0.2f) * lA;
            dl.addCircleFilled(sw*0.5f - hlw, lineY, 3.0f, col(gc[0], gc[1], gc[2], dA2));
            dl.addCircleFilled(sw*0.5f + hlw, lineY, 3.0f, col(gc[0], gc[1], gc[2], dA2));
        }
    }

    // ── Sol liste paneli ──────────────────────────────────────────────────────

    private void drawListPanel(ImDrawList dl, float lx, float ly, float availH, float gA) {
        // Panel behind the cards, 14 px larger than the list area on every side, fading in after
        // 120 ms over 450 ms.
        float pA = (float)ModernAnimation.easeOutExpo(ModernAnimation.getProgress(openTime + 120, 450)) * gA;
        if (pA < 0.01f) return;
        float pad = 14f;
        float x1 = lx - pad, y1 = ly - pad, x2 = lx + 520f + pad, y2 = ly + availH + pad;
        float r = 16f;
        dl.addRectFilled(x1, y1, x2, y2, col(0.04f, 0.06f, 0.12f, 0.70f * pA), r);
        // İç üst vurgu
        dl.addRectFilledMultiColor(x1+2, y1+2, x2-2, y1+(y2-y1)*0.35f,
                col(0.20f,0.28f,0.55f,0.09f*pA), col(0.20f,0.28f,0.55f,0.09f*pA),
                col(0,0,0,0), col(0,0,0,0));
        dl.addRect(x1, y1, x2, y2, col(0.28f, 0.38f, 0.68f, 0.18f * pA), r, 0, 1f);
        // Üst parlak çizgi
        dl.addRectFilledMultiColor(x1+r, y1, x2-r, y1+1.4f,
                col(0,0,0,0), col(0,0,0,0), col(0.50f,0.60f,0.90f,0.42f*pA), col(0.50f,0.60f,0.90f,0.42f*pA));
        // The two 1.4 px strips colour the bottom and then the top corners, together giving a
        // full-strength highlight line between the rounded corners.
        dl.addRectFilledMultiColor(x1+r, y1, x2-r, y1+1.4f,
                col(0.50f,0.60f,0.90f,0.42f*pA), col(0.50f,0.60f,0.90f,0.42f*pA), col(0,0,0,0), col(0,0,0,0));
    }

    // ── Scroll zaman çizgisi — modern scrollbar ──────────────────────────────

    private void drawTimeline(ImDrawList dl, float lx, float ly, int count, int scrollOff, int maxVisible, float[] gc, float gA) {
        // A thin track 30 px left of the cards whose thumb shows the fraction of results on
        // screen; nothing is drawn with zero results.
        float tlA = (float)ModernAnimation.easeOutExpo(ModernAnimation.getProgress(openTime + 120 + 80, 520)) * gA;
        if (tlA < 0.01f || count <= 0) return;

        // Dikey scrollbar modern stili
        float tlX = lx - 30f;
        int shown = Math.min(maxVisible, count - scrollOff);
        // The track length assumes 103 px per row: 4 rows shown give 4 × 103 − 8 = 404 px.
        float tlH = shown * (79f + 24f) - 8f;

        // Track
        dl.addRectFilled(tlX - 1f, ly, tlX + 3f, ly + tlH,
                col(0.1f, 0.15f, 0.3f, 0.4f * tlA), 3f);
        // Thumb
        float thumbH = (float)shown / count * tlH;
        // Thumb length is shown / count of the track and its offset scrollOff / count; with 10
        // results, 6 shown and scrollOff 2, the 610 px track has a 366 px thumb starting 122 px
        // down.
        float thumbY = ly + (float)scrollOff / count * tlH;
        dl.addRectFilled(tlX, thumbY, tlX + 2f, thumbY + thumbH,
                col(gc[0], gc[1], gc[2], 0.70f * tlA), 2f);
    }

    // ── Ping göstergesi — 4 çubuk, ping'e göre dolu ve renkli ────────────────

    private void drawPingIndicator(ImDrawList dl, class_642 info, float x, float y, float alpha) {
        // Four bars 4 px wide with 3 px gaps that end at x, 5.6, 9.1, 12.5 and 16 px tall, each
        // centred on y.
        int bars = 4;
        float barW = 4f, barGap = 3f, maxH = 16f;
        float startX = x - bars * barW - (bars - 1) * barGap;
        int filledBars;
        float[] bc;
        // Below 50 fills four green bars, below 150 three yellow, below 300 two orange, otherwise
        // one red; a negative value leaves all bars grey.
        if (info != null && info.field_3758 >= 0L) {
            if      (info.field_3758 < 50L)  { filledBars = 4; bc = new float[]{0.30f, 0.90f, 0.40f}; }
            else if (info.field_3758 < 150L) { filledBars = 3; bc = new float[]{0.90f, 0.80f, 0.20f}; }
            else if (info.field_3758 < 300L) { filledBars = 2; bc = new float[]{0.90f, 0.50f, 0.10f}; }
            else                             { filledBars = 1; bc = new float[]{0.90f, 0.20f, 0.20f}; }
        } else {
            filledBars = 0;
            bc = new float[]{0.50f, 0.50f, 0.50f};
        }
        for (int b = 0; b < bars; b++) {
            float bx = startX + b * (barW + barGap);
            float bh = maxH * (0.35f + 0.65f * b / (bars - 1));
            float by = y - bh * 0.50f;
            boolean filled = b < filledBars;
            float[] c = filled ? bc : new float[]{0.30f, 0.35f, 0.50f};
            dl.addRectFilled(bx, by, bx + barW, by + bh,
                    col(c[0], c[1], c[2], (filled ? 0.90f : 0.22f) * alpha), 1.5f);
        }
    }

    // ── "Daha Fazla Sunucu" butonu + aşağı ok ─────

    private void drawScrollHint(ImDrawList dl, float lx, float ly, int total,
                                  int scrollOff, int maxV, float[] gc, float gA) {
        // Hidden until the overlay is 30% faded in, and whenever nothing lies below the shown
        // rows.
        if (gA < 0.30f) return;
        // With 10 results, scrollOff 2 and 6 rows, rem is 2, the number the label shows.
        int rem = total - scrollOff - maxV;
        if (rem <= 0) return;

        // "Daha Fazla Sunucu" büyük tıklanabilir buton
        float btnW = 140f, btnH = 28f;
        // The horizontal middle of the 520 px list.
        float cx   = lx + 260f;   // ortalanmış
        float bx   = cx - btnW*0.5f;
        float by   = ly + 4f;

        boolean hov = ImGui.isMouseHoveringRect(bx, by, bx+btnW, by+btnH);
        float  hf   = hov ? 1f : 0f;

        ImGui.setCursorScreenPos(bx, by);
        ImGui.pushID("scroll_down_btn");
        boolean clicked = ImGui.invisibleButton("##", btnW, btnH);
        ImGui.popID();
        if (clicked) {
            // Writes the field, not the parameter of the same name, advancing one row but no
            // further than the last page; render clamps it again next frame.
            this.scrollOff = Math.min(total - maxV, scrollOff + 1);
        }

        // Arka plan pill
        dl.addRectFilled(bx, by, bx+btnW, by+btnH,
            col(0.03f+gc[0]*0.15f, 0.04f+gc[1]*0.15f, 0.08f+gc[2]*0.20f,
                (0.75f+0.20f*hf)*gA), 14f);
        dl.addRect(bx, by, bx+btnW, by+btnH,
            col(gc[0],gc[1],gc[2], (0.22f+0.28f*hf)*gA), 14f,0,1f);

        // Aşağı ok (ImDrawList üçgen)
        float sz = 5f, arrowCx = bx+18f, arrowCy = by+btnH*0.5f;
        dl.addTriangleFilled(
            arrowCx-sz, arrowCy-sz*0.6f,
            arrowCx+sz, arrowCy-sz*0.6f,
            arrowCx,    arrowCy+sz*0.7f,
            col(gc[0],gc[1],gc[2],(0.75f+0.25f*hf)*gA));

        // Buton metni
        ImGui.pushFont(ImguiLoader.getDosisFont18());
        String t = Lang.t("menu.more_servers", rem);
        ImVec2 ts = ImGui.calcTextSize(t);
        MenuColors.addTextWithShadow(dl, ImguiLoader.getDosisFont18(), 18f, bx+30f+(btnW-30f-ts.x)*0.5f, by+(btnH-ts.y)*0.5f,
            col(hov?0.90f:0.55f, hov?0.95f:0.65f, 1f,(0.82f+0.18f*hf)*gA), t);
        ImGui.popFont();
    }

    // ── Shared util ───────────────────────────────────────────────────────────

    private void drawBtnSeparator(ImDrawList dl, float bx, float by, float tw,
            float[] gc, float a) {
        if (a < 0.02f)
            return;
        float mid = bx + tw * 0.5f, ly = by - 10f;
        dl.addRectFilledMultiColor(bx, ly, mid, ly + 1f,
                col(gc[0], gc[1], gc[2], 0.38f * a), col(gc[0], gc[1], gc[2], 0.38f * a),
                col(0, 0, 0, 0), col(0, 0, 0, 0));
        dl.addRectFilledMultiColor(mid, ly, bx + tw, ly + 1f,
                col(0, 0, 0, 0), col(0, 0, 0, 0),
                col(gc[0], gc[1], gc[2], 0.38f * a), col(gc[0], gc[1], gc[2], 0.38f * a));
        dl.addCircleFilled(mid, ly + 0.5f, 2.3f, col(gc[0], gc[1], gc[2], 0.55f * a));
    }

    // ── Top-bar button ────────────────────────────────────────────────────────

    private boolean drawTopBtn(ImDrawList dl, int idx,
            float bx, float by, float[] gc, long now,
            float a, String label, String iconStr, boolean active) {
        if (a < 0.01f)
            return false;
        float bW = 168f, bH = 40f;
        // An inactive button neither tracks hover nor submits its invisible button, because both
        // tests short-circuit on active.
        boolean hov = active && ImGui.isMouseHoveringRect(bx, by, bx + bW, by + bH);
        if (hov && !btnHovP[idx])
            btnHov0[idx] = System.currentTimeMillis();
        btnHovP[idx] = hov;
        // The hover ease runs 190 ms from the recorded start and drops straight to 0 when the
        // pointer leaves.
        float hoverProg = (float) ModernAnimation.easeOutCubic(hov ? ModernAnimation.getProgress(btnHov0[idx], 190) : 0);

        ImGui.setCursorScreenPos(bx, by);
        ImGui.pushID("tb" + idx);
        boolean clicked = active && ImGui.invisibleButton("##", bW, bH);
        ImGui.popID();

        float accentR = gc[0], accentG = gc[1], accentB = gc[2];

        // Accent glow bloom behind pill
        if (hoverProg > 0.02f)
            dl.addRectFilled(bx - 8, by - 4, bx + bW + 8, by + bH + 4,
                    col(accentR, accentG, accentB, 0.10f * hoverProg * a), 14f);

        // Pill BG, brighter on hover
        dl.addRectFilled(bx, by, bx + bW, by + bH,
                col(0.05f + 0.05f * hoverProg, 0.06f + 0.04f * hoverProg, 0.13f + 0.07f * hoverProg,
                        (0.80f + 0.15f * hoverProg) * a),
                10f);
        dl.addRect(bx, by, bx + bW, by + bH,
                col(accentR, accentG, accentB, (0.15f + 0.25f * hoverProg) * a), 10f, 0, 1f);

        // FA icon (AtlasClient toolbar style)
        ImGui.pushFont(ImguiLoader.getFontAwesome20());
        ImVec2 iSz = ImGui.calcTextSize(iconStr);
        float iconBright = 0.7f + 0.3f * hoverProg;
        // The icon sits 12 px in; the label follows after the icon's measured width plus 8 px.
        MenuColors.addTextWithShadow(dl, ImguiLoader.getFontAwesome20(), 20f, bx + 12, by + (bH - iSz.y) * .5f + (-1f),
                col(Math.min(1f, accentR * iconBright + 0.05f), Math.min(1f, accentG * iconBright + 0.05f),
                        Math.min(1f, accentB * iconBright + 0.05f), a),
                iconStr);
        ImGui.popFont();

        // Label
        ImGui.pushFont(ImguiLoader.getDosisFont18());
        ImVec2 lS = ImGui.calcTextSize(label);
        float tA = (0.72f + 0.28f * hoverProg) * a;
        MenuColors.addTextWithShadow(dl, ImguiLoader.getDosisFont18(), 18f, bx + 12 + iSz.x + 8, by + (bH - lS.y) * .5f,
                hov ? col(AtlasThemeConfig.textPriR(), AtlasThemeConfig.textPriG(), AtlasThemeConfig.textPriB(), tA)
                        : col(AtlasThemeConfig.textSecR(), AtlasThemeConfig.textSecG(), AtlasThemeConfig.textSecB(), tA),
                label);
        ImGui.popFont();
        return clicked;
    }

    // ── Bottom-bar button — unique design with left accent bar ────────────────
    private boolean drawBottomBtn(ImDrawList dl, int btnIdx,
            float bx, float by,
            float[] gc, long now, float a,
            String label, String iconStr) {
        // Defaults the width to 118, the same as BTN_W.
        return drawBottomBtn(dl, btnIdx, bx, by, 118f, gc, now, a, label, iconStr);
    }

    private boolean drawBottomBtn(ImDrawList dl, int btnIdx,
            float bx, float by, float btnWidth,
            float[] gc, long now, float a,
            String label, String iconStr) {
        if (a < 0.01f)
            return false;
        float bW = btnWidth, bH = 48f;
        // Hover state is kept in the shared btnHov0 and btnHovP arrays at btnIdx.
        boolean hov = ImGui.isMouseHoveringRect(bx, by, bx + bW, by + bH);
        if (hov && !btnHovP[btnIdx])
            btnHov0[btnIdx] = System.currentTimeMillis();
        btnHovP[btnIdx] = hov;
        float hp = (float) ModernAnimation.easeOutCubic(hov ? ModernAnimation.getProgress(btnHov0[btnIdx], 190) : 0);

        ImGui.setCursorScreenPos(bx, by);
        ImGui.pushID("mb" + btnIdx);
        boolean clicked = ImGui.invisibleButton("##", bW, bH);
        ImGui.popID();

        float accentR = gc[0], accentG = gc[1], accentB = gc[2];

        // Outer accent glow
        if (hp > 0.02f)
            dl.addRectFilled(bx - 10, by - 6, bx + bW + 10, by + bH + 6,
                    col(accentR, accentG, accentB, 0.11f * hp * a), 16f);

        // Pill BG — brighter base + richer hover fill
        dl.addRectFilled(bx, by, bx + bW, by + bH,
                col(0.05f + 0.05f * hp, 0.06f + 0.04f * hp, 0.13f + 0.07f * hp, (0.82f + 0.12f * hp) * a), 10f);

        // Accent fill from left, expanding to right with hover
        if (hp > 0.01f) {
            // The accent wash widens with hp from nothing to the full button.
            dl.addRectFilledMultiColor(
                    bx, by, bx + bW * hp, by + bH,
                    col(accentR, accentG, accentB, 0.09f * a), col(0, 0, 0, 0),
                    col(0, 0, 0, 0), col(accentR, accentG, accentB, 0.09f * a));
        }

        // Left accent bar — animate height + glow
        float barH = bH * (0.32f + 0.52f * hp);
        float barY = by + (bH - barH) * 0.5f;
        dl.addRectFilled(bx, barY, bx + 3.2f + hp * 2f, barY + barH,
                col(accentR, accentG, accentB, (0.78f + 0.22f * hp) * a), 2f);
        // Top shimmer line, brighter on hover
        dl.addRectFilledMultiColor(bx + 5, by, bx + bW * 0.55f, by + 1.1f,
                col(accentR, accentG, accentB, (0.38f + 0.28f * hp) * a), col(0, 0, 0, 0),
                col(0, 0, 0, 0), col(accentR, accentG, accentB, (0.38f + 0.28f * hp) * a));

        // FA icon — same style as top bar
        ImGui.pushFont(ImguiLoader.getFontAwesome20());
        ImVec2 iSz = ImGui.calcTextSize(iconStr);
        float iconBright2 = 0.7f + 0.3f * hp;
        MenuColors.addTextWithShadow(dl, ImguiLoader.getFontAwesome20(), 20f, bx + 14, by + (bH - iSz.y) * .5f + (-1f),
                col(Math.min(1f, accentR * iconBright2 + 0.05f), Math.min(1f, accentG * iconBright2 + 0.05f),
                        Math.min(1f, accentB * iconBright2 + 0.05f), a),
                iconStr);
        ImGui.popFont();

        // Label — pri on hover
        ImGui.pushFont(ImguiLoader.getDosisFont18());
        ImVec2 lS = ImGui.calcTextSize(label);
        float tA = (0.72f + 0.28f * hp) * a;
        MenuColors.addTextWithShadow(dl, ImguiLoader.getDosisFont18(), 18f, bx + 14 + iSz.x + 9, by + (bH - lS.y) * .5f,
                hov ? col(AtlasThemeConfig.textPriR(), AtlasThemeConfig.textPriG(), AtlasThemeConfig.textPriB(), tA)
                        : col(AtlasThemeConfig.textSecR(), AtlasThemeConfig.textSecG(), AtlasThemeConfig.textSecB(), tA),
                label);
        ImGui.popFont();

        // Right chevron arrow
        if (hp > 0.06f) {
            // The chevron shows past 6% hover, slides 3 px right and grows to 4.5 px.
            float cxB = bx + bW - 16 + hp * 3f, cyM = by + bH * .5f, cS = 4.5f * hp;
            int cc = col(accentR, accentG, accentB, hp * 0.80f * a);
            dl.addLine(cxB, cyM - cS, cxB + cS, cyM, cc, 1.6f);
            dl.addLine(cxB + cS, cyM, cxB, cyM + cS, cc, 1.6f);
        }
        return clicked;
    }

    // ── Colored MOTD renderer (handles §-codes and Minecraft long text) ─────

    // Standard MC chat colors (0-F): 16 colors
    private static final float[][] MC_COLORS = {
            { 0.00f, 0.00f, 0.00f }, // 0 black
            { 0.00f, 0.00f, 0.67f }, // 1 dark blue
            { 0.00f, 0.67f, 0.00f }, // 2 dark green
            { 0.00f, 0.67f, 0.67f }, // 3 dark aqua
            { 0.67f, 0.00f, 0.00f }, // 4 dark red
            { 0.67f, 0.00f, 0.67f }, // 5 dark purple
            { 1.00f, 0.67f, 0.00f }, // 6 gold
            { 0.67f, 0.67f, 0.67f }, // 7 gray
            { 0.33f, 0.33f, 0.33f }, // 8 dark gray
            { 0.33f, 0.55f, 1.00f }, // 9 blue
            { 0.33f, 1.00f, 0.33f }, // a green
            { 0.33f, 1.00f, 1.00f }, // b aqua
            { 1.00f, 0.40f, 0.40f }, // c red
            { 1.00f, 0.40f, 1.00f }, // d purple
            { 1.00f, 1.00f, 0.33f }, // e yellow
            { 0.95f, 0.95f, 1.00f }, // f white
    };
    /**
     * Used for pieces with no colour of their own, after §r, and for the trailing dots.
     */
    private static final float[] MOTD_DEFAULT_COLOR = { 0.55f, 0.72f, 0.92f }; // AtlasClient light steel blue
    /** Vanilla MOTD text drawn with the game font, scaled by the GUI scale factor. */
    private void drawVanillaMotd(net.minecraft.class_2561 text,
            int x, int y, int maxW, float alpha) {
        // Draws with the game's own text renderer into currentDrawContext; returns early with no
        // text, no context, no renderer, or an alpha below 4 of 255.
        if (text == null)
            return;
        class_332 ctx = currentDrawContext;
        if (ctx == null)
            return;

        // Alpha 0..1 becomes 0..255 clamped; 0.5 gives 127.
        int a = Math.max(0, Math.min(255, (int) (alpha * 255f)));
        if (a < 4)
            return;

        class_327 tr = Client.mc.field_1772;
        if (tr == null)
            return;

        // The matrix from method_51448 is scaled by the GUI scale, so pixel coordinates and widths
        // are divided by it: at scale 2, x 300 becomes 150 and a 392 px width becomes 196.
        double guiScale = Client.mc.method_22683().method_4495();
        float scale = (float) guiScale;
        // Shrink maxW from screen pixels → scaled units for width metrics
        int smaxW = (int) (maxW / guiScale);

        // Minecraft-style line splitting: split on \n, otherwise wrap by width
        var full = text.getString();
        var line1 = text;
        var line2 = (net.minecraft.class_2561) null;
        // An embedded newline gives two lines; otherwise text wider than smaxW is wrapped with
        // method_1728 and at most two wrapped lines are drawn.
        int nlIdx = full.indexOf('\n');
        if (nlIdx >= 0) {
            line1 = splitTextAt(text, nlIdx, false);
            line2 = splitTextAt(text, nlIdx, true);
        } else if (tr.method_27525(text) > smaxW) {
            // No newline but too long → wrap and draw at most two visual lines
            var parts = tr.method_1728(text, smaxW);
            if (parts.size() >= 1) {
                // White with the alpha in the top byte: a = 127 gives 0x7FFFFFFF.
                int argb = (a << 24) | 0x00FFFFFF;
                ctx.method_51448().pushMatrix();
                ctx.method_51448().scale(scale, scale);
                for (int li = 0; li < Math.min(parts.size(), 2); li++) {
                    // Lines are 10 scaled units apart.
                    int sx = (int) (x / guiScale);
                    // Game font line height (9) + 1px gap
                    int sy = (int) (y / guiScale) + li * (9 + 1);
                    ctx.method_35720(tr, parts.get(li), sx, sy, argb);
                }
                ctx.method_51448().popMatrix();
                return;
            }
        }

        int argb = (a << 24) | 0x00FFFFFF;

        // Draw in scaled units under a GUI-scale matrix
        int sx = (int) (x / guiScale);
        int sy = (int) (y / guiScale);
        ctx.method_51448().pushMatrix();
        ctx.method_51448().scale(scale, scale);
        ctx.method_27535(tr, line1, sx, sy, argb);
        if (line2 != null)
            ctx.method_27535(tr, line2, sx, sy + 9 + 1, argb);
        ctx.method_51448().popMatrix();
    }

    /** All of the text before or after a \n in a MutableText. */
    private net.minecraft.class_2561 splitTextAt(net.minecraft.class_2561 text, int nlIdx, boolean after) {
        // Works on the flattened string; the newline itself is in neither half, and the chosen
        // part is passed to class_2561.method_43470.
        var full = text.getString();
        if (!after) {
            var part = full.substring(0, nlIdx);
            return net.minecraft.class_2561.method_43470(part);
        } else {
            var part = full.substring(nlIdx + 1);
            return net.minecraft.class_2561.method_43470(part);
        }
    }

    /**
     * Renders styled MOTD text in up to two lines, moving whole segments to line 2
     * when line 1 overflows. Also handles embedded \n by splitting into two explicit lines.
     */
    private void drawMotdText(ImDrawList dl, ImFont font, float fs,
            float x, float y, net.minecraft.class_2561 text, float maxW, float alpha) {
        if (text == null)
            return;

        // segTexts and segments are parallel lists of each piece's text and colour, with "\n"
        // entries marking line breaks.
        java.util.List<float[]> segments = new java.util.ArrayList<>();
        java.util.List<String> segTexts = new java.util.ArrayList<>();
        float[] defaultColor = MOTD_DEFAULT_COLOR;

        // Walk the MutableText tree — each leaf has its own style + text
        text.method_27658((style, str) -> {
            // The visitor runs for each styled piece of the component in order; empty pieces are
            // skipped.
            if (str.isEmpty())
                return java.util.Optional.empty();
            var tc = style.method_10973();
            float r, g, b;
            // A piece's own colour comes from the packed RGB of method_27716, split into 0..1
            // floats; without one, the default colour is used.
            if (tc != null) {
                int rgb = tc.method_27716();
                r = ((rgb >> 16) & 0xFF) / 255f;
                g = ((rgb >> 8) & 0xFF) / 255f;
                b = (rgb & 0xFF) / 255f;
            } else {
                r = defaultColor[0];
                g = defaultColor[1];
                b = defaultColor[2];
            }
            // A § colour code inside the text switches the colour from there on and §r goes back
            // to the leaf's own, as the game draws legacy MOTDs; other codes are dropped.
            float[] c = { r, g, b };
            // The split keeps empty parts (limit −1), so each part after the first began right
            // after a §. Example: a§cb gives a in the piece colour and b in MC_COLORS[12];
            // Character.digit accepts 0–9 and a–f in either case, and any other code char is
            // dropped without changing the colour.
            String[] runs = str.split("\u00a7", -1);
            for (int ri = 0; ri < runs.length; ri++) {
                String run = runs[ri];
                if (ri > 0 && !run.isEmpty()) {
                    int ci = Character.digit(run.charAt(0), 16);
                    if (ci >= 0) c = MC_COLORS[ci];
                    else if (Character.toLowerCase(run.charAt(0)) == 'r') c = new float[] { r, g, b };
                    run = run.substring(1);
                }
                // Support \n inside a segment — split and add newline token
                String[] parts = run.split("\n", -1);
                // Each newline inside a part adds a break marker whose colour is never drawn;
                // empty parts add nothing.
                for (int pi = 0; pi < parts.length; pi++) {
                    if (pi > 0) {
                        segTexts.add("\n");
                        segments.add(new float[] { 0, 0, 0 });
                    }
                    if (!parts[pi].isEmpty()) {
                        // Unsupported characters are filtered and the text upper-cased before any
                        // width is measured.
                        segTexts.add(filterUnsupportedChars(parts[pi]).toUpperCase());
                        segments.add(c);
                    }
                }
            }
            return java.util.Optional.empty();
        }, net.minecraft.class_2583.field_24360);

        // With no visible pieces nothing is drawn and no font is pushed.
        if (segments.isEmpty())
            return;

        ImGui.pushFont(font);

        // Split segments on \n tokens into 2 explicit lines (never more than 2)
        java.util.List<String> line1segs = new java.util.ArrayList<>();
        java.util.List<float[]> line1cols = new java.util.ArrayList<>();
        java.util.List<String> line2segs = new java.util.ArrayList<>();
        java.util.List<float[]> line2cols = new java.util.ArrayList<>();
        boolean onLine2 = false;
        for (int i = 0; i < segTexts.size(); i++) {
            String seg = segTexts.get(i);
            if ("\n".equals(seg)) {
                onLine2 = true;
                continue;
            }
            if (onLine2) {
                line2segs.add(seg);
                line2cols.add(segments.get(i));
            } else {
                line1segs.add(seg);
                line1cols.add(segments.get(i));
            }
        }

        // If line 1 is still too long and there is no line 2, move the
        // overflowing segments to line 2
        float line1W = 0;
        for (String s : line1segs)
            line1W += ImGui.calcTextSize(s).x;
        if (line1W > maxW && line2segs.isEmpty()) {
            // Find a split point: accumulate segments until maxW, then go to line 2
            java.util.List<String> w1 = new java.util.ArrayList<>();
            java.util.List<float[]> c1 = new java.util.ArrayList<>();
            java.util.List<String> w2 = new java.util.ArrayList<>();
            java.util.List<float[]> c2 = new java.util.ArrayList<>();
            float cur = 0;
            boolean split = false;
            for (int i = 0; i < line1segs.size(); i++) {
                String seg = line1segs.get(i);
                float[] col = line1cols.get(i);
                float sw = ImGui.calcTextSize(seg).x;
                if (!split && cur + sw <= maxW) {
                    w1.add(seg);
                    c1.add(col);
                    cur += sw;
                } else {
                    split = true;
                    w2.add(seg);
                    c2.add(col);
                }
            }
            line1segs = w1;
            line1cols = c1;
            line2segs = w2;
            line2cols = c2;
        }

        // Line spacing is the font size plus 2 px, 20 px for the 18 px font.
        float lineH = fs + 2f;

        drawMotdLine(dl, font, fs, x, y, line1segs, line1cols, maxW, alpha);
        if (!line2segs.isEmpty()) {
            drawMotdLine(dl, font, fs, x, y + lineH, line2segs, line2cols, maxW, alpha);
        }

        ImGui.popFont();
    }

    /** Render one line of colored segments — no word splitting, no horizontal wrap. */
    private void drawMotdLine(ImDrawList dl, ImFont font, float fs,
            float x, float y,
            java.util.List<String> segs, java.util.List<float[]> cols,
            float maxW, float alpha) {
        // Draws pieces left to right; the first piece that does not fit is cropped to leave about
        // 12 px for the dots, and drawing stops there.
        float cx = x;
        for (int i = 0; i < segs.size(); i++) {
            if (cx >= x + maxW)
                break;
            String seg = segs.get(i);
            float[] c = cols.get(i);
            if (seg.isEmpty())
                continue;

            float segW = ImGui.calcTextSize(seg).x;
            float remaining = (x + maxW) - cx;

            // With 80 px left and a 150 px piece, the longest prefix that fits 68 px is drawn,
            // followed by the dots in the default colour at 60% alpha.
            if (segW > remaining) {
                // Last segment — crop to remaining space + ~12px safety for "..."
                String cut = truncateToWidth(font, seg, remaining - 12f);
                if (!cut.isEmpty()) {
                    MenuColors.addTextWithShadow(dl, font, fs, cx, y, col(c[0], c[1], c[2], alpha), cut);
                }
                float dotX = cx + (cut.isEmpty() ? 0 : ImGui.calcTextSize(cut).x);
                MenuColors.addTextWithShadow(dl, font, fs, dotX, y,
                        col(MOTD_DEFAULT_COLOR[0], MOTD_DEFAULT_COLOR[1], MOTD_DEFAULT_COLOR[2], alpha * 0.60f), "...");
                break;
            }

            MenuColors.addTextWithShadow(dl, font, fs, cx, y, col(c[0], c[1], c[2], alpha), seg);
            cx += segW;
        }
    }

    /**
     * §-code string MOTD renderer: draws a single line, truncated with "..."
     * when it does not fit.
     */
    private void drawColoredMotd(ImDrawList dl, ImFont font, float fs,
            float x, float y, String text, float maxW, float alpha) {
        // Parses a §-coded string into coloured pieces and draws them on one line, ending with
        // dots on overflow.
        if (text == null || text.isEmpty())
            return;

        // Parse §-codes into (text, r, g, b) segments
        java.util.List<Object[]> segments = new java.util.ArrayList<>();
        float[] cur = MOTD_DEFAULT_COLOR.clone();
        char para = '\u00A7';

        int i = 0;
        StringBuilder seg = new StringBuilder();
        while (i < text.length()) {
            char ch = text.charAt(i);
            // A code flushes the current piece; digits and a–f choose from MC_COLORS, r resets to
            // the default, other codes are consumed with no effect, and a § at the very end stays
            // as text.
            if (ch == para && i + 1 < text.length()) {
                if (seg.length() > 0) {
                    segments.add(new Object[] { seg.toString(), cur[0], cur[1], cur[2] });
                    seg = new StringBuilder();
                }
                char code = Character.toLowerCase(text.charAt(i + 1));
                if (code >= '0' && code <= '9') {
                    int ci = code - '0';
                    cur = new float[] { MC_COLORS[ci][0], MC_COLORS[ci][1], MC_COLORS[ci][2] };
                } else if (code >= 'a' && code <= 'f') {
                    int ci = (code - 'a') + 10;
                    cur = new float[] { MC_COLORS[ci][0], MC_COLORS[ci][1], MC_COLORS[ci][2] };
                } else if (code == 'r') {
                    cur = MOTD_DEFAULT_COLOR.clone();
                }
                // Skips both the § and its code char.
                i += 2;
            } else {
                seg.append(ch);
                i++;
            }
        }
        if (seg.length() > 0)
            segments.add(new Object[] { seg.toString(), cur[0], cur[1], cur[2] });

        ImGui.pushFont(font);

        // Draw segments left to right on one line (no word wrap)
        float cx = x;
        for (int s = 0; s < segments.size(); s++) {
            Object[] p = segments.get(s);
            String segText = (String) p[0];
            // Each piece is an Object[] of the text plus three boxed floats, unboxed here.
            float r = (Float) p[1], g = (Float) p[2], b = (Float) p[3];
            if (segText.isEmpty())
                continue;

            float segW = ImGui.calcTextSize(segText).x;
            float remaining = (x + maxW) - cx;

            if (segW > remaining) {
                // Last segment — crop to remaining space + ~14px safety for "..."
                String cut = truncateToWidth(font, segText, remaining - 14f);
                if (!cut.isEmpty()) {
                    MenuColors.addTextWithShadow(dl, font, fs, cx, y, col(r, g, b, alpha), cut);
                }
                float dotX = cx + (cut.isEmpty() ? 0 : ImGui.calcTextSize(cut).x);
                MenuColors.addTextWithShadow(dl, font, fs, dotX, y,
                        col(MOTD_DEFAULT_COLOR[0], MOTD_DEFAULT_COLOR[1], MOTD_DEFAULT_COLOR[2], alpha * 0.65f), "...");
                break;
            }

            MenuColors.addTextWithShadow(dl, font, fs, cx, y, col(r, g, b, alpha), segText);
            cx += segW;
        }

        ImGui.popFont();
    }

    /** Trim string so it fits in maxW pixels. */
    private static String truncateToWidth(ImFont font, String text, float maxW) {
        // A non-positive width or empty text gives an empty string, and text that already fits is
        // returned whole.
        if (maxW <= 0 || text.isEmpty())
            return "";
        float w = ImGui.calcTextSize(text).x;
        if (w <= maxW)
            return text;
        // Binary search for the longest fitting prefix; rounding mid up means lo always moves, so
        // the loop ends. Widths use whatever font the caller has pushed, not the font parameter.
        int lo = 0, hi = text.length();
        while (lo < hi) {
            int mid = (lo + hi + 1) / 2;
            if (ImGui.calcTextSize(text.substring(0, mid)).x <= maxW)
                lo = mid;
            else
                hi = mid - 1;
        }
        return text.substring(0, lo);
    }

    private static float measureText(ImFont font, String text) {
        // Pushes the font for the measurement and pops it again, so the result does not depend on
        // the font on the stack.
        ImGui.pushFont(font);
        float w = ImGui.calcTextSize(text).x;
        ImGui.popFont();
        return w;
    }

    private void drawColoredMotdTwoLine(ImDrawList dl, ImFont font, float fs,
            float x, float y, String text, float maxW, float alpha) {
        if (text == null || text.isEmpty())
            return;

        // Splits on the first newline only; each side is trimmed and drawn with drawColoredLine.
        String[] rawLines = text.split("\\n", 2);
        String line1Text = rawLines[0].trim();
        String line2Text = rawLines.length > 1 ? rawLines[1].trim() : "";

        ImGui.pushFont(font);

        // Try rendering line 1 (handles §-codes)
        drawColoredLine(dl, font, fs, x, y, line1Text, maxW, alpha);

        // If line 2 has text, render it directly
        if (!line2Text.isEmpty()) {
            drawColoredLine(dl, font, fs, x, y + fs + 2, line2Text, maxW, alpha);
        } else {
            // No line 2: check if line 1 is too long.
            float line1Width = measureTextWithColors(font, line1Text);
            if (line1Width > maxW) {
                // Must fit on 2 lines: split word-safe
                String[] words = line1Text.split(" ");
                StringBuilder sb1 = new StringBuilder();
                StringBuilder sb2 = new StringBuilder();
                float currentW = 0;
                boolean split = false;

                for (String word : words) {
                    float wordW = ImGui.calcTextSize(word + " ").x;
                    if (!split && currentW + wordW < maxW) {
                        sb1.append(word).append(" ");
                        currentW += wordW;
                    } else {
                        split = true;
                        sb2.append(word).append(" ");
                    }
                }

                // Only redraw if we actually have a line 2 now
                if (sb2.length() > 0) {
                    drawColoredLine(dl, font, fs, x, y, sb1.toString().trim(), maxW, alpha);
                    drawColoredLine(dl, font, fs, x, y + fs + 2, sb2.toString().trim(), maxW, alpha);
                }
            }
        }

        ImGui.popFont();
    }

    // Draws text with § color codes, clipped to maxW
    private void drawColoredLine(ImDrawList dl, ImFont font, float fs, float x, float y, String text, float maxW,
            float alpha) {
        // Walks the text once, flushing the collected run in its colour at each § code and at the
        // end, and stops once the pen reaches x + maxW.
        float[] curColor = MOTD_DEFAULT_COLOR.clone();
        char para = '§';
        int i = 0;
        StringBuilder currentText = new StringBuilder();
        float cx = x;
        while (i < text.length() && cx < x + maxW) {
            char ch = text.charAt(i);
            if (ch == para && i + 1 < text.length()) {
                // Flush the run collected so far in the current color
                if (currentText.length() > 0) {
                    String txt = currentText.toString();
                    float txtW = ImGui.calcTextSize(txt).x;
                    // A run that would cross the right edge is cropped to the space left; no dots
                    // are added in this method.
                    if (cx + txtW > x + maxW) {
                        float remaining = x + maxW - cx;
                        txt = truncateToWidth(font, txt, remaining);
                    }
                    MenuColors.addTextWithShadow(dl, font, fs, cx, y, col(curColor[0], curColor[1], curColor[2], alpha), txt);
                    cx += ImGui.calcTextSize(txt).x;
                    currentText = new StringBuilder();
                }
                // Color codes switch the color, 'r' resets it; other format codes are skipped
                char code = Character.toLowerCase(text.charAt(i + 1));
                if (code >= '0' && code <= '9') {
                    int ci = code - '0';
                    curColor = MC_COLORS[ci].clone();
                } else if (code >= 'a' && code <= 'f') {
                    int ci = code - 'a' + 10;
                    curColor = MC_COLORS[ci].clone();
                } else if (code == 'r') {
                    curColor = MOTD_DEFAULT_COLOR.clone();
                }
                i += 2;
                continue;
            }
            // Characters rejected by shouldSkipChar never enter a run.
            if (!shouldSkipChar(ch)) {
                currentText.append(ch);
            }
            i++;
        }
        if (currentText.length() > 0 && cx < x + maxW) {
            String txt = filterUnsupportedChars(currentText.toString());
            float remaining = x + maxW - cx;
            if (ImGui.calcTextSize(txt).x > remaining) {
                txt = truncateToWidth(font, txt, remaining);
            }
            MenuColors.addTextWithShadow(dl, font, fs, cx, y, col(curColor[0], curColor[1], curColor[2], alpha), txt);
        }
    }

    /**
     * Width of the text as drawn, without its § codes and unsupported characters, measured in the
     * given font.
     */
    private float measureTextWithColors(ImFont font, String text) {
        // Strip § codes to get visible length
        String clean = text.replaceAll("§[0-9a-fk-orA-FK-OR]", "");
        // Also strip unsupported chars
        clean = filterUnsupportedChars(clean);
        ImGui.pushFont(font);
        float w = ImGui.calcTextSize(clean).x;
        ImGui.popFont();
        return w;
    }

    private static String filterUnsupportedChars(String text) {
        // Null or empty input gives an empty string.
        if (text == null || text.isEmpty()) return "";

        // First: map known Unicode symbols to ASCII equivalents
        text = mapUnicodeToAscii(text);

        StringBuilder sb = new StringBuilder();
        // After mapping, each char is kept unless it falls in an emoji or unsupported block; a
        // surrogate pair is dropped whole only when its combined code point is an emoji, otherwise
        // both halves are kept.
        for (int i = 0; i < text.length(); ) {
            char ch = text.charAt(i);
            int codePoint = (int) ch;

            // Check for surrogate pairs BEFORE skipping (emoji use surrogate pairs)
            if (Character.isHighSurrogate(ch) && i + 1 < text.length()) {
                char low = text.charAt(i + 1);
                if (Character.isLowSurrogate(low)) {
                    int emojiCodePoint = Character.toCodePoint(ch, low);
                    // If it's an emoji, skip BOTH surrogate characters
                    if (isEmoji(emojiCodePoint)) {
                        i += 2;
                        continue;
                    }
                }
            }

            // Skip emojis and unsupported symbols
            if (!isEmoji(codePoint) && !isUnsupportedSymbol(codePoint)) {
                sb.append(ch);
            }

            i++;
        }
        return sb.toString();
    }

    /**
     * Maps Unicode characters to ASCII equivalents for ImGui rendering.
     * Prevents diamond/missing-glyph rendering on servers using fancy Unicode.
     */
    private static String mapUnicodeToAscii(String input) {
        if (input == null || input.isEmpty()) return input;
        // Normalize combining/diacritical marks first (à→a, etc.)
        String nfkd;
        // NFKD splits accented letters into a base letter plus combining marks and rewrites
        // compatibility forms, so é becomes e once the marks are dropped below; if normalizing
        // throws, the input is used as it is.
        try { nfkd = java.text.Normalizer.normalize(input, java.text.Normalizer.Form.NFKD); }
        catch (Exception e) { nfkd = input; }
        // Remove combining diacritical marks (U+0300-U+036F, U+1DC0-U+1DFF, U+20D0-U+20FF)
        StringBuilder sb = new StringBuilder(nfkd.length());
        for (int i = 0; i < nfkd.length(); ) {
            // Steps by code point, so a character outside the BMP is handled in one pass.
            int cp = nfkd.codePointAt(i);
            i += Character.charCount(cp);
            if ((cp >= 0x0300 && cp <= 0x036F) || (cp >= 0x1DC0 && cp <= 0x1DFF) || (cp >= 0x20D0 && cp <= 0x20FF)) continue;
            char mapped = unicodeCharToAscii(cp);
            // Code points with no mapping are kept here; filtering happens later in
            // filterUnsupportedChars.
            if (mapped != 0) sb.append(mapped); else sb.appendCodePoint(cp);
        }
        return sb.toString();
    }

    private static char unicodeCharToAscii(int cp) {
        // Full-width ASCII variants (U+FF01-U+FF5E → ! through ~)
        if (cp >= 0xFF01 && cp <= 0xFF5E) return (char)(cp - 0xFF01 + '!');
        // Common fancy Unicode → ASCII
        switch (cp) {
            // Latin Extended-B — map to base ASCII letter
            case 0x023A: return 'A'; case 0x023B: return 'C'; case 0x023C: return 'c';
            case 0x023D: return 'L'; case 0x023E: return 'T'; case 0x023F: return 's';
            case 0x0240: return 'z'; case 0x0244: return 'U'; case 0x024C: return 'R';
            case 0x024D: return 'r'; case 0x024E: return 'Y'; case 0x024F: return 'y';
            // IPA Extensions → ASCII letter
            case 0x0251: return 'a'; case 0x0261: return 'g'; case 0x0262: return 'G';
            case 0x0265: return 'h'; case 0x026A: return 'I'; case 0x026F: return 'm';
            case 0x0270: return 'm'; case 0x0274: return 'N'; case 0x0275: return 'o';
            case 0x0278: return 'f'; case 0x0279: return 'r'; case 0x027B: return 'r';
            case 0x027D: return 'r'; case 0x027E: return 'r'; case 0x0280: return 'R';
            case 0x0282: return 's'; case 0x0283: return 's'; case 0x0288: return 't';
            case 0x0289: return 'u'; case 0x028A: return 'u'; case 0x028B: return 'v';
            case 0x028C: return 'v'; case 0x028D: return 'w'; case 0x028E: return 'y';
            case 0x028F: return 'Y'; case 0x0290: return 'z'; case 0x0291: return 'z';
            case 0x0292: return 'z'; case 0x0299: return 'B'; case 0x029C: return 'H';
            case 0x029F: return 'L';
            // Modifier letters → ASCII
            case 0x02E3: return 'x';
            // Greek lowercase → Latin-like ASCII
            case 0x03B1: return 'a'; case 0x03B2: return 'b'; case 0x03B5: return 'e';
            case 0x03B9: return 'i'; case 0x03BA: return 'k'; case 0x03BC: return 'u';
            case 0x03BD: return 'v'; case 0x03BF: return 'o'; case 0x03C1: return 'p';
            case 0x03C3: return 'o'; case 0x03C5: return 'u'; case 0x03C7: return 'x';
            case 0x03C9: return 'w';
            // Cyrillic lookalikes → Latin ASCII
            case 0x0410: return 'A'; case 0x0412: return 'B'; case 0x0415: return 'E';
            case 0x0420: return 'R'; case 0x0421: return 'C'; case 0x0425: return 'X';
            case 0x0430: return 'a'; case 0x0432: return 'b'; case 0x0435: return 'e';
            case 0x043E: return 'o'; case 0x0440: return 'p'; case 0x0441: return 'c';
            case 0x0443: return 'u'; case 0x0445: return 'x'; case 0x0454: return 'e';
            case 0x0455: return 's'; case 0x0456: return 'i'; case 0x0457: return 'i';
            case 0x0458: return 'j'; case 0x0492: return 'F'; case 0x0493: return 'f';
            // Armenian lookalikes → Latin
            case 0x0575: return 'j'; case 0x0577: return 'w'; case 0x0585: return 'o';
            // Small capital Latin → uppercase ASCII
            case 0x1D00: return 'A'; case 0x1D04: return 'C'; case 0x1D05: return 'D';
            case 0x1D07: return 'E'; case 0x1D0A: return 'J'; case 0x1D0B: return 'K';
            case 0x1D0D: return 'M'; case 0x1D0F: return 'O'; case 0x1D18: return 'P';
            case 0x1D1B: return 'T'; case 0x1D1C: return 'U'; case 0x1D20: return 'V';
            case 0x1D21: return 'W'; case 0x1D22: return 'Z';
            // Latin Extended-C → ASCII
            case 0x2C60: return 'L'; case 0x2C61: return 'l'; case 0x2C62: return 'L';
            case 0x2C63: return 'P'; case 0x2C64: return 'R'; case 0x2C65: return 'a';
            case 0x2C66: return 't'; case 0x2C67: return 'H'; case 0x2C68: return 'h';
            case 0x2C69: return 'K'; case 0x2C6A: return 'k'; case 0x2C6B: return 'Z';
            case 0x2C6C: return 'z'; case 0x2C71: return 'v'; case 0x2C73: return 'w';
            case 0x2C76: return 'u';
            // Latin Extended-D small capitals
            case 0xA730: return 'F'; case 0xA731: return 'S';
        }
        return 0; // 0 = no mapping found, keep original
    }

    private static boolean isEmoji(int codePoint) {
        // True inside any listed block; the BMP ranges such as U+2600 can match a single char,
        // while the higher blocks match only a code point built from a surrogate pair.
        return (codePoint >= 0x1F300 && codePoint <= 0x1F9FF) || // Misc Symbols and Pictographs through Supplemental Symbols
                (codePoint >= 0x2600 && codePoint <= 0x26FF) || // Misc symbols
                (codePoint >= 0x2700 && codePoint <= 0x27BF) || // Dingbats
                (codePoint >= 0x1F100 && codePoint <= 0x1F1FF) || // Enclosed Alphanumeric Supplement
                (codePoint >= 0x1F600 && codePoint <= 0x1F64F) || // Emoticons
                (codePoint >= 0x1F680 && codePoint <= 0x1F6FF) || // Transport And Map Symbols
                (codePoint >= 0x1F900 && codePoint <= 0x1F9FF) || // Supplemental Symbols and Pictographs
                (codePoint >= 0x1FA00 && codePoint <= 0x1FA6F) || // Chess Symbols
                (codePoint >= 0x1FA70 && codePoint <= 0x1FAFF);    // Symbols and Pictographs Extended-A
    }

    private static boolean isUnsupportedSymbol(int codePoint) {
        // All four blocks lie in the BMP, so this works on single chars.
        return (codePoint >= 0x2500 && codePoint <= 0x257F) || // Box Drawing
                (codePoint >= 0x2580 && codePoint <= 0x259F) || // Block Elements
                (codePoint >= 0x25A0 && codePoint <= 0x25FF) || // Geometric Shapes
                (codePoint >= 0x2800 && codePoint <= 0x28FF);    // Braille Patterns
    }

    private static boolean shouldSkipChar(char ch) {
        // Per-char test used by drawColoredLine; a lone surrogate half never falls in the higher
        // emoji blocks, so it is kept.
        int codePoint = (int) ch;
        return isEmoji(codePoint) || isUnsupportedSymbol(codePoint);
    }

    private static int col(float r, float g, float b, float a) {
        // Only alpha is clamped to 0..1; callers clamp brightened RGB values themselves with
        // Math.min, as the header and buttons do.
        return ImGui.colorConvertFloat4ToU32(r, g, b, Math.max(0, Math.min(1, a)));
    }

    // ===== ACCOUNT SWITCHER WIDGET (top-left) =====
    private void drawAccountWidget(ImDrawList dl, float[] gc, long now, float gA) {
        // Fades in 300 ms after opening over 400 ms; below 2% nothing is drawn, click area
        // included.
        float wA = (float) me.teldaren.atlasclient.gui.ModernAnimation.easeOutCubic(me.teldaren.atlasclient.gui.ModernAnimation.getProgress(openTime+300, 400)) * gA;
        if (wA < 0.02f) return;

        // Async skin loading
        String username = Client.mc.method_1548().method_1676();
        // The id is the session's method_44717 value without dashes, or the username when that is
        // null.
        String uuid = Client.mc.method_1548().method_44717() != null
                ? Client.mc.method_1548().method_44717().toString().replace("-", "")
                : Client.mc.method_1548().method_1676();
        // A load starts when the id differs from the last requested one, no load is running and
        // fewer than 3 failures are counted; skinLoadedFor is set as the load starts.
        if (!uuid.isEmpty() && !uuid.equals(skinLoadedFor) && !skinLoading && skinRetryCount < 3) {
            skinLoading = true; skinLoadedFor = uuid;
            String fUuid = uuid; String fUsername = username;
            SKIN_POOL_MP.submit(() -> loadSkinAsync(fUuid, fUsername));
        }

        // ====== LAYOUT — avatar left, name only ======
        final float AVATAR = 58;
        final float PAD    = 14;
        final float INNER  = 10;

        ImGui.pushFont(ImguiLoader.getDosisFont20());
        ImVec2 nameSz = ImGui.calcTextSize(username);
        ImGui.popFont();

        // Width grows with the name: 58 + 14 + 10 + name + 14, so a 100 px name gives 196 px.
        float ww = AVATAR + PAD + INNER + nameSz.x + 14;
        float wh = 72;
        float wx = 14, wy = 14;

        // Hover tracking
        boolean hov = ImGui.isMouseHoveringRect(wx, wy, wx+ww, wy+wh);
        // The hover start is recorded on the frame the pointer enters, and the ease then runs 200
        // ms.
        if (hov && !widgetHovP) widgetHov0 = now;
        widgetHovP = hov;
        float hf = (float) me.teldaren.atlasclient.gui.ModernAnimation.easeOutCubic(hov ? me.teldaren.atlasclient.gui.ModernAnimation.getProgress(widgetHov0, 200) : 0.0);

        float acR = AtlasThemeConfig.accentR(), acG = AtlasThemeConfig.accentG(), acB = AtlasThemeConfig.accentB();
        float pulse = (float)(0.5 + 0.5*Math.sin(now * 0.0022));

        // Outer glow (hover)
        if (hf > 0.01f) {
            for (int g = 3; g >= 1; g--)
                dl.addRectFilled(wx-g*3, wy-g*3, wx+ww+g*3, wy+wh+g*3,
                        col(acR*0.4f, acG*0.4f, acB, 0.05f/g*hf*wA), 14+g*3);
        }

        // Ambient inner gradient — dark blue
        dl.addRectFilled(wx, wy, wx+ww, wy+wh,
                col(0.04f+0.05f*hf, 0.06f+0.04f*hf, 0.14f+0.07f*hf, (0.82f+0.14f*hf)*wA), 12);
        dl.addRectFilledMultiColor(wx+2, wy+2, wx+ww-2, wy+wh*0.5f,
                col(0.25f,0.35f,0.6f, (0.10f+0.05f*hf)*wA), col(0.25f,0.35f,0.6f, (0.10f+0.05f*hf)*wA),
                col(0,0,0,0), col(0,0,0,0));

        // Horizontal accent sweep on hover
        if (hf > 0.01f) {
            float sw2 = ww * hf;
            dl.addRectFilledMultiColor(wx, wy, wx+sw2, wy+wh,
                    col(acR*0.15f, acG*0.15f, acB*0.25f, 0.08f*wA), col(0,0,0,0), col(0,0,0,0),
                    col(acR*0.15f, acG*0.15f, acB*0.25f, 0.08f*wA));
        }

        // Border
        float bordA = (0.20f + 0.40f*hf + pulse*0.05f*hf) * wA;
        dl.addRect(wx, wy, wx+ww, wy+wh, col(acR, acG, acB, bordA), 12, 0, 1.5f);

        // Left accent bar
        float barH = wh * (0.35f + 0.55f*hf);
        dl.addRectFilled(wx, wy+(wh-barH)*0.5f, wx+3.5f, wy+(wh+barH)*0.5f,
                col(acR, acG, acB, (0.85f+0.15f*hf)*wA), 2f);

        // Top edge highlight
        dl.addRectFilledMultiColor(wx+12, wy, wx+ww*0.55f, wy+1.3f,
                col(acR,acG,acB,(0.55f+0.25f*hf)*wA), col(0,0,0,0),
                col(0,0,0,0), col(acR,acG,acB,(0.55f+0.25f*hf)*wA));

        // ── AVATAR HEAD ──
        float ax = wx + PAD;
        float ay = wy + (wh - AVATAR) * 0.5f;

        if (skinTexId != 0) {
            // Shows the uploaded avatar once skinTexId is non-zero; until then a user glyph on a
            // tinted tile stands in.
            dl.addImageRounded(skinTexId, ax, ay, ax+AVATAR, ay+AVATAR, 0,0,1,1, col(1,1,1,wA), 7);
            // Border ring
            dl.addRect(ax-1, ay-1, ax+AVATAR+1, ay+AVATAR+1,
                    col(acR, acG, acB, (0.40f+0.30f*hf)*wA), 8, 0, 1.5f);
            // Top gloss shimmer
            if (hf > 0.05f) {
                dl.addRectFilledMultiColor(ax, ay, ax+AVATAR, ay+AVATAR*0.5f,
                        col(1,1,1,0.12f*hf*wA), col(1,1,1,0.12f*hf*wA),
                        col(1,1,1,0), col(1,1,1,0));
            }
        } else {
            // Placeholder avatar - user icon glyph
            dl.addRectFilled(ax, ay, ax+AVATAR, ay+AVATAR,
                    col(acR*0.1f, acG*0.1f, acB*0.18f, 0.65f*wA), 7);
            dl.addRect(ax-1, ay-1, ax+AVATAR+1, ay+AVATAR+1,
                    col(acR, acG, acB, (0.30f+0.25f*hf)*wA), 8, 0, 1.5f);
            ImGui.pushFont(ImguiLoader.getFontAwesome20());
            String ico = "\uf007";
            ImVec2 iSz = ImGui.calcTextSize(ico);
            me.teldaren.atlasclient.gui.MenuColors.addTextWithShadow(dl, ImguiLoader.getFontAwesome20(), 20, ax+(AVATAR-iSz.x)*0.5f, ay+(AVATAR-iSz.y)*0.5f - 1, col(
                    Math.min(1,acR*0.8f+0.15f), Math.min(1,acG*0.8f+0.15f), Math.min(1,acB*0.9f+0.08f), 0.9f*wA), ico);
            ImGui.popFont();
        }

        // ── NAME TEXT ──
        float tx = ax + AVATAR + INNER;
        float ty = wy + (wh - nameSz.y) * 0.5f;

        ImGui.pushFont(ImguiLoader.getDosisFont20());
        me.teldaren.atlasclient.gui.MenuColors.addTextWithShadow(dl, ImguiLoader.getDosisFont20(), 20, tx, ty,
                hov ? col(1,1,1, wA) : col(AtlasThemeConfig.textSecR(), AtlasThemeConfig.textSecG(), AtlasThemeConfig.textSecB(), 0.92f*wA), username);
        ImGui.popFont();

        // Hover tooltip
        if (hov && wA > 0.7f) {
            // The tooltip waits until the widget is 70% faded in.
            ImGui.pushFont(ImguiLoader.getDosisFont18());
            ImGui.setTooltip(Lang.t("widget.account_switch"));
            ImGui.popFont();
        }

        // Click: open account switcher
        ImGui.setCursorScreenPos(wx, wy);
        ImGui.pushID("##acctWidget_mp");
        // A click removes this overlay and opens the account switcher, which render also checks so
        // the overlay stays hidden while it is open.
        if (ImGui.invisibleButton("##", ww, wh)) {
            MultiplayerOverlay.toggle(false);
            AccountSwitcherPanel.open(true);
        }
        ImGui.popID();
    }

    private void loadSkinAsync(String uuid, String username) {
        net.minecraft.class_1011 img = null;
        try {
            byte[] pngBytes = null;
            // Try multiple avatar APIs in order of preference
            String[] urls = {
                AccountServices.get().mcHeadsApiUrl + "/head/" + username + "/256",
                AccountServices.get().crafatarUrl + "/avatars/" + uuid + "?size=64&overlay",
                AccountServices.get().mcHeadsUrl + "/avatar/" + uuid + "/64"
            };
            // Tries three avatar URLs built from AccountServices in order, each with 5 s connect
            // and read timeouts; the first HTTP 200 with a non-empty body wins, and any error
            // moves on to the next URL.
            for (String urlStr : urls) {
                try {
                    java.net.URL url = new java.net.URI(urlStr).toURL();
                    java.net.HttpURLConnection conn = (java.net.HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000); conn.setReadTimeout(5000);
                    conn.setRequestProperty("User-Agent", "AtlasClient/2.1.2");
                    if (conn.getResponseCode() == 200) {
                        try (java.io.InputStream is = conn.getInputStream()) {
                            pngBytes = is.readAllBytes();
                        }
                        if (pngBytes != null && pngBytes.length > 0) break;
                    }
                } catch (Exception ignored) {}
            }
            // No bytes from any URL counts as one failure and clears the loading flag.
            if (pngBytes == null || pngBytes.length == 0) { skinRetryCount++; skinLoading = false; return; }
            img = net.minecraft.class_1011.method_4309(new java.io.ByteArrayInputStream(pngBytes));
            if (img == null || img.method_4307() <= 0 || img.method_4323() <= 0) { skinRetryCount++; skinLoading = false; return; }
            int w = img.method_4307(), h = img.method_4323();
            byte[] rgba = new byte[w * h * 4];
            // getColor returns ABGR format (A<<24 | B<<16 | G<<8 | R), OpenGL needs RGBA
            for (int py = 0; py < h; py++) {
                for (int px = 0; px < w; px++) {
                    int abgr = ((me.teldaren.atlasclient.mixin.NativeImageAccessor)(Object)img).invokeGetColor(px, py);
                    int a = (abgr >> 24) & 0xFF;
                    int b = (abgr >> 16) & 0xFF;
                    int g = (abgr >> 8) & 0xFF;
                    int r = abgr & 0xFF;
                    int base = (py * w + px) * 4;
                    rgba[base]   = (byte) r;
                    rgba[base+1] = (byte) g;
                    rgba[base+2] = (byte) b;
                    rgba[base+3] = (byte) a;
                }
            }
            img.close(); img = null;
            // The upload runs post-frame on the render thread; the old texture is deleted only
            // after the new one is made, a 0 id counts as a failure, and success resets the
            // counter.
            ImguiLoader.schedulePostFrame(() -> {
                if (!RenderSystem.isOnRenderThread()) return;
                try {
                    int old = skinTexId;
                    skinTexId = uploadRGBATexture(rgba, w, h);
                    if (old != 0) { GL11.glDeleteTextures(old); }
                    if (skinTexId == 0) skinRetryCount++; else skinRetryCount = 0;
                } catch (Exception e) { skinRetryCount++; }
                finally { skinLoading = false; }
            });
        } catch (Exception e) {
            // Any other error closes the native image if it is still open and counts one failure.
            if (img != null) { try { img.close(); } catch (Exception ignored) {} }
            skinRetryCount++; skinLoading = false;
        }
    }
}
