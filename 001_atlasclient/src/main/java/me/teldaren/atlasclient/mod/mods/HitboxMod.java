/*
 * Holds the hitbox display settings and answers two per-entity questions for the code that draws
 * boxes: whether an entity's box is shown, and which RGB colour it gets. shouldShowFor maps five
 * entity classes to their toggles, with two of those classes sharing the boats toggle, and shows
 * every other entity. getBoundingBoxRgb chooses the targeted colour first, then the item colour,
 * then the default colour. The remaining toggles and colours are public fields that are not read
 * in this class.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ColorSetting;

import net.minecraft.class_1297;
import net.minecraft.class_1533;
import net.minecraft.class_1534;
import net.minecraft.class_1542;
import net.minecraft.class_1690;
import net.minecraft.class_310;
import net.minecraft.class_3857;
import net.minecraft.class_7264;

public class HitboxMod extends Mod {
	/**
	 * Assigned in the constructor; null until a HitboxMod is created.
	 */
	private static HitboxMod instance;
	
	// Settings
	public final BooleanSetting showEnderDragon = new BooleanSetting("setting.hitbox.ender_dragon", this, true);
	public final BooleanSetting showBoundingBox = new BooleanSetting("setting.hitbox.bounding_box", this, true);
	public final BooleanSetting showEyeLevel = new BooleanSetting("setting.hitbox.eye_level", this, true);
	public final BooleanSetting showDirection = new BooleanSetting("setting.hitbox.direction", this, true);
	public final BooleanSetting showItemDrops = new BooleanSetting("setting.hitbox.item_drops", this, true);
	
	// Entity type toggles
	public final BooleanSetting showItemFrames = new BooleanSetting("setting.hitbox.item_frames", this, true);
	public final BooleanSetting showPaintings = new BooleanSetting("setting.hitbox.paintings", this, true);
	public final BooleanSetting showBoats = new BooleanSetting("setting.hitbox.boats", this, true);
	public final BooleanSetting showThrownItems = new BooleanSetting("setting.hitbox.thrown_items", this, true);
	
	// Color settings
	public final ColorSetting boundingBoxColor = new ColorSetting(
			"setting.hitbox.bounding_box_color",
			this,
			new JColor(1.0f, 1.0f, 1.0f),
			true
	);
	
	public final ColorSetting dragonSegmentColor = new ColorSetting(
			"setting.hitbox.dragon_segment_color",
			this,
			new JColor(1.0f, 0.0f, 0.0f),
			true
	);
	
	public final ColorSetting eyeLevelColor = new ColorSetting(
			"setting.hitbox.eye_level_color",
			this,
			new JColor(0.0f, 1.0f, 0.0f),
			true
	);
	
	public final ColorSetting directionColor = new ColorSetting(
			"setting.hitbox.direction_color",
			this,
			new JColor(0.0f, 0.0f, 1.0f),
			true
	);
	
	/**
	 * Takes priority over every other box colour in getBoundingBoxRgb, so the entity in
	 * mc.field_1692 always gets this colour.
	 */
	public final ColorSetting targetedColor = new ColorSetting(
			"setting.hitbox.targeted_color",
			this,
			new JColor(1.0f, 0.3f, 0.0f),
			true
	);
	
	/**
	 * Used for both class_1542 and class_3857 entities, even though shouldShowFor gates those two
	 * with different toggles.
	 */
	public final ColorSetting itemColor = new ColorSetting(
			"setting.hitbox.item_color",
			this,
			new JColor(1.0f, 1.0f, 0.0f),
			true
	);
	
	public HitboxMod() {
		super("mod.hitbox.name", "mod.hitbox.desc", "\uf247");
		this.nameKey = "mod.hitbox.name";
		this.descKey = "mod.hitbox.desc";
		instance = this;
	}
	
	public static HitboxMod getInstance() {
		return instance;
	}
	
	/**
	 * Checks if hitbox should be shown for a specific entity type
	 */
	public boolean shouldShowFor(class_1297 entity) {
		// Checks run in order and the first matching class decides; an entity of none of the
		// listed classes falls through to true.
		if (entity instanceof class_1542) {
			return showItemDrops.isEnabled();
		}else if (entity instanceof class_1533) {
			return showItemFrames.isEnabled();
		} else if (entity instanceof class_1534) {
			return showPaintings.isEnabled();
		} else if (entity instanceof class_1690 || entity instanceof class_7264) {
			return showBoats.isEnabled();
		} else if (entity instanceof class_3857) {
			return showThrownItems.isEnabled();
		}
		
		// Default: show all other entities
		return true;
	}
	
	/**
	 * Checks if entity is currently targeted by player
	 */
	public boolean isTargeted(class_1297 entity) {
		// Fetches the client itself; a null client simply means nothing is targeted.
		class_310 mc = class_310.method_1551();
		// Identity comparison: only the exact instance in field_1692 matches, and a null entity
		// matches when field_1692 is also null.
		return mc != null && entity == mc.field_1692;
	}
	
	/**
	 * Gets the appropriate bounding box color based on entity state
	 */
	public float[] getBoundingBoxRgb(class_1297 entity) {
		JColor c;
		if (isTargeted(entity)) {
			c = targetedColor.getColor();
		} else if (entity instanceof class_1542 || entity instanceof class_3857) {
			c = itemColor.getColor();
		} else {
			c = boundingBoxColor.getColor();
		}
		
		// Alpha is dropped: only the first three floats are copied into a fresh three-element
		// array, so the default white comes back as {1, 1, 1}.
		float[] f = c.getFloatColorWAlpha();
		return new float[]{f[0], f[1], f[2]};
	}
}
