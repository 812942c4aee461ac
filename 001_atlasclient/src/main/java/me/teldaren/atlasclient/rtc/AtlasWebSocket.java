/*
 * Keeps one WebSocket to the chat server in a static field and turns incoming JSON into game chat
 * lines, stored messages, online names, settings changes, friend lists, tokens and emote playback.
 * open starts an async connect. The Listener's onOpen then installs the socket and logs in, onText
 * reassembles frames and dispatches them to handle, and onClose or onError clears the connection
 * state through closed. Outgoing messages are chained on one future, so they go out one at a time
 * in call order. Lines for the game chat are posted to the client thread through show.
 */
package me.teldaren.atlasclient.rtc;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zigythebird.playeranimcore.animation.Animation;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.helpers.IndicatorHelper;
import me.teldaren.atlasclient.cosmetics.CosmeticManager;
import me.teldaren.atlasclient.cosmetics.emote.EmoteRegistry;
import me.teldaren.atlasclient.cosmetics.emote.IEmoteHolder;
import me.teldaren.atlasclient.cosmetics.emote.RemoteEmoteService;
import me.teldaren.atlasclient.rtc.account.AuthManager;
import me.teldaren.atlasclient.rtc.friend.FriendManager;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_5250;
import net.minecraft.class_5251;
import net.minecraft.class_742;
import net.minecraft.class_746;

/**
 * The WebSocket connection to the Atlas chat server and the presence state it keeps. Messages are
 * JSON objects with a "type": the client sends login, global_chat, server_auth and events
 * ({"type":event,"args":[...]}); the server answers login_ok, online, presence, global_chat, dm,
 * group, friends, muted, unmuted, server_auth, cosmetics, emote_play, emote_stop, info and error.
 */
public final class AtlasWebSocket {
    /** Names of the users online in the Atlas chat; entries may carry colour codes. */
    public static final Collection<String> onlineUsers = new CopyOnWriteArrayList<>();
    /** Chat received this session, oldest first (at most 200), for the chat panel. */
    public static final List<Message> messages = new CopyOnWriteArrayList<>();

    /** One chat message; channel is "global", "dm" or "group". */
    public record Message(String channel, String from, String to, String text, String color, long time) {}

    /**
     * Used only by sendEvent, to turn its varargs into a JSON array.
     */
    private static final Gson GSON = new Gson();
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    /**
     * Set only in onOpen and cleared only in closed; volatile so that isConnected sees it from any
     * thread.
     */
    private static volatile WebSocket socket;
    /**
     * True from the start of buildAsync until it completes, so a second open during that window
     * does nothing.
     */
    private static volatile boolean connecting;
    /**
     * The tail of the send chain. java.net.http.WebSocket allows only one sendText in flight, so
     * each send is chained after the previous one.
     */
    private static CompletableFuture<?> sending = CompletableFuture.completedFuture(null);

    private AtlasWebSocket() {
    }

    public static boolean isConnected() {
        WebSocket ws = socket;
        // A socket counts as connected only while both directions are still open, so a half-closed
        // socket lets open reconnect.
        return ws != null && !ws.isOutputClosed() && !ws.isInputClosed();
    }

    static synchronized void open(String url) {
        if (isConnected() || connecting) return;
        connecting = true;
        try {
            // The 8-second timeout bounds the handshake. The socket is stored by the Listener's
            // onOpen, not here, so nothing is sent before the handshake completes.
            HTTP.newWebSocketBuilder().connectTimeout(Duration.ofSeconds(8)).buildAsync(URI.create(url), new Listener())
                    .whenComplete((ws, error) -> {
                        connecting = false;
                        // When the failure wraps another exception, the inner one is shown.
                        if (error != null) show(server(Lang.t("rtc.chat.connect_failed") + (error.getCause() != null ? error.getCause() : error)));
                    });
        } catch (Exception e) {
            connecting = false;
            show(server(Lang.t("rtc.chat.connect_failed") + e));
        }
    }

