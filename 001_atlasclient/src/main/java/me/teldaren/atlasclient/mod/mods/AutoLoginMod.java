/*
 * Records a login command the player types on a multiplayer server, or the text typed into a
 * login-like dialog, and replays it on later visits to the same server with the same account.
 * onServerConnect picks the server key and arms pendingLogin, and onTickPost counts down the delay
 * and sends a stored slash command. onSendCommand stores the first matching command, while
 * onOpenScreen either sends a stored command, schedules a dialog fill-and-submit for onTickPost,
 * or tracks the dialog so its text is captured once another screen replaces it. Records live in
 * the saved map under account::server keys, persisted by load and save. selfSending is raised
 * around every send so that onSendCommand ignores the echo.
 */
package me.teldaren.atlasclient.mod.mods;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import imgui.ImGui;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.event.events.OpenScreenEvent;
import me.teldaren.atlasclient.api.event.events.SendCommandEvent;
import me.teldaren.atlasclient.api.event.events.ServerConnectBeginEvent;
import me.teldaren.atlasclient.api.event.events.TickEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.mixin.DialogScreenAccessor;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;
import me.teldaren.atlasclient.mod.setting.settings.StringSetting;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_11417;
import net.minecraft.class_11419;
import net.minecraft.class_11424;
import net.minecraft.class_11432;
import net.minecraft.class_11435;
import net.minecraft.class_11444;
import net.minecraft.class_11473;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_4069;
import net.minecraft.class_4264;
import net.minecraft.class_437;
import net.minecraft.class_642;
import net.minecraft.class_7529;

/**
 * AutoLogin
 * <p>
 * captureFirst açıkken sunucuda elle yazılan giriş/kayıt komutu (örn. {@code /login ..} ya da {@code /register ..})
 * hesap ve sunucu adresine göre yerel bir JSON dosyasına Base64 olarak (şifrelenmeden) kaydedilir. Sonraki girişlerde
 * belirlenen gecikmeden sonra otomatik olarak gönderilir.
 * <p>
 * Giriş/kayıt dialogları da desteklenir: dialogdaki metin kutularından toplanan metin kaydedilir, sonraki açılışlarda
 * kutular doldurulup gönder butonuna basılır.
 */
public class AutoLoginMod extends Mod {

    /**
     * Set by the constructor; the static hook atlas$onDialogTextChanged reads it and does nothing
     * while it is still null.
     */
    private static AutoLoginMod instance;

    public static AutoLoginMod getInstance() {
        return instance;
    }

    // hesap::sunucu -> Base64(komut), config/atlasclient/ altında.
    private static final File FILE = new File(class_310.method_1551().field_1697, "config/atlasclient/autologin.json");
    /**
     * Pretty printing keeps the JSON file one entry per line when save rewrites it.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Seconds, from 0 to 10 in steps of 0.5; onTickPost multiplies by 20 to get ticks, so 1.5
     * gives 30 ticks.
     */
    public final NumberSetting delay = new NumberSetting("setting.autologin.delay", this, 1.5, 0.0, 10.0, 0.5);
    /**
     * Gates both capture paths, onSendCommand and atlas$captureFromClosedDialog; replay of
     * existing records still runs when it is off.
     */
    public final BooleanSetting captureFirst = new BooleanSetting("setting.autologin.capture", this, true);
    /**
     * When on, a command is stored only if its first word equals a listed prefix; when off, the
     * first command of each connection is stored whatever it is.
     */
    public final BooleanSetting onlyLoginCmds = new BooleanSetting("setting.autologin.only_login", this, true);
    /**
     * Comma-separated and compared case-insensitively to the whole first word, so "l" matches "/l
     * pw" but not "/list".
     */
    public final StringSetting loginPrefixes = new StringSetting("setting.autologin.prefixes", this, "login,l,giris,giriş,register,reg,kayit,kayıt");
    public final BooleanSetting notify = new BooleanSetting("setting.autologin.notify", this, true);
    /**
     * When off, onOpenScreen ignores dialogs entirely, so they are neither filled nor tracked for
     * capture.
     */
    public final BooleanSetting dialogSupport = new BooleanSetting("setting.autologin.dialog", this, true);

    /**
     * Registers itself with this mod inside its own constructor, so no separate addSettings call
     * is needed here.
     */
    public final SavedServersSetting savedList = new SavedServersSetting(this);

    /**
     * Kayıtlar şifreyi içerir; hesap::sunucu anahtarıyla tutulur (aşağıya bkz.).
     */
    private final LinkedHashMap<String, String> saved = new LinkedHashMap<>();

    /**
     * Normalized address from the latest connect event; used whenever currentServerKey returns
     * null.
     */
    private String pendingServerKey = null;
    /**
     * True from a connect that has a record until onTickPost sends the command or drops it.
     */
    private boolean pendingLogin = false;
    /**
     * -1 means the countdown has not started; onTickPost fills it on the first tick where the
     * client is ready.
     */
    private int ticksUntilSend = -1;
    /**
     * Reset on each connect; set after an automatic send or a capture so that, with onlyLoginCmds
     * off, only one command per connection is stored.
     */
    private boolean sessionCommandConsumed = false;
    /**
     * Raised only for the duration of a self-issued send or button press; every capture path
     * returns early while it is true.
     */
    private boolean selfSending = false;

    /** Son işlenen dialog ekranı; aynı ekranda iki kez tetiklemeyi önler */
    private Object lastHandledDialogScreen = null;
    /** İzlenen login benzeri dialog ekranı (yakalama için) */
    private Object openLoginDialogScreen = null;
    /** Dialog metin kutularından toplanan son metin */
    private String liveDialogText = "";
    /** Dialog açıldığındaki sunucu anahtarı */
    private String dialogCaptureKey = null;
    /** Widget ağacı loglandı mı */
    private boolean dialogTreeLogged = false;
    /** Otonom fill+submit için bekleyen veri */
    private String pendingFillPassword = null;
    /**
     * Server key the queued fill belongs to, used only for the log and notification.
     */
    private String pendingFillServerKey = null;
    /**
     * -1 means no fill is queued; onOpenScreen sets 2, which onTickPost counts down while the same
     * dialog stays open.
     */
    private int pendingFillDelayTicks = -1;

