/*
 * Shows the saved accounts as a scrollable list with avatars and lets the user select, log into,
 * delete or add accounts. method_25426 builds five action buttons and a hidden username form.
 * method_25394 works out the list geometry every frame, and the click and scroll handlers work it
 * out again on their own, so the offsets 12, 22 and 56 must stay the same in all three.
 * selectedIdx, scrollOffset, loggingIn and the status fields are shared by rendering, input and
 * the login callbacks, and updateButtons must run after they change so the right buttons are
 * enabled. Avatars are downloaded in the background the first time a row is drawn, then cached for
 * each account.
 */
package me.teldaren.atlasclient.menu;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.account.AccountManager;
import me.teldaren.atlasclient.account.AccountServices;
import me.teldaren.atlasclient.account.AccountType;
import me.teldaren.atlasclient.account.SavedAccount;
import me.teldaren.atlasclient.rtc.account.AuthManager;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Vanilla Minecraft-tarzı hesap yöneticisi.
 * Custom UI yok — net.minecraft sınıfları kullanılıyor.
 */
public class VanillaAccountSwitcherScreen extends class_437 {

    // ── Geometri ────────────────────────────────────────────────────────────
    private static final int LIST_W   = 320;
    /**
     * Each row is ENTRY_H tall with ENTRY_GAP below it, so rows step by 43 pixels; rendering,
     * clicking and scrolling all use that stride.
     */
    private static final int ENTRY_H  = 40;
    private static final int ENTRY_GAP = 3;
    private static final int AVATAR_SIZE = 28;
    private static final int PANEL_PAD = 8;

    // ── State ────────────────────────────────────────────────────────────────
    private final class_437 parent;
    /**
     * -1 means nothing is selected. Otherwise it indexes AccountManager's list, and every use
     * checks it against the list size because the list can shrink.
     */
    private int selectedIdx = -1;
    /**
     * Index of the first visible row; it is clamped to 0..maxScroll every frame and on every
     * scroll.
     */
    private int scrollOffset = 0;
    /**
     * While true, all four action buttons are disabled and the status message does not expire.
     */
    private boolean loggingIn = false;
    private String statusMsg = "";
    private boolean statusOk = false;
    /**
     * Milliseconds when the status message was set; the message is cleared 3000 ms later unless a
     * login is running.
     */
    private long statusTime = 0;
    /**
     * While true, scrolling is ignored, clicks skip the list and the form overlay is drawn.
     */
    private boolean formOpen = false;

    // ── Widgets ──────────────────────────────────────────────────────────────
    private class_342 nameField;
    private class_4185 btnLogin, btnDelete, btnAdd, btnMicrosoft, btnBack;
    private class_4185 btnFormSubmit, btnFormCancel;

    // ── Skin cache — subject kimliğine göre (UUID/yoksa username)
    private static final class_2960 FAILED_ID = class_2960.method_60655("atlas-client", "skin_failed");
    /**
     * Keys are "uuid:" or "name:" plus the identifier. The value FAILED_ID marks a subject whose
     * avatar could not be fetched or decoded, so render shows the placeholder and, because the key
     * exists, never tries again. Writes come from the download thread and from the client
     * executor, which is why concurrent maps are used.
     */
    private final Map<String, class_2960> skinTexCache = new ConcurrentHashMap<>();
    /**
     * Keys with a download in flight, so repeated frames do not start a second load for the same
     * subject.
     */
    private final Set<String> skinLoading = ConcurrentHashMap.newKeySet();

    public VanillaAccountSwitcherScreen(class_437 parent) {
        super(class_2561.method_43471("account.switcher.title"));
        this.parent = parent;
    }

