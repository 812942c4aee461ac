/*
 * Switches the client's language and wraps lookups in the game's translation table. Each switch
 * runs one sequence: pass the code to method_4667 on method_1526(), write it into the options
 * object and options.txt through writeOptionsLanguage, then call method_1521. preferredLangCode is
 * the shared state: applyPreferredLanguage stores a saved code for applyOnClientStarted to apply
 * later, setLanguage stores each new choice before applying it, and getPreferredLangCode
 * overwrites it with whatever code is active. The lookup helpers treat a key as missing when the
 * result equals the key itself.
 */
package me.teldaren.atlasclient.utils;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.teldaren.atlasclient.Client;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1074;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Language manager - translations come from the game's language files.
 * This class handles language switching and translation lookups.
 */
public class Lang {

    /**
     * current() maps game codes onto these values by prefix, and setLanguage(Language) maps each
     * value back to one full code.
     */
    public enum Language { TR, EN, DE, ES, PT_BR, FR, RU, PL }

    /**
     * Null until a code is stored; when set, it holds a full game code such as 'de_de', never an
     * enum name.
     */
    private static String preferredLangCode = null;

    public static void applyPreferredLanguage(String savedCode) {
        // Null or empty input leaves any earlier stored code in place, and nothing is applied
        // until applyOnClientStarted runs.
        if (savedCode == null || savedCode.isEmpty()) return;
        preferredLangCode = savedCode;
    }

    public static void applyOnClientStarted() {
        if (preferredLangCode != null && !preferredLangCode.isEmpty()) {
            try {
                class_310 mc = class_310.method_1551();
                if (mc == null) return;
                // Unlike applyNow, this applies the code and calls method_1521 even when the
                // stored code is already active.
                mc.method_1526().method_4667(preferredLangCode);
                writeOptionsLanguage(mc, preferredLangCode);
                mc.method_1521();
            } catch (Throwable ignored) {}
        }
    }

    private static void applyNow(String code) {
        try {
            class_310 mc = class_310.method_1551();
            if (mc == null) return;
            String current = mc.method_1526().method_4669();
            // Skipping a code equal to the active one avoids rewriting options.txt and calling
            // method_1521 when nothing would change.
            if (!code.equals(current)) {
                mc.method_1526().method_4667(code);
                writeOptionsLanguage(mc, code);
                mc.method_1521();
            }
        } catch (Throwable ignored) {}
    }

    public static String getPreferredLangCode() {
        try {
            class_310 mc = class_310.method_1551();
            if (mc != null) {
                String active = mc.method_1526().method_4669();
                if (active != null && !active.isEmpty()) {
                    // Reading refreshes the stored preference, so a language changed outside this
                    // class wins. 'en_us' is returned only when there is neither an active code
                    // nor a stored one.
                    preferredLangCode = active;
                    return active;
                }
            }
        } catch (Throwable ignored) {}
        return preferredLangCode != null ? preferredLangCode : "en_us";
    }

    public static Language current() {
        try {
            class_310 mc = class_310.method_1551();
            if (mc == null) return Language.EN;
            String code = mc.method_1526().method_4669();
            // Only the prefix counts, so 'pt_pt' also gives PT_BR. An unlisted code like 'ja_jp',
            // a null code, a missing client or any thrown error all give EN.
            if (code != null && code.toLowerCase().startsWith("tr_")) return Language.TR;
            if (code != null && code.toLowerCase().startsWith("de_")) return Language.DE;
            if (code != null && code.toLowerCase().startsWith("es_")) return Language.ES;
            if (code != null && code.toLowerCase().startsWith("pt_")) return Language.PT_BR;
            if (code != null && code.toLowerCase().startsWith("fr_")) return Language.FR;
            if (code != null && code.toLowerCase().startsWith("ru_")) return Language.RU;
            if (code != null && code.toLowerCase().startsWith("pl_")) return Language.PL;
        } catch (Throwable ignored) {}
        return Language.EN;
    }

    public static void setLanguage(Language lang) {
        String code = switch (lang) {
            case TR -> "tr_tr";
            case EN -> "en_us";
            case DE -> "de_de";
            case ES -> "es_es";
            case PT_BR -> "pt_br";
            case FR -> "fr_fr";
            case RU -> "ru_ru";
            case PL -> "pl_pl";
        };
        setLanguage(code);
    }

    public static void setLanguage(String langCode) {
        if (langCode == null) return;
        // Short forms expand to one region: ' PT-BR ' becomes 'pt-br' and then 'pt_br'. Any other
        // input, such as 'en_gb', passes on as trimmed lowercase with no check that the game knows
        // it.
        String normalized = langCode.trim().toLowerCase();

        if (normalized.equals("tr")) normalized = "tr_tr";
        else if (normalized.equals("en")) normalized = "en_us";
        else if (normalized.equals("de")) normalized = "de_de";
        else if (normalized.equals("es")) normalized = "es_es";
        else if (normalized.equals("pt") || normalized.equals("pt-br")) normalized = "pt_br";
        else if (normalized.equals("fr")) normalized = "fr_fr";
        else if (normalized.equals("ru")) normalized = "ru_ru";
        else if (normalized.equals("pl")) normalized = "pl_pl";

        // Stored before applying and saving, so the preference is kept even if either later step
        // fails silently. The save comes last: it reads the active language.
        preferredLangCode = normalized;

        try {
            class_310 mc = class_310.method_1551();
            if (mc != null) {
                mc.method_1526().method_4667(preferredLangCode);
                writeOptionsLanguage(mc, preferredLangCode);
                mc.method_1521();
            }
        } catch (Throwable ignored) {}

        // Saving runs even when applying failed or there was no client instance, and a failure
        // while saving is ignored as well.
        try {
            Client.configManager().saveConfig();
        } catch (Throwable ignored) {}
    }