    public AutoLoginMod() {
        super("mod.autologin.name", "mod.autologin.desc", "\uf084");
        this.nameKey = "mod.autologin.name";
        this.descKey = "mod.autologin.desc";
        // Published before load so the static text hook can find this instance as soon as records
        // exist.
        instance = this;
        // Records are read at construction, so hasRecord already answers correctly for the first
        // connect.
        load();
    }

    // ==================== Olay tetikleyicileri ====================

    @EventHandler
    private void onServerConnect(ServerConnectBeginEvent event) {
        // The server entry's field_3761 is preferred over the raw host:port; normalizeKey
        // lowercases and drops ":25565", so " Host:25565" and "host" share one key.
        this.pendingServerKey = normalizeKey(
                event.info != null ? event.info.field_3761
                        : (event.address != null ? event.address.method_2952() + ":" + event.address.method_2954() : null)
        );
        this.sessionCommandConsumed = false;
        this.ticksUntilSend = -1;
        // Arms the replay only when this account, or a bare legacy key, already has a record for
        // the server.
        this.pendingLogin = this.pendingServerKey != null && hasRecord(this.pendingServerKey);
    }

    /**
     * Dialog açıkken metin kutularını poll et + bekleyen fill işlerini işle.
     */
    @EventHandler
    private void onTickPost(TickEvent.Post event) {
        // Her tick dialog'u oku: liveDialogText'i sürekli güncelleyerek kapanmadan hemen önceki haliyi garanti et.
        if (this.openLoginDialogScreen instanceof class_437 dialogScreen && (Object) mc.field_1755 == dialogScreen) {
            // Polling each tick keeps liveDialogText current, so the capture on close sees the
            // text as it was just before the dialog was replaced.
            atlas$pollDialogText(dialogScreen);
        }

        // Otonom fill+submit: pendingFillDelayTicks >= 0 iken say, sonunda fill yap
        if (this.pendingFillDelayTicks >= 0) {
            if (this.openLoginDialogScreen instanceof class_437 fillScreen && (Object) mc.field_1755 == fillScreen) {
                // Post-decrement: a start value of 2 is checked as 2, then 1, then 0, so the fill
                // runs on the third tick the dialog is still showing.
                if (this.pendingFillDelayTicks-- <= 0) {
                    // Queued data is cleared before the fill so a throw inside it cannot make the
                    // same fill run again next tick.
                    String pw = this.pendingFillPassword;
                    String sk = this.pendingFillServerKey;
                    this.pendingFillPassword = null;
                    this.pendingFillServerKey = null;
                    this.pendingFillDelayTicks = -1;
                    atlas$fillAndSubmitDialog(fillScreen, pw, sk);
                }
            } else {
                // Ekran değişti → iptal
                this.pendingFillDelayTicks = -1;
                this.pendingFillPassword = null;
                this.pendingFillServerKey = null;
            }
        }

        // pendingLogin stays armed across these early returns, so the countdown waits until
        // player, world and network handler all exist.
        if (!this.pendingLogin || mc.field_1724 == null || mc.field_1687 == null || mc.method_1562() == null) {
            return;
        }
        // When mc.method_1496() is true the pending login is dropped; the same check blocks
        // capture in the other handlers.
        if (mc.method_1496()) {
            this.pendingLogin = false;
            return;
        }
        if (this.ticksUntilSend < 0) {
            // The countdown starts on the first ready tick, not at connect, so loading time does
            // not eat into the delay.
            this.ticksUntilSend = (int) Math.max(0, this.delay.getValue() * 20.0);
        }
        // Post-decrement again: 30 sends on the 31st ready tick, and a delay of 0 sends on the
        // first.
        if (this.ticksUntilSend-- > 0) {
            return;
        }

        // Cleared before sending, so a missing record or a failed send is not retried for this
        // connection.
        this.pendingLogin = false;
        // The live server key wins over the one saved at connect time; the latter covers the case
        // where method_1558 returns null.
        String key = currentServerKey();
        if (key == null) {
            key = this.pendingServerKey;
        }
        String encoded = key == null ? null : getRecord(key);
        if (encoded == null) {
            return;
        }
        // decode returns its input unchanged when it is not Base64, so a plain command stored by
        // hand is still sent.
        String cmd = decode(encoded);
        if (cmd == null || cmd.isEmpty()) {
            return;
        }

        // Dialog kayıtları: GUI:<password> formatında tutulur — bunlar slash komutu değil,
        // otonom fill+submit yolunda işlenecek. Burada self-send yapmıyoruz.
        if (cmd.startsWith("GUI:")) {
            return;
        }

        // method_45730 takes the command without its leading slash, and records are stored with
        // one.
        String withoutSlash = cmd.startsWith("/") ? cmd.substring(1) : cmd;
        // Raised around the send so onSendCommand, which receives this command too, does not try
        // to store it.
        this.selfSending = true;
        try {
            mc.method_1562().method_45730(withoutSlash);
        } finally {
            this.selfSending = false;
        }
        this.sessionCommandConsumed = true;
        // The notification shows only the command word; mask replaces everything after the first
        // space with bullets.
        if (this.notify.isEnabled()) sendClientMessage(Lang.t("autologin.msg.sent") + " " + mask(cmd));
    }

