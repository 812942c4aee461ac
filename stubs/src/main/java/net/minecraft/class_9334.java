package net.minecraft;

/** Stand-in for Minecraft's component.DataComponentTypes (class_9334): the component types the code names. */
public class class_9334 {
    /** CONTAINER */
    public static final class_9331<class_9288> field_49622 = class_9331.named("container");
    /** ENCHANTMENTS */
    public static final class_9331<class_9304> field_49633 = class_9331.named("enchantments");
    /** STORED_ENCHANTMENTS */
    public static final class_9331<class_9304> field_49643 = class_9331.named("stored_enchantments");
    /** POTION_CONTENTS */
    public static final class_9331<class_1844> field_49651 = class_9331.named("potion_contents");
}
