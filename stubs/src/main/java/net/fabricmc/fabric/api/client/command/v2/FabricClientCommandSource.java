// Stand-in for Fabric API (FabricClientCommandSource): the source of a client command; feedback is kept and printed.
package net.fabricmc.fabric.api.client.command.v2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_2561;
import net.minecraft.class_310;

public class FabricClientCommandSource {
    private final class_310 client;
    private final List<class_2561> feedback = new CopyOnWriteArrayList<>();

    public FabricClientCommandSource(class_310 client) { this.client = client; }

    public class_310 getClient() { return client; }

    public void sendFeedback(class_2561 message) {
        feedback.add(message);
        System.out.println("[Client command] " + message.getString());
    }

    public void sendError(class_2561 message) {
        feedback.add(message);
        System.out.println("[Client command error] " + message.getString());
    }

    /** Every feedback and error line sent so far, in order. */
    public List<class_2561> getFeedback() { return feedback; }
}
