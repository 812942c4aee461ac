/*
 * Shows the current date and time as HUD text, rebuilding a DateTimeFormatter from the time, date
 * and seconds settings on each render. buildPattern turns the settings into a pattern, and
 * updateFormatter compiles it with the localization locale or English, recording failure in error.
 * getValue formats the present zoned time or returns a translated error text. getDisplayText then
 * adds an optional label or icon before renderContent draws the result centred.
 */
package me.teldaren.atlasclient.mod.mods;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import me.teldaren.atlasclient.api.localization.AtlasLocalization;
import me.teldaren.atlasclient.hud.AtlasHudManager;
import me.teldaren.atlasclient.hud.util.TimeHud;
import me.teldaren.atlasclient.mod.HudBase;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ModeSetting;

/**
 * Zaman modülü, saati Java DateTimeFormatter aracılığıyla gösterir.
 * Dil algılamalı yerel saat biçimlendirmeyi destekler.
 */
public class TimeMod extends HudBase
{
	public final BooleanSetting showSeconds = new BooleanSetting("setting.time.show_seconds", this, false);
	public final ModeSetting timeFormat = new ModeSetting("setting.time.format", this, "mode.time.24saat", "mode.time.24saat", "mode.time.12saat",
	                                                      "mode.time.uzun", "mode.time.iso");
	public final ModeSetting dateFormat = new ModeSetting("setting.time.date_format", this, "mode.time.none", "mode.time.none", "mode.time.short",
	                                                      "mode.time.long", "mode.time.iso");
	public final ModeSetting displayStyle = new ModeSetting("setting.time.display_style", this, "mode.time.simple", "mode.time.simple", "mode.time.labeled",
	                                                        "mode.time.icon");
	public final BooleanSetting useLocalization = new BooleanSetting("setting.localization", this, true);
	
	private DateTimeFormatter formatter = null;
	/**
	 * Whenever this is set, getValue returns the format-error text instead of formatting.
	 */
	private boolean error = false;
	
	public TimeMod()
	{
		super("mod.time.name", "mod.time.desc", "\uF017");
		this.nameKey = "mod.time.name";
		this.descKey = "mod.time.desc";
		
		// Default position
		this.posX.value = 1574.0;
		this.posY.value = 4.0;
		
		// Fixed size; drawCenteredText centres the text
		this.autoSize = false;
		
		// Default size
		this.width.value = 116.0;
		this.height.value = 40.0;
		
		useCompactCounterLayout();
		
		toggleVisibility();
	}
	
	private void updateFormatter()
	{
		try
		{
			// Without localization, month names and the 12-hour marker come out in English.
			final var locale = this.useLocalization.isEnabled()
			                                                    ? AtlasLocalization.getCurrentLocale()
			                                                    : Locale.ENGLISH;
			
			final String pattern = this.buildPattern();
			// An empty pattern leaves no formatter but is not treated as a format error, so
			// getValue shows the plain error text.
			if (pattern == null || pattern.isEmpty())
			{
				this.formatter = null;
				this.error = false;
				return;
			}
			
			this.formatter = DateTimeFormatter.ofPattern(pattern, locale);
			this.error = false;
		}
		catch (final Exception e)
		{
			this.error = true;
			this.formatter = null;
		}
	}
	
	private String buildPattern()
	{
		String t; // time portion
		// Any time mode other than the three named ones, the iso option included, falls through to
		// the 24-hour pattern.
		if (this.timeFormat.is("mode.time.24saat"))
		{
			t = this.showSeconds.isEnabled() ? "HH:mm:ss" : "HH:mm";
		}
		else if (this.timeFormat.is("mode.time.12saat"))
		{
			t = this.showSeconds.isEnabled() ? "hh:mm:ss a" : "hh:mm a";
		}
		else if (this.timeFormat.is("mode.time.uzun"))
		{
			t = this.showSeconds.isEnabled() ? "HH:mm:ss z" : "HH:mm z";
		}
		else
		{
			t = this.showSeconds.isEnabled() ? "HH:mm:ss" : "HH:mm";
		}
		
		if (this.dateFormat.is("mode.time.none"))
		{
			return t;
		}
		
		String d;
		if (this.dateFormat.is("mode.time.short"))
		{
			d = "dd/MM/yyyy";
		}
		else if (this.dateFormat.is("mode.time.long"))
		{
			d = "dd MMMM yyyy";
		}
		else if (this.dateFormat.is("mode.time.iso"))
		{
			d = "yyyy-MM-dd";
		}
		else
		{
			// Unrecognised date modes use an abbreviated month name.
			d = "dd MMM yyyy";
		}
		
		// Time comes before date: 12-hour with seconds and the long date gives "hh:mm:ss a dd MMMM
		// yyyy".
		return t + " " + d;
	}
	
	private String getValue()
	{
		if (this.error)
		{
			return AtlasLocalization.translate("time.format_error");
		}
		
		// Rebuilt on every call, so a changed setting shows at once.
		this.updateFormatter();
		if (this.formatter == null)
		{
			return AtlasLocalization.translate("time.error");
		}
		
		// Zoned, so the "z" of the long format has a zone to print.
		return this.formatter.format(ZonedDateTime.now());
	}
	
	private String getDisplayText()
	{
		final String v = this.getValue();
		// The simple style, or any style not matched here, returns the value alone.
		if (this.displayStyle.is("mode.time.labeled"))
		{
			return AtlasLocalization.translate("hud.time") + ": " + v;
		}
		if (this.displayStyle.is("mode.time.icon"))
		{
			return "⏰ " + v;
		}
		return v;
	}
	
	@Override
	protected void renderContent(float winW, float winH, float sc, boolean allowMove)
	{
		this.drawCenteredText(this.wrapIfNoBackground(this.getDisplayText()), winW, winH);
	}
	
	/**
	 * Copies the position of the time HUD into this mod's position settings.
	 */
	public void syncPositionFromHud()
	{
		// Leaves the position unchanged when the HUD is not available.
		final TimeHud hud = AtlasHudManager.TIME_HUD;
		if (hud == null) return;
		
		this.posX.value = hud.getX();
		this.posY.value = hud.getY();
	}
}
