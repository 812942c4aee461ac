package net.minecraft;

/** Stand-in for Minecraft's client.network.MultiplayerServerListPinger (class_644): no network here, so every ping fails. */
public class class_644 {
    /** tick */
    public void method_3000() { }
    /** add */
    public void method_3003(class_642 entry, Runnable saver, Runnable pingCallback) {
        entry.field_3758 = -1L;
        entry.field_3757 = class_2561.method_43471("multiplayer.status.cannot_connect");
        entry.field_3753 = class_2561.method_43473();
        pingCallback.run();
    }
}