    /**
     * Gönderilen login/kayıt komutlarını yakalar.
     */
    @EventHandler
    private void onSendCommand(SendCommandEvent event) {
        String command = event.command;
        // The command reaches this handler without a slash, so one is added before masking to
        // match the stored form.
        Client.LOGGER.info("[Atlas] AutoLogin: SendCommandEvent yakalandi, komut(maskeli)={}, selfSending={}", command != null ? mask("/" + command) : null, this.selfSending);
        // Every branch of this block returns; the inner checks only decide which log line is
        // written.
        if (this.selfSending || !this.captureFirst.isEnabled() || mc.method_1496()) {
            if (this.selfSending) return; // self-send
            if (!this.captureFirst.isEnabled()) {
                Client.LOGGER.info("[Atlas] AutoLogin: captureFirst kapali, atlaniyor");
                return;
            }
            // SP ise (buradan sonrası için) yakalama yapma
            return;
        }

        String key = currentServerKey();
        if (key == null) key = this.pendingServerKey;
        if (key == null) {
            Client.LOGGER.info("[Atlas] AutoLogin: sunucu anahtari bulunamadi, kayit atlaniyor");
            return;
        }
        // An existing record is never overwritten; to capture a new command the old one must first
        // be deleted from the settings list.
        if (hasRecord(key)) {
            Client.LOGGER.info("[Atlas] AutoLogin: {} icin zaten kayit var, uzerine yazilmiyor", key);
            return;
        }

        if (command == null || command.isBlank()) return;

        if (this.onlyLoginCmds.isEnabled()) {
            if (!matchesLoginPrefix(command)) {
                Client.LOGGER.info("[Atlas] AutoLogin: komut prefix listesiyle eslesmedi (onlyLoginCmds=true), prefixler={}", this.loginPrefixes.getValue());
                return;
            }
        } else if (this.sessionCommandConsumed) {
            return;
        }

        this.sessionCommandConsumed = true;
        // Stored trimmed and with a leading slash, so "login pw " becomes "/login pw", the form
        // onTickPost and onOpenScreen expect.
        String full = "/" + command.trim();
        putRecord(key, encode(full));
        // Written to disk at once, so the record survives a crash before the next save.
        save();
        Client.LOGGER.info("[Atlas] AutoLogin: {} icin kayit basariyla yapildi, komut(maskeli)={}", key, mask(full));
        if (this.notify.isEnabled()) {
            // Toast bildirimi
            me.teldaren.atlasclient.gui.ToastManager.getInstance().showToast(
                    Lang.t("mod.autologin.name"),
                    Lang.t("autologin.toast.saved") + " " + key);
            // Sohbet mesajı ayrıca
            sendClientMessage(Lang.t("autologin.msg.saved").replace("%server%", key).replace("%cmd%", mask(full)));
        }
    }

    // ==================== Form GUI login/kayıt dialog desteği ====================

    /**
     * Sunucunun açtığı giriş/kayıt dialoglarını izler; kayıt varsa dialogu otomatik
     * doldurur ya da kayıtlı komutu gönderir.
     */
    @EventHandler
    private void onOpenScreen(OpenScreenEvent event) {
        class_437 screen = event.screen;
        boolean isDialog = screen instanceof class_11473;

        // Yakalanan (dialog) ekran başka ekranla değiştiyse önce izlenen formdan metni yakala
        if (!isDialog && this.openLoginDialogScreen != null) {
            atlas$captureFromClosedDialog();
            this.openLoginDialogScreen = null;
        }
        if (!isDialog) {
            // Forgetting the last handled dialog lets a later dialog be processed again even if it
            // is the same object.
            this.lastHandledDialogScreen = null;
            return;
        }
        // The identity check stops one dialog from being filled or answered twice.
        if (!this.dialogSupport.isEnabled() || screen == this.lastHandledDialogScreen) return;
        if (mc.method_1496()) return;

        String key = currentServerKey();
        if (key == null) key = this.pendingServerKey;

        boolean loginLike = atlas$looksLikeLoginDialog(screen);
        Client.LOGGER.info("[Atlas] AutoLogin: dialog acildi, sunucu anahtari={}, kayitli={}, girisEkraniGibi={}", key, key != null && hasRecord(key), loginLike);
        if (!loginLike) {
            // Only login-like dialogs are tracked; any other dialog ends tracking of a previous
            // one without capturing.
            this.openLoginDialogScreen = null;
            return;
        }

        // Login-benzeri ekranı yakalamak için izle (metin kutularındaki metni topla)
        this.openLoginDialogScreen = screen;
        // Tracking state starts fresh for each dialog, and dialogCaptureKey pins the server key
        // seen at open time.
        this.liveDialogText = "";
        this.dialogCaptureKey = key;
        this.dialogTreeLogged = false;

        // Without a record the dialog stays tracked, so whatever the player types is captured when
        // it closes.
        if (key == null || !hasRecord(key)) return;
        String decoded = decode(getRecord(key));
        if (decoded == null || decoded.isEmpty()) return;

        final String serverKey = key;

        // Tetik iki kere tepmesin
        this.lastHandledDialogScreen = screen;

        // Form GUI dialog kaydı: "GUI:<password>" formatında tutulur.
        // Otonom fill+submit yapacağız: ekrandaki metin kutularını doldur, ardından
        // gönder butonunu bulup tıkla. Bunun için kısa bir gecikme ile çalıştırılır
        // ki widget'lar tamamen yerleşsin.
        if (decoded.startsWith("GUI:")) {
            // substring(4) drops the "GUI:" marker, leaving the text to type.
            String password = decoded.substring(4);
            this.pendingFillPassword = password;
            this.pendingFillServerKey = serverKey;
            // The fill waits for onTickPost rather than running here, giving the dialog's widgets
            // a couple of ticks to be created.
            this.pendingFillDelayTicks = 2;
            return;
        }

        // Komut kayıtları: slash komutu — sendCommand ile gönder
        String cmd = decoded;
        String withoutSlash = cmd.startsWith("/") ? cmd.substring(1) : cmd;
        // mc.execute queues the send on the client thread rather than sending from inside the
        // screen-open event.
        mc.execute(() -> {
            if (mc.method_1562() == null) {
                // Clearing the handled marker lets the same dialog try again if it is shown once
                // the network handler exists.
                this.lastHandledDialogScreen = null;
                Client.LOGGER.warn("[Atlas] AutoLogin: networkHandler hazir degil");
                return;
            }
            this.selfSending = true;
            try {
                mc.method_1562().method_45730(withoutSlash);
                Client.LOGGER.info("[Atlas] AutoLogin: dialog uzerinden komut gonderildi ({})", serverKey);
            } finally {
                this.selfSending = false;
            }
            // The dialog is closed only if a class_11473 screen is still showing;
            // method_1507(null) leaves no screen open.
            if (mc.field_1755 instanceof class_11473) {
                mc.method_1507(null);
            }
            if (this.notify.isEnabled()) sendClientMessage(Lang.t("autologin.msg.dialog_sent") + " " + mask(cmd));
        });
    }

