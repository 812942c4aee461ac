package net.minecraft;

/** Stand-in for Minecraft's client.session.Session (class_320): holds the account's name, id and token. */
public class class_320 {
    private final String username, accessToken;
    private final java.util.UUID uuid;
    private final java.util.Optional<String> xuid, clientId;
    private final class_321 accountType;
    public class_320(String username, java.util.UUID uuid, String accessToken, java.util.Optional<String> xuid, java.util.Optional<String> clientId, class_321 accountType) {
        this.username = username; this.uuid = uuid; this.accessToken = accessToken; this.xuid = xuid; this.clientId = clientId; this.accountType = accountType;
    }
    /** getUsername */
    public String method_1676() { return username; }
    /** getAccessToken */
    public String method_1674() { return accessToken; }
    /** getUuidOrNull */
    public java.util.UUID method_44717() { return uuid; }

    /** Stand-in for Session$AccountType (class_321). */
    public enum class_321 {
        /** LEGACY */ field_1988,
        /** MOJANG */ field_1990,
        /** MSA */ field_34962
    }
}
