/*
 * Uploads a local custom emote file to the server and fetches remote emotes on demand, over HTTP
 * against a base derived from the RTC server address. upload posts the size-checked file
 * base64-encoded with the login token and binds the returned id and url in EmoteRegistry, with
 * UPLOADS holding one pending future per key. ensureAvailable queues callbacks in WAITERS, lets
 * only the first caller download, checks the body's SHA-256 against the id, installs it and runs
 * the queued callbacks.
 */
package me.teldaren.atlasclient.cosmetics.emote;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.rtc.RTCManager;
import me.teldaren.atlasclient.rtc.account.AuthManager;

import net.minecraft.class_310;

public final class RemoteEmoteService {
    /**
     * Limit of 2 * 1024 * 1024 = 2,097,152 bytes, enforced on both the uploaded file and
     * downloaded bodies; empty content is rejected as well.
     */
    private static final int MAX_BYTES = 2 * 1024 * 1024;
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();
    private static final Set<String> DOWNLOADING = ConcurrentHashMap.newKeySet();
    /**
     * Remote ids whose verified bytes failed to install; ensureAvailable ignores them for the rest
     * of the process.
     */
    private static final Set<String> INVALID_CONTENT = ConcurrentHashMap.newKeySet();
    private static final Map<String, CopyOnWriteArrayList<Runnable>> WAITERS = new ConcurrentHashMap<>();
    /**
     * Pending uploads keyed by local id plus "#public" or "#private", so a private and a public
     * upload of one emote are tracked separately.
     */
    private static final Map<String, CompletableFuture<String>> UPLOADS = new ConcurrentHashMap<>();
    private RemoteEmoteService() {}
    public static CompletableFuture<String> upload(String localId) {
        return upload(localId, false, EmoteRegistry.getInstance().getDisplayName(localId));
    }
    public static CompletableFuture<String> upload(String localId, boolean publishPublic, String displayName) {
        String existing = EmoteRegistry.getInstance().getNetworkUrl(localId);
        // A private request for an emote already bound to a network url returns the stored id
        // without uploading; public requests always upload.
        if (existing != null && !publishPublic) return CompletableFuture.completedFuture(EmoteRegistry.getInstance().getNetworkId(localId));
        final String uploadKey = localId + (publishPublic ? "#public" : "#private");
        // Aynı anahtar için devam eden bir upload varsa çağırana onun future'ı döner.
        CompletableFuture<String> uploadFuture = CompletableFuture.supplyAsync(() -> {
            try {
                var registry = EmoteRegistry.getInstance();
                Path file = registry.getCustomFile(localId);
                if (file == null || !Files.isRegularFile(file)) throw new IllegalStateException("Emote dosyas\u0131 bulunamad\u0131");
                byte[] bytes = Files.readAllBytes(file);
                if (bytes.length == 0 || bytes.length > MAX_BYTES) throw new IllegalStateException("Emote max 2 MB olabilir");
                String token = AuthManager.getInstance().getJwtToken();
                if (token == null || token.isBlank()) throw new IllegalStateException("Emote payla\u015fmak i\u00e7in AtlasChat giri\u015fi gerekli");
                String name = file.getFileName().toString().toLowerCase();
                String extension = name.endsWith(".json") ? "json" : "emotecraft";
                JsonObject payload = new JsonObject();
                payload.addProperty("token", token);
                payload.addProperty("extension", extension);
                payload.addProperty("base64", Base64.getEncoder().encodeToString(bytes));
                payload.addProperty("public", publishPublic);
                payload.addProperty("emoteSafetyVersion", 1);
                payload.addProperty("name", displayName != null && !displayName.isBlank()
                        ? displayName.trim()
                        : registry.getDisplayName(localId));
                HttpResponse<String> response = HTTP.send(HttpRequest.newBuilder().uri(URI.create(httpBase() + "/api/emote-upload")).header("Content-Type", "application/json").timeout(Duration.ofSeconds(20)).POST(HttpRequest.BodyPublishers.ofString(payload.toString())).build(), HttpResponse.BodyHandlers.ofString());
                if (response.statusCode() != 200) throw new IllegalStateException("Sunucu "+response.statusCode()+": "+response.body());
                JsonObject result = JsonParser.parseString(response.body()).getAsJsonObject();
                String remoteId = result.get("id").getAsString();
                String url = result.get("url").getAsString();
                registry.bindRemote(localId, remoteId, url);
                return remoteId;
            } catch (Exception e) { throw new CompletionException(e); }
        });
        // The task above is already running; putIfAbsent only decides which future the caller
        // gets, and when a pending one exists that one is returned instead.
        CompletableFuture<String> active = UPLOADS.putIfAbsent(uploadKey, uploadFuture);
        CompletableFuture<String> result = active != null ? active : uploadFuture;
        // Two-argument remove clears the entry only if it still maps to this future, so a later
        // upload under the same key is not dropped.
        if (active == null) uploadFuture.whenComplete((value, error) -> UPLOADS.remove(uploadKey, uploadFuture));
        return result;
    }
    public static void ensureAvailable(String remoteId, String relativeUrl, Runnable ready) {
        var registry = EmoteRegistry.getInstance();
        if (registry.get(remoteId).isPresent()) { ready.run(); return; }
        if (remoteId != null && INVALID_CONTENT.contains(remoteId)) return;
        // Ids must be "remote_" plus 64 lowercase hex digits and paths "/emotes/" plus 64 hex
        // digits with a .emotecraft or .json suffix; anything else is ignored without calling
        // back.
        if (remoteId == null || relativeUrl == null || !remoteId.matches("remote_[a-f0-9]{64}") || !relativeUrl.matches("/emotes/[a-f0-9]{64}\\.(emotecraft|json)")) return;
        String expectedHash = remoteId.substring("remote_".length());
        // Requires the hash in the path to be the id's own hash, so the download can be checked
        // against the id.
        if (!relativeUrl.contains(expectedHash)) return;
        // The callback is queued before the DOWNLOADING check so callers arriving while a download
        // runs are still notified when it finishes.
        WAITERS.computeIfAbsent(remoteId, ignored -> new CopyOnWriteArrayList<>()).add(ready);
        if (!DOWNLOADING.add(remoteId)) return;
        CompletableFuture.runAsync(() -> {
            try {
                HttpResponse<byte[]> response = HTTP.send(HttpRequest.newBuilder().uri(URI.create(httpBase() + relativeUrl)).timeout(Duration.ofSeconds(15)).GET().build(), HttpResponse.BodyHandlers.ofByteArray());
                byte[] bytes = response.body();
                if (response.statusCode() != 200 || bytes.length == 0 || bytes.length > MAX_BYTES) throw new IllegalStateException("Emote indirilemedi: HTTP "+response.statusCode());
                // hex yields lowercase digits, matching the lowercase hash in the id; a mismatch
                // aborts before anything is installed.
                if (!expectedHash.equals(hex(java.security.MessageDigest.getInstance("SHA-256").digest(bytes)))) throw new SecurityException("Emote hash do\u011frulamas\u0131 ba\u015far\u0131s\u0131z");
                try {
                    registry.installRemote(remoteId, relativeUrl, bytes);
                } catch (Exception invalidContent) {
                    // Content-addressed id dosyanın kendisine aittir; bozuk içeriği
                    // oturum boyunca bloklarız.
                    INVALID_CONTENT.add(remoteId);
                    Client.LOGGER.info("[Atlas Emote] Invalid content-addressed remote emote ignored: {} ({})", remoteId, invalidContent.getMessage());
                    WAITERS.remove(remoteId);
                    return;
                }
                // Callbacks are taken out of WAITERS before being handed to
                // class_310.method_1551().execute, so they leave the download thread; each
                // callback's exception is swallowed so the rest still run.
                var callbacks = WAITERS.remove(remoteId);
                class_310.method_1551().execute(() -> { if (callbacks != null) callbacks.forEach(callback -> { try { callback.run(); } catch (Exception ignored) {} }); });
            } catch (Exception e) { Client.LOGGER.warn("[Atlas Emote] Remote emote al\u0131namad\u0131 {}: {}", remoteId, e.getMessage()); WAITERS.remove(remoteId); }
            finally { DOWNLOADING.remove(remoteId); }
        });
    }
    private static String httpBase() {
        String base = RTCManager.getServerUrl();
        if (base == null || base.isBlank()) throw new IllegalStateException("RTC sunucu adresi yok");
        return base.replaceFirst("^ws://", "http://").replaceFirst("^wss://", "https://").replaceAll("/+$", "");
    }
    /**
     * Two lowercase hex digits per byte, so a 32-byte SHA-256 digest gives 64 characters, the
     * length the id pattern expects.
     */
    private static String hex(byte[] bytes) { StringBuilder out = new StringBuilder(bytes.length * 2); for (byte b : bytes) out.append(String.format("%02x", b & 0xff)); return out.toString(); }
}
