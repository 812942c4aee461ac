package me.teldaren.atlasclient.browser;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;
import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.event.events.OpenScreenEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.utils.BrowserUtils;

import net.minecraft.class_437;

/**
 * Opens the links of the confirm-link screen in a browser tab.
 */
public final class LinkScreenListener {
    private static final LinkScreenListener INSTANCE = new LinkScreenListener();

    private LinkScreenListener() {
    }

    public static void register() {
        Client.EVENTBUS.subscribe(INSTANCE);
    }

    /**
     * While the in-game browser can be used, "yes" on the game's confirm-link screen (class_407)
     * opens the link through BrowserUtils instead of the system browser; "no" keeps its own answer.
     * The screen's link (its String field) and answer (its BooleanConsumer) are found by type.
     */
    @EventHandler
    private void onOpenScreen(OpenScreenEvent event) {
        if (event.screen == null || !BrowserAvailability.isAvailable()) return;
        try {
            if (!Class.forName("net.minecraft.class_407").isInstance(event.screen)) return;
            String link = null;
            Field answer = null;
            for (Class<?> c = event.screen.getClass(); c != class_437.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) continue;
                    if (f.getType() == String.class && link == null) {
                        f.setAccessible(true);
                        link = (String) f.get(event.screen);
                    } else if (f.getType() == BooleanConsumer.class) answer = f;
                }
            }
            if (link == null || answer == null) return;
            answer.setAccessible(true);
            BooleanConsumer original = (BooleanConsumer) answer.get(event.screen);
            String url = link;
            answer.set(event.screen, (BooleanConsumer) yes -> {
                if (yes) BrowserUtils.openLink(url);
                else original.accept(false);
            });
        } catch (Throwable t) {
            Client.LOGGER.debug("[LinkScreenListener] link left to the game: {}", t.toString());
        }
    }
}
