package net.minecraft;

/** Stand-in for Minecraft's client.sound.PositionedSoundInstance (class_1109): a sound, volume and pitch. */
public class class_1109 implements class_1113 {
    private final class_3414 sound;
    private final float volume, pitch;
    public class_1109(class_3414 sound, float volume, float pitch) { this.sound = sound; this.volume = volume; this.pitch = pitch; }
    /** master */
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) { return new class_1109(sound, volume, pitch); }
}