    static synchronized void close() {
        WebSocket ws = socket;
        if (ws == null) return;
        // Clears the state first, so send stops using this socket before the close frame goes out;
        // a failure to close is swallowed.
        closed(ws);
        ws.sendClose(WebSocket.NORMAL_CLOSURE, "").exceptionally(e -> null);
    }

    public static void sendGlobalChat(String message) {
        send(message("global_chat", "message", message));
    }

    public static void sendEvent(String type, Object... args) {
        JsonObject o = message(type);
        // Gson turns the args into a JSON array. For example, sendEvent("x", 1, "a") sends type x
        // with args [1,"a"].
        o.add("args", GSON.toJsonTree(args));
        send(o);
    }

    /** Asks the server for a game-server join token. */
    public static void requestServerAuth() {
        send(message("server_auth"));
    }

    /** Logs in as the current game session; the answer carries the token. */
    public static void login() {
        class_320 session = class_310.method_1551().method_1548();
        // Sent automatically from onOpen; with no socket it is dropped, because send does nothing
        // then.
        send(message("login", "username", session.method_1676(), "uuid", String.valueOf(session.method_44717()),
                "color", RTCManager.getSettings().chatColorHex));
    }

    /**
     * Called for every client player built, including the emote wheel's preview players. Another
     * player who is online in the Atlas chat is marked as an Atlas user.
     */
    public static void onPlayerEnteredWorld(class_742 player) {
        // Every failure is swallowed, so this hook cannot disrupt player construction.
        try {
            if (player == null || player instanceof class_746 || player.method_7334() == null) return;
            String name = player.method_7334().getName();
            // A section sign followed by one lowercase letter or digit is stripped before the
            // case-insensitive compare, so an entry "§aSteve" matches a player named steve.
            if (onlineUsers.stream().anyMatch(u -> u.replaceAll("§[a-z0-9]", "").equalsIgnoreCase(name)))
                IndicatorHelper.markAsAtlasClient(player.method_5667());
        } catch (Exception ignored) {
        }
    }

    private static synchronized void send(JsonObject o) {
        WebSocket ws = socket;
        // With no socket, the message is dropped rather than queued.
        if (ws == null) return;
        String text = o.toString();
        // handle turns a failed earlier send into null, so one error does not stop later messages.
        // thenCompose starts this send only after the previous one finishes. ws is captured now,
        // so a queued message goes to the socket that was current at call time.
        sending = sending.handle((r, e) -> null).thenCompose(x -> ws.sendText(text, true));
    }

    private static synchronized void closed(WebSocket ws) {
        // Ignores a socket that has already been replaced or cleared, so a late close from an old
        // connection cannot tear down a new one.
        if (socket != ws) return;
        socket = null;
        onlineUsers.clear();
        // Dropping the connection also drops the token and the rank flag that login_ok set.
        AuthManager.getInstance().setJwtToken(null);
        RTCManager.getSettings().rankActivated = false;
    }

