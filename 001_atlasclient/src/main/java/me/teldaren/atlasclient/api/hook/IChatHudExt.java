package me.teldaren.atlasclient.api.hook;

import java.util.List;

import net.minecraft.class_303;

/**
 * Extended ChatHud interface for accessing messages and clearing operations.
 */
public interface IChatHudExt {
    /**
     * Gets the list of chat messages.
     * @return The list of chat messages
     */
    List<class_303> compactchat$getMessages();

    /**
     * Triggers a refresh of all chat messages.
     */
    void compactchat$refreshMessages();

    /**
     * Clears the chat.
     */
    void compactchat$clear();
}
