/*
 * Much of the client is inert here: run, stop, item use and block breaking do nothing, doAttack
 * returns false, the window always counts as focused, the game is never paused, and the camera
 * entity is always the player.
 */
package net.minecraft;

/** Stand-in for Minecraft's client.MinecraftClient (class_310): holds the game's parts; no window or world of its own. */
public class class_310 implements java.util.concurrent.Executor, AutoCloseable {

    private static class_310 instance;
    private final Thread thread = Thread.currentThread();
    private final java.util.Queue<Runnable> tasks = new java.util.concurrent.ConcurrentLinkedQueue<>();
    /** world */
    public class_638 field_1687;
    /** options */
    public class_315 field_1690 = new class_315();
    /** targetedEntity */
    public class_1297 field_1692;
    /** runDirectory */
    public java.io.File field_1697 = new java.io.File(System.getProperty("atlas.gameDir", System.getProperty("user.dir")));
    /** inGameHud */
    public class_329 field_1705;
    /** skinProvider */
    public class_1071 field_1707 = new class_1071();
    /** sessionService */
    public com.mojang.authlib.minecraft.MinecraftSessionService field_1723;
    /** player */
    public class_746 field_1724;
    /** session */
    public class_320 field_1726 = new class_320("Player", java.util.UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes()), "", java.util.Optional.empty(), java.util.Optional.empty(), class_320.class_321.field_1988);
    /** mouse */
    public class_312 field_1729 = new class_312();
    /** currentFps */
    public static int field_1738;
    /** currentScreen */
    public class_437 field_1755;
    /** interactionManager */
    public class_636 field_1761;
    /** crosshairTarget */
    public class_239 field_1765;
    /** worldRenderer */
    public class_761 field_1769 = new class_761();
    /** attackCooldown */
    public int field_1771;
    /** textRenderer */
    public class_327 field_1772 = new class_327();
    /** gameRenderer */
    public class_757 field_1773;
    /** socialInteractionsManager */
    public class_5520 field_26842 = new class_5520();
    /** userApiService */
    public com.mojang.authlib.minecraft.UserApiService field_26902;
    /** profileKeys */
    public class_7853 field_39068 = new class_7853();
    /** abuseReportContext */
    public class_7574 field_39492 = new class_7574();
    /** gameProfileFuture */
    public java.util.concurrent.CompletableFuture<com.mojang.authlib.yggdrasil.ProfileResult> field_45899 = new java.util.concurrent.CompletableFuture<>();
    private final class_1041 window = new class_1041(854, 480);
    private final class_1076 languageManager = new class_1076(optionsLanguage(field_1697));
    private final class_1060 textureManager = new class_1060();
    private final class_3300 resourceManager = class_3300.classpath();

    private final class_1144 soundManager = new class_1144();
    private final class_374 toastManager = new class_374();
    private final class_340 debugHud = new class_340();
    private final class_898 entityRenderDispatcher = new class_898();
    private final class_10151 shaderLoader = new class_10151();
    private final class_276 framebuffer = new class_276(854, 480);

    /** Makes this the client that method_1551() returns. */
    /** The language of options.txt in the game directory, as GameOptions loads it at start; en_us without one. */
    private static String optionsLanguage(java.io.File gameDir) {
        try {
            for (String line : java.nio.file.Files.readAllLines(new java.io.File(gameDir, "options.txt").toPath()))
                if (line.startsWith("lang:")) return line.substring(5).trim();
        } catch (java.io.IOException ignored) { }
        return "en_us";
    }
    public class_310() {
        instance = this;
        field_1705 = new class_329(this);
        field_1773 = new class_757(this);
    }

    @Override public void execute(Runnable task) {
        // Tasks from other threads wait in the queue until tick drains them; tick here then only
        // ticks the open screen, not the world or HUD as the game's tick does.
        if (Thread.currentThread() == thread) task.run(); else tasks.add(task);
    }

    /** getResourceManager */
    public class_3300 method_1478() { return resourceManager; }
    /** getSoundManager */
    public class_1144 method_1483() { return soundManager; }
    /** stop */
    public void method_1490() { }
    /** isPaused */
    public boolean method_1493() { return false; }
    /** isIntegratedServerRunning */
    public boolean method_1496() { return false; }
    /** setScreen */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        // Unlike the game, a null screen stays null here, where the game opens the title screen
        // when there is no world, and the mouse is never locked or unlocked on a change.
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }
    /** run */
    public void method_1514() { }

    /** reloadResources */
    public java.util.concurrent.CompletableFuture<Void> method_1521() { return java.util.concurrent.CompletableFuture.completedFuture(null); }
    /** getFramebuffer */
    public class_276 method_1522() { return framebuffer; }
    /** getLanguageManager */
    public class_1076 method_1526() { return languageManager; }
    /** getTextureManager */
    public class_1060 method_1531() { return textureManager; }
    /** doAttack */
    public boolean method_1536() { return false; }
    /** getSession */
    public class_320 method_1548() { return field_1726; }
    /** getInstance */
    public static class_310 method_1551() { return instance; }
    /** the entry of the server joined; null in singleplayer */
    public class_642 serverEntry;
    /** getCurrentServerEntry */
    public class_642 method_1558() { return serverEntry; }
    /** getCameraEntity */
    public class_1297 method_1560() { return field_1724; }
    /** getEntityRenderDispatcher */
    public class_898 method_1561() { return entityRenderDispatcher; }
    /** getNetworkHandler */
    public class_634 method_1562() { return field_1724 == null ? null : field_1724.field_3944; }
    /** getToastManager */
    public class_374 method_1566() { return toastManager; }
    /** isWindowFocused */
    public boolean method_1569() { return true; }
    /** tick */
    public void method_1574() { for (Runnable r; (r = tasks.poll()) != null; ) r.run(); if (field_1755 != null) field_1755.method_25393(); }
    /** doItemUse */
    public void method_1583() { }
    /** handleBlockBreaking */
    public void method_1590(boolean breaking) { }
    /** onResolutionChanged */
    public void method_15993() { if (field_1755 != null) field_1755.method_25423(this, window.method_4486(), window.method_4502()); }
    /** getWindow */
    public class_1041 method_22683() { return window; }
    /** getWindowTitle */
    public String method_24287() { return "Minecraft 1.21.6"; }
    /** getCurrentFps */
    public int method_47599() { return field_1738; }
    /** getDebugHud */
    public class_340 method_53526() { return debugHud; }
    /** close */
    public void close() { }
    /** getShaderLoader */

    public class_10151 method_62887() { return shaderLoader; }
}