    private static void handle(JsonObject m) throws Exception {
        RTCSettings s = RTCManager.getSettings();
        // A message without a type yields null here. A switch on a null String throws
        // NullPointerException, which onText logs as a bad message.
        switch (str(m, "type")) {
            case "login_ok" -> {
                // A login_ok without rank throws here, before the friends list and token are set.
                s.currentRank = m.get("rank").getAsInt();
                s.rankActivated = s.currentRank > 0;
                FriendManager.getInstance().setFriends(strings(m, "friends"));
                AuthManager.getInstance().setJwtToken(str(m, "token"));
            }
            case "online" -> {
                // Names are collected first, so a malformed entry throws before the current list
                // is cleared.
                List<String> names = new ArrayList<>();
                for (JsonElement e : m.getAsJsonArray("users")) names.add(e.getAsJsonObject().get("name").getAsString());
                onlineUsers.clear();
                onlineUsers.addAll(names);
            }
            case "presence" -> {
                // Presence lines need the hide-messages switch off and the show-in-game-chat
                // option on.
                if (!s.hideMessages && s.presenceShowInMcChat)
                    show(server(str(m, "user") + Lang.t(m.get("online").getAsBoolean() ? "rtc.chat.joined" : "rtc.chat.left")));
            }
            case "global_chat", "dm", "group" -> {
                // global_chat is stored as "global", which is also the suffix of its prefix lang
                // key; dm and group keep their type name.
                String channel = str(m, "type").equals("global_chat") ? "global" : str(m, "type");
                messages.add(new Message(channel, str(m, "from"), str(m, "to"), str(m, "message"), str(m, "color"), System.currentTimeMillis()));
                while (messages.size() > 200) messages.removeFirst();
                // The message is always stored for the panel. It reaches the game chat only when
                // messages are not hidden and the channel is not set to panel only.
                if (!s.hideMessages && !s.isPanelOnly(channel)) show(chatLine(channel, m));
            }
            case "friends" -> FriendManager.getInstance().setFriends(strings(m, "friends"));
            case "muted" -> {
                int minutes = m.get("minutes").getAsInt();
                // A minutes value of 0 or less clears the lockout; otherwise it ends that many
                // minutes from now, so 5 gives now plus 300000 ms. The long literal keeps the
                // product in long arithmetic.
                s.lockoutUntilMs = minutes > 0 ? System.currentTimeMillis() + minutes * 60_000L : 0L;
                show(server(Lang.t("rtc.chat.muted") + str(m, "reason")));
            }
            case "unmuted" -> {
                s.lockoutUntilMs = 0L;
                show(server(Lang.t("rtc.chat.unmuted")));
            }
            case "server_auth" -> {
                // The folder is created first. A write error is logged by onText, and no
                // confirmation line is shown.
                Path file = class_310.method_1551().field_1697.toPath().resolve("atlasclient").resolve("join_token");
                Files.createDirectories(file.getParent());
                Files.writeString(file, str(m, "token"), StandardCharsets.UTF_8);
                show(server(Lang.t("rtc.chat.auth_received")));
            }
            case "cosmetics" -> {
                // Only cape updates are handled; other slots are ignored.
                if ("cape".equals(str(m, "slot"))) CosmeticManager.getInstance().onCapeDataReceived(str(m, "user"), str(m, "id"));
            }
            case "emote_play" -> playEmote(str(m, "user"), str(m, "id"), str(m, "url"));
            // A null id makes playEmote stop the emote instead of playing one.
            case "emote_stop" -> playEmote(str(m, "user"), null, null);
            case "login_error", "error", "info" -> show(server(str(m, "message")));
            // Unknown types are ignored.
            default -> { }
        }
    }

    /** Plays (or, with a null id, stops) an emote on another player; an unknown remote emote is fetched first. */
    private static void playEmote(String user, String id, String url) {
        class_310 mc = class_310.method_1551();
        // Built as a Runnable so it can run on the client thread now, or later once a remote emote
        // has been fetched.
        Runnable apply = () -> {
            if (mc.field_1687 == null) return;
            for (class_742 p : mc.field_1687.method_18456()) {
                // Only players whose profile name matches user, ignoring case, and who have an
                // emote controller are affected.
                if (!(p instanceof IEmoteHolder holder) || holder.atlas$getEmoteController() == null
                        || !p.method_7334().getName().equalsIgnoreCase(user)) continue;
                // When no animation is found for id, the player's emote is stopped instead.
                Animation anim = EmoteRegistry.getInstance().get(id).orElse(null);
                if (anim != null) holder.atlas$getEmoteController().playEmote(id, anim);
                else holder.atlas$getEmoteController().stopEmote();
            }
        };
        // Stops and known emotes are queued on the client thread right away. An unknown emote with
        // a URL goes to RemoteEmoteService with apply as the callback. An unknown emote without a
        // URL does nothing.
        if (id == null || EmoteRegistry.getInstance().get(id).isPresent()) mc.execute(apply);
        else if (url != null) RemoteEmoteService.ensureAvailable(id, url, apply);
    }

