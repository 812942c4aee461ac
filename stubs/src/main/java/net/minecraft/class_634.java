package net.minecraft;

/** Stand-in for Minecraft's client.network.ClientPlayNetworkHandler (class_634): the player list; records chat sent (no connection). */
public class class_634 extends class_8673 {
    private final java.util.Map<java.util.UUID, class_640> playerListEntries = new java.util.LinkedHashMap<>();
    /** chat messages and commands (with a leading '/') sent so far */
    public final java.util.List<String> sentChat = new java.util.ArrayList<>();
    /** adds a player to the list */
    public void addPlayer(class_640 entry) { playerListEntries.put(entry.method_2966().getId(), entry); }
    /** getPlayerListEntry */
    public class_640 method_2871(java.util.UUID uuid) { return playerListEntries.get(uuid); }
    /** getPlayerListEntry */
    public class_640 method_2874(String name) {
        for (class_640 e : playerListEntries.values()) if (e.method_2966().getName().equals(name)) return e;
        return null;
    }
    /** getPlayerList */
    public java.util.Collection<class_640> method_2880() { return playerListEntries.values(); }
    /** onSetTradeOffers */
    public void method_17586(class_3943 packet) { }
    /** onOpenScreen */
    public void method_17587(class_3944 packet) { }
    /** sendChatMessage */
    public void method_45729(String message) { sentChat.add(message); }
    /** sendChatCommand */
    public void method_45730(String command) { sentChat.add("/" + command); }
}
