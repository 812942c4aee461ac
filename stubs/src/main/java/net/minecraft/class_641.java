package net.minecraft;

/** Stand-in for Minecraft's client.option.ServerList (class_641): entries kept in order; saved as "name<TAB>address<TAB>policy" lines in servers.dat. */
public class class_641 {
    private final class_310 client;
    private final java.util.List<class_642> servers = new java.util.ArrayList<>();
    private final java.util.List<class_642> hiddenServers = new java.util.ArrayList<>();
    public class_641(class_310 client) { this.client = client; }
    private java.nio.file.Path file() { return client.field_1697.toPath().resolve("servers.dat"); }
    /** loadFile */
    public void method_2981() {
        servers.clear();
        hiddenServers.clear();
        try {
            if (!java.nio.file.Files.isRegularFile(file())) return;
            for (String line : java.nio.file.Files.readAllLines(file())) {
                String[] p = line.split("\t", -1);
                if (p.length < 2) continue;
                class_642 s = new class_642(p[0], p[1], class_642.class_8678.field_45611);
                if (p.length > 2 && !p[2].isEmpty()) s.method_2995(class_642.class_643.valueOf(p[2]));
                servers.add(s);
            }
        } catch (Exception e) { servers.clear(); }
    }
    /** get */
    public class_642 method_2982(int index) { return index < servers.size() ? servers.get(index) : hiddenServers.get(index - servers.size()); }
    /** remove */
    public void method_2983(class_642 s) { if (!servers.remove(s)) hiddenServers.remove(s); }
    /** size */
    public int method_2984() { return servers.size(); }
    /** swapEntries */
    public void method_2985(int a, int b) { java.util.Collections.swap(servers, a, b); method_2987(); }
    /** updateServerListEntry: copies a changed entry's data into the saved entry with the same name and address */
    public static void method_2986(class_642 e) {
        class_310 mc = class_310.method_1551();
        if (mc == null) return;
        class_641 list = new class_641(mc);
        list.method_2981();
        // Only the resource pack policy is copied, whereas Minecraft copies the entry's other data
        // too.
        for (class_642 s : list.servers)
            if (s.field_3752.equals(e.field_3752) && s.field_3761.equals(e.field_3761)) { s.method_2995(e.method_2990()); list.method_2987(); return; }
    }
    /** saveFile */
    public void method_2987() {
        StringBuilder sb = new StringBuilder();
        // Hidden servers are not saved here, unlike Minecraft, which stores them flagged as
        // hidden.
        for (class_642 s : servers) sb.append(s.field_3752).append('\t').append(s.field_3761).append('\t').append(s.method_2990().name()).append('\n');
        try { java.nio.file.Files.writeString(file(), sb); } catch (java.io.IOException ignored) { }
    }
    /** add */
    public void method_2988(class_642 s, boolean hidden) {
        // Hidden entries are not capped here; Minecraft trims them to a fixed maximum.
        if (hidden) hiddenServers.add(0, s);
        else { hiddenServers.removeIf(h -> h.field_3761.equals(s.field_3761)); servers.add(s); }
    }
}