    private static class_2561 chatLine(String channel, JsonObject m) {
        // Fallback colour. It is kept when color is missing or not hex after its first character;
        // "#FF8800" parses to 0xFF8800.
        int rgb = 0x55FFFF;
        try {
            rgb = Integer.parseInt(str(m, "color").substring(1), 16);
        } catch (Exception ignored) {
        }
        // Copied into an effectively final local so the style lambda below can use it.
        int color = rgb;
        // The line is built from the channel's prefix string, the sender in the parsed colour,
        // then a grey colon and the message in white through legacy section codes.
        class_5250 line = class_2561.method_43470(Lang.t("rtc.chat.prefix." + channel));
        line.method_10852(class_2561.method_43470(str(m, "from")).method_27694(st -> st.method_27703(class_5251.method_27717(color))));
        return line.method_27693("§7: §f" + str(m, "message"));
    }

    private static class_2561 server(String text) {
        return class_2561.method_43470(Lang.t("rtc.chat.server") + text);
    }

    /** Adds a line to the game chat on the client thread. */
    private static void show(class_2561 text) {
        class_310 mc = class_310.method_1551();
        // Posted with execute because WebSocket callbacks run off the client thread.
        mc.execute(() -> {
            if (mc.field_1705 != null) mc.field_1705.method_1743().method_1812(text);
        });
    }

    private static JsonObject message(String type, String... pairs) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        // Reads the arguments as key, value pairs; an unpaired trailing key is ignored, so
        // message("x", "a") sends only the type.
        for (int i = 0; i + 1 < pairs.length; i += 2) o.addProperty(pairs[i], pairs[i + 1]);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // A JSON null and a missing key both give null; an object value makes getAsString throw.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        // A missing key gives an empty list, so setFriends receives an empty list, never null.
        if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsString());
        return out;
    }

    private static final class Listener implements WebSocket.Listener {
        /**
         * Holds partial text frames until the last part arrives. Each open builds a new Listener,
         * so each connection has its own buffer.
         */
        private final StringBuilder buffer = new StringBuilder();

        @Override
        public void onOpen(WebSocket ws) {
            synchronized (AtlasWebSocket.class) {
                socket = ws;
                // Resetting the chain stops new sends from waiting on writes to a previous socket.
                sending = CompletableFuture.completedFuture(null);
            }
            // Requests one message at a time; onText asks for the next one after each part.
            ws.request(1);
            // The login goes out right after the socket is stored, so send finds it.
            login();
        }

        @Override
        public CompletionStage<?> onText(WebSocket ws, CharSequence data, boolean last) {
            buffer.append(data);
            if (last) {
                try {
                    // Runs on the WebSocket's thread. Game-side output goes through show or
                    // execute, but the server_auth file write happens here.
                    handle(JsonParser.parseString(buffer.toString()).getAsJsonObject());
                } catch (Exception e) {
                    Client.LOGGER.warn("[RTC] Bad message {}: {}", buffer, e.toString());
                }
                // Cleared after a bad message too, so the next message starts fresh.
                buffer.setLength(0);
            }
            ws.request(1);
            // Returning null tells the WebSocket that the data may be released at once.
            return null;
        }

        @Override
        public CompletionStage<?> onClose(WebSocket ws, int code, String reason) {
            // Goes through closed, which ignores a socket that is no longer current.
            closed(ws);
            return null;
        }

        @Override
        public void onError(WebSocket ws, Throwable error) {
            // Error and close both clear state the same way, so no callback leaves a dead socket
            // installed.
            closed(ws);
        }
    }
}
