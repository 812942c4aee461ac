/*
 * Holds the local player's chosen cape, hat, skin and running emote in a lazily created singleton
 * and persists them to atlas-client/cosmetics.json under the game directory. Cape and emote
 * changes are sent through RTCManager. Each equip and unequip, and each played or stopped emote,
 * rewrites the whole file via save(). Cape textures for other players come from AtlasCapeManager,
 * not from this state. tick() must be called regularly: it advances emote music, stops the emote
 * when the player is hurt, and clears the active id once the controller stops playing by itself.
 */
package me.teldaren.atlasclient.cosmetics;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zigythebird.playeranimcore.animation.Animation;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Path;
import java.util.Map;

import me.teldaren.atlasclient.cosmetics.cape.AtlasCapeManager;
import me.teldaren.atlasclient.cosmetics.emote.AtlasEmoteController;
import me.teldaren.atlasclient.cosmetics.emote.EmoteMusicManager;
import me.teldaren.atlasclient.cosmetics.emote.EmoteRegistry;
import me.teldaren.atlasclient.cosmetics.emote.EmoteWheel;
import me.teldaren.atlasclient.cosmetics.emote.IEmoteHolder;
import me.teldaren.atlasclient.rtc.RTCManager;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public class CosmeticManager {

    private static CosmeticManager instance;
    /**
     * The first call builds the instance, whose constructor reads the saved file.
     */
    public static CosmeticManager getInstance() {
        if (instance == null) instance = new CosmeticManager();
        return instance;
    }

    private String activeCapeId = null;
    private String activeHatId = null;
    private String activeSkinId = null;
    private String activeEmoteId = null;

    private class_2960 hatTexture = null;
    private class_2960 skinTexture = null;
    private int lastObservedHurtTime = 0;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path SAVE = FabricLoader.getInstance().getGameDir()
        .resolve("atlas-client").resolve("cosmetics.json");

    /**
     * load() restores the cape, hat and skin ids and the hat and skin textures. The active emote
     * starts out null.
     */
    private CosmeticManager() { load(); }

    /**
     * An unknown id or a missing local controller returns before anything changes, so nothing is
     * sent or saved. On success the emote plays, music starts for the player, and the id is
     * recorded, broadcast and saved.
     */
    public void playEmote(String id) {
        java.util.Optional<Animation> opt = EmoteRegistry.getInstance().get(id);
        Animation anim = opt.orElse(null);
        if (anim == null) { return; }
        AtlasEmoteController ctrl = getLocalController();
        if (ctrl == null) { return; }
        ctrl.playEmote(id, anim);
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) {
            EmoteMusicManager.getInstance().start(client.field_1724, anim);
        }
        activeEmoteId = id;
        RTCManager.sendEmotePlay(id);
        save();
    }

    /**
     * Plays the emote on the local controller only: no music, no broadcast, no activeEmoteId and
     * no save, so tick() neither clears it nor stops it on damage.
     */
    public void previewEmote(String id) {
        java.util.Optional<Animation> opt = EmoteRegistry.getInstance().get(id);
        Animation anim = opt.orElse(null);
        AtlasEmoteController ctrl = getLocalController();
        if (anim != null && ctrl != null) {
            ctrl.playEmote(id, anim);
        }
    }

    /**
     * Runs its full teardown even when nothing is playing, so it always sends a stop, notifies
     * EmoteWheel and saves a null emote id.
     */
    public void stopEmote() {
        AtlasEmoteController ctrl = getLocalController();
        if (ctrl != null) ctrl.stopEmote();
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) {
            EmoteMusicManager.getInstance().stop(client.field_1724.method_5667());
        }
        activeEmoteId = null;
        RTCManager.sendEmoteStop();
        EmoteWheel.getInstance().onExternalStop();
        save();
    }

    public boolean isEmotePlaying() {
        AtlasEmoteController ctrl = getLocalController();
        return ctrl != null && ctrl.isPlaying();
    }

    public String getActiveEmoteId() { return activeEmoteId; }

    public void tick() {
        EmoteMusicManager.getInstance().tick();
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            lastObservedHurtTime = 0;
        } else {
            // Only the step from a hurtTime of 0 or less to above 0 stops the emote, so a hurt
            // countdown still running does not stop an emote started during it. The value is reset
            // to 0 while there is no player, so the first hit after rejoining counts.
            int hurtTime = client.field_1724.field_6235;
            // Taking damage interrupts a running emote
            if (activeEmoteId != null && hurtTime > 0 && lastObservedHurtTime <= 0) {
                stopEmote();
            }
            lastObservedHurtTime = hurtTime;
        }
        // An emote that ended on its own has its music stopped and its id cleared here, but unlike
        // stopEmote nothing is broadcast or saved. With no player the controller is null and the
        // id is kept.
        if (activeEmoteId != null) {
            AtlasEmoteController ctrl = getLocalController();
            if (ctrl != null && !ctrl.isPlaying()) {
                if (client.field_1724 != null) {
                    EmoteMusicManager.getInstance().stop(client.field_1724.method_5667());
                }
                activeEmoteId = null;
            }
        }
    }

    /**
     * Returns null when there is no player or the player does not implement IEmoteHolder.
     */
    private AtlasEmoteController getLocalController() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return null;
        if (mc.field_1724 instanceof IEmoteHolder holder) {
            return holder.atlas$getEmoteController();
        }
        return null;
    }

    /**
     * Only the id is stored, broadcast and saved; no cape texture is resolved here.
     */
    public void selectCape(String capeId) {
        activeCapeId = capeId;
        RTCManager.sendCosmeticsUpdate("cape", capeId);
        save();
    }

    public void unequipCape() {
        activeCapeId = null;
        RTCManager.sendCosmeticsUpdate("cape", null);
        save();
    }

    public void onCapeDataReceived(String username, String capeData) {
        AtlasCapeManager.getInstance().onCapeReceived(username, capeData);
    }

    public class_2960 getCapeTexture(String username) {
        return AtlasCapeManager.getInstance().getCapeTexture(username);
    }

    /**
     * A null texPath still equips the id but leaves hatTexture null.
     */
    public void equipHat(String id, String texPath) {
        activeHatId = id;
        hatTexture = texPath != null ? parseId(texPath) : null;
        save();
    }

    public void unequipHat() {
        activeHatId = null;
        hatTexture = null;
        save();
    }

    public void equipSkin(String id, String texPath) {
        activeSkinId = id;
        skinTexture = texPath != null ? parseId(texPath) : null;
        save();
    }

    public void unequipSkin() {
        activeSkinId = null;
        skinTexture = null;
        save();
    }

    public class_2960 getHatTexture() { return hatTexture; }
    public class_2960 getSkinTexture() { return skinTexture; }
    public String getActiveCapeId() { return activeCapeId; }
    public String getActiveHatId() { return activeHatId; }

    public Map<String, Animation> getAllEmotes() {
        return EmoteRegistry.getInstance().getAll();
    }

    public String getEmoteDisplayName(String id) {
        return EmoteRegistry.getInstance().getDisplayName(id);
    }

    /**
     * Rewrites the file with every field each time, creating the atlas-client directory first; any
     * failure is ignored.
     */
    private void save() {
        try {
            File f = SAVE.toFile();
            f.getParentFile().mkdirs();
            try (Writer w = new FileWriter(f)) {
                GSON.toJson(new SaveData(activeCapeId, activeHatId, activeSkinId, activeEmoteId,
                    hatTexture != null ? hatTexture.toString() : null, skinTexture != null ? skinTexture.toString() : null), w);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Copies only non-null saved fields, so absent keys keep their defaults. A texture is restored
     * only when its matching id is present, and the saved emote id is never read. A missing or
     * empty file leaves everything unset.
     */
    private void load() {
        try {
            File f = SAVE.toFile();
            if (!f.exists()) return;
            try (Reader r = new FileReader(f)) {
                SaveData d = GSON.fromJson(r, SaveData.class);
                if (d == null) return;
                if (d.capeId != null) activeCapeId = d.capeId;
                if (d.hatId != null) activeHatId = d.hatId;
                if (d.skinId != null) activeSkinId = d.skinId;
                if (d.hatId != null) hatTexture = parseId(d.hatTexture);
                if (d.skinId != null) skinTexture = parseId(d.skinTexture);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Splits at the first colon: "atlas:hats/top.png" gives namespace "atlas" and path
     * "hats/top.png" for method_60655, while a string without a colon goes whole to method_60654.
     */
    private class_2960 parseId(String path) {
        if (path == null) return null;
        String[] parts = path.split(":", 2);
        return parts.length == 2 ? class_2960.method_60655(parts[0], parts[1]) : class_2960.method_60654(path);
    }

    /**
     * The component names are the JSON keys written to and read from cosmetics.json.
     */
    private record SaveData(String capeId, String hatId, String skinId, String emoteId, String hatTexture, String skinTexture) {}
}
