package net.minecraft;

/** Stand-in for Minecraft's client.resource.language.I18n (class_1074): translates through class_2477. */
public class class_1074 {
    /** translate */
    public static String method_4662(String key, Object... args) {
        String s = class_2477.method_10517().method_48307(key);
        try { return args == null || args.length == 0 ? s : String.format(s, args); }
        catch (java.util.IllegalFormatException e) { return "Format error: " + s; }
    }
    /** hasTranslation */
    public static boolean method_4663(String key) { return class_2477.method_10517().method_4678(key); }
}
