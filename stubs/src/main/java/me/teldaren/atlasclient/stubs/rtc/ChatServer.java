// Stand-in for the maker's chat server (RTC): plain JSON over WebSocket, with its HTTP side (emotes, presence API) on the same loopback address.
package me.teldaren.atlasclient.stubs.rtc;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketAdapter;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.WebSocketListener;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import me.teldaren.atlasclient.stubs.signin.SignInServer;

/**
 * The chat server on loopback. A client logs in with {"type":"login","username","uuid","color"} and
 * gets {"type":"login_ok","token","rank","friends"}; logged in, it sends {"type":"global_chat","message"},
 * {"type":"server_auth"} and events {"type":event,"args":[...]}: color_change, mute, unmute, dm,
 * friend_add, friend_remove, emote_play, emote_stop, cosmetics_update, cape_request. Everyone gets
 * the online list and join/leave presence. The same port answers HTTP: POST /api/emote-upload,
 * GET of the files put there (/capes/, /hdskins/, /emotes/&lt;sha256&gt;.&lt;ext&gt;, uploads included), and the
 * presence API POST /getPlayers, /enableClient, /disableClient.
 */
public class ChatServer extends WebSocketServer {
    private static final Gson GSON = new Gson();
    private static final int MAX_EMOTE = 2 * 1024 * 1024;
    private static final Pattern UPGRADE = Pattern.compile("(?im)^upgrade:\\s*websocket\\s*$");
    private static final Pattern LENGTH = Pattern.compile("(?im)^content-length:\\s*(\\d+)\\s*$");

    private record User(String name, String uuid) {
        String key() { return name.toLowerCase(Locale.ROOT); }
    }

