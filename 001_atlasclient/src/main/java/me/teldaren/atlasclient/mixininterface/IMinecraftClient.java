package me.teldaren.atlasclient.mixininterface;

/**
 * Queues one right click for class_310 to replay at the start of the next tick.
 */
public interface IMinecraftClient {
    void atlas$rightClick();
}
