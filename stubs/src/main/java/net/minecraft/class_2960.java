package net.minecraft;

/** Stand-in for Minecraft's util.Identifier (class_2960): a namespace and a path. */
public final class class_2960 implements Comparable<class_2960> {
    private final String namespace, path;
    private class_2960(String namespace, String path) {
        // Bad characters throw IllegalArgumentException here, where the game throws its own
        // InvalidIdentifierException, so code catching only that type won't see these failures.
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+"))
            throw new IllegalArgumentException("Invalid identifier: " + namespace + ":" + path);
        this.namespace = namespace; this.path = path;
    }
    /** getPath */
    public String method_12832() { return path; }
    /** getNamespace */
    public String method_12836() { return namespace; }
    /** of */
    public static class_2960 method_60654(String id) {
        int i = id.indexOf(':');
        return i < 0 ? new class_2960("minecraft", id) : new class_2960(i == 0 ? "minecraft" : id.substring(0, i), id.substring(i + 1));
    }
    /** of */
    public static class_2960 method_60655(String namespace, String path) { return new class_2960(namespace, path); }
    /** ofVanilla */
    public static class_2960 method_60656(String path) { return new class_2960("minecraft", path); }
    /** tryParse */
    public static class_2960 method_12829(String id) {
        try { return method_60654(id); } catch (IllegalArgumentException e) { return null; }
    }
    @Override public boolean equals(Object o) { return o instanceof class_2960 i && i.namespace.equals(namespace) && i.path.equals(path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public String toString() { return namespace + ":" + path; }
    @Override public int compareTo(class_2960 o) { int c = path.compareTo(o.path); return c != 0 ? c : namespace.compareTo(o.namespace); }
}
