package net.minecraft;

/** Stand-in for Minecraft's client.option.SimpleOption (class_7172): a named value. */
public final class class_7172<T> {
    private final String key;
    private T value;
    public class_7172(String key, T defaultValue) { this.key = key; this.value = defaultValue; }
    /** getValue */
    public T method_41753() { return value; }
    /** setValue */
    public void method_41748(T v) { value = v; }
    @Override public String toString() { return key; }
    /** Stand-in for Minecraft's client.option.SimpleOption$DoubleSliderCallbacks (class_7177): called members only. */
    public enum class_7177 {
    }
}