    /**
     * İzlenen login-benzeri dialog kapandığında toplanan metni "GUI:" kaydı olarak saklar.
     */
    private void atlas$captureFromClosedDialog() {
        if (!this.captureFirst.isEnabled() || mc.method_1496() || this.selfSending) return;

        // The key captured when the dialog opened is preferred, so the record goes to the server
        // the dialog came from.
        String key = this.dialogCaptureKey != null ? this.dialogCaptureKey : currentServerKey();
        if (key == null) key = this.pendingServerKey;
        if (key == null) return;
        if (hasRecord(key)) return; // zaten var, dokunma

        // Nothing is stored unless polling or the text hook saw non-empty text while the dialog
        // was open.
        if (this.liveDialogText == null || this.liveDialogText.isBlank()) {
            Client.LOGGER.info("[Atlas] AutoLogin: dialog kapandi ama yakalanmis metin yok, capture atlaniyor");
            return;
        }

        // Form GUI dialog marker'ı "GUI:" prefix'i ile kaydedilir — tetikleyici bunu anlayıp
        // şifre olarak fill eder.
        String recorded = "GUI:" + this.liveDialogText;
        putRecord(key, encode(recorded));
        save();
        Client.LOGGER.info("[Atlas] AutoLogin: dialog GUI metninden {} icin kayit yapildi", key);

        if (this.notify.isEnabled()) {
            me.teldaren.atlasclient.gui.ToastManager.getInstance().showToast(
                    Lang.t("mod.autologin.name"),
                    Lang.t("autologin.toast.saved") + " " + key);
            sendClientMessage(Lang.t("autologin.msg.saved").replace("%server%", key).replace("%cmd%", mask(recorded)));
        }
    }

    // ==================== Dialog OTOFILL+SUBMIT ====================

    /** Bir kapsayıcıyı depth-first gezerek tüm yapraklarla (TextField, Button, ...) birlikte sıraya ekler. */
    private static void atlas$collectAll(class_364 element, List<class_364> out) {
        // Pre-order walk: a container is added before its children, and only class_4069 elements
        // are descended into.
        out.add(element);
        if (element instanceof class_4069 parent) {
            for (class_364 c : parent.method_25396()) {
                atlas$collectAll(c, out);
            }
        }
    }

    private static List<class_364> atlas$flatten(class_437 screen) {
        List<class_364> out = new java.util.ArrayList<>();
        // Each top-level child is walked in turn, so the list follows the screen's child order
        // depth-first.
        for (class_364 c : screen.method_25396()) atlas$collectAll(c, out);
        return out;
    }

    /**
     * Bir metin kutusuna metin yazar:
     * 1) Mevcut değeri boş metinle sıfırla.
     * 2) Alanı odakla.
     * 3) charTyped ile karakter karakter yaz.
     * 4) Sonucu doğrula: eşleşmiyorsa setText(text) ile zorla.
     */
    private static void atlas$typeIntoField(class_364 field, String text) {
        try {
            // The box is emptied first so typed characters are not appended to existing text.
            if (field instanceof class_7529 cw) cw.method_44400(""); // EditBox setValue("")
            else if (field instanceof class_342 tf) tf.method_1852("");
            if (field instanceof class_364 e) e.method_25365(true);
            for (int i = 0; i < text.length(); i++) {
                // Each index is passed to method_25400 as a char, one call per char index of the
                // text.
                int cp = text.codePointAt(i);
                if (field instanceof class_364 e) e.method_25400((char) cp, 0);
            }
            // Doğrulama + zorunlu fallback
            String current = null;
            // The value is read back after typing; null or any difference forces the whole text in
            // with the setter.
            if (field instanceof class_7529 cw) current = cw.method_44405();
            else if (field instanceof class_342 tf) current = tf.method_1882();
            if (current == null || !current.equals(text)) {
                if (field instanceof class_7529 cw) cw.method_44400(text);
                else if (field instanceof class_342 tf) tf.method_1852(text);
                Client.LOGGER.warn("[Atlas] AutoLogin: charTyped sonrasi metin uyusmadi, setText ile tamamlandi");
            }
        } catch (Throwable t) {
            Client.LOGGER.warn("[Atlas] AutoLogin: alana yazma hatasi: {}", t.toString());
            // Son çare: direkt set
            if (field instanceof class_7529 cw) cw.method_44400(text);
            else if (field instanceof class_342 tf) tf.method_1852(text);
        }
    }

