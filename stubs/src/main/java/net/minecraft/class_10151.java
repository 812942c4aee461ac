package net.minecraft;

/** Stand-in for Minecraft's client.gl.ShaderLoader (class_10151): no shaders here, so empty post effects. */
public class class_10151 {
    /** loadPostEffect */
    public class_279 method_62941(class_2960 id, java.util.Set<class_2960> availableExternalTargets) { return new class_279(new java.util.ArrayList<>()); }
}
