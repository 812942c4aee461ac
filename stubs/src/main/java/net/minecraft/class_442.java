package net.minecraft;

/** Stand-in for Minecraft's client.gui.screen.TitleScreen (class_442): called members only. */
public class class_442 extends class_437 {
    /** splashText */
    protected class_8519 field_2586;
    /** backgroundFadeStart */
    protected long field_17772;
    private final boolean doBackgroundFade;
    public class_442() { this(false); }
    public class_442(boolean doBackgroundFade) { super(class_2561.method_43471("narrator.screen.title")); this.doBackgroundFade = doBackgroundFade; }
    /**
     * Only four buttons are added; Minecraft's TitleScreen also has Realms, language and
     * accessibility buttons.
     */
    @Override protected void method_25426() {
        int y = field_22790 / 4 + 48;
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.singleplayer"), b -> field_22787.method_1507(new class_526(this))).method_46434(field_22789 / 2 - 100, y, 200, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.multiplayer"), b -> field_22787.method_1507(new class_500(this))).method_46434(field_22789 / 2 - 100, y + 24, 200, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.options"), b -> field_22787.method_1507(new class_429(this, field_22787.field_1690))).method_46434(field_22789 / 2 - 100, y + 72, 98, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.quit"), b -> field_22787.method_1490()).method_46434(field_22789 / 2 + 2, y + 72, 98, 20).method_46431());
    }
    /**
     * Draws only the widgets; Minecraft's TitleScreen also draws the panorama, logo and splash
     * text.
     */
    @Override public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) { super.method_25394(ctx, mouseX, mouseY, delta); }
    @Override public boolean method_25402(double mouseX, double mouseY, int button) { return super.method_25402(mouseX, mouseY, button); }
    @Override public boolean method_25421() { return false; }

    @Override public boolean method_25422() { return false; }
}
