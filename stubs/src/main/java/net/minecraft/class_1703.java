package net.minecraft;

/** Stand-in for Minecraft's screen.ScreenHandler (class_1703): its slots and cursor stack. */
public abstract class class_1703 {
    /**
     * No tracked copies, revision or listeners are kept, which the game's handler uses to sync
     * slot changes.
     */
    private final class_3917<?> type;
    /** slots */
    public final class_2371<class_1735> field_7761 = class_2371.method_10211();
    /** syncId */
    public final int field_7763;
    private class_1799 cursorStack = class_1799.field_8037;
    protected class_1703(class_3917<?> type, int syncId) { this.type = type; this.field_7763 = syncId; }
    /** addSlot */
    protected class_1735 method_7621(class_1735 slot) { slot.field_7874 = field_7761.size(); field_7761.add(slot); return slot; }
    /** getSlot */
    public class_1735 method_7611(int index) { return field_7761.get(index); }
    /** getCursorStack */
    public class_1799 method_34255() { return cursorStack; }
    /** setCursorStack */
    public void method_34254(class_1799 stack) { cursorStack = stack; }
    /** getType */
    public class_3917<?> method_17358() { return type; }
}
