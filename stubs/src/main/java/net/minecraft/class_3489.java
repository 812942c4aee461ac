package net.minecraft;

/** Stand-in for Minecraft's registry.tag.ItemTags (class_3489): the tool tags (an item is in one when its id ends in the tool name). */
public class class_3489 {
    private static final class_5321<class_2378<class_1792>> ITEM = class_5321.method_29180(class_2960.method_60656("item"));
    /** SWORDS */
    public static final class_6862<class_1792> field_42611 = of("swords");
    /** PICKAXES */
    public static final class_6862<class_1792> field_42612 = of("pickaxes");
    /** AXES */
    public static final class_6862<class_1792> field_42613 = of("axes");
    /** SHOVELS */
    public static final class_6862<class_1792> field_42614 = of("shovels");
    /** HOES */
    public static final class_6862<class_1792> field_42615 = of("hoes");
    static final java.util.List<class_6862<class_1792>> TOOLS = java.util.List.of(field_42611, field_42612, field_42613, field_42614, field_42615);
    private static class_6862<class_1792> of(String id) { return class_6862.method_40092(ITEM, class_2960.method_60656(id)); }
}
