package net.minecraft;

/** Stand-in for Minecraft's LanguageManager (class_1076): holds the selected language code. */
public class class_1076 {
    private String language;
    public class_1076(String language) { this.language = language; }
    /** setLanguage */
    public void method_4667(String code) { language = code; }
    /** getLanguage */
    public String method_4669() { return language; }
}
