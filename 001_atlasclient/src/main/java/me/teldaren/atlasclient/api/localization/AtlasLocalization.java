/*
 * Turns string keys into display text using the game's loaded language, then two built-in tables
 * (Turkish and English) chosen by the current language code. translate is the hub: it checks a
 * shared cache, tries class_2477.method_10517().method_48307, then the table for the current code,
 * and caches only successful lookups. The format, dimension, duration and status helpers all build
 * their strings on top of it. Cache entries are not tagged by language, so checkLanguageChange or
 * clearCache has to run after a language switch, or earlier results keep being returned. All state
 * is static and held in plain HashMaps.
 */
package me.teldaren.atlasclient.api.localization;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_2477;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Has only static members, so every caller shares one cache and one recorded language code.
 */
public class AtlasLocalization {

    /**
     * Holds results of translate, shared by both translate overloads and every helper. It stores
     * only keys that resolved to text other than themselves. It is emptied only by clearCache,
     * which checkLanguageChange calls when the code changes.
     */
    private static final Map<String, String> translationCache = new HashMap<>();
    /**
     * Holds the language code recorded the last time checkLanguageChange saw a change. It is
     * compared against getCurrentLanguage to decide whether the cache is stale.
     */
    private static String lastLanguage = "";

    /**
     * Supplies fallback text used only when the language code is exactly "tr_tr". It is filled
     * once in the static block and read only by translate.
     */
    private static final Map<String, String> TURKISH_TRANSLATIONS = new HashMap<>();
    /**
     * Supplies fallback text for every other language code, including the "en_us" default. A key
     * absent here is returned as the key itself and is never looked up in the Turkish table.
     */
    private static final Map<String, String> ENGLISH_TRANSLATIONS = new HashMap<>();

