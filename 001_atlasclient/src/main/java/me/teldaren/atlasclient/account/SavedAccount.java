package me.teldaren.atlasclient.account;

import java.util.function.Consumer;

/**
 * One entry of the account switcher. The credential is the name for an offline account and the
 * token for the others; the cache holds the profile last seen at sign-in.
 */
public class SavedAccount {
    public final AccountType type;
    public String credential;
    public Cache cache = new Cache();
    /** Gets "userCode|rest" during a Microsoft device-code sign-in; not saved. */
    public transient Consumer<String> msLoginCallback;

    public static class Cache {
        public String uuid;
        public String username;
    }

    public SavedAccount(AccountType type, String credential) {
        this.type = type;
        this.credential = credential;
    }

    /** The cached name, else the offline name, else the type. */
    public String displayName() {
        if (cache != null && cache.username != null && !cache.username.isBlank()) return cache.username;
        if (type == AccountType.Cracked && credential != null && !credential.isBlank()) return credential;
        return type.name();
    }
}
