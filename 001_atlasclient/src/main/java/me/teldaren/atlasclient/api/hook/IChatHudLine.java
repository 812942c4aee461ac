package me.teldaren.atlasclient.api.hook;

import com.mojang.authlib.GameProfile;

/**
 * BetterChat data carried by each class_303 chat line: its plain text, the id stamped on it and
 * the sender whose head is drawn beside it.
 */
public interface IChatHudLine {
    String atlas$getText();
    int atlas$getId();
    void atlas$setId(int id);
    GameProfile atlas$getSender();
    void atlas$setSender(GameProfile profile);
}
