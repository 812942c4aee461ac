package net.minecraft;

/** Stand-in for Minecraft's client.gui.screen.multiplayer.ConnectScreen (class_412): shows itself; opens no connection. */
public class class_412 extends class_437 {
    private final class_437 parent;
    private class_412(class_437 parent) { super(class_2561.method_43471("connect.connecting")); this.parent = parent; }
    /** connect */
    public static void method_36877(class_437 parent, class_310 client, class_639 address, class_642 info, boolean quickPlay, class_9112 cookieStorage) {
        client.method_1507(new class_412(parent));
    }
    @Override public void method_25419() { field_22787.method_1507(parent); }
}