    private final Map<WebSocket, User> users = new ConcurrentHashMap<>();
    private final Map<String, Integer> ranks = new ConcurrentHashMap<>();
    private final Map<String, String> colors = new ConcurrentHashMap<>();
    private final Map<String, Long> mutedUntil = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> friends = new ConcurrentHashMap<>();
    private final Map<String, String> capes = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Set<String> joinTokens = ConcurrentHashMap.newKeySet();
    private final Set<String> presence = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Messages sent from the Support tab, kept for the operator. */
    public final java.util.List<String> support = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    /** Port 0 picks a free port; see {@link #url()}. */
    public ChatServer(int port) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        setReuseAddr(true);
        setDaemon(true);
        // Every connection is made a Conn, so this WebSocket port also answers plain HTTP
        // requests; Java-WebSocket's own WebSocketImpl would reject such a request as an invalid
        // handshake.
        setWebSocketFactory(new DefaultWebSocketServerFactory() {
            @Override public WebSocketImpl createWebSocket(WebSocketAdapter a, Draft d) { return new Conn(a, List.of(d)); }
            @Override public WebSocketImpl createWebSocket(WebSocketAdapter a, List<Draft> d) { return new Conn(a, d); }
        });
    }

    /** Starts the server and waits until its port is bound. */
    public ChatServer begin() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("chat server did not start");
        return this;
    }

    public String url() { return "ws://127.0.0.1:" + getPort(); }

    public String httpUrl() { return "http://127.0.0.1:" + getPort(); }

    /** Rank by name: 4 owner, 3 admin, 2 moderator, 1 VIP; only 2 and up may mute. */
    public void setRank(String name, int rank) { ranks.put(name.toLowerCase(Locale.ROOT), rank); }

    /** The game-server join tokens handed out so far, for a game server to check. */
    public Set<String> joinTokens() { return joinTokens; }

    /** The cape a user wears, as last sent; null when none. */
    public String cape(String name) { return capes.get(name.toLowerCase(Locale.ROOT)); }

    /** Serves the bytes at the path (GET), as the community host serves capes (/capes/), HD skins (/hdskins/) and emotes. */
    public void putFile(String path, byte[] bytes) { files.put(path, bytes); }

    /** How many times the path was fetched. */
    public int fileHits(String path) { AtomicInteger n = hits.get(path); return n == null ? 0 : n.get(); }

    /** The UUIDs that announced themselves through /enableClient. */
    public Set<String> presence() { return presence; }

    @Override public void onStart() { started.countDown(); }

    @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { }

    @Override public void onError(WebSocket conn, Exception ex) { }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        User gone = users.remove(conn);
        if (gone == null || users.values().stream().anyMatch(u -> u.key().equals(gone.key()))) return;
        sendOnline();
        broadcast(msg("presence", "user", gone.name(), "online", false), null);
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JsonObject m;
        try {
            m = JsonParser.parseString(text).getAsJsonObject();
        } catch (Exception e) {
            error(conn, "Malformed message");
            return;
        }
        String type = str(m.get("type"));
        User me = users.get(conn);
        if ("login".equals(type)) { login(conn, m); return; }
        if (me == null) { error(conn, "Not logged in"); return; }
        JsonArray args = m.has("args") && m.get("args").isJsonArray() ? m.getAsJsonArray("args") : new JsonArray();
        switch (type == null ? "" : type) {
            case "global_chat" -> {
                if (isMuted(me.key())) error(conn, "You are muted");
                else broadcast(chat("global_chat", me, str(m.get("message"))), null);
            }
            case "dm" -> {
                JsonObject dm = chat("dm", me, arg(args, 1));
                dm.addProperty("to", arg(args, 0));
                if (isMuted(me.key())) error(conn, "You are muted");
                else if (sendTo(arg(args, 0), dm)) send(conn, dm);
                else error(conn, arg(args, 0) + " is not online");
            }
            case "color_change" -> {
                String c = arg(args, 0);
                if (c != null && c.matches("#[0-9A-Fa-f]{6}")) colors.put(me.key(), c);
                else error(conn, "Expected a colour like #55FFFF");
            }
            case "mute", "unmute" -> moderate(conn, me, type, args);
            case "friend_add", "friend_remove" -> {
                String who = arg(args, 0);
                Set<String> mine = friends.computeIfAbsent(me.key(), k -> ConcurrentHashMap.newKeySet());
                if (who != null && type.equals("friend_add")) mine.add(who);
                else if (who != null) mine.removeIf(f -> f.equalsIgnoreCase(who));
                send(conn, friendsOf(me));
            }
            case "server_auth" -> {
                String token = UUID.randomUUID().toString().replace("-", "");
                joinTokens.add(token);
                send(conn, msg("server_auth", "token", token));
            }
            case "emote_play" -> broadcast(msg("emote_play", "user", me.name(), "id", arg(args, 0), "url", arg(args, 1)), conn);
            case "emote_stop" -> broadcast(msg("emote_stop", "user", me.name()), conn);
            case "cosmetics_update" -> {
                String slot = arg(args, 0), id = arg(args, 1);
                if ("cape".equals(slot) && id != null) capes.put(me.key(), id);
                else if ("cape".equals(slot)) capes.remove(me.key());
                broadcast(msg("cosmetics", "user", me.name(), "slot", slot, "id", id), null);
            }
            case "cape_request" -> {
                String who = arg(args, 0);
                if (who != null) send(conn, msg("cosmetics", "user", who, "slot", "cape", "id", capes.get(who.toLowerCase(Locale.ROOT))));
            }
            case "support" -> support.add(me.name() + ": " + arg(args, 0));
            default -> error(conn, "Unknown message " + type);
        }
    }

    private void login(WebSocket conn, JsonObject m) {
        String name = str(m.get("username"));
        if (name == null || name.isBlank()) { send(conn, msg("login_error", "message", "A name is needed")); return; }
        User me = new User(name, str(m.get("uuid")));
        boolean first = users.values().stream().noneMatch(u -> u.key().equals(me.key()));
        users.put(conn, me);
        String color = str(m.get("color"));
        if (color != null && color.matches("#[0-9A-Fa-f]{6}")) colors.put(me.key(), color);
        String token = "atl." + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, me.name());
        JsonObject ok = msg("login_ok", "token", token, "username", me.name());
        ok.addProperty("rank", ranks.getOrDefault(me.key(), 0));
        ok.add("friends", friendsOf(me).get("friends"));
        send(conn, ok);
        capes.forEach((user, cape) -> send(conn, msg("cosmetics", "user", user, "slot", "cape", "id", cape)));
        sendOnline();
        if (first) broadcast(msg("presence", "user", me.name(), "online", true), conn);
    }

    private void moderate(WebSocket conn, User me, String type, JsonArray args) {
        if (ranks.getOrDefault(me.key(), 0) < 2) { error(conn, "Only moderators can do this"); return; }
        String target = arg(args, 0);
        if (target == null) { error(conn, "Who?"); return; }
        String key = target.toLowerCase(Locale.ROOT);
        if (type.equals("unmute")) {
            mutedUntil.remove(key);
            sendTo(target, msg("unmuted", "by", me.name()));
        } else {
            int minutes = args.size() > 1 ? args.get(1).getAsInt() : 0;
            mutedUntil.put(key, minutes > 0 ? System.currentTimeMillis() + minutes * 60_000L : Long.MAX_VALUE);
            JsonObject muted = msg("muted", "by", me.name(), "reason", arg(args, 2));
            muted.addProperty("minutes", minutes);
            sendTo(target, muted);
        }
        send(conn, msg("info", "message", target + (type.equals("unmute") ? " unmuted" : " muted")));
    }

    private boolean isMuted(String key) {
        Long until = mutedUntil.get(key);
        return until != null && until > System.currentTimeMillis();
    }

    private JsonObject chat(String type, User from, String message) {
        JsonObject o = msg(type, "from", from.name(), "message", message, "color", colors.getOrDefault(from.key(), "#55FFFF"));
        o.addProperty("rank", ranks.getOrDefault(from.key(), 0));
        return o;
    }

    private JsonObject friendsOf(User me) {
        JsonObject o = msg("friends");
        o.add("friends", GSON.toJsonTree(friends.getOrDefault(me.key(), Set.of())));
        return o;
    }

    private void sendOnline() {
        JsonArray list = new JsonArray();
        users.values().stream().distinct().forEach(u -> list.add(msg(null, "name", u.name(), "uuid", u.uuid())));
        JsonObject o = msg("online");
        o.add("users", list);
        broadcast(o, null);
    }

    private boolean sendTo(String name, JsonObject o) {
        boolean any = false;
        for (Map.Entry<WebSocket, User> e : users.entrySet()) {
            if (e.getValue().name().equalsIgnoreCase(name)) { send(e.getKey(), o); any = true; }
        }
        return any;
    }

    private void broadcast(JsonObject o, WebSocket except) {
        for (WebSocket c : users.keySet()) if (c != except) send(c, o);
    }

    private static void send(WebSocket conn, JsonObject o) {
        if (conn.isOpen()) conn.send(o.toString());
    }

    private static void error(WebSocket conn, String message) { send(conn, msg("error", "message", message)); }

    /** A message of the type (none when null) with string properties given as name, value pairs. */
    private static JsonObject msg(String type, Object... pairs) {
        JsonObject o = new JsonObject();
        if (type != null) o.addProperty("type", type);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof Boolean b) o.addProperty((String) pairs[i], b);
            else o.addProperty((String) pairs[i], v == null ? null : v.toString());
        }
        return o;
    }

    private static String str(JsonElement e) { return e == null || e.isJsonNull() ? null : e.getAsString(); }

    private static String arg(JsonArray args, int i) { return i < args.size() ? str(args.get(i)) : null; }

    // ---- HTTP side ----

    private byte[] http(String method, String path, byte[] body) {
        try {
            if (method.equals("GET")) {
                hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
                byte[] bytes = files.get(path);
                return bytes == null ? respond(404, "text/plain", "Not found".getBytes()) : respond(200, "application/octet-stream", bytes);
            }
            if (!method.equals("POST")) return respond(404, "text/plain", "Not found".getBytes());
            JsonObject in = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject out = new JsonObject();
            switch (path) {
                case "/api/emote-upload" -> {
                    if (!tokens.containsKey(String.valueOf(str(in.get("token"))))) return respond(401, "text/plain", "Invalid token".getBytes());
                    String ext = str(in.get("extension"));
                    if (!"json".equals(ext) && !"emotecraft".equals(ext)) return respond(400, "text/plain", "Bad extension".getBytes());
                    byte[] bytes = Base64.getDecoder().decode(str(in.get("base64")));
                    if (bytes.length == 0 || bytes.length > MAX_EMOTE) return respond(413, "text/plain", "Emote too large".getBytes());
                    String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
                    files.put("/emotes/" + hash + "." + ext, bytes);
                    out.addProperty("id", "remote_" + hash);
                    out.addProperty("url", "/emotes/" + hash + "." + ext);
                }
                case "/getPlayers" -> in.keySet().forEach(uuid -> out.addProperty(uuid, presence.contains(uuid) ? "true" : "false"));
                case "/enableClient" -> { presence.add(str(in.get("uuid"))); out.addProperty("ok", true); }
                case "/disableClient" -> { presence.remove(str(in.get("uuid"))); out.addProperty("ok", true); }
                default -> { return respond(404, "text/plain", "Not found".getBytes()); }
            }
            return respond(200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return respond(400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] respond(int status, String type, byte[] body) {
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(head.getBytes(StandardCharsets.ISO_8859_1));
        out.writeBytes(body);
        return out.toByteArray();
    }

    /** A connection that takes a WebSocket upgrade as usual and answers any other request as plain HTTP. */
    private final class Conn extends WebSocketImpl {
        private ByteArrayOutputStream request;
        private boolean socket;

        Conn(WebSocketListener listener, List<Draft> drafts) { super(listener, drafts); }

        /**
         * Unlike the library's decode, which reads the first bytes as a handshake, this one
         * gathers bytes until the blank line that ends the headers. A head with an "Upgrade:
         * websocket" line hands over to the library's decode for good and replays everything
         * gathered so far. Any other request waits until the Content-Length body bytes have
         * arrived (none when the header is absent), then puts http()'s answer on outQueue and asks
         * the server to write it.
         */
        @Override
        public void decode(ByteBuffer buf) {
            if (socket) { super.decode(buf); return; }
            if (request == null) request = new ByteArrayOutputStream();
            byte[] chunk = new byte[buf.remaining()];
            buf.get(chunk);
            request.writeBytes(chunk);
            byte[] all = request.toByteArray();
            int end = indexOf(all);
            if (end < 0) return;
            String head = new String(all, 0, end, StandardCharsets.ISO_8859_1);
            if (UPGRADE.matcher(head).find()) {
                socket = true;
                request = null;
                super.decode(ByteBuffer.wrap(all));
                return;
            }
            Matcher length = LENGTH.matcher(head);
            int len = length.find() ? Integer.parseInt(length.group(1)) : 0;
            if (all.length < end + 4 + len) return;
            request = null;
            String[] line = head.split("\r\n", 2)[0].split(" ");
            outQueue.add(ByteBuffer.wrap(http(line[0], line.length > 1 ? line[1] : "/", Arrays.copyOfRange(all, end + 4, end + 4 + len))));
            onWriteDemand(this);
        }

        private static int indexOf(byte[] a) {
            for (int i = 0; i + 3 < a.length; i++) if (a[i] == '\r' && a[i + 1] == '\n' && a[i + 2] == '\r' && a[i + 3] == '\n') return i;
            return -1;
        }
    }

    /**
     * Starts the stand-in servers for a manual run: the chat server (default port 8787) and the sign-in
     * server (default 8788), the ports the client's settings name by default.
     * Usage: ChatServer [chatPort] [signInPort] [moderatorName...]
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        int signIn = args.length > 1 ? Integer.parseInt(args[1]) : 8788;
        ChatServer chat = new ChatServer(port);
        for (int i = 2; i < args.length; i++) chat.setRank(args[i], 2);
        chat.setDaemon(false);
        chat.begin();
        SignInServer sign = new SignInServer(signIn).begin();
        System.out.println("Chat server on " + chat.url() + ", sign-in server on " + sign.url());
    }
}
