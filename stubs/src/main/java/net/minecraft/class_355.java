/*
 * Names each entry by its display name or profile name without the game's team decoration or
 * spectator styling. It orders entries by profile name alone, case-sensitively, and draws them in
 * a single column rather than the game's ordering and columns.
 */
package net.minecraft;

/** Stand-in for Minecraft's client.gui.hud.PlayerListHud (class_355): the tab list entries and names; draws nothing. */
public class class_355 {
    private final class_310 client;
    public class_355(class_310 client) { this.client = client; }
    /** getPlayerName */
    public class_2561 method_1918(class_640 entry) {
        return entry.method_2971() != null ? entry.method_2971().method_27661() : class_2561.method_43470(entry.method_2966().getName());
    }
    /** render */
    public void method_1919(class_332 ctx, int scaledWindowWidth, class_269 scoreboard, class_266 objective) {
        java.util.List<class_640> entries = method_48213();
        int width = 0;
        for (class_640 e : entries) width = Math.max(width, client.field_1772.method_27525(method_1918(e)));
        width = Math.min(width, scaledWindowWidth - 50);
        for (int i = 0; i < entries.size(); i++) {
            int x = scaledWindowWidth / 2 - width / 2, y = 10 + i * 9;
            ctx.method_25294(x, y, x + width, y + 8, 0x20FFFFFF);
            ctx.method_27535(client.field_1772, method_1918(entries.get(i)), x, y, -1);
            method_1923(ctx, width, x, y, entries.get(i));
        }
    }
    /** renderLatencyIcon */
    protected void method_1923(class_332 ctx, int width, int x, int y, class_640 entry) { }
    /** collectPlayerEntries: at most 80, by name */
    protected java.util.List<class_640> method_48213() {
        class_634 net = client.method_1562();
        if (net == null) return java.util.List.of();
        return net.method_2880().stream().sorted(java.util.Comparator.comparing(e -> e.method_2966().getName())).limit(80L).toList();
    }
}
