package net.minecraft.client.main;

/** Stand-in for Minecraft's client.main.Main: the game's entry class (its class loader serves resources). */
public class Main {
    public static void main(String[] args) {
        new net.minecraft.class_310().method_1514();
    }
}
