package net.minecraft;

/** Stand-in for Minecraft's client.network.PlayerListEntry (class_640): a profile, latency, game mode and name. */
public class class_640 {
    /** profile */
    private final com.mojang.authlib.GameProfile field_3741;
    private class_1934 gameMode = class_1934.field_9215;
    private int latency;
    private class_2561 displayName;
    public class_640(com.mojang.authlib.GameProfile profile) { this.field_3741 = profile; }
    /** getGameMode */
    public class_1934 method_2958() { return gameMode; }
    /** setGameMode */
    public void method_2963(class_1934 m) { gameMode = m; }
    /** getLatency */
    public int method_2959() { return latency; }
    /** setLatency */
    public void method_2970(int l) { latency = l; }
    /** getProfile */
    public com.mojang.authlib.GameProfile method_2966() { return field_3741; }
    /** getDisplayName */
    public class_2561 method_2971() { return displayName; }
    /** setDisplayName */
    public void method_2962(class_2561 n) { displayName = n; }
    /** getSkinTextures */
    public class_8685 method_52810() {
        // Every entry gets the default wide skin whatever its profile, unlike Minecraft, which
        // looks up the profile's textures.
        return new class_8685(class_2960.method_60656("entity/player/wide/steve"), null, null, null, class_8685.class_7920.field_41123, true);
    }
}
