package net.minecraft;

/** Stand-in for Minecraft's client.gui.screen.multiplayer.ConnectScreen (class_412): shows itself with the address it connects to; opens no connection. */
public class class_412 extends class_437 {
    private final class_437 parent;
    /** the server address the connection was started to */
    public final class_639 address;
    private class_412(class_437 parent, class_639 address) { super(class_2561.method_43471("connect.connecting")); this.parent = parent; this.address = address; }
    /** connect */
    public static void method_36877(class_437 parent, class_310 client, class_639 address, class_642 info, boolean quickPlay, class_9112 cookieStorage) {
        org.slf4j.LoggerFactory.getLogger("ConnectScreen").info("Connecting to {}, {}", address.method_2952(), address.method_2954());
        client.method_1507(new class_412(parent, address));
    }
    @Override public void method_25419() { field_22787.method_1507(parent); }
}
