/*
 * Checks EventBus dispatch with listeners whose handlers are private methods, one of them
 * inherited from a base class. The first test covers several rules: subscribing twice gives one
 * call per event, and only handlers for the event's exact class run. Higher priority runs first,
 * later handlers still see a cancellation, and post returns the event it was given. The second
 * test unsubscribes from inside a handler during a post.
 */
package me.teldaren.atlasclient.api.event.orbit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import me.teldaren.atlasclient.api.event.events.OpenScreenEvent;
import me.teldaren.atlasclient.api.event.events.TickEvent;

import org.junit.jupiter.api.Test;

class EventBusTest {
    /**
     * JUnit makes a new instance per test, so each test starts with an empty call log.
     */
    private final List<String> calls = new ArrayList<>();

    class Base {
        @EventHandler
        private void onPre(TickEvent.Pre event) {
            calls.add("base-pre");
        }
    }

    class Listener extends Base {
        @EventHandler
        private void onPost(TickEvent.Post event) {
            calls.add("post");
        }

        @EventHandler(priority = 100)
        private void first(OpenScreenEvent event) {
            calls.add("first");
            event.cancel();
        }

        @EventHandler
        private void second(OpenScreenEvent event) {
            calls.add("second:" + event.isCancelled());
        }
    }

    @Test
    void dispatchesByExactClassInPriorityOrderAndShowsCancellation() {
        EventBus bus = new EventBus();
        Listener listener = new Listener();
        bus.subscribe(listener);
        // The second subscribe must not add a second call per event.
        bus.subscribe(listener);

        bus.post(TickEvent.Pre.get());
        assertEquals(List.of("base-pre"), calls);
        // A plain TickEvent reaches neither the Pre nor the Post handler.
        bus.post(new TickEvent());
        assertEquals(1, calls.size());

        OpenScreenEvent event = OpenScreenEvent.get(null);
        assertSame(event, bus.post(event));
        assertTrue(event.isCancelled());
        assertEquals(List.of("base-pre", "first", "second:true"), calls);
        // A new get() is not cancelled, so a cancellation does not carry into the next event.
        assertFalse(OpenScreenEvent.get(null).isCancelled());
    }

    @Test
    void unsubscribingInsideAHandlerIsSafe() {
        EventBus bus = new EventBus();
        Listener listener = new Listener() {
            @EventHandler
            private void onPostAgain(TickEvent.Post event) {
                bus.unsubscribe(this);
            }
        };
        bus.subscribe(listener);
        // The first post still records "post". After the unsubscribe, the second post reaches no
        // handler, and unsubscribing again must be harmless.
        bus.post(TickEvent.Post.get());
        bus.post(TickEvent.Post.get());
        bus.unsubscribe(listener);
        assertEquals(List.of("post"), calls);
    }
}
