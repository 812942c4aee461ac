package me.teldaren.atlasclient.api.hook;

/**
 * IChatHudLine for a wrapped visible row (class_303.class_7590), which also records whether it
 * starts its message.
 */
public interface IChatHudLineVisible extends IChatHudLine {
    boolean atlas$isStartOfEntry();
    void atlas$setStartOfEntry(boolean startOfEntry);
}
