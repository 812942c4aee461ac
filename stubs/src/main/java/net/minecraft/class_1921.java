package net.minecraft;

/** Stand-in for Minecraft's client.render.RenderLayer (class_1921): a named layer, with its texture when it has one. */
public class class_1921 {
    private final String name;
    private final class_2960 texture;
    protected class_1921(String name, class_2960 texture) { this.name = name; this.texture = texture; }
    /** getEntityTranslucent */
    public static class_1921 method_23580(class_2960 texture) { return new class_1921("entity_translucent", texture); }
    /** getLines */
    public static class_1921 method_23594() { return new class_1921("lines", null); }
    /** getEntityTranslucent */
    public static class_1921 method_24294(class_2960 texture, boolean affectsOutline) { return new class_1921("entity_translucent", texture); }
    /** getDebugFilledBox */
    public static class_1921 method_49047() { return new class_1921("debug_filled_box", null); }
    @Override public String toString() { return texture == null ? name : name + "[" + texture + "]"; }
}
