package net.minecraft;

/** Stand-in for Minecraft's client.gui.screen.ChatScreen (class_408): sends what is typed. */
public class class_408 extends class_437 {
    private final String originalChatText;
    /** chatField */
    protected class_342 field_2382;
    public class_408(String originalChatText) { super(class_2561.method_43471("chat_screen.title")); this.originalChatText = originalChatText; }
    @Override protected void method_25426() {
        field_2382 = new class_342(field_22793, 4, field_22790 - 12, field_22789 - 4, 12, class_2561.method_43471("chat.editBox"));
        field_2382.method_1880(256);
        field_2382.method_1852(originalChatText);
        method_25429(field_2382);
        method_25395(field_2382);
    }
    @Override public boolean method_25421() { return false; }
    /** sendMessage */
    public void method_44056(String chatText, boolean addToHistory) {
        // Only trims here; Minecraft's ChatScreen also collapses inner runs of whitespace and cuts
        // the text to the chat length limit before sending.
        String s = chatText.trim();
        if (s.isEmpty()) return;
        if (addToHistory) field_22787.field_1705.method_1743().method_1803(s);
        class_634 net = field_22787.method_1562();
        if (net == null) return;
        if (s.startsWith("/")) net.method_45730(s.substring(1)); else net.method_45729(s);
    }
}