    /**
     * Button row: five 74-wide buttons with 4-pixel gaps span 386 pixels and are centred. At a
     * width of 854, cx is 427, the first button starts at x 234, and each later one sits 78 pixels
     * further right, 10 pixels below the list bottom.
     */
    @Override
    protected void method_25426() {
        int cx = this.field_22789 / 2;

        int listBottom = this.field_22790 - 56;
        int bw = 74, bh = 20, bgap = 4;
        int totalBW = bw * 5 + bgap * 4;
        int bStartX = cx - totalBW / 2;
        int bY = listBottom + 10;

        btnLogin = class_4185.method_46430(Lang.tText("account.switcher.login"), b -> doLogin())
                .method_46434(bStartX, bY, bw, bh).method_46431();

        btnDelete = class_4185.method_46430(Lang.tText("account.switcher.delete"), b -> doDelete())
                .method_46434(bStartX + bw + bgap, bY, bw, bh).method_46431();

        btnAdd = class_4185.method_46430(Lang.tText("account.switcher.add"), b -> openForm())
                .method_46434(bStartX + (bw + bgap) * 2, bY, bw, bh).method_46431();

        btnMicrosoft = class_4185.method_46430(Lang.tText("account.switcher.add_microsoft"), b -> startMicrosoftLogin())
                .method_46434(bStartX + (bw + bgap) * 3, bY, bw, bh).method_46431();

        btnBack = class_4185.method_46430(Lang.tText("account.switcher.back"), b -> method_25419())
                .method_46434(bStartX + (bw + bgap) * 4, bY, bw, bh).method_46431();

        this.method_37063(btnLogin);
        this.method_37063(btnDelete);
        this.method_37063(btnAdd);
        this.method_37063(btnMicrosoft);
        this.method_37063(btnBack);

        // The form widgets are made once here and stay hidden; openForm and closeForm only toggle
        // their visibility through setFormVisible.
        int fw = 200;
        nameField = new class_342(this.field_22793,
                cx - fw / 2, this.field_22790 / 2 - 10, fw, 20,
                Lang.tText("account.switcher.form.username_label"));
        nameField.method_1880(64);
        nameField.method_1862(false);
        btnFormSubmit = class_4185.method_46430(Lang.tText("account.switcher.form.submit"), b -> submitForm())
                .method_46434(cx - 52, this.field_22790 / 2 + 18, 50, 20).method_46431();
        btnFormCancel = class_4185.method_46430(Lang.tText("account.switcher.form.cancel"), b -> closeForm())
                .method_46434(cx + 4, this.field_22790 / 2 + 18, 50, 20).method_46431();
        this.method_25429(nameField);
        this.method_37063(btnFormSubmit);
        this.method_37063(btnFormCancel);
        // Hiding the form before updateButtons means the screen opens with only the list and the
        // action row visible.
        setFormVisible(false);
        updateButtons();
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        this.method_25420(ctx, mouseX, mouseY, delta);

        // This layout must match method_25402 and method_25401. The list runs from y 34 down to
        // the height minus 56, so at a height of 480 availH is 390.
        int cx = this.field_22789 / 2;
        int listX = cx - LIST_W / 2;
        int titleY = 12;
        int listTopY = titleY + 22;
        int listBotY = this.field_22790 - 56;
        int availH = listBotY - listTopY;

        // ── Başlık ──────────────────────────────────────────────────────────
        ctx.method_27534(this.field_22793, this.field_22785, cx, titleY, 0xFFFFFFFF);
        ctx.method_27534(this.field_22793,
                class_2561.method_43470(Lang.t("account.switcher.active") + "§b" +
                        Client.mc.method_1548().method_1676()),
                cx, titleY + 13, 0xAAAAAA);

        // ── Panel arkaplan ──────────────────────────────────────────────────
        ctx.method_25294(listX - PANEL_PAD, listTopY - PANEL_PAD, listX + LIST_W + PANEL_PAD, listBotY + PANEL_PAD, 0x99000000);
        drawBorder(ctx, listX - PANEL_PAD, listTopY - PANEL_PAD, LIST_W + PANEL_PAD * 2, availH + PANEL_PAD * 2, 0xFF334466);

        // ── Liste içeriği — scissor ile kırpılıyor ───────────────────────────
        ctx.method_44379(listX, listTopY, listX + LIST_W, listBotY);
        List<SavedAccount> accounts = AccountManager.get().getAccounts();
        int entryH = ENTRY_H + ENTRY_GAP;
        // Rows that fit whole: 390 / 43 = 9. The minimum of 1 keeps one row in a very short
        // window.
        int maxVis = Math.max(1, availH / entryH);
        int maxScroll = Math.max(0, accounts.size() - maxVis);
        // Clamped again here because accounts can be added or removed between frames, which would
        // leave a stale offset. With 12 accounts and 9 visible rows, the offset stays within 0..3.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset));

        for (int i = scrollOffset; i < accounts.size(); i++) {
            int ey = listTopY + (i - scrollOffset) * entryH;
            // Stops before any row that would cross the list bottom, so only whole rows are drawn.
            if (ey + ENTRY_H > listBotY) break;
            renderEntry(ctx, accounts.get(i), i, listX, ey, mouseX, mouseY);
        }
        ctx.method_44380();

        // ── Scroll çubuğu ───────────────────────────────────────────────────
        if (accounts.size() > maxVis && maxScroll > 0) {
            int sbX = listX + LIST_W + PANEL_PAD + 2;
            float thumbFrac = (float) maxVis / accounts.size();
            float thumbOffFrac = (float) scrollOffset / accounts.size();
            int thumbH = Math.max(12, (int)(availH * thumbFrac));
            int thumbY = listTopY + (int)(availH * thumbOffFrac);
            ctx.method_25294(sbX, listTopY, sbX + 3, listBotY, 0x33FFFFFF);
            ctx.method_25294(sbX, thumbY, sbX + 3, thumbY + thumbH, 0xAAFFFFFF);
        }

        // ── Durum mesajı ────────────────────────────────────────────────────
        if (!statusMsg.isEmpty()) {
            // The message expires 3000 ms after statusTime but never while loggingIn is true, so
            // login progress stays on screen. It is amber during a login, green on success and red
            // otherwise.
            long elapsed = System.currentTimeMillis() - statusTime;
            if (!loggingIn && elapsed >= 3000) {
                statusMsg = "";
            } else {
                int color = loggingIn ? 0xFFFFAA00 : (statusOk ? 0xFF55FF55 : 0xFFFF5555);
                ctx.method_27534(this.field_22793, class_2561.method_43470(statusMsg), cx, listBotY + 30, color);
            }
        }

        // ── Form paneli ──────────────────────────────────────────────────────
        if (formOpen) renderForm(ctx, mouseX, mouseY, delta);
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    // ── Hesap satırı ─────────────────────────────────────────────────────────
    private void renderEntry(class_332 ctx, SavedAccount acc, int idx, int x, int y, int mx, int my) {
        // Each row gets a background by state (selected, hovered or plain), then an avatar or a
        // placeholder, the display name and a grey subtitle.
        boolean hov = mx >= x && mx < x + LIST_W && my >= y && my < y + ENTRY_H;
        boolean sel = (idx == selectedIdx);

        // Arkaplan
        if (sel) {
            ctx.method_25294(x, y, x + LIST_W, y + ENTRY_H, 0xFF1A3A6A);
            drawBorder(ctx, x, y, LIST_W, ENTRY_H, 0xFF4488FF);
        } else if (hov) {
            ctx.method_25294(x, y, x + LIST_W, y + ENTRY_H, 0x66223355);
        } else {
            ctx.method_25294(x, y, x + LIST_W, y + ENTRY_H, 0x44111122);
        }
        if (sel) ctx.method_25294(x, y + 4, x + 3, y + ENTRY_H - 4, 0xFF4488FF);

        // ── Avatar texture — cache key: uuid veya username ───────────────────
        int av = AVATAR_SIZE;
        int ax = x + 8;
        int ay = y + (ENTRY_H - av) / 2;

        String name = acc.displayName();
        String uuid = acc.cache != null && acc.cache.uuid != null ? acc.cache.uuid : "";
        // The key prefers the UUID and falls back to the display name; with neither, no load
        // starts and the "?" placeholder stays.
        String skinKey = !uuid.isBlank() ? "uuid:" + uuid : (name != null && !name.isBlank() ? "name:" + name : null);
        class_2960 skinId = skinKey != null ? skinTexCache.get(skinKey) : null;

        if (skinId != null && skinId != FAILED_ID) {
            ctx.method_25294(ax - 1, ay - 1, ax + av + 1, ay + av + 1, sel ? 0xFF4488FF : 0x88334455);
            ctx.method_25302(class_10799.field_56883, skinId, ax, ay, 0f, 0f, av, av, 64, 64, 64, 64);
        } else {
            ctx.method_25294(ax, ay, ax + av, ay + av, 0xFF1A2A44);
            drawBorder(ctx, ax, ay, av, av, sel ? 0xFF4488FF : 0xFF334466);
            ctx.method_27534(this.field_22793, class_2561.method_43470("?"), ax + av / 2, ay + (av - 9) / 2, 0x88AACCFF);
            // A load starts only when the key is neither in flight nor cached; a cached FAILED_ID
            // also blocks it.
            if (skinKey != null && !skinLoading.contains(skinKey) && !skinTexCache.containsKey(skinKey)) {
                loadSkinAsync(skinKey, uuid, name);
            }
        }

        // ── Metin ────────────────────────────────────────────────────────────
        int tx = ax + av + 8;
        ctx.method_27535(this.field_22793, class_2561.method_43470(name != null ? name : "?"),
                tx, y + 6, sel ? 0xFFFFFFFF : 0xFFDDDDDD);

        // The subtitle shows the UUID when one is known, otherwise the stored credential, cut to
        // 22 characters plus an ellipsis.
        String sub = !uuid.isBlank() ? uuid : acc.credential;
        if (sub == null) sub = "";
        if (!sub.isBlank()) {
            String subShort = sub.length() > 22 ? sub.substring(0, 22) + "…" : sub;
            ctx.method_27535(this.field_22793, class_2561.method_43470(subShort),
                    tx, y + 20, 0x666688);
        }
    }

    // ── Form ─────────────────────────────────────────────────────────────────
    private void renderForm(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Dims the whole screen, then draws a 230×96 box centred a little above the middle; its
        // label lines up with the field and buttons placed in method_25426.
        int cx = this.field_22789 / 2;
        int fw = 230, fh = 96;
        int fx = cx - fw / 2, fy = this.field_22790 / 2 - fh / 2 - 10;

        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0xAA000000);
        ctx.method_25294(fx, fy, fx + fw, fy + fh, 0xFF0D1020);
        drawBorder(ctx, fx, fy, fw, fh, 0xFF4466AA);
        ctx.method_25294(fx + 12, fy, fx + fw - 12, fy + 1, 0xFF4488FF);
        ctx.method_27534(this.field_22793, class_2561.method_43470(Lang.t("account.switcher.form.title")), cx, fy + 7, 0xFFFFFFFF);
        ctx.method_27535(this.field_22793,
                class_2561.method_43470(Lang.t("account.switcher.form.username_label") + ":"),
                cx - 100, fy + 23, 0x8899BB);
        nameField.method_25394(ctx, mouseX, mouseY, delta);
        btnFormSubmit.method_25394(ctx, mouseX, mouseY, delta);
        btnFormCancel.method_25394(ctx, mouseX, mouseY, delta);
    }

