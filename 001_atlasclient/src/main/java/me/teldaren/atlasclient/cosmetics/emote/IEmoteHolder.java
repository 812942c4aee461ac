package me.teldaren.atlasclient.cosmetics.emote;

/**
 * Implemented on every client player (AbstractClientPlayerEntityMixin): the emote animation layer.
 */
public interface IEmoteHolder {
    AtlasEmoteController atlas$getEmoteController();
}
