package net.minecraft;

/** Stand-in for Minecraft's client.gui.screen.SplashOverlay (class_425): reload progress and times. */
public class class_425 extends class_4071 {
    private static final class_2960 LOGO = class_2960.method_60656("textures/gui/title/mojangstudios.png");
    /** BRAND_ARGB */
    private static final java.util.function.IntSupplier field_25041 = () -> 0xFFEF323D;
    /** client */
    private final class_310 field_18217;
    /** reloading */
    private final boolean field_18219;
    /** progress */
    private float field_17770;
    /** reloadCompleteTime */
    private long field_17771 = -1L;
    /** reloadStartTime */
    private long field_18220 = -1L;
    public class_425(class_310 client, boolean reloading) { this.field_18217 = client; this.field_18219 = reloading; }
    @Override public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        long now = class_156.method_658();
        if (field_18220 == -1L) field_18220 = now;
        // Progress is pinned at full and completion is stamped on the first frame; Minecraft's
        // SplashOverlay takes progress from the reload and fades out before removing itself.
        field_17770 = 1f;
        if (field_17771 == -1L) field_17771 = now;
        int w = ctx.method_51421(), h = ctx.method_51443();
        ctx.method_25294(0, 0, w, h, method_35732(field_25041.getAsInt(), 255));
        ctx.method_25291(class_10799.field_56883, LOGO, w / 2 - 60, h / 2 - 30, 0f, 0f, 120, 60, 120, 120, class_9848.method_61317(1f));
        method_18103(ctx, w / 2 - 60, h / 2 + 35, w / 2 + 60, h / 2 + 45, 1f);
    }
    /** renderProgressBar */
    private void method_18103(class_332 ctx, int minX, int minY, int maxX, int maxY, float opacity) {
        ctx.method_25294(minX, minY, maxX, maxY, method_35732(field_25041.getAsInt(), Math.round(opacity * 255)));
    }
    /** withAlpha */
    private static int method_35732(int color, int alpha) { return color & 0xFFFFFF | alpha << 24; }
}