    /**
     * Widget sınıfındaki TÜM metodları ve alanları log'a basar (tanı amaçlı).
     */
    private static void atlas$dumpWidgetMethods(Object widget) {
        // Walks from the runtime class up to, but not including, Object, logging every declared
        // method and field; a failure is logged and never propagates.
        try {
            Client.LOGGER.info("[Atlas] AutoLogin-TANI: gercek sinif = {}", widget.getClass().getName());
            Class<?> cls = widget.getClass();
            while (cls != null && cls != Object.class) {
                Client.LOGGER.info("[Atlas] AutoLogin-TANI: --- {} ---", cls.getName());
                for (java.lang.reflect.Method m : cls.getDeclaredMethods()) {
                    Client.LOGGER.info("[Atlas] AutoLogin-TANI:   metod: {}", m.toGenericString());
                }
                for (java.lang.reflect.Field f : cls.getDeclaredFields()) {
                    Client.LOGGER.info("[Atlas] AutoLogin-TANI:   alan: {}", f.toGenericString());
                }
                cls = cls.getSuperclass();
            }
        } catch (Throwable t) {
            Client.LOGGER.warn("[Atlas] AutoLogin-TANI: dump basarisiz: {}", t.toString());
        }
    }

    /**
     * Butonun {@code onPress()} metodunu sınıf hiyerarşisinde arayıp reflection ile
     * çağırarak butona basar. Bulunamaz ya da çağrı başarısız olursa false döner.
     */
    private static boolean atlas$firePress(class_339 widget) {
        // The dump runs on every press attempt, before the search for onPress.
        atlas$dumpWidgetMethods(widget);
        try {
            Method m = null;
            Class<?> cls = widget.getClass();
            // Searches from the runtime class upward for a no-argument method named onPress; the
            // first class declaring one wins.
            while (cls != null) {
                try {
                    m = cls.getDeclaredMethod("onPress");
                    break;
                } catch (NoSuchMethodException ignored) {
                    cls = cls.getSuperclass();
                }
            }
            if (m == null) {
                Client.LOGGER.warn("[Atlas] AutoLogin: onPress() metodu bulunamadi");
                return false;
            }
            // setAccessible lets a non-public onPress be called; any failure here or in invoke
            // returns false.
            m.setAccessible(true);
            m.invoke(widget);
            return true;
        } catch (Throwable t) {
            Client.LOGGER.warn("[Atlas] AutoLogin: onPress() cagrisi basarisiz: {}", t.toString());
            return false;
        }
    }

    /**
     * Açık olan Form GUI ekranını otomatik doldurur ve gönder butonunu tıklar.
     * <ol>
     *   <li>Ekrandaki tüm metin kutularını (EditBox'lar) doldurur</li>
     *   <li>Geri/İptal dışındaki "submit"-benzeri butonu bulur</li>
     *   <li>Butonu reflection ile {@code onPress()} metodunu çağırarak basar; olmazsa koordinatlı tıklama yapar</li>
     * </ol>
     */
    private void atlas$fillAndSubmitDialog(class_437 screen, String password, String serverKey) {
        try {
            List<class_364> children = atlas$flatten(screen);
            // 1) Tüm metin kutularını doldur
            boolean filledAny = false;
            // Every text box on the dialog gets the same stored text.
            for (class_364 c : children) {
                if (c instanceof class_7529 ew) {
                    atlas$typeIntoField(ew, password);
                    filledAny = true;
                } else if (c instanceof class_342 tw) {
                    atlas$typeIntoField(tw, password);
                    filledAny = true;
                }
            }
            // With no box to fill, tracking stops and no button is pressed.
            if (!filledAny) {
                Client.LOGGER.warn("[Atlas] AutoLogin: dialogda metin kutusu bulunamadi, otomatik doldurma iptal");
                this.openLoginDialogScreen = null;
                return;
            }

            // 2) Gönder butonu bul: metni submit/login/kayıt kelimesi içeren buton
            final String[] SUBMIT_KEYWORDS = new String[]{
                    "giriş", "giris", "login", "gönder", "gonder", "onayla", "tamam",
                    "confirm", "submit", "ok", "gir", "devam", "kayıt ol", "kayit ol", "register"
            };
            final String[] CANCEL_KEYWORDS = new String[]{
                    "iptal", "cancel", "geri", "kapat", "close", "hayır", "hayir", "no",
                    "vazgeç", "vazgec"
            };
            class_339 submitBtn = null;
            // Öncelikle: ButtonWidget (class_4264) ve metin eşleşen
            class_339 fallback = null;
            // Only class_4264 buttons are candidates. The cancel check runs before the submit
            // check, so a label with both kinds of word is skipped; with labels "İptal" and "Giriş
            // Yap", the first is skipped and the second is chosen.
            for (class_364 c : children) {
                if (!(c instanceof class_339 b)) continue;
                if (b instanceof class_7529 || b instanceof class_342) continue;
                if (!(b instanceof class_4264)) continue; // ButtonWidget değilse atla
                String label = b.method_25369() != null ? b.method_25369().getString().toLowerCase(java.util.Locale.ROOT) : "";
                if (containsAny(label, CANCEL_KEYWORDS)) continue; // İptal butonunu atla
                // The first button that is not a cancel button is kept as the fallback when no
                // label holds a submit word.
                if (fallback == null) fallback = b; // İlk iptal olmayan butonu yedek olarak tut
                if (containsAny(label, SUBMIT_KEYWORDS)) {
                    submitBtn = b;
                    break;
                }
            }
            if (submitBtn == null) submitBtn = fallback;

            if (submitBtn == null) {
                Client.LOGGER.warn("[Atlas] AutoLogin: dialogda gonderim butonu bulunamadi, otomatik doldurma iptal");
                this.openLoginDialogScreen = null;
                return;
            }

            final class_339 btn = submitBtn;

            // 3) Butona ana thread'de bas
            mc.execute(() -> {
                try {
                    // Gönderim sırasında selfSending açık: gönderilen komut yeniden yakalanmasın.
                    this.selfSending = true;
                    boolean pressed = atlas$firePress(btn);
                    if (!pressed) {
                        // Yedek: koordinatlı sol-click event'leri
                        double cx = btn.method_46426() + btn.method_25368() / 2.0;
                        double cy = btn.method_46427() + btn.method_25364() / 2.0;
                        // Press then release with button 0 at that point, handled by the whole
                        // screen.
                        screen.method_25402(cx, cy, 0);
                        screen.method_25406(cx, cy, 0);
                        Client.LOGGER.warn("[Atlas] AutoLogin: onPress() cagrilamadi, koordinat bazli tiklamaya dusuldu");
                    }
                    Client.LOGGER.info("[Atlas] AutoLogin: dialog GUI otomatik dolduruldu ve gonderildi ({})", serverKey);
                    if (this.notify.isEnabled()) {
                        sendClientMessage(Lang.t("autologin.msg.dialog_sent") + " " + mask("GUI:" + password));
                    }
                } finally {
                    // The finally block always clears selfSending and ends tracking, so the
                    // replaced dialog is not captured again.
                    this.selfSending = false;
                    this.openLoginDialogScreen = null;
                }
            });
        } catch (Throwable t) {
            Client.LOGGER.warn("[Atlas] AutoLogin: dialog otomatik doldurma hatasi: {}", t.toString());
            this.openLoginDialogScreen = null;
        }
    }

