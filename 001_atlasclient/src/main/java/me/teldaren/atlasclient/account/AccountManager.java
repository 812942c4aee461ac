/*
 * Keeps a list of saved accounts in a JSON file and signs one in, then swaps the running game's
 * session to the resulting profile. login runs the network sign-in on a worker thread, turning
 * each AccountType into a Profile of name, UUID, token and session type. It then switches the
 * session on the client thread through mc.execute. form and json build requests, and call sends
 * them and turns error statuses into exceptions. The list is rewritten to disk after each add,
 * each remove and each successful login of a listed account.
 */
package me.teldaren.atlasclient.account;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.UserApiService;
import com.mojang.authlib.yggdrasil.ProfileResult;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.mixin.MinecraftClientSessionAccessor;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_310;
import net.minecraft.class_320;

import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * The saved game accounts, kept in config/atlasclient/accounts.json under the game directory, and
 * the sign-in that switches the game session to one of them.
 */
public class AccountManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Shared by every request; call adds a 15-second limit for the whole exchange on top of this
     * 8-second connect limit.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();
    private static final String DEVICE_GRANT = "urn:ietf:params:oauth:grant-type:device_code";
    /**
     * Sent on both the refresh request and the device-code request; offline_access is the OAuth
     * scope that makes the token response carry the refresh_token, which is then stored as the
     * credential.
     */
    private static final String SCOPE = "XboxLive.signin offline_access";
    private static AccountManager instance;

    private final File file;
    /**
     * getAccounts returns this same list, so edits made through it change memory but reach the
     * file only at the next add, remove or listed login.
     */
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

    /** Loaded again when the game directory differs from the one last read. */
    public static synchronized AccountManager get() {
        File f = new File(class_310.method_1551().field_1697, "config/atlasclient/accounts.json");
        // A new manager reads the other directory's file; the old in-memory list is dropped.
        if (instance == null || !instance.file.equals(f)) instance = new AccountManager(f);
        return instance;
    }

    public List<SavedAccount> getAccounts() {
        return accounts;
    }

    /**
     * Duplicates are not checked; the whole list is saved each time.
     */
    public void addAccount(SavedAccount account) {
        accounts.add(account);
        save();
    }

    /**
     * SavedAccount does not override equals, so this removes that exact object; the file is
     * rewritten even when nothing was removed.
     */
    public void removeAccount(SavedAccount account) {
        accounts.remove(account);
        save();
    }

    private record Profile(String name, UUID uuid, String token, class_320.class_321 type) {}

    /**
     * Signs in off the client thread, then switches the game session to the account on it: an
     * offline name locally, the others against their sign-in service. A Microsoft account without a
     * refresh token runs the device-code flow and hands "userCode|verificationUri" to its callback.
     */
    public CompletableFuture<LoginResult> login(SavedAccount account) {
        // Fetched on the calling thread and used as the executor below, so the session switch runs
        // through mc.execute and not on the worker.
        class_310 mc = class_310.method_1551();
        return CompletableFuture.supplyAsync(() -> {
            try {
                return switch (account.type) {
                    case Cracked -> offline(account.credential);
                    case Microsoft -> microsoft(account);
                    case TheAltening -> altening(account.credential);
                    case Session -> profile(account.credential, class_320.class_321.field_34962);
                };
            } catch (Exception e) {
                // supplyAsync wraps this in a CompletionException, so the handler below reads the
                // text through getCause(). For example, a service errorMessage of "Invalid
                // credentials" is shown after the failure prefix.
                throw new IllegalStateException(e.getMessage() != null ? e.getMessage() : e.toString(), e);
            }
        }).thenApplyAsync(p -> {
            switchSession(mc, p);
            // Only listed accounts are written, so a one-off sign-in leaves the file alone; for a
            // listed Microsoft account, this save also stores its new refresh token.
            account.cache.username = p.name();
            account.cache.uuid = p.uuid().toString();
            if (accounts.contains(account)) save();
            return new LoginResult(true, Lang.t("account.login.success") + p.name());
        }, mc::execute).exceptionally(e -> new LoginResult(false, Lang.t("account.login.failed")
                + (e.getCause() != null ? e.getCause().getMessage() : e.getMessage())));
    }

    private static Profile offline(String name) {
        if (name == null || name.isBlank()) throw new IllegalArgumentException(Lang.t("account.login.empty_name"));
        // A name-based UUID of "OfflinePlayer:" plus the name, so the same name gives the same
        // UUID each time; the token is empty.
        return new Profile(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), "", class_320.class_321.field_1988);
    }

    private static Profile microsoft(SavedAccount account) throws Exception {
        AccountServices s = AccountServices.get();
        JsonObject ms;
        // A stored refresh token is exchanged directly; without one, the device-code flow runs and
        // its final response takes the same place.
        if (account.credential != null && !account.credential.isBlank()) {
            ms = call(form(s.microsoftUrl + "/token", "client_id", s.microsoftClientId, "grant_type", "refresh_token",
                    "refresh_token", account.credential, "scope", SCOPE));
        } else {
            JsonObject code = call(form(s.microsoftUrl + "/devicecode", "client_id", s.microsoftClientId, "scope", SCOPE));
            if (account.msLoginCallback != null)
                account.msLoginCallback.accept(code.get("user_code").getAsString() + "|" + code.get("verification_uri").getAsString());
            // expires_in is in seconds. For example, 900 sets the deadline 15 minutes out, and
            // with an interval of 5 that allows at most about 180 polls.
            long deadline = System.currentTimeMillis() + code.get("expires_in").getAsLong() * 1000L;
            do {
                Thread.sleep(Math.max(1, code.get("interval").getAsInt()) * 1000L);
                ms = call(form(s.microsoftUrl + "/token", "client_id", s.microsoftClientId, "grant_type", DEVICE_GRANT,
                        "device_code", code.get("device_code").getAsString()));
            } while (ms.has("error") && System.currentTimeMillis() < deadline);
        }
        if (!ms.has("access_token")) throw new IllegalStateException(Lang.t("account.login.timeout"));
        // The refresh token replaces the credential, so the next sign-in of this account takes the
        // refresh path.
        account.credential = ms.get("refresh_token").getAsString();
        // The Microsoft access token is exchanged for an Xbox Live token, which XSTS turns into a
        // token plus the user hash used below.
        JsonObject xbl = call(json(s.xboxUrl + "/user/authenticate", "{\"Properties\":{\"AuthMethod\":\"RPS\",\"SiteName\":\"user.auth.xboxlive.com\",\"RpsTicket\":\"d="
                + ms.get("access_token").getAsString() + "\"},\"RelyingParty\":\"http://auth.xboxlive.com\",\"TokenType\":\"JWT\"}"));
        JsonObject xsts = call(json(s.xstsUrl + "/xsts/authorize", "{\"Properties\":{\"SandboxId\":\"RETAIL\",\"UserTokens\":[\""
                + xbl.get("Token").getAsString() + "\"]},\"RelyingParty\":\"rp://api.minecraftservices.com/\",\"TokenType\":\"JWT\"}"));
        String uhs = xsts.getAsJsonObject("DisplayClaims").getAsJsonArray("xui").get(0).getAsJsonObject().get("uhs").getAsString();
        // The identity token combines the uhs of the first xui claim with the XSTS token, as
        // "XBL3.0 x=<uhs>;<token>".
        JsonObject mc = call(json(s.minecraftUrl + "/authentication/login_with_xbox",
                "{\"identityToken\":\"XBL3.0 x=" + uhs + ";" + xsts.get("Token").getAsString() + "\"}"));
        return profile(mc.get("access_token").getAsString(), class_320.class_321.field_34962);
    }

    private static Profile altening(String token) throws Exception {
        // The token is sent as the username with a fixed password; selectedProfile and accessToken
        // in the answer make up the Profile.
        JsonObject body = new JsonObject(), agent = new JsonObject();
        agent.addProperty("name", "Minecraft");
        agent.addProperty("version", 1);
        body.add("agent", agent);
        body.addProperty("username", token);
        body.addProperty("password", "atlas");
        JsonObject r = call(json(AccountServices.get().alteningUrl + "/authenticate", body.toString()));
        JsonObject p = r.getAsJsonObject("selectedProfile");
        return new Profile(p.get("name").getAsString(), uuid(p.get("id").getAsString()), r.get("accessToken").getAsString(), class_320.class_321.field_1990);
    }

    /** The profile a Minecraft access token belongs to. */
    private static Profile profile(String token, class_320.class_321 type) throws Exception {
        if (token == null || token.isBlank()) throw new IllegalArgumentException(Lang.t("account.login.no_token"));
        JsonObject p = call(HttpRequest.newBuilder(URI.create(AccountServices.get().minecraftUrl + "/minecraft/profile"))
                .header("Authorization", "Bearer " + token).GET());
        return new Profile(p.get("name").getAsString(), uuid(p.get("id").getAsString()), token, type);
    }

    private static UUID uuid(String id) {
        // An undashed id such as 0123456789abcdef0123456789abcdef is split 8-4-4-4-12 into
        // 01234567-89ab-cdef-0123-456789abcdef; a dashed id passes through unchanged.
        return UUID.fromString(id.contains("-") ? id : id.replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5"));
    }

    private static HttpRequest.Builder form(String url, String... pairs) {
        StringBuilder b = new StringBuilder();
        // Takes key, value pairs; values are URL-encoded but keys are not, and a trailing key
        // without a value is dropped. For example, ("a", "x y", "b", "1") gives a=x+y&b=1.
        for (int i = 0; i + 1 < pairs.length; i += 2)
            b.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        return HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(b.toString()));
    }

    private static HttpRequest.Builder json(String url, String body) {
        return HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/json").header("Accept", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body));
    }

    /** The JSON answer; an error status throws with the service's message, except a pending device code. */
    private static JsonObject call(HttpRequest.Builder request) throws Exception {
        HttpResponse<String> r = HTTP.send(request.timeout(Duration.ofSeconds(15)).build(), HttpResponse.BodyHandlers.ofString());
        JsonObject o;
        try {
            o = JsonParser.parseString(r.body()).getAsJsonObject();
        } catch (Exception e) {
            // A body that is not a JSON object becomes an empty object, so the error text falls
            // back to the HTTP status.
            o = new JsonObject();
        }
        String error = o.has("errorMessage") ? o.get("errorMessage").getAsString() : o.has("error") ? o.get("error").getAsString() : null;
        // authorization_pending passes even with an error status, so the device-code loop can keep
        // polling; a 2xx answer is returned whatever it holds.
        if (r.statusCode() >= 300 && !"authorization_pending".equals(error))
            throw new IllegalStateException(error != null ? error : "HTTP " + r.statusCode());
        return o;
    }

    /** Replaces the game session and the services bound to it, through MinecraftClientSessionAccessor. */
    private static void switchSession(class_310 mc, Profile p) {
        // The user API service is set offline, and the profile future is completed at once with
        // the new UUID and name.
        try {
            set(mc, "atlas$setSession", new class_320(p.name(), p.uuid(), p.token(), Optional.empty(), Optional.empty(), p.type()));
            set(mc, "atlas$setUserApiService", UserApiService.OFFLINE);
            set(mc, "atlas$setGameProfileFuture", CompletableFuture.completedFuture(new ProfileResult(new GameProfile(p.uuid(), p.name()))));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Through the accessor when the mixin is applied; otherwise (no mixins woven) the field it names. */
    private static void set(class_310 mc, String setter, Object value) throws ReflectiveOperationException {
        // The setter is matched by name among the accessor's public methods; the first match is
        // used, and no match throws NoSuchMethodException.
        for (Method m : MinecraftClientSessionAccessor.class.getMethods()) {
            if (!m.getName().equals(setter)) continue;
            // When the running class_310 implements the accessor, the setter is called; otherwise
            // the field named in its @Accessor value is written by reflection.
            if ((Object) mc instanceof MinecraftClientSessionAccessor) {
                m.invoke(mc, value);
            } else {
                Field f = class_310.class.getDeclaredField(m.getAnnotation(Accessor.class).value());
                f.setAccessible(true);
                f.set(mc, value);
            }
            return;
        }
        throw new NoSuchMethodException(setter);
    }

    private void load() {
        // With no file the list stays empty; Gson reads the whole list before any entry is added,
        // so a parse failure adds nothing and is only logged.
        if (!file.isFile()) return;
        try (Reader r = new FileReader(file)) {
            List<SavedAccount> read = GSON.fromJson(r, new TypeToken<List<SavedAccount>>() {}.getType());
            if (read == null) return;
            for (SavedAccount a : read) {
                // Entries without a type are dropped, because login switches on type; a missing
                // cache is replaced so that login can write into it.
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
            // Creates the config folders if needed and rewrites the whole file; failures are only
            // logged, so the in-memory change stays even when the write fails.
            file.getParentFile().mkdirs();
            try (Writer w = new FileWriter(file)) {
                GSON.toJson(accounts, w);
            }
        } catch (Exception e) {
            Client.LOGGER.warn("Could not save {}: {}", file, e.toString());
        }
    }
}
