package net.minecraft;

/** Stand-in for Minecraft's client.gui.screen.dialog.DialogScreen (class_11473): shows a dialog. */
public class class_11473 extends class_437 {
    private final class_437 previousScreen;
    /** dialog */
    protected final class_11419 field_60761;
    public class_11473(class_437 previousScreen, class_11419 dialog) {
        super(dialog.comp_4305().comp_4301());
        this.previousScreen = previousScreen;
        this.field_60761 = dialog;
    }
}
