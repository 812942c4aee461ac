package net.minecraft;

/** Stand-in for Minecraft's client.gui.hud.BossBarHud (class_337): called members only. */
public class class_337 {
    /** renderBossBar */
    public void method_1799(class_332 arg0, int arg1, int arg2, class_1259 arg3) { }
}
