package net.minecraft;

/**
 * Stand-in for Minecraft's client.network.MultiplayerServerListPinger (class_644): no network; a server's answer is
 * read from server-status.txt in the game dir, lines "address<TAB>motd<TAB>online<TAB>max<TAB>ping ms" (\n in the
 * MOTD breaks the line); a server not listed there can't be reached.
 */
public class class_644 {
    /** tick */
    public void method_3000() { }
    /** add */
    public void method_3003(class_642 entry, Runnable saver, Runnable pingCallback) {
        String[] s = status(entry.field_3761);
        if (s == null) {
            entry.field_3758 = -1L;
            entry.field_3757 = class_2561.method_43471("multiplayer.status.cannot_connect");
            entry.field_3753 = class_2561.method_43473();
        } else {
            entry.field_3757 = class_2561.method_43470(s[1].replace("\\n", "\n"));
            entry.field_3753 = class_2561.method_43470(s[2].trim() + "/" + s[3].trim());
            entry.field_3758 = Long.parseLong(s[4].trim());
        }
        pingCallback.run();
    }

    private static String[] status(String address) {
        try {
            java.nio.file.Path file = class_310.method_1551().field_1697.toPath().resolve("server-status.txt");
            for (String line : java.nio.file.Files.readAllLines(file)) {
                String[] p = line.split("\t", -1);
                if (p.length >= 5 && p[0].trim().equalsIgnoreCase(address)) return p;
            }
        } catch (Exception ignored) { }
        return null;
    }
}
