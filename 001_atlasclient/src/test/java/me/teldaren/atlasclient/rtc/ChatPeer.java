/*
 * Connects as an extra WebSocket client so that tests can talk to the chat server in the same way
 * a second player would. login connects, sends the login message and blocks until the server
 * replies with login_ok. Messages that arrive are rebuilt from their text fragments and queued as
 * JSON objects, and expect takes them from that queue in arrival order. waitFor keeps the game
 * client's task queue running while a test waits for some effect to show up.
 */
package me.teldaren.atlasclient.rtc;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.class_310;

/** The second chat client in tests: a plain WebSocket peer speaking the chat protocol. */
public final class ChatPeer implements WebSocket.Listener {
    private static final Gson GSON = new Gson();
    /**
     * This queue is filled by the WebSocket listener thread and drained by the test thread; the
     * blocking queue carries messages between the two threads.
     */
    private final BlockingQueue<JsonObject> inbox = new LinkedBlockingQueue<>();
    /**
     * Holds the fragments of the message currently arriving. It is only touched from onText, and
     * it is cleared after each complete message.
     */
    private final StringBuilder buffer = new StringBuilder();
    private WebSocket ws;

    public static ChatPeer login(String url, String name) throws Exception {
        ChatPeer peer = new ChatPeer();
        // The peer is its own listener. The connection must open within 5 seconds, or get throws a
        // TimeoutException.
        peer.ws = HttpClient.newHttpClient().newWebSocketBuilder().buildAsync(URI.create(url), peer).get(5, TimeUnit.SECONDS);
        JsonObject login = new JsonObject();
        login.addProperty("type", "login");
        login.addProperty("username", name);
        // The UUID comes from the name, so the same name logs in with the same UUID every time.
        login.addProperty("uuid", UUID.nameUUIDFromBytes(name.getBytes()).toString());
        peer.send(login);
        // Messages that arrive before login_ok are thrown away by expect.
        peer.expect("login_ok", m -> true);
        return peer;
    }

    /**
     * join blocks until the frame has been sent, so two calls never overlap on the socket.
     */
    public void send(JsonObject message) { ws.sendText(message.toString(), true).join(); }

    public void event(String type, Object... args) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        // Gson turns the varargs array into a JSON array, for example event("x", 1, "a") sends
        // args [1,"a"].
        o.add("args", GSON.toJsonTree(args));
        send(o);
    }

    public void chat(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "global_chat");
        o.addProperty("message", message);
        send(o);
    }

    /** The next message of the type that matches, waiting up to 5 s; earlier ones are dropped. */
    public JsonObject expect(String type, Predicate<JsonObject> match) throws InterruptedException {
        // The deadline is set once before the loop, so messages that are skipped use up the same
        // time budget instead of starting it again.
        long end = System.currentTimeMillis() + 15000;
        // When the time left is zero or less, poll returns right away with whatever is queued, or
        // null if nothing is, so the loop ends once the deadline has passed.
        for (JsonObject m; (m = inbox.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (type.equals(m.get("type").getAsString()) && match.test(m)) return m;
        }
        throw new AssertionError("no " + type + " message");
    }

    public void close() { ws.sendClose(WebSocket.NORMAL_CLOSURE, "").join(); }

    @Override
    public CompletionStage<?> onText(WebSocket socket, CharSequence data, boolean last) {
        // Text can arrive split across several calls; only the fragment marked last completes a
        // message to parse.
        buffer.append(data);
        if (last) {
            inbox.add(JsonParser.parseString(buffer.toString()).getAsJsonObject());
            buffer.setLength(0);
        }
        // The WebSocket API only delivers the next message after request is called, so leaving
        // this out would stall the peer after one message.
        socket.request(1);
        // Returning null tells the socket the data may be reused at once, which is fine because it
        // has already been copied into the buffer.
        return null;
    }

    /** Runs the client's queued tasks until the condition holds (15 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // method_1574 runs on each pass before the condition is checked, so work the client
            // has queued gets the chance to finish.
            class_310.method_1551().method_1574();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            Thread.sleep(20);
        }
    }
}
