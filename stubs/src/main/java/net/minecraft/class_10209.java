package net.minecraft;

/** Stand-in for Minecraft's util.profiler.Profilers (class_10209): a profiler that keeps the open sections. */
public class class_10209 {
    private static final java.util.ArrayDeque<String> SECTIONS = new java.util.ArrayDeque<>();
    private static final class_3695 PROFILER = new class_3695() {
        @Override public void method_15396(String location) { SECTIONS.push(location); }
        @Override public void method_15405(String location) { method_15407(); method_15396(location); }
        @Override public void method_15407() { if (!SECTIONS.isEmpty()) SECTIONS.pop(); }
    };
    /** get */
    public static class_3695 method_64146() { return PROFILER; }
}
