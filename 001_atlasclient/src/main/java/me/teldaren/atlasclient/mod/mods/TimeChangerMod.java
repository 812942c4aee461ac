/*
 * While enabled, writes the time setting into mc.field_1687's method_28104() object after every
 * tick. The value method_8532 returned on enable is saved and written back on disable. Nothing is
 * read or written while field_1687 is null.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.api.event.events.TickEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;

/**
 * TimeChanger modülü, zamanı manuel olarak değiştirir.
 * Gündüz/gece döngüsünü veya zamanı özel olarak ayarlamak için kullanılır.
 */
public class TimeChangerMod extends Mod
{
	public final NumberSetting time = new NumberSetting("setting.time", this, 0.0, 0.0, 24000.0, 100.0);
	
	private long oldTime;
	/**
	 * Holds the most recently constructed instance, which getInstance returns.
	 */
	private static TimeChangerMod instance;
	
	public TimeChangerMod()
	{
		super("mod.timechanger.name", "mod.timechanger.desc", "\uF013");
		this.nameKey = "mod.timechanger.name";
		this.descKey = "mod.timechanger.desc";
		instance = this;
	}
	
	public static TimeChangerMod getInstance()
	{
		return instance;
	}
	
	@Override
	public void onEnable()
	{
		if (mc.field_1687 != null)
		{
			this.oldTime = mc.field_1687.method_8532();
		}
	}
	
	@Override
	public void onDisable()
	{
		if (mc.field_1687 != null)
		{
			mc.field_1687.method_28104().method_165(this.oldTime);
		}
	}
	
	@EventHandler
	private void onTick(TickEvent.Post event)
	{
		if (!this.isEnabled() || mc.field_1687 == null) return;
		// The setting spans 0 to 24000 in steps of 100 and is truncated to a long before it is
		// written.
		mc.field_1687.method_28104().method_165((long) this.time.getValue());
	}
}
