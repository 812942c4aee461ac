/*
 * On every 2D render while enabled, labels each qualifying entity in mc.field_1687.method_18112()
 * with its remaining fuse in seconds. class_1541 entities always qualify. class_1701 carts qualify
 * only when showTntMinecart is on and method_7578 is true. The shared pos vector is placed above
 * the entity and projected, and the label is drawn there on a backing box.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.api.event.events.Render2DEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;
import me.teldaren.atlasclient.utils.render.NametagUtils;

import net.minecraft.class_1297;
import net.minecraft.class_1541;
import net.minecraft.class_1701;
import net.minecraft.class_327;

import org.joml.Vector3d;

public class TntTimerMod extends Mod
{
	public final BooleanSetting showTntMinecart = new BooleanSetting("setting.tnt_minecart", this, true);
	public final BooleanSetting distanceScaling = new BooleanSetting("setting.tnttimer.dist_scale", this, true);
	public final NumberSetting scale = new NumberSetting("setting.scale", this, 1.0, 0.1, 3.0, 0.1);
	
	// ARGB colors
	private static final int COLOR_SAFE    = 0xFFFFFFFF; // white
	private static final int COLOR_WARNING = 0xFFFF8000; // orange
	private static final int COLOR_DANGER  = 0xFFFF2020; // red
	private static final int COLOR_BG      = 0x80000000; // semi-transparent black
	
	/**
	 * Reused for every entity in every frame: set, offset and projected in place before drawing.
	 */
	private final Vector3d pos = new Vector3d();
	
	public TntTimerMod()
	{
		super("mod.tnttimer.name", "mod.tnttimer.desc", "\uF06D");
		this.nameKey = "mod.tnttimer.name";
		this.descKey = "mod.tnttimer.desc";
	}
	
	@EventHandler
	private void onRender2D(Render2DEvent event)
	{
		if (!this.isEnabled() || mc.field_1687 == null) return;
		
		final class_327 tr = mc.field_1772;
		
		for (final class_1297 entity : mc.field_1687.method_18112())
		{
			// -1 marks an entity with no fuse to show; such entities are skipped below.
			int fuse = -1;
			
			if (entity instanceof class_1541 tnt)
			{
				fuse = tnt.method_6969();
			}
			else if (this.showTntMinecart.isEnabled() && entity instanceof class_1701 cart)
			{
				if (cart.method_7578()) fuse = cart.method_7577();
			}
			
			if (fuse < 0) continue;
			
			NametagUtils.set(this.pos, entity, event.tickDelta);
			// Lifts the label 0.3 above the entity's method_17682 height.
			this.pos.add(0.0, entity.method_17682() + 0.3, 0.0);
			
			// Skip when the point can't be projected to the screen
			if (!NametagUtils.to2D(this.pos, this.scale.getValue(), this.distanceScaling.isEnabled())) continue;
			
			// The fuse counts ticks at 20 per second: 35 gives 1.75, printed as "1.8s" in orange
			// because 35 is under 40 but not under 20. The replace keeps a dot in locales that
			// print a decimal comma.
			final double seconds = fuse / 20.0;
			final String text = String.format("%.1f", seconds).replace(',', '.') + "s";
			final int color = fuse < 20 ? COLOR_DANGER : fuse < 40 ? COLOR_WARNING : COLOR_SAFE;
			
			final int textWidth = tr.method_1727(text);
			final int textHeight = 9; // font line height
			final int halfW = textWidth / 2;
			
			NametagUtils.begin(this.pos, event.drawContext);
			// Background behind the text
			event.drawContext.method_25294(-halfW - 2, -textHeight - 1, halfW + 2, 1, COLOR_BG);
			event.drawContext.method_25303(tr, text, -halfW, -textHeight, color);
			NametagUtils.end(event.drawContext);
		}
	}
}
