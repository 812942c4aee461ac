/*
 * Slots, items and tooltips are not painted here (drawMouseoverTooltip is empty), whereas
 * Minecraft's handled screens draw them. A click on a slot becomes a pickup, or a quick move when
 * Shift is held.
 */
package net.minecraft;

/** Stand-in for Minecraft's client.gui.screen.ingame.HandledScreen (class_465): its handler and slot geometry. */
public abstract class class_465<T extends class_1703> extends class_437 {
    protected final T field_2797;
    protected final class_1661 field_29347;
    /** x */
    protected int field_2776;
    /** backgroundHeight */
    protected int field_2779 = 166;
    /** doubleClicking */
    protected boolean field_2783;
    /** focusedSlot */
    protected class_1735 field_2787;
    /** backgroundWidth */
    protected int field_2792 = 176;
    /** y */
    protected int field_2800;
    public class_465(T handler, class_1661 inventory, class_2561 title) { super(title); this.field_2797 = handler; this.field_29347 = inventory; }
    @Override protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }
    @Override public boolean method_25421() { return false; }
    @Override public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        field_2787 = method_64240(mouseX, mouseY);
        method_2380(ctx, mouseX, mouseY);
    }
    @Override public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) { super.method_25420(ctx, mouseX, mouseY, delta); }
    /**
     * A click that misses every slot returns false here, so no held stack is thrown as in
     * Minecraft, and drags below are ignored instead of spreading a stack over slots.
     */
    @Override public boolean method_25402(double mouseX, double mouseY, int button) {
        if (super.method_25402(mouseX, mouseY, button)) return true;
        class_1735 slot = method_64240(mouseX, mouseY);
        if (slot == null) return false;
        method_2383(slot, slot.field_7874, button, method_25442() ? class_1713.field_7794 : class_1713.field_7790);
        return true;
    }
    @Override public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) { return false; }
    @Override public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) { return false; }

    /** drawMouseoverTooltip */
    protected void method_2380(class_332 ctx, int mouseX, int mouseY) { }
    /** onMouseClick */
    protected void method_2383(class_1735 slot, int slotId, int button, class_1713 actionType) {
        if (slot != null) slotId = slot.field_7874;
        field_22787.field_1761.method_2906(field_2797.field_7763, slotId, button, actionType, field_22787.field_1724);
    }
    /** getScreenHandler */
    public T method_17577() { return field_2797; }
    /** getSlotAt */
    protected class_1735 method_64240(double x, double y) {
        for (class_1735 s : field_2797.field_7761)
            if (x >= field_2776 + s.field_7873 - 1 && x < field_2776 + s.field_7873 + 17 && y >= field_2800 + s.field_7872 - 1 && y < field_2800 + s.field_7872 + 17) return s;
        return null;
    }
}
