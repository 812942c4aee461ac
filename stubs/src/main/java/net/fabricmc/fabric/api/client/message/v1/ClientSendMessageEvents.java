// Stand-in for Fabric API (ClientSendMessageEvents): chat messages and commands the client sends.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;

/** For a chat message ALLOW_CHAT runs first; only if every listener allows it, MODIFY_CHAT then gives the text that is sent. */
public final class ClientSendMessageEvents {
    public static final Event<AllowChat> ALLOW_CHAT = new Event<>(ls -> message -> ls.stream().allMatch(l -> l.allowSendChatMessage(message)));
    public static final Event<ModifyChat> MODIFY_CHAT = new Event<>(ls -> message -> {
        for (ModifyChat l : ls) message = l.modifySendChatMessage(message);
        return message;
    });
    /** A command (without its leading slash) being sent. */
    public static final Event<Command> COMMAND = new Event<>(ls -> command -> ls.forEach(l -> l.onSendCommandMessage(command)));

    private ClientSendMessageEvents() {}

    @FunctionalInterface
    public interface AllowChat {
        boolean allowSendChatMessage(String message);
    }

    @FunctionalInterface
    public interface ModifyChat {
        String modifySendChatMessage(String message);
    }

    @FunctionalInterface
    public interface Command {
        void onSendCommandMessage(String command);
    }
}
