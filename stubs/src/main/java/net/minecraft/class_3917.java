package net.minecraft;

/** Stand-in for Minecraft's screen.ScreenHandlerType (class_3917): an id. */
public class class_3917<T extends class_1703> {
    /** MERCHANT */
    public static final class_3917<class_1703> field_17340 = new class_3917<>("merchant");
    private final String id;
    private class_3917(String id) { this.id = id; }
    @Override public String toString() { return "minecraft:" + id; }
}
