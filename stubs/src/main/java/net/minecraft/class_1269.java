package net.minecraft;

/** Stand-in for Minecraft's util.ActionResult (class_1269): called members only. */
public interface class_1269 {
    /** PASS */
    class_1269 field_5811 = new class_1269() { @Override public String toString() { return "PASS"; } };
    /** SUCCESS */
    class_1269 field_5812 = new class_1269() { @Override public String toString() { return "SUCCESS"; } };
}