    static {
        // Runs once when the class is initialised, before any method can read the tables; a later
        // put with the same key would replace the earlier text.
        TURKISH_TRANSLATIONS.put("atlas.hud.potion", "İksir");
        TURKISH_TRANSLATIONS.put("atlas.hud.potions", "İksirler");
        TURKISH_TRANSLATIONS.put("atlas.hud.arrow_count", "Ok Sayısı");
        TURKISH_TRANSLATIONS.put("atlas.hud.pot_count", "İksir Sayısı");
        TURKISH_TRANSLATIONS.put("atlas.hud.totem_count", "Totem Sayısı");
        TURKISH_TRANSLATIONS.put("atlas.hud.session_info", "Oturum Bilgisi");
        TURKISH_TRANSLATIONS.put("atlas.hud.waypoint", "Yol Noktası");
        TURKISH_TRANSLATIONS.put("atlas.hud.waypoints", "Yol Noktaları");

        TURKISH_TRANSLATIONS.put("atlas.hud.fps", "FPS");
        TURKISH_TRANSLATIONS.put("atlas.hud.coords", "Koordinatlar");
        TURKISH_TRANSLATIONS.put("atlas.hud.cps", "CPS");
        TURKISH_TRANSLATIONS.put("atlas.hud.ping", "Ping");
        TURKISH_TRANSLATIONS.put("atlas.hud.tps", "TPS");
        TURKISH_TRANSLATIONS.put("atlas.hud.speed", "Hız");
        TURKISH_TRANSLATIONS.put("atlas.hud.time", "Zaman");
        TURKISH_TRANSLATIONS.put("atlas.hud.timer", "Zamanlayıcı");
        TURKISH_TRANSLATIONS.put("atlas.hud.biome", "Biyom");
        TURKISH_TRANSLATIONS.put("atlas.hud.dimension", "Boyut");
        TURKISH_TRANSLATIONS.put("atlas.hud.server_ip", "Sunucu IP");
        TURKISH_TRANSLATIONS.put("atlas.hud.armor", "Zırh");
        TURKISH_TRANSLATIONS.put("atlas.hud.armor_status", "Zırh Durumu");
        TURKISH_TRANSLATIONS.put("atlas.hud.reach", "Mesafe");
        TURKISH_TRANSLATIONS.put("atlas.hud.combo", "Kombo");
        TURKISH_TRANSLATIONS.put("atlas.hud.inventory", "Envanter");
        TURKISH_TRANSLATIONS.put("atlas.hud.keystrokes", "Tuş Vuruşları");
        TURKISH_TRANSLATIONS.put("atlas.hud.crosshair", "Artı Nişangah");
        TURKISH_TRANSLATIONS.put("atlas.hud.damage_indicator", "Hasar Göstergesi");
        TURKISH_TRANSLATIONS.put("atlas.hud.sprint", "Koşu");
        TURKISH_TRANSLATIONS.put("atlas.hud.sneak", "Eğilme");
        TURKISH_TRANSLATIONS.put("atlas.hud.on", "Açık");
        TURKISH_TRANSLATIONS.put("atlas.hud.off", "Kapalı");
        TURKISH_TRANSLATIONS.put("atlas.hud.enabled", "Etkin");
        TURKISH_TRANSLATIONS.put("atlas.hud.disabled", "Devre Dışı");
        TURKISH_TRANSLATIONS.put("atlas.hud.default", "Varsayılan");
        TURKISH_TRANSLATIONS.put("atlas.hud.scale", "Ölçek");
        TURKISH_TRANSLATIONS.put("atlas.hud.width", "Genişlik");
        TURKISH_TRANSLATIONS.put("atlas.hud.height", "Yükseklik");
        TURKISH_TRANSLATIONS.put("atlas.hud.background", "Arka Plan");
        TURKISH_TRANSLATIONS.put("atlas.hud.text_color", "Metin Rengi");
        TURKISH_TRANSLATIONS.put("atlas.hud.text_shadow", "Metin Gölgesi");
        TURKISH_TRANSLATIONS.put("atlas.hud.rgb_mode", "RGB Modu");
        TURKISH_TRANSLATIONS.put("atlas.hud.font", "Yazı Tipi");
        TURKISH_TRANSLATIONS.put("atlas.hud.direction", "Yön");
        TURKISH_TRANSLATIONS.put("atlas.hud.vertical", "Dikey");
        TURKISH_TRANSLATIONS.put("atlas.hud.horizontal", "Yatay");
        TURKISH_TRANSLATIONS.put("atlas.hud.durability", "Dayanıklılık");
        TURKISH_TRANSLATIONS.put("atlas.hud.durability_bar", "Dayanıklılık Çubuğu");
        TURKISH_TRANSLATIONS.put("atlas.hud.empty_slot", "Boş Slot");
        TURKISH_TRANSLATIONS.put("atlas.hud.show_empty_slot", "Boş Slot Göster");
        TURKISH_TRANSLATIONS.put("atlas.hud.rounded_corners", "Yuvarlatılmış Köşe");
        TURKISH_TRANSLATIONS.put("atlas.hud.play_time", "Oyun Süresi");
        TURKISH_TRANSLATIONS.put("atlas.hud.session_duration", "Oturum Süresi");
        TURKISH_TRANSLATIONS.put("atlas.hud.blocks", "Bloklar");
        TURKISH_TRANSLATIONS.put("atlas.hud.block_count", "Blok Sayısı");
        TURKISH_TRANSLATIONS.put("atlas.hud.players", "Oyuncular");
        TURKISH_TRANSLATIONS.put("atlas.hud.entities", "Varlıklar");
        TURKISH_TRANSLATIONS.put("atlas.hud.overworld", "Normal Dünya");
        TURKISH_TRANSLATIONS.put("atlas.hud.nether", "Nether");
        TURKISH_TRANSLATIONS.put("atlas.hud.the_end", "End");
        TURKISH_TRANSLATIONS.put("atlas.hud.unknown", "Bilinmiyor");
        TURKISH_TRANSLATIONS.put("atlas.hud.hours", "saat");
        TURKISH_TRANSLATIONS.put("atlas.hud.minutes", "dakika");
        TURKISH_TRANSLATIONS.put("atlas.hud.seconds", "saniye");
        TURKISH_TRANSLATIONS.put("atlas.hud.format_12h", "12 Saat Formatı");
        TURKISH_TRANSLATIONS.put("atlas.hud.format_24h", "24 Saat Formatı");
        TURKISH_TRANSLATIONS.put("atlas.hud.show_seconds", "Saniyeyi Göster");
        TURKISH_TRANSLATIONS.put("atlas.hud.show_date", "Tarihi Göster");
        TURKISH_TRANSLATIONS.put("atlas.hud.auto_clicker", "Otomatik Tıklama");
        TURKISH_TRANSLATIONS.put("atlas.hud.click_delay", "Tıklama Gecikmesi");
        TURKISH_TRANSLATIONS.put("atlas.hud.right_click", "Sağ Tık");
        TURKISH_TRANSLATIONS.put("atlas.hud.left_click", "Sol Tık");
        TURKISH_TRANSLATIONS.put("atlas.hud.better_tab", "Gelişmiş Tab");
        TURKISH_TRANSLATIONS.put("atlas.hud.mouse_tweaks", "Fare Ayarları");
        TURKISH_TRANSLATIONS.put("atlas.hud.inventory_tweaks", "Envanter Ayarları");
        TURKISH_TRANSLATIONS.put("atlas.hud.sorting", "Sıralama");
        TURKISH_TRANSLATIONS.put("atlas.hud.anti_drop", "Düşürme Koruması");
        TURKISH_TRANSLATIONS.put("atlas.hud.auto_steal", "Otomatik Çalma");
        TURKISH_TRANSLATIONS.put("atlas.hud.steal", "Çal");
        TURKISH_TRANSLATIONS.put("atlas.hud.dump", "Boşalt");
        TURKISH_TRANSLATIONS.put("atlas.hud.free_look", "Serbest Bakış");
        TURKISH_TRANSLATIONS.put("atlas.hud.time_changer", "Zaman Değiştirici");
        TURKISH_TRANSLATIONS.put("atlas.hud.nametag", "İsim Etiketi");
        TURKISH_TRANSLATIONS.put("atlas.hud.nametags", "İsim Etiketleri");
        TURKISH_TRANSLATIONS.put("atlas.hud.background_style", "Arka Plan Stili");
        TURKISH_TRANSLATIONS.put("atlas.hud.outline", "Dış Çerçeve");
        TURKISH_TRANSLATIONS.put("atlas.hud.shadow", "Gölge");
        TURKISH_TRANSLATIONS.put("atlas.hud.solid", "Düz");
        TURKISH_TRANSLATIONS.put("atlas.hud.gradient", "Gradyan");
        TURKISH_TRANSLATIONS.put("atlas.hud.transparent", "Şeffaf");
        TURKISH_TRANSLATIONS.put("atlas.hud.settings", "Ayarlar");
        TURKISH_TRANSLATIONS.put("atlas.hud.close", "Kapat");
        TURKISH_TRANSLATIONS.put("atlas.hud.reset", "Sıfırla");
        TURKISH_TRANSLATIONS.put("atlas.hud.copy", "Kopyala");
        TURKISH_TRANSLATIONS.put("atlas.hud.paste", "Yapıştır");
        TURKISH_TRANSLATIONS.put("atlas.hud.delete", "Sil");
        TURKISH_TRANSLATIONS.put("atlas.hud.add", "Ekle");
        TURKISH_TRANSLATIONS.put("atlas.hud.remove", "Kaldır");
        TURKISH_TRANSLATIONS.put("atlas.hud.edit", "Düzenle");
        TURKISH_TRANSLATIONS.put("atlas.hud.save", "Kaydet");
        TURKISH_TRANSLATIONS.put("atlas.hud.load", "Yükle");
        TURKISH_TRANSLATIONS.put("atlas.hud.cancel", "İptal");
        TURKISH_TRANSLATIONS.put("atlas.hud.confirm", "Onayla");
        TURKISH_TRANSLATIONS.put("atlas.hud.search", "Ara");
        TURKISH_TRANSLATIONS.put("atlas.hud.filter", "Filtre");
        TURKISH_TRANSLATIONS.put("atlas.hud.sort", "Sırala");
        TURKISH_TRANSLATIONS.put("atlas.hud.refresh", "Yenile");
        TURKISH_TRANSLATIONS.put("atlas.hud.back", "Geri");
        TURKISH_TRANSLATIONS.put("atlas.hud.next", "İleri");
        TURKISH_TRANSLATIONS.put("atlas.hud.previous", "Önceki");
        TURKISH_TRANSLATIONS.put("atlas.hud.page", "Sayfa");
        // Here the connector is a slash rather than a word, unlike the English entry "of".
        TURKISH_TRANSLATIONS.put("atlas.hud.of", "/");
        TURKISH_TRANSLATIONS.put("atlas.hud.all", "Tümü");
        TURKISH_TRANSLATIONS.put("atlas.hud.none", "Hiçbiri");
        TURKISH_TRANSLATIONS.put("atlas.hud.custom", "Özel");
        TURKISH_TRANSLATIONS.put("atlas.hud.presets", "Hazır Ayarlar");
        TURKISH_TRANSLATIONS.put("atlas.hud.profile", "Profil");
        TURKISH_TRANSLATIONS.put("atlas.hud.profiles", "Profiller");
        TURKISH_TRANSLATIONS.put("atlas.hud.new_profile", "Yeni Profil");
        TURKISH_TRANSLATIONS.put("atlas.hud.delete_profile", "Profili Sil");
        TURKISH_TRANSLATIONS.put("atlas.hud.rename_profile", "Profili Yeniden Adlandır");
        TURKISH_TRANSLATIONS.put("atlas.hud.export_profile", "Profili Dışa Aktar");
        TURKISH_TRANSLATIONS.put("atlas.hud.import_profile", "Profil İçe Aktar");
        // These keys sit outside the atlas.hud prefix, but translate treats every key the same
        // way, so any string can serve as a key.
        TURKISH_TRANSLATIONS.put("time.format_error", "Format Hatası!");
        TURKISH_TRANSLATIONS.put("time.error", "Hata!");
        TURKISH_TRANSLATIONS.put("unit.blocks", "blok");
        TURKISH_TRANSLATIONS.put("atlas.hud.singleplayer", "Tek Oyunculu");
        TURKISH_TRANSLATIONS.put("atlas.hud.server", "Sunucu");
        TURKISH_TRANSLATIONS.put("atlas.hud.new_waypoint", "Yeni Yol Noktası");
        TURKISH_TRANSLATIONS.put("atlas.hud.waypoint_list", "Yol Noktası Listesi");
        TURKISH_TRANSLATIONS.put("atlas.hud.no_waypoints", "Yol noktası yok");
        TURKISH_TRANSLATIONS.put("atlas.hud.new", "yeni");
        TURKISH_TRANSLATIONS.put("atlas.hud.more", "daha fazla");
        
        // The English table is also used for codes such as "de_de" that have no table of their
        // own, whenever the game language does not resolve the key first.
        ENGLISH_TRANSLATIONS.put("atlas.hud.potion", "Potion");
        ENGLISH_TRANSLATIONS.put("atlas.hud.potions", "Potions");
        ENGLISH_TRANSLATIONS.put("atlas.hud.arrow_count", "Arrow Count");
        ENGLISH_TRANSLATIONS.put("atlas.hud.pot_count", "Pot Count");
        ENGLISH_TRANSLATIONS.put("atlas.hud.totem_count", "Totem Count");
        ENGLISH_TRANSLATIONS.put("atlas.hud.session_info", "Session Info");
        ENGLISH_TRANSLATIONS.put("atlas.hud.waypoint", "Waypoint");
        ENGLISH_TRANSLATIONS.put("atlas.hud.waypoints", "Waypoints");

        ENGLISH_TRANSLATIONS.put("atlas.hud.fps", "FPS");
        ENGLISH_TRANSLATIONS.put("atlas.hud.coords", "Coordinates");
        ENGLISH_TRANSLATIONS.put("atlas.hud.cps", "CPS");
        ENGLISH_TRANSLATIONS.put("atlas.hud.ping", "Ping");
        ENGLISH_TRANSLATIONS.put("atlas.hud.tps", "TPS");
        ENGLISH_TRANSLATIONS.put("atlas.hud.speed", "Speed");
        ENGLISH_TRANSLATIONS.put("atlas.hud.time", "Time");
        ENGLISH_TRANSLATIONS.put("atlas.hud.timer", "Timer");
        ENGLISH_TRANSLATIONS.put("atlas.hud.biome", "Biome");
        ENGLISH_TRANSLATIONS.put("atlas.hud.dimension", "Dimension");
        ENGLISH_TRANSLATIONS.put("atlas.hud.server_ip", "Server IP");
        ENGLISH_TRANSLATIONS.put("atlas.hud.armor", "Armor");
        ENGLISH_TRANSLATIONS.put("atlas.hud.armor_status", "Armor Status");
        ENGLISH_TRANSLATIONS.put("atlas.hud.reach", "Reach");
        ENGLISH_TRANSLATIONS.put("atlas.hud.combo", "Combo");
        ENGLISH_TRANSLATIONS.put("atlas.hud.inventory", "Inventory");
        ENGLISH_TRANSLATIONS.put("atlas.hud.keystrokes", "Keystrokes");
        ENGLISH_TRANSLATIONS.put("atlas.hud.crosshair", "Crosshair");
        ENGLISH_TRANSLATIONS.put("atlas.hud.damage_indicator", "Damage Indicator");
        ENGLISH_TRANSLATIONS.put("atlas.hud.sprint", "Sprint");
        ENGLISH_TRANSLATIONS.put("atlas.hud.sneak", "Sneak");
        ENGLISH_TRANSLATIONS.put("atlas.hud.on", "ON");
        ENGLISH_TRANSLATIONS.put("atlas.hud.off", "OFF");
        ENGLISH_TRANSLATIONS.put("atlas.hud.enabled", "Enabled");
        ENGLISH_TRANSLATIONS.put("atlas.hud.disabled", "Disabled");
        ENGLISH_TRANSLATIONS.put("atlas.hud.default", "Default");
        ENGLISH_TRANSLATIONS.put("atlas.hud.scale", "Scale");
        ENGLISH_TRANSLATIONS.put("atlas.hud.width", "Width");
        ENGLISH_TRANSLATIONS.put("atlas.hud.height", "Height");
        ENGLISH_TRANSLATIONS.put("atlas.hud.background", "Background");
        ENGLISH_TRANSLATIONS.put("atlas.hud.text_color", "Text Color");
        ENGLISH_TRANSLATIONS.put("atlas.hud.text_shadow", "Text Shadow");
        ENGLISH_TRANSLATIONS.put("atlas.hud.rgb_mode", "RGB Mode");
        ENGLISH_TRANSLATIONS.put("atlas.hud.font", "Font");
        ENGLISH_TRANSLATIONS.put("atlas.hud.direction", "Direction");
        ENGLISH_TRANSLATIONS.put("atlas.hud.vertical", "Vertical");
        ENGLISH_TRANSLATIONS.put("atlas.hud.horizontal", "Horizontal");
        ENGLISH_TRANSLATIONS.put("atlas.hud.durability", "Durability");
        ENGLISH_TRANSLATIONS.put("atlas.hud.durability_bar", "Durability Bar");
        ENGLISH_TRANSLATIONS.put("atlas.hud.empty_slot", "Empty Slot");
        ENGLISH_TRANSLATIONS.put("atlas.hud.show_empty_slot", "Show Empty Slot");
        ENGLISH_TRANSLATIONS.put("atlas.hud.rounded_corners", "Rounded Corners");
        ENGLISH_TRANSLATIONS.put("atlas.hud.play_time", "Play Time");
        ENGLISH_TRANSLATIONS.put("atlas.hud.session_duration", "Session Duration");
        ENGLISH_TRANSLATIONS.put("atlas.hud.blocks", "Blocks");
        ENGLISH_TRANSLATIONS.put("atlas.hud.block_count", "Block Count");
        ENGLISH_TRANSLATIONS.put("atlas.hud.players", "Players");
        ENGLISH_TRANSLATIONS.put("atlas.hud.entities", "Entities");
        ENGLISH_TRANSLATIONS.put("atlas.hud.overworld", "Overworld");
        ENGLISH_TRANSLATIONS.put("atlas.hud.nether", "Nether");
        ENGLISH_TRANSLATIONS.put("atlas.hud.the_end", "The End");
        ENGLISH_TRANSLATIONS.put("atlas.hud.unknown", "Unknown");
        ENGLISH_TRANSLATIONS.put("atlas.hud.hours", "hours");
        ENGLISH_TRANSLATIONS.put("atlas.hud.minutes", "minutes");
        ENGLISH_TRANSLATIONS.put("atlas.hud.seconds", "seconds");
        ENGLISH_TRANSLATIONS.put("atlas.hud.format_12h", "12 Hour Format");
        ENGLISH_TRANSLATIONS.put("atlas.hud.format_24h", "24 Hour Format");
        ENGLISH_TRANSLATIONS.put("atlas.hud.show_seconds", "Show Seconds");
        ENGLISH_TRANSLATIONS.put("atlas.hud.show_date", "Show Date");
        ENGLISH_TRANSLATIONS.put("atlas.hud.auto_clicker", "Auto Clicker");
        ENGLISH_TRANSLATIONS.put("atlas.hud.click_delay", "Click Delay");
        ENGLISH_TRANSLATIONS.put("atlas.hud.right_click", "Right Click");
        ENGLISH_TRANSLATIONS.put("atlas.hud.left_click", "Left Click");
        ENGLISH_TRANSLATIONS.put("atlas.hud.better_tab", "Better Tab");
        ENGLISH_TRANSLATIONS.put("atlas.hud.mouse_tweaks", "Mouse Tweaks");
        ENGLISH_TRANSLATIONS.put("atlas.hud.inventory_tweaks", "Inventory Tweaks");
        ENGLISH_TRANSLATIONS.put("atlas.hud.sorting", "Sorting");
        ENGLISH_TRANSLATIONS.put("atlas.hud.anti_drop", "Anti Drop");
        ENGLISH_TRANSLATIONS.put("atlas.hud.auto_steal", "Auto Steal");
        ENGLISH_TRANSLATIONS.put("atlas.hud.steal", "Steal");
        ENGLISH_TRANSLATIONS.put("atlas.hud.dump", "Dump");
        ENGLISH_TRANSLATIONS.put("atlas.hud.free_look", "Free Look");
        ENGLISH_TRANSLATIONS.put("atlas.hud.time_changer", "Time Changer");
        ENGLISH_TRANSLATIONS.put("atlas.hud.nametag", "Nametag");
        ENGLISH_TRANSLATIONS.put("atlas.hud.nametags", "Nametags");
        ENGLISH_TRANSLATIONS.put("atlas.hud.background_style", "Background Style");
        ENGLISH_TRANSLATIONS.put("atlas.hud.outline", "Outline");
        ENGLISH_TRANSLATIONS.put("atlas.hud.shadow", "Shadow");
        ENGLISH_TRANSLATIONS.put("atlas.hud.solid", "Solid");
        ENGLISH_TRANSLATIONS.put("atlas.hud.gradient", "Gradient");
        ENGLISH_TRANSLATIONS.put("atlas.hud.transparent", "Transparent");
        ENGLISH_TRANSLATIONS.put("atlas.hud.settings", "Settings");
        ENGLISH_TRANSLATIONS.put("atlas.hud.close", "Close");
        ENGLISH_TRANSLATIONS.put("atlas.hud.reset", "Reset");
        ENGLISH_TRANSLATIONS.put("atlas.hud.copy", "Copy");
        ENGLISH_TRANSLATIONS.put("atlas.hud.paste", "Paste");
        ENGLISH_TRANSLATIONS.put("atlas.hud.delete", "Delete");
        ENGLISH_TRANSLATIONS.put("atlas.hud.add", "Add");
        ENGLISH_TRANSLATIONS.put("atlas.hud.remove", "Remove");
        ENGLISH_TRANSLATIONS.put("atlas.hud.edit", "Edit");
        ENGLISH_TRANSLATIONS.put("atlas.hud.save", "Save");
        ENGLISH_TRANSLATIONS.put("atlas.hud.load", "Load");
        ENGLISH_TRANSLATIONS.put("atlas.hud.cancel", "Cancel");
        ENGLISH_TRANSLATIONS.put("atlas.hud.confirm", "Confirm");
        ENGLISH_TRANSLATIONS.put("atlas.hud.search", "Search");
        ENGLISH_TRANSLATIONS.put("atlas.hud.filter", "Filter");
        ENGLISH_TRANSLATIONS.put("atlas.hud.sort", "Sort");
        ENGLISH_TRANSLATIONS.put("atlas.hud.refresh", "Refresh");
        ENGLISH_TRANSLATIONS.put("atlas.hud.back", "Back");
        ENGLISH_TRANSLATIONS.put("atlas.hud.next", "Next");
        ENGLISH_TRANSLATIONS.put("atlas.hud.previous", "Previous");
        ENGLISH_TRANSLATIONS.put("atlas.hud.page", "Page");
        ENGLISH_TRANSLATIONS.put("atlas.hud.of", "of");
        ENGLISH_TRANSLATIONS.put("atlas.hud.all", "All");
        ENGLISH_TRANSLATIONS.put("atlas.hud.none", "None");
        ENGLISH_TRANSLATIONS.put("atlas.hud.custom", "Custom");
        ENGLISH_TRANSLATIONS.put("atlas.hud.presets", "Presets");
        ENGLISH_TRANSLATIONS.put("atlas.hud.profile", "Profile");
        ENGLISH_TRANSLATIONS.put("atlas.hud.profiles", "Profiles");
        ENGLISH_TRANSLATIONS.put("atlas.hud.new_profile", "New Profile");
        ENGLISH_TRANSLATIONS.put("atlas.hud.delete_profile", "Delete Profile");
        ENGLISH_TRANSLATIONS.put("atlas.hud.rename_profile", "Rename Profile");
        ENGLISH_TRANSLATIONS.put("atlas.hud.export_profile", "Export Profile");
        ENGLISH_TRANSLATIONS.put("atlas.hud.import_profile", "Import Profile");
        ENGLISH_TRANSLATIONS.put("time.format_error", "Format Error!");
        ENGLISH_TRANSLATIONS.put("time.error", "Error!");
        ENGLISH_TRANSLATIONS.put("unit.blocks", "blocks");
        ENGLISH_TRANSLATIONS.put("atlas.hud.singleplayer", "Singleplayer");
        ENGLISH_TRANSLATIONS.put("atlas.hud.server", "Server");
        ENGLISH_TRANSLATIONS.put("atlas.hud.new_waypoint", "New Waypoint");
        ENGLISH_TRANSLATIONS.put("atlas.hud.waypoint_list", "Waypoint List");
        ENGLISH_TRANSLATIONS.put("atlas.hud.no_waypoints", "No waypoints");
        ENGLISH_TRANSLATIONS.put("atlas.hud.new", "new");
        ENGLISH_TRANSLATIONS.put("atlas.hud.more", "more");
    }