    // ── Yardımcılar ──────────────────────────────────────────────────────────
    private static void drawBorder(class_332 ctx, int x, int y, int w, int h, int color) {
        // Outlines a w-by-h rectangle with four one-pixel strips; the side strips skip the corner
        // pixels already covered by the top and bottom strips.
        ctx.method_25294(x, y, x + w, y + 1, color);
        ctx.method_25294(x, y + h - 1, x + w, y + h, color);
        ctx.method_25294(x, y + 1, x + 1, y + h - 1, color);
        ctx.method_25294(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    // ── Input ────────────────────────────────────────────────────────────────
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only button 0 selects rows; other buttons go straight to the default handling.
        if (button != 0) return super.method_25402(mouseX, mouseY, button);
        // Form açıkken liste seçimi yapılmaz, tıklama widget'lara gider
        if (formOpen) return super.method_25402(mouseX, mouseY, button);

        int cx = this.field_22789 / 2;
        int listX = cx - LIST_W / 2;
        int listTopY = 12 + 22;
        int listBotY = this.field_22790 - 56;
        int entryH = ENTRY_H + ENTRY_GAP;
        List<SavedAccount> accounts = AccountManager.get().getAccounts();

        // Row index from the 43-pixel stride: a click at y 120 with the list top at 34 gives (120
        // − 34) / 43 = 2, so row scrollOffset + 2 is selected.
        if (mouseX >= listX && mouseX < listX + LIST_W && mouseY >= listTopY && mouseY < listBotY) {
            int clickedIdx = scrollOffset + (int)(mouseY - listTopY) / entryH;
            if (clickedIdx >= 0 && clickedIdx < accounts.size()) {
                selectedIdx = clickedIdx;
                updateButtons();
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        // Scrolling is swallowed while the form is open, so the list cannot move behind it.
        if (formOpen) return true;
        List<SavedAccount> accounts = AccountManager.get().getAccounts();
        // Same height as in rendering: 56 off the bottom and 34 off the top.
        int availH = this.field_22790 - 56 - 34;
        int maxVis = Math.max(1, availH / (ENTRY_H + ENTRY_GAP));
        int maxScroll = Math.max(0, accounts.size() - maxVis);
        // Moves exactly one row per event whatever the wheel amount, since only the sign is used;
        // a positive value moves toward the top of the list.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int)Math.signum(vertical)));
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Key 256 closes the form if it is open and otherwise leaves the screen; key 257 submits
        // only while the form is open.
        if (keyCode == 256) { if (formOpen) { closeForm(); return true; } method_25419(); return true; }
        if (formOpen && keyCode == 257) { submitForm(); return true; }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    // ── İşlemler ─────────────────────────────────────────────────────────────
    private void doLogin() {
        // Does nothing without a valid selection or while another login runs. Status and buttons
        // are set before the asynchronous login starts. The result is applied through the client's
        // execute, and on success AuthManager re-authenticates the session.
        List<SavedAccount> accounts = AccountManager.get().getAccounts();
        if (selectedIdx < 0 || selectedIdx >= accounts.size() || loggingIn) return;

        SavedAccount acc = accounts.get(selectedIdx);
        loggingIn = true;
        statusMsg = Lang.t("account.switcher.logging_in") + acc.displayName() + "...";
        statusOk = false;
        statusTime = System.currentTimeMillis();
        updateButtons();

        AccountManager.get().login(acc).thenAcceptAsync(result -> {
            loggingIn = false;
            statusOk = result.success;
            statusMsg = result.message;
            statusTime = System.currentTimeMillis();
            if (result.success) {
                AuthManager.getInstance().reAuthAsNewMcSession();
            }
            updateButtons();
        }, class_310.method_1551()::execute);
    }

    /**
     * Builds an unsaved Microsoft account with an empty credential and logs it in; it is added to
     * AccountManager and selected as the last entry only if the login succeeds.
     */
    private void startMicrosoftLogin() {
        if (loggingIn) return;
        SavedAccount account = new SavedAccount(AccountType.Microsoft, "");
        // The callback text is split at the first "|": for "ABCD|rest", ABCD replaces %code% in
        // the status message and the rest is ignored.
        account.msLoginCallback = info -> {
            String[] parts = info.split("\\|", 2);
            String code = parts.length > 0 ? parts[0] : "";
            statusMsg = Lang.t("account.switcher.microsoft.code").replace("%code%", code);
            statusOk = false;
            statusTime = System.currentTimeMillis();
        };
        loggingIn = true;
        statusMsg = Lang.t("account.switcher.microsoft.starting");
        statusOk = false;
        statusTime = System.currentTimeMillis();
        updateButtons();

        AccountManager.get().login(account).thenAcceptAsync(result -> {
            loggingIn = false;
            statusOk = result.success;
            statusMsg = result.message;
            statusTime = System.currentTimeMillis();
            if (result.success) {
                AccountManager.get().addAccount(account);
                selectedIdx = AccountManager.get().getAccounts().size() - 1;
                AuthManager.getInstance().reAuthAsNewMcSession();
            }
            updateButtons();
        }, class_310.method_1551()::execute);
    }

    private void doDelete() {
        List<SavedAccount> accounts = AccountManager.get().getAccounts();
        if (selectedIdx < 0 || selectedIdx >= accounts.size()) return;
        AccountManager.get().removeAccount(accounts.get(selectedIdx));
        // Keeps the same index, or moves to the new last row. Deleting the only account leaves -1,
        // which disables login and delete.
        selectedIdx = Math.min(selectedIdx, AccountManager.get().getAccounts().size() - 1);
        updateButtons();
    }

    /**
     * Clears the text, focuses the field and shows the form controls; formOpen then keeps clicks
     * off the list and blocks scrolling.
     */
    private void openForm() {
        formOpen = true;
        nameField.method_1852("");
        nameField.method_25365(true);
        setFormVisible(true);
        this.method_25395(nameField);
    }

    private void closeForm() {
        formOpen = false;
        setFormVisible(false);
    }

    /**
     * Trims the name and, if it is blank, returns with the form still open. Otherwise it saves a
     * Cracked account whose cached username is the name, reports success and closes the form,
     * leaving the selection unchanged.
     */
    private void submitForm() {
        String val = nameField.method_1882().trim();
        if (val.isBlank()) return;
        SavedAccount acc = new SavedAccount(AccountType.Cracked, val);
        acc.cache.username = val;
        AccountManager.get().addAccount(acc);
        statusMsg = Lang.t("account.switcher.form.added");
        statusOk = true;
        statusTime = System.currentTimeMillis();
        closeForm();
    }

    /**
     * Leaving goes back to the screen that opened this one.
     */
    @Override public void method_25419() { this.field_22787.method_1507(parent); }


    /**
     * Login and delete need a valid selection, and all four action buttons are disabled while a
     * login runs; the back button is never changed here.
     */
    private void updateButtons() {
        List<SavedAccount> accounts = AccountManager.get().getAccounts();
        boolean has = selectedIdx >= 0 && selectedIdx < accounts.size();
        btnLogin.field_22763    = has && !loggingIn;
        btnDelete.field_22763   = has && !loggingIn;
        btnAdd.field_22763      = !loggingIn;
        btnMicrosoft.field_22763 = !loggingIn;
    }

    /**
     * The form controls are only hidden, not removed, so the same widgets are reused each time the
     * form opens.
     */
    private void setFormVisible(boolean v) {
        nameField.method_1862(v);
        btnFormSubmit.field_22764 = v;
        btnFormCancel.field_22764 = v;
    }
    // ── Yardımcılar ──────────────────────────────────────────────────────────
    private static String typeLabel(AccountType type) {
        return switch (type) {
            case Cracked      -> Lang.t("account.switcher.type.cracked");
            case Microsoft    -> Lang.t("account.switcher.type.microsoft");
            case TheAltening  -> Lang.t("account.switcher.type.altening");
            case Session      -> Lang.t("account.switcher.type.session");
        };
    }

    private static int typeColor(AccountType type) {
        return switch (type) {
            case Cracked      -> 0xFF8899AA;
            case Microsoft    -> 0xFF4499FF;
            case TheAltening  -> 0xFFFFAA33;
            case Session      -> 0xFF44FF88;
        };
    }

    // ── Async Skin Loader — per-subject cache ─────────────────────────────────
    private void loadSkinAsync(String skinKey, String uuid, String username) {
        // Marks the key as in flight, downloads an avatar PNG on a background thread, then builds
        // and registers the texture through the client's execute. Every path clears the in-flight
        // mark and stores either a texture id or FAILED_ID.
        skinLoading.add(skinKey);
        CompletableFuture.runAsync(() -> {
            byte[] pngBytes = null;
            String[] urls = null;
            // Two avatar services are tried in order; the UUID path tries one first and the name
            // path the other.
            if (!uuid.isBlank()) {
                urls = new String[]{
                    AccountServices.get().crafatarUrl + "/avatars/" + uuid + "?size=64&overlay",
                    AccountServices.get().mcHeadsUrl + "/avatar/" + uuid + "/64"
                };
            } else {
                urls = new String[]{
                    AccountServices.get().mcHeadsUrl + "/avatar/" + username + "/64",
                    AccountServices.get().crafatarUrl + "/avatars/" + username + "?size=64&overlay"
                };
            }
            // Each URL gets 5-second connect and read timeouts, and any exception moves on to the
            // next URL. A 200 response over 100 bytes ends the loop; a shorter body stays in
            // pngBytes and is used if no later URL replaces it.
            for (String urlStr : (urls != null ? urls : new String[0])) {
                try {
                    URL url = new URI(urlStr).toURL();
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestProperty("User-Agent", "AtlasClient/2.1.2");
                    if (conn.getResponseCode() == 200) {
                        try (InputStream is = conn.getInputStream()) {
                            pngBytes = is.readAllBytes();
                        }
                        if (pngBytes != null && pngBytes.length > 100) break;
                    }
                    conn.disconnect();
                } catch (Exception ignored) {}
            }
            // With no data at all, the failure is recorded here on the background thread and the
            // key is freed.
            if (pngBytes == null || pngBytes.length == 0) {
                skinTexCache.put(skinKey, FAILED_ID);
                skinLoading.remove(skinKey);
                return;
            }
            final byte[] finalPng = pngBytes;
            // Decoding and texture registration go through the client's execute, not the download
            // thread.
            class_310.method_1551().execute(() -> {
                class_1011 img = null;
                try {
                    img = class_1011.method_4309(new ByteArrayInputStream(finalPng));
                    // A missing or zero-sized image counts as a failure; the finally block still
                    // clears the in-flight mark.
                    if (img == null || img.method_4307() <= 0 || img.method_4323() <= 0) {
                        skinTexCache.put(skinKey, FAILED_ID);
                        return;
                    }
                    // The texture path comes from the key: "uuid:12ab-34CD" becomes skin_12ab34cd
                    // and "name:Bob.X" becomes skin_n_bob_x, with any character outside a–z, 0–9
                    // and underscore turned into an underscore.
                    String idPath = "skin_" + skinKey.replace("uuid:", "").replace("name:", "n_").replace("-", "").toLowerCase().replaceAll("[^a-z0-9_]", "_");
                    class_2960 texId = class_2960.method_60655("atlas-client", idPath);
                    class_1043 tex = new class_1043(() -> "atlas-client:" + idPath, img);
                    tex.method_4524();
                    // Once the texture owns the image, img is cleared so the catch block will not
                    // close it.
                    img = null;
                    class_310.method_1551().method_1531().method_4616(texId, tex);
                    skinTexCache.put(skinKey, texId);
                } catch (Exception e) {
                    // Closes the image only when the failure came before it was handed to the
                    // texture.
                    if (img != null) { try { img.close(); } catch (Exception ignored) {} }
                    skinTexCache.put(skinKey, FAILED_ID);
                } finally {
                    skinLoading.remove(skinKey);
                }
            });
        });
    }
}
