package net.minecraft;

/** Stand-in for Minecraft's client.network.ServerAddress (class_639): a host and a port. */
public final class class_639 {
    private final String host;
    private final int port;
    public class_639(String host, int port) { this.host = host; this.port = port; }
    /** parse: "host", "host:port" or "[v6]:port"; port 25565 by default */
    public static class_639 method_2950(String address) {
        String a = address.trim(), host = a, rest = "";
        if (a.startsWith("[") && a.indexOf(']') > 0) { host = a.substring(1, a.indexOf(']')); rest = a.substring(a.indexOf(']') + 1); }
        else if (a.indexOf(':') > 0 && a.indexOf(':') == a.lastIndexOf(':')) { host = a.substring(0, a.indexOf(':')); rest = a.substring(a.indexOf(':')); }
        int port = 25565;
        // A port that is not a number keeps 25565, so "host:abc" gives host:25565, where Minecraft
        // returns its invalid address for malformed input.
        if (rest.startsWith(":")) try { port = Integer.parseInt(rest.substring(1)); } catch (NumberFormatException ignored) { }
        return new class_639(host, port);
    }
    /** getAddress */
    public String method_2952() { return host; }
    /** getPort */
    public int method_2954() { return port; }
    @Override public boolean equals(Object o) { return o instanceof class_639 s && s.host.equals(host) && s.port == port; }
    @Override public int hashCode() { return java.util.Objects.hash(host, port); }
    @Override public String toString() { return host + ":" + port; }
}