    /**
     * Reads the code via class_310.method_1551().method_1526().method_4669(), checking both steps
     * for null so it can be called before those objects exist. In that case it reports "en_us",
     * which sends translate to the English table.
     */
    public static String getCurrentLanguage() {
        class_310 mc = class_310.method_1551();
        if (mc != null && mc.method_1526() != null) {
            return mc.method_1526().method_4669();
        }
        return "en_us";
    }

    /**
     * Splits the code at underscores into language and country. For example, "tr_tr" gives parts
     * ["tr","tr"] and new Locale("tr","tr"), which Locale normalises to tr_TR.
     */
    public static Locale getCurrentLocale() {
        String lang = getCurrentLanguage();
        // The length check below covers codes like "ab_", where String.split drops the trailing
        // empty piece and leaves a single part. Any third piece, as in "a_b_c", is ignored.
        if (lang.contains("_")) {
            String[] parts = lang.split("_");
            return new Locale(parts[0], parts.length > 1 ? parts[1] : "");
        }
        // A code without an underscore becomes a language-only Locale with an empty country.
        return new Locale(lang);
    }

    /**
     * Uses an exact, case-sensitive match, the same test translate uses to pick the Turkish table;
     * "tr_TR" would not match.
     */
    public static boolean isTurkish() {
        return getCurrentLanguage().equals("tr_tr");
    }

