package net.minecraft;

/** Stand-in for Minecraft's client.gl.PostEffectProcessor (class_279): its passes. */
public class class_279 {
    /** passes */
    private final java.util.List<class_283> field_1497;
    public class_279(java.util.List<class_283> passes) { this.field_1497 = passes; }
}
