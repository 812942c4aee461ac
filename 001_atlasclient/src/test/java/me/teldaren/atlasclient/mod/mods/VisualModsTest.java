/*
 * Places entities a few blocks around the origin and renders one 2D frame through Render2DEvent.
 * The tests then check the text the label mods draw over those entities. frame() resets the
 * projection state with identity matrices before each post, so frames do not depend on one
 * another.
 */
package me.teldaren.atlasclient.mod.mods;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.event.events.Render2DEvent;
import me.teldaren.atlasclient.utils.render.NametagUtils;
import me.teldaren.atlasclient.utils.render.RenderUtils;

import net.minecraft.class_1541;
import net.minecraft.class_310;
import net.minecraft.class_742;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Labels drawn over entities on the 2D layer; with the camera at the origin and identity matrices, entities stand near it. */
class VisualModsTest {
    @TempDir Path dir;

    /**
     * The UUID comes from the name through a name-based UUID, so the same name always gives the
     * same UUID in each run.
     */
    private static class_742 playerNearby(String name, double x, double y, double z) {
        class_310 mc = class_310.method_1551();
        class_742 other = new class_742(mc.field_1687, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        other.method_5814(x, y, z);
        // These three fields are set to the same coordinates as method_5814 was given, so every
        // position field of the entity agrees with the others.
        other.field_6014 = x;
        other.field_6036 = y;
        other.field_5969 = z;
        mc.field_1687.addEntity(other);
        return other;
    }

    private static DrawLog frame() {
        // Both matrix updates run before the event is posted, because the label positions are
        // projected with them; the partial tick passed is 1f.
        NametagUtils.onRender(new Matrix4f());
        RenderUtils.updateScreenCenter(new Matrix4f(), new Matrix4f());
        DrawLog log = new DrawLog();
        Client.EVENTBUS.post(Render2DEvent.get(log, class_310.method_1551().method_22683(), 1f));
        return log;
    }

    @Test
    void nametagsDrawTheNameAndHealthOfNearbyPlayers() {
        Play.join(dir);
        playerNearby("Steve", 0.2, -2.3, 0.1).method_6033(15f);
        assertEquals(List.of(), frame().texts);

        Play.on(NametagsMod.class);
        // For a health of 15f, the label has a leading space, one decimal place and the heart sign
        // U+2764, and it is drawn after the name.
        assertEquals(List.of("Steve", " 15.0\u2764"), frame().texts);
    }

    @Test
    void tntTimerShowsTheFuseInSecondsOverLitTnt() {
        Play.join(dir);
        class_1541 tnt = new class_1541(null, class_310.method_1551().field_1687);
        tnt.method_5814(0.1, -2.0, 0.2);
        tnt.field_6036 = -2.0;
        // At 20 ticks per second, a fuse of 50 ticks shows as 50 / 20 = 2.5 seconds, formatted
        // with one decimal and an "s".
        tnt.method_6967(50);
        class_310.method_1551().field_1687.addEntity(tnt);
        Play.on(TntTimerMod.class);
        assertEquals(List.of("2.5s"), frame().texts);
    }
}
