package net.minecraft;

/** Stand-in for Minecraft's component.type.ContainerComponent (class_9288): the stacks of a container item. */
public class class_9288 {
    private final java.util.List<class_1799> stacks;
    public class_9288(java.util.List<class_1799> stacks) { this.stacks = java.util.List.copyOf(stacks); }
    /** copyTo */
    public void method_57492(class_2371<class_1799> target) {
        for (int i = 0; i < target.size(); i++) target.set(i, i < stacks.size() ? stacks.get(i).method_7972() : class_1799.field_8037);
    }
}