    public static String readOptionsLanguage() {
        try {
            Path optionsFile = FabricLoader.getInstance().getGameDir().resolve("options.txt");
            if (!Files.isRegularFile(optionsFile)) return null;
            for (String line : Files.readAllLines(optionsFile)) {
                // Only the first 'lang:' line is read: 'lang: de_de' gives 'de_de', while a blank
                // value, a missing file or any read error gives null.
                if (line.startsWith("lang:")) {
                    String val = line.substring(5).trim();
                    return val.isEmpty() ? null : val;
                }
            }
        } catch (Throwable ignored) {}
        return null;
    }

    private static void writeOptionsLanguage(class_310 mc, String langCode) {
        try {
            // getDeclaredField only sees fields declared on the exact runtime class. Any failure
            // here is swallowed, and the file update below still runs.
            Field f = mc.field_1690.getClass().getDeclaredField("field_1883");
            f.setAccessible(true);
            f.set(mc.field_1690, langCode);
        } catch (Throwable ignored) {}
        try {
            Path optionsFile = FabricLoader.getInstance().getGameDir().resolve("options.txt");
            // A missing options.txt is not created; then only the in-memory field, if the step
            // above set it, carries the code.
            if (Files.isRegularFile(optionsFile)) {
                List<String> lines = new ArrayList<>(Files.readAllLines(optionsFile));
                boolean found = false;
                // Only the first 'lang:' line is replaced; if there is none, one is appended at
                // the end.
                for (int i = 0; i < lines.size(); i++) {
                    if (lines.get(i).startsWith("lang:")) {
                        lines.set(i, "lang:" + langCode);
                        found = true;
                        break;
                    }
                }
                if (!found) lines.add("lang:" + langCode);
                // Every line is joined with the platform separator and a trailing one is added, so
                // the file's original line endings are not kept.
                Files.writeString(optionsFile, String.join(System.lineSeparator(), lines) + System.lineSeparator());
            }
        } catch (Throwable ignored) {}
    }

    public static void forceSetLanguage(Language lang) {
        setLanguage(lang);
    }

    public static boolean isTurkish() {
        return current() == Language.TR;
    }

    public static boolean isEnglish() {
        return current() == Language.EN;
    }

    public static boolean isGerman() {
        return current() == Language.DE;
    }

    // ==================== Translation Methods ====================

    /** Get current language as its enum name (e.g., "EN", "PT_BR") */
    public static String getLanguageCode() {
        // Returns the enum name, such as 'PT_BR' rather than 'pt_br', and gives 'EN' for any
        // language current() does not recognize.
        return current().name();
    }

    /** Translate key using language file */
    public static String t(String key) {
        return class_1074.method_4662(key);
    }

    /** Translate with parameters */
    public static String t(String key, Object... args) {
        try {
            // If formatting with the arguments throws, the translation is returned unformatted so
            // the caller still gets text.
            return class_1074.method_4662(key, args);
        } catch (Exception e) {
            // Fallback: try without parameters
            return class_1074.method_4662(key);
        }
    }

    /** Get translation or null if key not found */
    public static String tOrNull(String key) {
        // A key whose translation happens to equal its own text is also treated as missing here.
        String result = class_1074.method_4662(key);
        // If result equals key, translation not found
        return result.equals(key) ? null : result;
    }

    /** Get translation or fallback if key not found */
    public static String tOrFallback(String key, String fallback) {
        String result = class_1074.method_4662(key);
        // The same equality rule applies: a key with no translation, or one that translates to
        // itself, yields the fallback.
        return result.equals(key) ? fallback : result;
    }

    /** Translate to Text component */
    public static class_2561 tText(String key) {
        return class_2561.method_43470(t(key));
    }

    /** Translate to Text component with parameters */
    public static class_2561 tText(String key, Object... args) {
        return class_2561.method_43470(t(key, args));
    }

    /**
     * Compare two strings that might be translation keys.
     * Returns true if:
     * - Both are the same string
     * - The first is a translation key and the second is its translation
     */
    public static boolean matchesKey(String key, String value) {
        // With 'menu.opening_link' as key and its translated text as value this returns true; if
        // the key has no translation, tOrNull gives null and only a value identical to the key
        // matches.
        if (key == null || value == null) return false;
        if (key.equals(value)) return true;
        // Check if key is a translation key and value is its translation
        String translated = Lang.tOrNull(key);
        return value.equals(translated);
    }
}
