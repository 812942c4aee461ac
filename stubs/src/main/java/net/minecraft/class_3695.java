package net.minecraft;

/** Stand-in for Minecraft's util.profiler.Profiler (class_3695): called members only. */
public interface class_3695 {
    /** push */
    void method_15396(String location);
    /** swap */
    void method_15405(String location);
    /** pop */
    void method_15407();
}
