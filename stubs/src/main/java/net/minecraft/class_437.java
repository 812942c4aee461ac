package net.minecraft;

/** Stand-in for Minecraft's client.gui.screen.Screen (class_437): keeps its title, size and children; draws nothing itself. */
public abstract class class_437 implements class_4069, class_4068 {
    private final java.util.List<class_364> children = new java.util.ArrayList<>();
    private final java.util.List<class_4068> drawables = new java.util.ArrayList<>();
    private class_364 focused;
    /** title */
    protected final class_2561 field_22785;
    /** client */
    protected class_310 field_22787;
    /** width */
    public int field_22789;
    /** height */
    public int field_22790;
    /** textRenderer */
    protected class_327 field_22793;
    protected class_437(class_2561 title) { this.field_22785 = title; }
    @Override public java.util.List<? extends class_364> method_25396() { return children; }
    @Override public void method_25395(class_364 f) { focused = f; }
    /** getFocused */
    public class_364 method_25399() { return focused; }
    /** tick */
    public void method_25393() { }
    /** close */
    public void method_25419() { field_22787.method_1507(null); }
    /** renderBackground */
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The panorama and darkening steps draw nothing in this stub, unlike Minecraft's Screen,
        // so only the blur reaches the context.
        if (field_22787 == null || field_22787.field_1687 == null) method_57728(ctx, delta);
        method_57734(ctx);
        method_57735(ctx);
    }
    @Override public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        for (class_4068 d : java.util.List.copyOf(drawables)) d.method_25394(ctx, mouseX, mouseY, delta);
    }
    @Override public boolean method_25402(double mouseX, double mouseY, int button) {
        // As in Minecraft, the first child that takes the click gets focus, but no dragging state
        // is set, unlike Minecraft's ParentElement, which starts dragging on the left button.
        for (class_364 c : java.util.List.copyOf(children))
            if (c.method_25402(mouseX, mouseY, button)) { method_25395(c); return true; }
        return false;
    }
    @Override public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && method_25422()) { method_25419(); return true; }
        // Tab and arrow-key focus moves are not handled here, unlike Minecraft's Screen; keys
        // other than a closing Escape only reach the focused child.
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }
    @Override public boolean method_25400(char chr, int modifiers) { return focused != null && focused.method_25400(chr, modifiers); }
    /** shouldCloseOnEsc */
    public boolean method_25422() { return true; }
    /** shouldPause */
    public boolean method_25421() { return true; }
    /** init */
    public void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_37067();
        method_25426();
    }
    /** init */
    protected void method_25426() { }
    /** clearChildren */
    protected void method_37067() { children.clear(); drawables.clear(); focused = null; }
    /** addSelectableChild */
    protected <T extends class_364 & class_6379> T method_25429(T child) { children.add(child); return child; }
    /** addDrawableChild */
    protected <T extends class_364 & class_4068 & class_6379> T method_37063(T child) { drawables.add(child); children.add(child); return child; }
    /** addDrawable */
    protected <T extends class_4068> T method_37060(T drawable) { drawables.add(drawable); return drawable; }
    /** remove */
    protected void method_37066(class_364 child) { children.remove(child); drawables.remove(child); }
    /** removed */
    public void method_25432() { }
    /** getTitle */
    public class_2561 method_25440() { return field_22785; }
    /** hasShiftDown */
    public static boolean method_25442() { return false; }
    /** hasControlDown */
    public static boolean method_25441() { return false; }
    /** renderWithTooltip */
    public void method_47413(class_332 ctx, int mouseX, int mouseY, float delta) {
        method_25420(ctx, mouseX, mouseY, delta);
        method_25394(ctx, mouseX, mouseY, delta);
    }
    /** renderPanoramaBackground */
    protected void method_57728(class_332 ctx, float delta) { }
    /** applyBlur */
    protected void method_57734(class_332 ctx) { ctx.method_71278(); }
    /** renderDarkening */
    protected void method_57735(class_332 ctx) { }
    /** renderBackgroundTexture */
    public static void method_57737(class_332 ctx, class_2960 texture, int x, int y, float u, float v, int width, int height) { }
}
