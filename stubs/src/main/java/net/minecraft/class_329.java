/*
 * Holds the client and a chat HUD built in its constructor, but every render method has an empty
 * body, so unlike the game's in-game HUD it draws no crosshair, hotbar, status bars, effects or
 * chat.
 */
package net.minecraft;

/** Stand-in for Minecraft's client.gui.hud.InGameHud (class_329): owns the chat HUD; draws nothing. */
public class class_329 {
    private final class_310 client;
    private final class_338 chatHud;
    /** renderHealthValue */
    private int field_2033;
    /** CROSSHAIR_ATTACK_INDICATOR_FULL_TEXTURE */
    public static final class_2960 field_45305 = class_2960.method_60656("hud/crosshair_attack_indicator_full");
    /** CROSSHAIR_ATTACK_INDICATOR_BACKGROUND_TEXTURE */
    public static final class_2960 field_45306 = class_2960.method_60656("hud/crosshair_attack_indicator_background");
    /** CROSSHAIR_ATTACK_INDICATOR_PROGRESS_TEXTURE */
    public static final class_2960 field_45307 = class_2960.method_60656("hud/crosshair_attack_indicator_progress");
    /** HOTBAR_TEXTURE */
    private static final class_2960 field_45310 = class_2960.method_60656("hud/hotbar");
    public class_329(class_310 client) { this.client = client; this.chatHud = new class_338(client); }
    /** renderCrosshair */
    private void method_1736(class_332 ctx, class_9779 tickCounter) { }
    /** getCameraPlayer */
    private class_1657 method_1737() { return client.method_1560() instanceof class_1657 p ? p : null; }
    /** getChatHud */
    public class_338 method_1743() { return chatHud; }
    /** render */
    public void method_1753(class_332 ctx, class_9779 tickCounter) { }
    /** renderScoreboardSidebar */
    private void method_1757(class_332 ctx, class_266 objective) { }
    /** renderHotbar */
    private void method_1759(class_332 ctx, class_9779 tickCounter) { }
    /** renderStatusBars */
    private void method_1760(class_332 ctx) { }
    /** renderHotbarItem */
    private void method_1762(class_332 ctx, int x, int y, class_9779 tickCounter, class_1657 player, class_1799 stack, int seed) { }
    /** renderStatusEffectOverlay */
    protected void method_1765(class_332 ctx, class_9779 tickCounter) { }
    /** renderHealthBar */
    private void method_37298(class_332 ctx, class_1657 player, int x, int y, int lines, int regeneratingHeartIndex, float maxHealth, int lastHealth, int health, int absorption, boolean blinking) { }
    /** drawHeart */
    private void method_37299(class_332 ctx, class_329.class_6411 type, int x, int y, boolean hardcore, boolean blinking, boolean half) { }
    /** renderMainHud */
    private void method_55805(class_332 ctx, class_9779 tickCounter) { }
    /** Stand-in for Minecraft's InGameHud$HeartType (class_6411): called members only. */
    public enum class_6411 {
    }

}
