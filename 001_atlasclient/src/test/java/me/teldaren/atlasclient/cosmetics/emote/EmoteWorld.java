package me.teldaren.atlasclient.cosmetics.emote;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_638;
import net.minecraft.class_746;

/** A client world that records the sounds played in it, with the local player in it as the game builds it. */
final class EmoteWorld extends class_638 {
    final List<class_3414> sounds = new ArrayList<>();
    final Player player;

    EmoteWorld(class_310 mc) {
        super(class_1937.field_25179);
        player = new Player(mc, this);
        addEntity(player);
        mc.field_1687 = this;
        mc.field_1724 = player;
    }

    @Override public void method_55116(class_1297 source, class_3414 sound, class_3419 category, float volume, float pitch) { sounds.add(sound); }

    /** The local player with what AbstractClientPlayerEntityMixin adds: the emote layer at priority 900. */
    static final class Player extends class_746 implements IEmoteHolder {
        private final AtlasEmoteController controller;

        Player(class_310 mc, class_638 world) {
            super(mc, world, null);
            controller = new AtlasEmoteController(this);
            playerAnimLib$getAnimManager().addAnimLayer(900, controller);
        }

        @Override public AtlasEmoteController atlas$getEmoteController() { return controller; }
    }

    /** A JSON emote of the given name and length that raises the right arm. */
    static String json(String name, int endTick, boolean loop) {
        return "{\"name\":\"" + name + "\",\"emote\":{\"beginTick\":0,\"endTick\":" + endTick + ",\"stopTick\":" + (endTick + 2)
                + ",\"isLoop\":\"" + loop + "\",\"returnTick\":0,\"degrees\":true,\"moves\":[{\"tick\":0,\"easing\":\"LINEAR\",\"rightArm\":{\"pitch\":0}},"
                + "{\"tick\":" + endTick / 2 + ",\"easing\":\"EASEINOUTQUAD\",\"rightArm\":{\"pitch\":-90}}]}}";
    }

    /** An .emotecraft file: a header, an icon sub-packet (skipped), then the emote data of the given length with one keyframe. */
    static byte[] emotecraft(int endTick, boolean withEmoteData) throws IOException {
        ByteArrayOutputStream anim = new ByteArrayOutputStream();
        DataOutputStream a = new DataOutputStream(anim);
        a.writeInt(0);
        a.writeInt(0); a.writeInt(endTick); a.writeInt(endTick); a.writeByte(0); a.writeInt(0); a.writeByte(0);
        for (int axis = 0; axis < 6 * 8; axis++) {
            boolean moved = axis == 8 + 5; // torso roll
            a.writeByte(moved ? 1 : 0);
            a.writeInt(moved ? 1 : 0);
            if (moved) { a.writeInt(endTick / 2); a.writeFloat(0.5f); a.writeByte(0); }
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream f = new DataOutputStream(file);
        f.writeInt(1); f.writeByte(0); f.writeByte(withEmoteData ? 2 : 1);
        f.writeByte(0x12); f.writeByte(1); f.writeInt(3); f.write(new byte[]{1, 2, 3});
        if (withEmoteData) { f.writeByte(0); f.writeByte(1); f.writeInt(anim.size()); anim.writeTo(f); }
        return file.toByteArray();
    }
}