    private void atlas$pollDialogText(class_437 screen) {
        try {
            List<class_364> flat = atlas$flatten(screen);
            // İlk kez: widget ağacını INFO olarak dök (hangi sınıflar var?)
            if (!this.dialogTreeLogged) {
                // The tree is logged once per tracked dialog; onOpenScreen resets the flag each
                // time a new dialog is tracked.
                this.dialogTreeLogged = true;
                Client.LOGGER.info("[Atlas] AutoLogin: dialog widget agaci ({} eleman):", flat.size());
                for (class_364 c : flat) {
                    String cls = c.getClass().getName();
                    String extra = "";
                    if (c instanceof class_7529 ew) extra = " getText.len=" + (ew.method_44405() != null ? ew.method_44405().length() : -1);
                    else if (c instanceof class_339 b) extra = " message=" + (b.method_25369() != null ? b.method_25369().getString() : null);
                    Client.LOGGER.info("[Atlas]   - {}{}", cls, extra);
                }
            }
            // Toplam birikim: tüm yapraklardan getText al ve bir metin olarak birleştir
            StringBuilder sb = new StringBuilder();
            // Non-empty box texts are joined by single spaces in tree order: "abc", "" and "def"
            // give "abc def".
            for (class_364 c : flat) {
                String t = null;
                if (c instanceof class_7529 ew) t = ew.method_44405();
                else if (c instanceof class_342 tw) t = tw.method_1882();
                if (t != null && !t.isEmpty()) {
                    if (sb.length() > 0) sb.append(' ');
                    sb.append(t);
                }
            }
            // Only non-empty results overwrite, so boxes cleared just before closing keep the last
            // non-empty text.
            if (sb.length() > 0) this.liveDialogText = sb.toString();
        } catch (Throwable t) {
            Client.LOGGER.warn("[Atlas] AutoLogin: dialog metni okunamadi: {}", t.toString());
        }
    }

    /**
     * Mixin kancası: izlenen dialogdaki bir metin kutusunun metni değişince
     * yeni metni canlı metin olarak kaydeder.
     */
    public static void atlas$onDialogTextChanged(class_7529 widget, String text) {
        // Runs as a static call, so the instance is looked up each time and a missing instance or
        // client is ignored.
        AutoLoginMod inst = AutoLoginMod.instance;
        if (inst == null) return;
        class_310 mcClient = class_310.method_1551();
        if (mcClient == null) return;
        // Sadece izlenen dialog'a ait alanlar için yakala
        if (mcClient.field_1755 != null && (Object) mcClient.field_1755 == inst.openLoginDialogScreen) {
            // Stores only this one box's text; the next poll in onTickPost replaces it with the
            // joined text of all boxes.
            inst.liveDialogText = text;
        }
    }

    /**
     * Ekran Form GUI giriş/kayıt dialogu mu? Başlıkta, gövde metninde ya da girdi
     * anahtarı/etiketinde anahtar kelime arar; bulamazsa yalnızca 1-2 metin kutusundan
     * oluşan formları login benzeri sayar.
     */
    private boolean atlas$looksLikeLoginDialog(Object screen) {
        // Keywords are lowercase and matched as substrings of lowercased text.
        final String[] KEYWORDS = new String[]{
                "giriş", "giris", "login", "log in", "anmelde", "passwor", "şifre",
                "sifre", "parola", "authme", "auth me", "2fa", "totp",
                "kayıt", "kayit", "register", "reg "
        };
        try {
            // A screen that does not implement DialogScreenAccessor throws here, is logged, and
            // counts as not login-like.
            class_11419 dialog = ((DialogScreenAccessor) screen).atlas$getDialog();
            if (dialog == null) return false;
            class_11417 common = dialog.comp_4305();
            if (common == null) return false;

            // 1) Başlıkta anahtar kelime
            String title = common.comp_4301() != null ? common.comp_4301().getString().toLowerCase(java.util.Locale.ROOT) : "";
            // Checks run in order title, body, inputs; the first hit returns true.
            if (containsAny(title, KEYWORDS)) return true;

            // 2) Gövde mesaj bileşenlerinde anahtar kelime
            List<class_11432> body = common.comp_4304();
            if (body != null) {
                for (class_11432 c : body) {
                    // Only class_11435 body parts are checked; other body entries are skipped.
                    if (c instanceof class_11435 plain) {
                        String t = plain.comp_4330() != null ? plain.comp_4330().getString().toLowerCase(java.util.Locale.ROOT) : "";
                        if (containsAny(t, KEYWORDS)) return true;
                    }
                }
            }

            // 3) Girdi anahtarlarında ve metin girdisi etiketlerinde anahtar kelime
            List<class_11424> inputs = common.comp_4394();
            if (inputs != null && !inputs.isEmpty()) {
                for (class_11424 inp : inputs) {
                    String inputKey = inp.comp_4312() != null ? inp.comp_4312().toLowerCase(java.util.Locale.ROOT) : "";
                    if (containsAny(inputKey, KEYWORDS)) return true;
                    // Labels are read only from class_11444 inputs; other input types are checked
                    // by their key alone.
                    if (inp.comp_4313() instanceof class_11444 text) {
                        String label = text.comp_4352() != null ? text.comp_4352().getString().toLowerCase(java.util.Locale.ROOT) : "";
                        if (containsAny(label, KEYWORDS)) return true;
                    }
                }
                // Yalnızca 1-2 metin kutusundan oluşan formlar login benzeri sayılır
                long inputCount = inputs.stream().filter(i -> i.comp_4313() instanceof class_11444).count();
                // Last rule: one or two inputs, all of them class_11444. Two text inputs pass,
                // while one text input plus any other input fails; null or empty inputs end in
                // false.
                return inputCount >= 1 && inputCount <= 2 && inputCount == inputs.size();
            }
        } catch (Throwable t) {
            Client.LOGGER.warn("[Atlas] AutoLogin dialog tespiti basarisiz: {}", t.toString());
        }
        return false;
    }

