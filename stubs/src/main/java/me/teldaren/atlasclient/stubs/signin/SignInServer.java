// Stand-in for the sign-in services (Microsoft device code, Xbox Live, XSTS, Minecraft services, TheAltening) and the avatar hosts, on loopback.
package me.teldaren.atlasclient.stubs.signin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * One loopback HTTP server answering every sign-in step the account manager takes, under the paths
 * of the real services: POST /devicecode and /token (device-code grant and refresh), the page
 * /link?code=..&amp;name=.. where the user approves a code, POST /user/authenticate (Xbox Live),
 * /xsts/authorize, /authentication/login_with_xbox, GET /minecraft/profile (bearer token), and POST
 * /authenticate (TheAltening token). GET /avatars/, /avatar/, /skins/, /skin/ and /head/ give a blank
 * 64x64 image.
 */
public class SignInServer {
    private record Pending(String userCode, String[] name) {}

    private final HttpServer server;
    private final Map<String, Pending> deviceCodes = new ConcurrentHashMap<>();
    /** Every token handed out (Microsoft, refresh, Xbox, XSTS, Minecraft, TheAltening) → profile name. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> altTokens = new ConcurrentHashMap<>();
    private final Map<String, String> minecraftTokens = new ConcurrentHashMap<>();
    private final byte[] blank;

    /** Port 0 picks a free port; see {@link #url()}. */
    public SignInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", png);
        blank = png.toByteArray();
    }

    public SignInServer begin() {
        server.start();
        return this;
    }

    public void stop() { server.stop(0); }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    /** A TheAltening token that signs in as the name. */
    public void addAltToken(String token, String name) { altTokens.put(token, name); }

    /** A Minecraft access token (session) that belongs to the name. */
    public void addSessionToken(String token, String name) { minecraftTokens.put(token, name); }

    /** The profile id the stand-in gives a name. */
    public static UUID uuidOf(String name) { return UUID.nameUUIDFromBytes(("Profile:" + name).getBytes(StandardCharsets.UTF_8)); }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            // Every name under these paths gets the same blank, fully transparent 64x64 PNG made
            // in the constructor, whereas the real avatar and skin hosts serve that player's own
            // image.
            if (path.matches("/(avatars?|skins?|head)/.+")) { reply(ex, 200, "image/png", blank); return; }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject out = new JsonObject();
            int status = 200;
            switch (path) {
                case "/devicecode" -> {
                    String device = token(), user = Integer.toHexString(0x10000000 | (int) (Math.random() * 0x0FFFFFFF)).toUpperCase();
                    deviceCodes.put(device, new Pending(user, new String[1]));
                    out.addProperty("device_code", device);
                    out.addProperty("user_code", user);
                    out.addProperty("verification_uri", url() + "/link");
                    // The code is reported to last 900 seconds, but entries in deviceCodes never
                    // lapse here: an approved code stays usable until a /token call removes it,
                    // whereas Microsoft's device codes stop working once they expire.
                    out.addProperty("expires_in", 900);
                    out.addProperty("interval", 1);
                    out.addProperty("message", "Open " + url() + "/link and enter " + user);
                }
                case "/link" -> {
                    Map<String, String> q = form(ex.getRequestURI().getRawQuery());
                    String name = q.getOrDefault("name", "Player");
                    boolean found = false;
                    for (Pending p : deviceCodes.values()) {
                        if (p.userCode().equalsIgnoreCase(q.get("code"))) { p.name()[0] = name; found = true; }
                    }
                    reply(ex, found ? 200 : 404, "text/plain", (found ? "Signed in as " + name : "Unknown code").getBytes(StandardCharsets.UTF_8));
                    return;
                }
                case "/token" -> {
                    Map<String, String> f = form(body);
                    String name = null;
                    if ("refresh_token".equals(f.get("grant_type"))) {
                        name = tokens.get(String.valueOf(f.get("refresh_token")));
                        if (name == null) { status = 400; out.addProperty("error", "invalid_grant"); }
                    } else {
                        Pending p = deviceCodes.get(String.valueOf(f.get("device_code")));
                        if (p == null) { status = 400; out.addProperty("error", "expired_token"); }
                        else if (p.name()[0] == null) { status = 400; out.addProperty("error", "authorization_pending"); }
                        else { name = p.name()[0]; deviceCodes.remove(f.get("device_code")); }
                    }
                    if (name != null) {
                        out.addProperty("access_token", issue(name));
                        out.addProperty("refresh_token", issue(name));
                        out.addProperty("token_type", "Bearer");
                        // The hour is only reported: every token in the map stays valid for as
                        // long as this server runs, unlike Microsoft's tokens, which stop working
                        // when they expire.
                        out.addProperty("expires_in", 3600);
                    }
                }
                case "/user/authenticate", "/xsts/authorize" -> {
                    // RelyingParty and SandboxId are ignored, so XSTS gives the same kind of token
                    // whatever is asked, whereas the real XSTS service issues a token for the
                    // requested relying party.
                    JsonObject props = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("Properties");
                    String given = path.startsWith("/user") ? props.get("RpsTicket").getAsString().replaceFirst("^d=", "")
                            : props.getAsJsonArray("UserTokens").get(0).getAsString();
                    String name = tokens.get(given);
                    if (name == null) { reply(ex, 401, "text/plain", new byte[0]); return; }
                    out.addProperty("Token", issue(name));
                    JsonObject claims = new JsonObject(), xui = new JsonObject();
                    JsonArray list = new JsonArray();
                    // The uhs is the hex of the name's hashCode, so one name always gets the same
                    // value; the real service sends its own per-user hash instead.
                    xui.addProperty("uhs", Integer.toHexString(name.hashCode()));
                    list.add(xui);
                    claims.add("xui", list);
                    out.add("DisplayClaims", claims);
                }
                case "/authentication/login_with_xbox" -> {
                    String identity = JsonParser.parseString(body).getAsJsonObject().get("identityToken").getAsString();
                    String name = tokens.get(identity.substring(identity.indexOf(';') + 1));
                    if (name == null) { reply(ex, 401, "text/plain", new byte[0]); return; }
                    String mc = token();
                    minecraftTokens.put(mc, name);
                    out.addProperty("access_token", mc);
                    out.addProperty("expires_in", 86400);
                }
                case "/minecraft/profile" -> {
                    String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
                    String name = minecraftTokens.get(auth.replaceFirst("^Bearer ", ""));
                    if (name == null) { reply(ex, 401, "text/plain", new byte[0]); return; }
                    // Only id and name come back, while the real Minecraft profile endpoint also
                    // lists the account's skins and capes.
                    out.addProperty("id", uuidOf(name).toString().replace("-", ""));
                    out.addProperty("name", name);
                }
                case "/authenticate" -> {
                    String name = altTokens.get(JsonParser.parseString(body).getAsJsonObject().get("username").getAsString());
                    if (name == null) {
                        status = 403;
                        out.addProperty("error", "ForbiddenOperationException");
                        out.addProperty("errorMessage", "Invalid token");
                    } else {
                        String mc = token();
                        minecraftTokens.put(mc, name);
                        JsonObject profile = new JsonObject();
                        profile.addProperty("id", uuidOf(name).toString().replace("-", ""));
                        profile.addProperty("name", name);
                        out.addProperty("accessToken", mc);
                        out.add("selectedProfile", profile);
                    }
                }
                default -> { reply(ex, 404, "text/plain", new byte[0]); return; }
            }
            reply(ex, status, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply(ex, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String issue(String name) {
        String t = token();
        tokens.put(t, name);
        return t;
    }

    private static String token() { return UUID.randomUUID().toString().replace("-", ""); }

    private static Map<String, String> form(String s) {
        Map<String, String> out = new HashMap<>();
        if (s == null) return out;
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) out.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return out;
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