    /**
     * Looks for text in this order: the cached value, the game language's text for the key, the
     * built-in table for the current code, and finally the key itself. A real translation is
     * stored in the cache, but a miss returns the key uncached, so an unknown key is looked up
     * again on every call.
     */
    public static String translate(String key) {
        String cached = translationCache.get(key);
        // A cache hit skips the language check entirely, which is why an entry from the previous
        // language survives a switch until the cache is cleared.
        if (cached != null) return cached;

        // Prefer the game's loaded language files, fall back to the built-in tables
        try {
            // Any exception from getting or querying the game language is swallowed, so the
            // built-in tables still get a chance.
            class_2477 language = class_2477.method_10517();
            String translated = language.method_48307(key);
            // A null result or one equal to the key counts as a miss. For example, "atlas.hud.fps"
            // coming back unchanged falls through to the tables instead of being cached.
            if (translated != null && !translated.equals(key)) {
                translationCache.put(key, translated);
                return translated;
            }
        } catch (Exception ignored) {
        }

        // The code is read again here, after the game lookup, so the table choice follows the
        // language at the moment of this call.
        String lang = getCurrentLanguage();
        String translated;

        // Only the exact code "tr_tr" picks the Turkish table; every other code, whether "en_us",
        // "en_gb" or "fr_fr", uses the English one.
        if (lang.equals("tr_tr")) {
            translated = TURKISH_TRANSLATIONS.get(key);
        } else {
            translated = ENGLISH_TRANSLATIONS.get(key);
        }

        // Only a table hit is cached; a key missing from the chosen table is not tried in the
        // other table.
        if (translated != null) {
            translationCache.put(key, translated);
            return translated;
        }

        // The key itself is the last resort, so the result is never null when the key is non-null.
        return key;
    }

