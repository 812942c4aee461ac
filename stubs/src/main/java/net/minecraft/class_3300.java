package net.minecraft;

/** Stand-in for Minecraft's resource.ResourceManager (class_3300): resources are assets/<ns>/<path> on the classpath. */
public interface class_3300 extends class_5912 {
    static class_3300 classpath() {
        return id -> {
            java.net.URL u = class_3300.class.getClassLoader().getResource("assets/" + id.method_12836() + "/" + id.method_12832());
            return u == null ? java.util.Optional.empty() : java.util.Optional.of(new class_3298(u::openStream));
        };
    }
}
