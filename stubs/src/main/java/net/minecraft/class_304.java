package net.minecraft;

/** Stand-in for Minecraft's client.option.KeyBinding (class_304): a bound key, its default, category and press state. */
public class class_304 implements Comparable<class_304> {
    private final String translationKey, category;
    private final class_3675.class_306 defaultKey;
    /** boundKey */
    private class_3675.class_306 field_1655;
    private boolean pressed;
    private int timesPressed;
    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.defaultKey = type.method_1447(code);
        this.field_1655 = defaultKey;
        this.category = category;
    }
    public class_304(String translationKey, int code, String category) { this(translationKey, class_3675.class_307.field_1668, code, category); }
    /** isDefault */
    public boolean method_1427() { return field_1655.equals(defaultKey); }
    /** getBoundKeyTranslationKey */
    public String method_1428() { return field_1655.method_1441(); }
    /** getTranslationKey */
    public String method_1431() { return translationKey; }
    /** getCategory */
    public String method_1423() { return category; }
    /** getDefaultKey */
    public class_3675.class_306 method_1429() { return defaultKey; }
    /** setBoundKey */
    public void method_1422(class_3675.class_306 key) { field_1655 = key; }
    /** isPressed */
    public boolean method_1434() { return pressed; }
    /** wasPressed */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }
    /** getBoundKeyLocalizedText */
    public class_2561 method_16007() { return field_1655.method_27445(); }
    /** setPressed */
    public void method_23481(boolean p) {
        // In the game setPressed only stores the flag, and presses are counted by the static key
        // handler; here each false-to-true change counts one press for wasPressed, so two calls
        // with true count once.
        if (p && !pressed) timesPressed++;
        pressed = p;
    }
    @Override public int compareTo(class_304 o) {
        int c = category.compareTo(o.category);
        return c != 0 ? c : translationKey.compareTo(o.translationKey);
    }
}
