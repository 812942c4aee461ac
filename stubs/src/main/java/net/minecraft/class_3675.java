/*
 * Works without GLFW. Key names come from the fixed table built in the static block, and a key
 * counts as pressed when its code is in pressedKeys, whatever window handle is passed. Localized
 * key text is always the translation key, whereas the game shows GLFW's name for printable keys.
 */
package net.minecraft;

/** Stand-in for Minecraft's client.util.InputUtil (class_3675): keys by type and code, named by translation keys; no GLFW. */
public class class_3675 {
    private static final java.util.Map<String, class_306> BY_NAME = new java.util.HashMap<>();
    private static final java.util.Map<Integer, String> NAMES = new java.util.HashMap<>();
    static {
        String[] named = {"32=space", "39=apostrophe", "44=comma", "45=minus", "46=period", "47=slash", "59=semicolon", "61=equal", "91=left.bracket",
                "92=backslash", "93=right.bracket", "96=grave.accent", "256=escape", "257=enter", "258=tab", "259=backspace", "260=insert", "261=delete",
                "262=right", "263=left", "264=down", "265=up", "266=page.up", "267=page.down", "268=home", "269=end", "280=caps.lock", "340=left.shift",
                "341=left.control", "342=left.alt", "343=left.win", "344=right.shift", "345=right.control", "346=right.alt", "347=right.win"};
        for (String s : named) { String[] p = s.split("="); NAMES.put(Integer.parseInt(p[0]), p[1]); }
        for (int c = 48; c <= 57; c++) NAMES.put(c, String.valueOf((char) c));
        for (int c = 65; c <= 90; c++) NAMES.put(c, String.valueOf((char) (c + 32)));
        for (int i = 1; i <= 25; i++) NAMES.put(289 + i, "f" + i);
        for (int i = 0; i <= 9; i++) NAMES.put(320 + i, "keypad." + i);
    }
    /** UNKNOWN_KEY */
    public static final class_3675.class_306 field_16237 = class_307.field_1668.method_1447(-1);
    /** fromTranslationKey */
    public static class_3675.class_306 method_15981(String translationKey) {
        class_306 k = BY_NAME.get(translationKey);
        if (k != null) return k;
        for (class_307 t : class_307.values()) {
            String prefix = t == class_307.field_1672 ? "key.mouse." : "key.keyboard.";
            if (!translationKey.startsWith(prefix)) continue;
            String rest = translationKey.substring(prefix.length());
            if (t == class_307.field_1672) {
                int b = switch (rest) { case "left" -> 0; case "right" -> 1; case "middle" -> 2; default -> rest.matches("\\d+") ? Integer.parseInt(rest) - 1 : -2; };
                if (b >= 0) return t.method_1447(b);
            } else for (var e : NAMES.entrySet()) if (e.getValue().equals(rest)) return t.method_1447(e.getKey());
        }
        throw new IllegalArgumentException("Unknown key name: " + translationKey);
    }
    /** The key codes held down; no window here, so whoever drives the game presses them. */
    public static final java.util.Set<Integer> pressedKeys = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** isKeyPressed */
    public static boolean method_15987(long window, int code) { return pressedKeys.contains(code); }

    /** Stand-in for Minecraft's client.util.InputUtil$Key (class_306): a type, a code and a translation key. */
    public static final class class_306 {
        private final class_307 type;
        private final int code;
        private final String translationKey;
        class_306(String translationKey, class_307 type, int code) { this.translationKey = translationKey; this.type = type; this.code = code; }
        /** getCode */
        public int method_1444() { return code; }
        /** getCategory */
        public class_307 method_1442() { return type; }
        /** getTranslationKey */
        public String method_1441() { return translationKey; }
        /** getLocalizedText */
        public class_2561 method_27445() { return class_2561.method_43471(translationKey); }
        @Override public String toString() { return translationKey; }
    }

    /** Stand-in for Minecraft's client.util.InputUtil$Type (class_307): keyboard key, scan code or mouse button. */
    public enum class_307 {
        /** KEYSYM */ field_1668,
        /** SCANCODE */ field_1671,
        /** MOUSE */ field_1672;
        private final java.util.Map<Integer, class_306> map = new java.util.HashMap<>();
        /** createFromCode */
        public class_3675.class_306 method_1447(int code) {
            return map.computeIfAbsent(code, c -> {
                String name = switch (this) {
                    case field_1672 -> "key.mouse." + (c == 0 ? "left" : c == 1 ? "right" : c == 2 ? "middle" : String.valueOf(c + 1));
                    case field_1671 -> "scancode." + c;
                    default -> "key.keyboard." + NAMES.getOrDefault(c, "unknown");
                };
                class_306 k = new class_306(name, this, c);
                BY_NAME.putIfAbsent(name, k);
                return k;
            });
        }
    }
}