    private static boolean containsAny(String haystack, String[] needles) {
        // Null or empty text never matches, even against an empty needle.
        if (haystack == null || haystack.isEmpty()) return false;
        for (String n : needles) if (haystack.contains(n)) return true;
        return false;
    }

    // ==================== Yardımcılar ====================

    private boolean matchesLoginPrefix(String command) {
        // Only the first word is compared: "Login secret" gives "login".
        String root = command.trim().toLowerCase(java.util.Locale.ROOT);
        int sp = root.indexOf(' ');
        if (sp > 0) root = root.substring(0, sp);
        // Blank entries, such as the one between ",,", are skipped, so they can never match.
        for (String part : this.loginPrefixes.getValue().split(",")) {
            String prefix = part.trim().toLowerCase(java.util.Locale.ROOT);
            if (!prefix.isEmpty() && root.equals(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** host[:port] sunucu etiketi (eski kayıtlar için de anahtar). */
    private String currentServerKey() {
        class_642 info = mc.method_1558();
        // With no current server entry the key is null, and callers fall back to pendingServerKey.
        return info != null ? normalizeKey(info.field_3761) : null;
    }

    /**
     * Oynayan hesabın UUID'si (yoksa adı). Bu sayede kayıtlı login
     * komutları hesaplar arasında paylaşılmaz.
     */
    private String currentAccountKey() {
        // Order: the UUID, then "name:" plus the lowercased name, then "default"; any throwable
        // also yields "default".
        try {
            if (mc.method_1548() == null) return "default";
            java.util.UUID uuid = mc.method_1548().method_44717();
            if (uuid != null) return uuid.toString();
            String name = mc.method_1548().method_1676();
            if (name == null || name.isBlank()) return "default";
            return "name:" + name.toLowerCase(java.util.Locale.ROOT);
        } catch (Throwable t) {
            return "default";
        }
    }

    /** Oynayan hesap UUID kapsamlı dahili kayıt anahtarı: {@code UUID::sunucu}. */
    private String compositeKey(String serverKey) {
        // Produces "<account>::<server>", so one server can hold a separate record for each
        // account.
        return currentAccountKey() + "::" + serverKey;
    }

    // ==================== Kayıt G/Ç ====================

    private synchronized boolean hasRecord(String serverKey) {
        if (serverKey == null) return false;
        // A bare legacy key also counts, so older records keep working for any account until
        // getRecord moves one.
        return saved.containsKey(compositeKey(serverKey)) || saved.containsKey(serverKey);
    }

    private synchronized String getRecord(String serverKey) {
        if (serverKey == null) return null;
        String composite = compositeKey(serverKey);
        // A record under the account-scoped key wins over a bare legacy one.
        String value = saved.get(composite);
        if (value != null) return value;
        // Eski ham anahtar kaydını hesap kapsamlı anahtara taşı
        String legacy = saved.get(serverKey);
        // A legacy record is moved on first read to this account's key and saved, after which
        // other accounts no longer see it.
        if (legacy != null) {
            saved.remove(serverKey);
            saved.put(composite, legacy);
            save();
        }
        return legacy;
    }

    private synchronized void putRecord(String serverKey, String encodedValue) {
        // New records are always written under the account-scoped key.
        saved.put(compositeKey(serverKey), encodedValue);
    }

    private static String normalizeKey(String address) {
        if (address == null || address.isBlank()) return null;
        String key = address.trim().toLowerCase(java.util.Locale.ROOT);
        // Only the default port is dropped: "host:25565" gives "host", but "host:25566" is kept as
        // it is.
        if (key.endsWith(":25565")) key = key.substring(0, key.length() - 6);
        return key;
    }

    private static String mask(String cmd) {
        // For "GUI:" records the cut is after the colon, so only the marker stays readable;
        // otherwise it is after the first space, and text without a space is returned unchanged.
        int sp = cmd.startsWith("GUI:") ? 3 : cmd.indexOf(' ');
        if (sp < 0) return cmd;
        // At least three bullets: "/login secret" has length 13 and a space at 6, giving "/login "
        // plus 6 bullets, while "/l ab" gives "/l •••".
        return cmd.substring(0, sp + 1) + "•".repeat(Math.max(3, cmd.length() - sp - 1));
    }

    private static String encode(String s) {
        // Encoded from UTF-8 bytes, matching decode, so non-ASCII text survives the round trip.
        return java.util.Base64.getEncoder().encodeToString(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static String decode(String s) {
        try {
            return new String(java.util.Base64.getDecoder().decode(s), java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception e) {
            // On any decode failure the input comes back unchanged rather than null.
            return s;
        }
    }

    private void sendClientMessage(String msg) {
        // Messages are dropped when there is no player to show them to.
        if (mc.field_1724 != null) {
            // Renk kodu: renkli prefix [Atlas] (§b = aqua) gri mesaj metniyle
            mc.field_1724.method_7353(class_2561.method_43470("§b[Atlas] §7" + msg), false);
        }
    }

    /**
     * Kayıtları JSON dosyasından yükler (komutlar Base64, <b>şifrelenmemiş dosya</b>).
     */
    public synchronized void load() {
        // Cleared first so a reload replaces records instead of merging them; a missing file
        // leaves the map empty.
        this.saved.clear();
        if (!FILE.exists()) return;
        try (FileReader r = new FileReader(FILE, java.nio.charset.StandardCharsets.UTF_8)) {
            // Gson returns null for an empty file, which leaves the map empty.
            Map<String, String> map = GSON.fromJson(r, new TypeToken<LinkedHashMap<String, String>>() {}.getType());
            if (map != null) this.saved.putAll(map);
        } catch (Exception e) {
            Client.LOGGER.error("[Atlas] AutoLogin kayitlari okunamadi: {}", e.toString());
        }
    }

    public synchronized void save() {
        try {
            File parent = FILE.getParentFile();
            // The config directory is created on first save; the whole map then overwrites the
            // file.
            if (parent != null && !parent.exists()) parent.mkdirs();
            try (FileWriter w = new FileWriter(FILE, java.nio.charset.StandardCharsets.UTF_8)) {
                GSON.toJson(this.saved, w);
            }
        } catch (Exception e) {
            Client.LOGGER.error("[Atlas] AutoLogin kayitlari yazilamadi: {}", e.toString());
        }
    }

    /**
     * Listeden bir kaydı sil (aktif hesap kapsamlı ve eski ham anahtarlı kayıt).
     */
    public synchronized void removeServer(String key) {
        boolean removed = false;
        // Both the account-scoped and the bare form are removed, since getSavedView lists both
        // under the same bare key.
        if (this.saved.remove(compositeKey(key)) != null) removed = true;
        if (this.saved.remove(key) != null) removed = true; // yetim eski ham anahtar
        if (removed) save();
    }

    /** Aktif hesaba ait ve eski ham anahtarlı kayıtları sil (diğer hesapların kayıtları kalır). */
    public synchronized void clearAll() {
        String prefix = currentAccountKey() + "::";
        // Removes this account's entries and every legacy entry without "::"; records of other
        // accounts stay.
        boolean changed = this.saved.keySet().removeIf(k -> k.startsWith(prefix) || !k.contains("::"));
        if (changed) save();
    }

    /**
     * Aktif hesap kapsamlı kayıtlar ve eski ham anahtarlı kayıtlar (diğer hesaplara ait olanlar gizli)
     */
    public synchronized Map<String, String> getSavedView() {
        String prefix = currentAccountKey() + "::";
        LinkedHashMap<String, String> view = new LinkedHashMap<>();
        // Account entries are shown with their prefix stripped, so view keys are bare server keys
        // that removeServer accepts.
        for (Map.Entry<String, String> e : this.saved.entrySet()) {
            String k = e.getKey();
            if (k.startsWith(prefix)) view.put(k.substring(prefix.length()), e.getValue());
            else if (!k.contains("::")) view.put(k, e.getValue()); // yedek eski kayitlar
        }
        return view;
    }

    /** Yönetim listesi: kaydedilmiş sunucu başına önizleme + silme, ayrıca tümünü silme. */
    public static class SavedServersSetting extends me.teldaren.atlasclient.mod.setting.Setting
            implements me.teldaren.atlasclient.mod.setting.RenderableSetting {

        private final AutoLoginMod mod;

        /**
         * Adds itself to the parent's settings, which is how the mod's settings UI gets this list.
         */
        public SavedServersSetting(AutoLoginMod parent) {
            this.name = "setting.autologin.saved_servers";
            this.configKey = this.name;
            this.parent = parent;
            this.mod = parent;
            parent.addSettings(this);
        }

        /**
         * Records are not a setting value, so resetting settings leaves them in place.
         */
        @Override public void reset() { /* kalıcı depolama; hiçbir şey yok */ }

        @Override
        public void render() {
            ImGui.spacing();
            ImGui.separator();
            ImGui.text(getDisplayName());
            // Falls back to "?" when no account object exists.
            String accountName = class_310.method_1551().method_1548() != null ? class_310.method_1551().method_1548().method_1676() : "?";
            ImGui.textDisabled(Lang.t("autologin.ui.account_label") + accountName);
            ImGui.spacing();

            Map<String, String> view = mod.getSavedView();
            if (view.isEmpty()) {
                ImGui.textDisabled(Lang.t("autologin.ui.empty"));
            } else {
                String toRemove = null;
                for (Map.Entry<String, String> e : view.entrySet()) {
                    // Each row gets its own ImGui ID, because every row's delete button has the
                    // same label.
                    ImGui.pushID("autologin_" + e.getKey());
                    if (ImGui.smallButton(Lang.t("autologin.ui.delete"))) {
                        toRemove = e.getKey();
                    }
                    ImGui.sameLine();
                    ImGui.text(e.getKey());
                    ImGui.sameLine();
                    // Stored values are Base64, so they are decoded before being masked for
                    // display.
                    ImGui.textDisabled(mask(decode(e.getValue())));
                    ImGui.popID();
                }
                // One deletion per frame, applied after the loop; the view is a separate map, so
                // only saved changes.
                if (toRemove != null) mod.removeServer(toRemove);
                ImGui.spacing();
                if (ImGui.smallButton(Lang.t("autologin.ui.clear_all"))) {
                    // Shown only when the list is non-empty; clears this account's and legacy
                    // entries.
                    mod.clearAll();
                }
            }
            ImGui.spacing();
        }
    }



}