    /**
     * Resolves the key with translate and uses the result as the String.format template. A call
     * with just a key binds to the single-argument overload, since Java prefers the non-varargs
     * form. A key with no translation becomes the template itself.
     */
    public static String translate(String key, Object... args) {
        String template = translate(key);
        try {
            // Any formatting exception falls back to the template below. For example, a "%d"
            // handed a String makes String.format throw IllegalFormatConversionException, and the
            // raw template is shown instead.
            return String.format(template, args);
        } catch (Exception e) {
            return template;
        }
    }

    /**
     * Hands the raw key to class_2561.method_43471; this method itself does not consult translate,
     * the cache or the built-in tables.
     */
    public static class_2561 getText(String key) {
        return class_2561.method_43471(key);
    }

    /**
     * Works like the single-key form, passing args unchanged to class_2561.method_43469 rather
     * than formatting them with String.format.
     */
    public static class_2561 getText(String key, Object... args) {
        return class_2561.method_43469(key, args);
    }

    /**
     * Drops every cached result, so the next translate for each key repeats the full lookup
     * against the current language.
     */
    public static void clearCache() {
        translationCache.clear();
    }

    /**
     * Clears the cache only when the code differs from the one recorded at the previous change,
     * then records the new code. Calling it while the language is unchanged does nothing, so
     * repeated calls cost one string comparison.
     */
    public static void checkLanguageChange() {
        String currentLang = getCurrentLanguage();
        if (!currentLang.equals(lastLanguage)) {
            clearCache();
            lastLanguage = currentLang;
        }
    }

