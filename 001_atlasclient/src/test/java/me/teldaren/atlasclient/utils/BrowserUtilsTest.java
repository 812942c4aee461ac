package me.teldaren.atlasclient.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.TestGame;
import me.teldaren.atlasclient.menu.StoreScreen;
import me.teldaren.atlasclient.menu.VoteScreen;

import net.minecraft.class_374;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BrowserUtilsTest {
    @AfterEach
    void restore() {
        BrowserUtils.systemBrowser = null;
    }

    /** The toasts shown so far, as "title: description". */
    private static List<String> toasts() throws ReflectiveOperationException {
        Field f = class_374.class.getDeclaredField("toasts");
        f.setAccessible(true);
        return ((List<?>) f.get(Client.mc.method_1566())).stream().map(Object::toString).toList();
    }

    @Test
    void linkStoreAndVoteOpenInTheSystemBrowserWithAToast(@TempDir Path dir) throws Exception {
        TestGame.start(dir);
        List<String> served = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            served.add(ex.getRequestURI().getPath());
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        HttpClient http = HttpClient.newHttpClient();
        // The system browser: it loads the page it is given.
        BrowserUtils.systemBrowser = url -> {
            try {
                return http.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.discarding()).statusCode() == 200;
            } catch (Exception e) {
                return false;
            }
        };
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            BrowserUtils.openLink(base + "/news");
            StoreScreen.STORE_URL = base + "/store";
            VoteScreen.VOTE_URL = base + "/vote";
            Client.mc.method_1507(assertInstanceOf(StoreScreen.class, StoreScreen.create()));
            Client.mc.method_1507(assertInstanceOf(VoteScreen.class, VoteScreen.create()));
        } finally {
            server.stop(0);
        }
        assertEquals(List.of("/news", "/store", "/vote"), served);
        String opening = ": " + Lang.t("menu.opening_browser");
        assertEquals(List.of(Lang.t("menu.opening_link") + opening, Lang.t("menu.store_opening") + opening,
                Lang.t("menu.vote_opening") + opening), toasts());
    }

    @Test
    void aLinkThatCannotBeOpenedIsShownToVisitByHand(@TempDir Path dir) throws Exception {
        TestGame.start(dir);
        BrowserUtils.systemBrowser = url -> false;
        BrowserUtils.openLink("http://127.0.0.1:9/page");
        assertEquals(List.of(Lang.t("menu.link_failed") + ": " + Lang.t("menu.visit_manually") + ": http://127.0.0.1:9/page"), toasts());
    }
}
