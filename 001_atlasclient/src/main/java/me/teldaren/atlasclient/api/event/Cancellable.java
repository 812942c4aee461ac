package me.teldaren.atlasclient.api.event;

/**
 * Base for events a listener can veto; the poster reads isCancelled() after posting.
 */
public class Cancellable {
    private boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