    /**
     * Picks a label by substring match in a fixed order: overworld, then nether, then end, else
     * unknown. A path such as "the_end" matches the third test, while one containing both "nether"
     * and "end" gets the nether label because that test comes first. A null path throws
     * NullPointerException from contains.
     */
    public static String getDimensionName(String dimensionPath) {
        if (dimensionPath.contains("overworld")) {
            return translate("atlas.hud.overworld");
        } else if (dimensionPath.contains("nether")) {
            return translate("atlas.hud.nether");
        } else if (dimensionPath.contains("end")) {
            return translate("atlas.hud.the_end");
        }
        return translate("atlas.hud.unknown");
    }

    /**
     * Splits a count of seconds into whole hours, leftover minutes and seconds. For example, 3725
     * gives 1, 2 and 5, rendered in English as "1 hours 2 minutes 5 seconds". The unit words come
     * from translate unchanged, so a count of 1 is still followed by the table's plural word.
     */
    public static String formatDuration(long seconds) {
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;

        StringBuilder sb = new StringBuilder();
        // Hours appear only when at least one whole hour exists, so 45 renders as just "45
        // seconds".
        if (hours > 0) {
            sb.append(hours).append(" ").append(translate("atlas.hud.hours")).append(" ");
        }
        // Minutes are kept whenever hours are shown, even at zero, so 3605 renders as "1 hours 0
        // minutes 5 seconds" rather than skipping the middle unit.
        if (minutes > 0 || hours > 0) {
            sb.append(minutes).append(" ").append(translate("atlas.hud.minutes")).append(" ");
        }
        // Seconds are always appended. With a negative input, Java's remainder keeps the sign, so
        // -5 gives hours 0, minutes 0 and "-5 seconds".
        sb.append(secs).append(" ").append(translate("atlas.hud.seconds"));

        return sb.toString();
    }

    /**
     * Builds "label: state" from three translated keys, e.g. "Sprint: ON" from the English table
     * or "Koşu: Açık" from the Turkish one.
     */
    public static String getSprintStatus(boolean isSprinting) {
        return translate("atlas.hud.sprint") + ": " + (isSprinting ? translate("atlas.hud.on") : translate("atlas.hud.off"));
    }

    /**
     * Has the same shape as getSprintStatus with the sneak label, e.g. "Sneak: OFF" or "Eğilme:
     * Kapalı".
     */
    public static String getSneakStatus(boolean isSneaking) {
        return translate("atlas.hud.sneak") + ": " + (isSneaking ? translate("atlas.hud.on") : translate("atlas.hud.off"));
    }
}
