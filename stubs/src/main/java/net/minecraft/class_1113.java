package net.minecraft;

/** Stand-in for Minecraft's client.sound.SoundInstance (class_1113): called members only. */
public interface class_1113 {
}
