package me.teldaren.atlasclient.account;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import me.teldaren.atlasclient.Client;

import net.minecraft.class_310;

/**
 * The saved game accounts, kept in config/atlasclient/accounts.json under the game directory, and
 * the sign-in that switches the game session to one of them.
 */
public class AccountManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static AccountManager instance;

    private final File file;
    private final List<SavedAccount> accounts = new ArrayList<>();

    public static final class LoginResult {
        public final boolean success;
        public final String message;

        public LoginResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }

    AccountManager(File file) {
        this.file = file;
        load();
    }

    public static synchronized AccountManager get() {
        if (instance == null)
            instance = new AccountManager(new File(class_310.method_1551().field_1697, "config/atlasclient/accounts.json"));
        return instance;
    }

    public List<SavedAccount> getAccounts() {
        return accounts;
    }

    public void addAccount(SavedAccount account) {
        accounts.add(account);
        save();
    }

    public void removeAccount(SavedAccount account) {
        accounts.remove(account);
        save();
    }

    public CompletableFuture<LoginResult> login(SavedAccount account) {
        // PENDING
        return CompletableFuture.completedFuture(new LoginResult(false, ""));
    }

    private void load() {
        if (!file.isFile()) return;
        try (Reader r = new FileReader(file)) {
            List<SavedAccount> read = GSON.fromJson(r, new TypeToken<List<SavedAccount>>() {}.getType());
            if (read == null) return;
            for (SavedAccount a : read) {
                if (a == null || a.type == null) continue;
                if (a.cache == null) a.cache = new SavedAccount.Cache();
                accounts.add(a);
            }
        } catch (Exception e) {
            Client.LOGGER.warn("Could not read {}: {}", file, e.toString());
        }
    }

    private void save() {
        try {
            file.getParentFile().mkdirs();
            try (Writer w = new FileWriter(file)) {
                GSON.toJson(accounts, w);
            }
        } catch (Exception e) {
            Client.LOGGER.warn("Could not save {}: {}", file, e.toString());
        }
    }
}
