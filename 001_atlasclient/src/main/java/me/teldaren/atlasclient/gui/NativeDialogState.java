package me.teldaren.atlasclient.gui;

/**
 * True while a native (OS) dialog is in front of the game; the pause screen is not opened then.
 */
public final class NativeDialogState {
    static volatile boolean open;

    private NativeDialogState() {}

    public static boolean isOpen() {
        return open;
    }
}
