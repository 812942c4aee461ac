package net.minecraft;

/** Stand-in for Minecraft's client.gui.hud.ChatHudLine (class_303): a chat message and when it came (not final, so mixin interfaces can be cast to). */
public class class_303 {
    private final int comp_892;
    private final class_2561 comp_893;
    private final class_7469 comp_915;
    private final class_7591 comp_916;
    public class_303(int creationTick, class_2561 content, class_7469 signature, class_7591 tag) {
        this.comp_892 = creationTick; this.comp_893 = content; this.comp_915 = signature; this.comp_916 = tag;
    }
    /** creationTick */
    public int comp_892() { return comp_892; }
    /** content */
    public class_2561 comp_893() { return comp_893; }
    /** signature */
    public class_7469 comp_915() { return comp_915; }
    /** tag */
    public class_7591 comp_916() { return comp_916; }

    /** Stand-in for ChatHudLine$Visible (class_7590): one wrapped row of a message. */
    public static class class_7590 {
        private final int comp_895;
        private final class_5481 comp_896;
        private final class_7591 comp_897;
        private final boolean comp_898;
        public class_7590(int addedTime, class_5481 content, class_7591 indicator, boolean endOfEntry) {
            this.comp_895 = addedTime; this.comp_896 = content; this.comp_897 = indicator; this.comp_898 = endOfEntry;
        }
        /** addedTime */
        public int comp_895() { return comp_895; }
        /** content */
        public class_5481 comp_896() { return comp_896; }
        /** indicator */
        public class_7591 comp_897() { return comp_897; }
        /** endOfEntry */
        public boolean comp_898() { return comp_898; }
    }
}
