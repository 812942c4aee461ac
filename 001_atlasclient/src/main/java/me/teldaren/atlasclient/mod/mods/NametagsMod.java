/*
 * On each 2D render pass it walks the world's entities and keeps class_1309 instances that pass
 * the method_5767 and method_16914 checks and lie within range. For each one it projects a point
 * above the entity to the screen and draws its name, with an optional health suffix. The single
 * Vector3d pos is reused for every entity in a fixed order: NametagUtils.set fills it, the height
 * offset is added, to2D projects it, and begin/end bracket the drawing. Inside that bracket all
 * coordinates are relative to the tag centre.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.api.event.events.Render2DEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;
import me.teldaren.atlasclient.utils.render.NametagUtils;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_327;

import org.joml.Vector3d;

/**
 * Replaces the vanilla name labels (suppressed by LivingEntityRendererMixin and
 * EntityRendererMixin while enabled) with 2D tags over players and custom-named entities.
 */
public class NametagsMod extends Mod {
    public final NumberSetting scale = new NumberSetting("setting.nametags.scale", this, 1.0, 0.5, 3.0, 0.1);
    public final BooleanSetting distanceScaling = new BooleanSetting("setting.nametags.dist_scale", this, false);
    public final NumberSetting range = new NumberSetting("setting.nametags.range", this, 64, 8, 256, 1);
    public final BooleanSetting showHealth = new BooleanSetting("setting.nametags.show_health", this, true);
    public final BooleanSetting showSelf = new BooleanSetting("setting.nametags.show_self", this, false);
    public final BooleanSetting background = new BooleanSetting("setting.nametags.background", this, true);

    /**
     * One vector is shared by every entity and every frame to avoid per-entity allocation; it must
     * be fully rewritten by set before each use.
     */
    private final Vector3d pos = new Vector3d();

    public NametagsMod() {
        super("mod.nametags.name", "mod.nametags.desc", "\uf2c2");
        this.nameKey = "mod.nametags.name";
        this.descKey = "mod.nametags.desc";
    }

    @EventHandler
    private void onRender2D(Render2DEvent event) {
        if (!this.isEnabled() || mc.field_1687 == null || mc.field_1724 == null) return;
        final class_327 tr = mc.field_1772;
        // The range is squared once so each entity can be tested against method_5858 without a
        // square root; a range of 64 gives 4096.
        final double maxSq = range.getValue() * range.getValue();

        for (final class_1297 entity : mc.field_1687.method_18112()) {
            // The cheap type and flag checks come first, so projection and text measuring only run
            // for entities that will be drawn.
            if (!(entity instanceof class_1309 living) || living.method_5767()) continue;
            if (!(living instanceof class_1657) && !living.method_16914()) continue;
            if (living == mc.field_1724 && !showSelf.isEnabled()) continue;
            if (mc.field_1724.method_5858(living) > maxSq) continue;

            NametagUtils.set(this.pos, living, event.tickDelta);
            // The anchor is lifted by method_17682 plus half a block above the point that set
            // wrote.
            this.pos.add(0.0, living.method_17682() + 0.5, 0.0);
            // A false result skips the entity before any text is measured or drawn.
            if (!NametagUtils.to2D(this.pos, this.scale.getValue(), this.distanceScaling.isEnabled())) continue;

            final class_2561 name = living.method_5476();
            String hp = null;
            int hpColor = 0xFF55FF55;
            if (showHealth.isEnabled()) {
                float health = living.method_6032(), max = living.method_6063();
                // A max of 0 or less counts as full health, which avoids a division by zero. A
                // ratio above 0.66 is green and above 0.33 yellow; 5 of 20 gives 0.25 and so
                // 0xFFFF5555.
                float ratio = max > 0 ? health / max : 1f;
                hpColor = ratio > 0.66f ? 0xFF55FF55 : ratio > 0.33f ? 0xFFFFFF55 : 0xFFFF5555;
                // Health is rounded to one decimal: 13.37 becomes 133.7, rounds to 134 and is
                // divided back to 13.4, shown as " 13.4" followed by the heart.
                hp = " " + (Math.round(health * 10f) / 10f) + "\u2764";
            }
            // Sneaking entities get a dimmed tag, as vanilla does.
            final int alpha = living.method_5715() ? 0x80000000 : 0xFF000000;
            // The name width is kept on its own because the health text starts right after the
            // name, at -half + nameW.
            final int nameW = tr.method_27525(name);
            final int width = nameW + (hp != null ? tr.method_1727(hp) : 0);
            // Integer division means an odd width such as 41 gives 20, so the tag spans -20..21.
            final int half = width / 2;

            // Every path past this point reaches end, because there is no continue or return
            // between begin and end.
            NametagUtils.begin(this.pos, event.drawContext);
            // The box reaches 2 pixels beyond the text on each side and from 2 above the font
            // height down to y 1, in a fixed translucent black.
            if (background.isEnabled())
                event.drawContext.method_25294(-half - 2, -tr.field_2000 - 2, half + 2, 1, 0x60000000);
            // The alpha from the sneak check is OR-ed onto white, so a sneaking entity's name
            // draws at half alpha.
            event.drawContext.method_51439(tr, name, -half, -tr.field_2000, 0x00FFFFFF | alpha, true);
            // The preset alpha of hpColor is masked off and replaced with the same alpha, so the
            // health text dims together with the name.
            if (hp != null)
                event.drawContext.method_25303(tr, hp, -half + nameW, -tr.field_2000, (hpColor & 0x00FFFFFF) | alpha);
            NametagUtils.end(event.drawContext);
        }
    }
}
