/*
 * Loads each language file from the classpath and compares it with the English file. Key order
 * must match, and each string must keep the same set of format placeholders. Each language is also
 * switched to through Lang, which checks that Lang.t returns exactly that file's strings.
 */
package me.teldaren.atlasclient.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import me.teldaren.atlasclient.TestGame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LangFilesTest {
    /**
     * The pattern matches printf conversions s, d and f with an optional position such as %1$s,
     * named tokens of lower-case letters and underscores between percent signs, and the %% escape.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("%(\\d+\\$)?[sdf]|%[a-z_]+%|%%");

    private static Map<String, String> file(String code) throws Exception {
        try (Reader r = new InputStreamReader(LangFilesTest.class.getResourceAsStream("/assets/atlas-client/lang/" + code + ".json"), StandardCharsets.UTF_8)) {
            // A LinkedHashMap keeps the file's key order, which is what the test compares key
            // lists by.
            return new Gson().fromJson(r, new TypeToken<LinkedHashMap<String, String>>() { }.getType());
        }
    }

    private static List<String> placeholders(String text) {
        Matcher m = PLACEHOLDER.matcher(text);
        // Placeholders are sorted, so a translation may reorder them: "%1$s of %2$s" and "%2$s,
        // %1$s" both give [%1$s, %2$s].
        return m.results().map(r -> r.group()).sorted().toList();
    }

    /** Each language the mod offers, switched to as its settings do: the game shows that file's strings. */
    @Test
    void everyOfferedLanguageHasTheKeysAndPlaceholdersOfEnglish(@TempDir Path dir) throws Exception {
        TestGame.start(dir);
        Map<String, String> english = file("en_us");
        for (Lang.Language language : Lang.Language.values()) {
            Lang.setLanguage(language);
            // The code comes from Lang after the language is set, so the file loaded is the one
            // the setting chooses.
            String code = Lang.getPreferredLangCode();
            Map<String, String> strings = file(code);
            // Comparing the key lists as lists checks that the key order matches, not only that
            // the same set of keys is present.
            assertEquals(List.copyOf(english.keySet()), List.copyOf(strings.keySet()), code);
            for (Map.Entry<String, String> e : english.entrySet()) {
                String shown = Lang.t(e.getKey());
                assertEquals(strings.get(e.getKey()), shown, code);
                // Placeholders are compared with duplicates counted, so a translation that drops
                // or repeats a %s fails here.
                assertEquals(placeholders(e.getValue()), placeholders(shown), code + " " + e.getKey());
            }
        }
    }
}
