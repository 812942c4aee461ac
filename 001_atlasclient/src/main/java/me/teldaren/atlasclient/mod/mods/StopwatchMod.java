/*
 * Runs a HUD stopwatch that either counts up from zero or counts down from a set
 * minutes-and-seconds total. It is driven by buttons, two keybinds and toggleStartStop, start,
 * pause and reset. Time is held as a backdated start timestamp while running and as a frozen
 * elapsed value while paused, so getElapsedMs yields one elapsed figure in both states. Each
 * render first runs checkAlarm, which stops a finished countdown, raises the toast and bell, and
 * optionally restarts it. The render then formats the display value and draws it, tinted red near
 * the end of a countdown.
 */
package me.teldaren.atlasclient.mod.mods;

import imgui.ImGui;

import me.teldaren.atlasclient.api.event.events.KeyPressEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.gui.ToastManager;
import me.teldaren.atlasclient.mod.HudBase;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ButtonSetting;
import me.teldaren.atlasclient.mod.setting.settings.KeybindSetting;
import me.teldaren.atlasclient.mod.setting.settings.ModeSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_1109;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;

/**
 * Stopwatch – chronometer and countdown timer with configurable keybinds.
 * Shows a red warning when countdown is running low.
 */
public class StopwatchMod extends HudBase
{
	// ── Settings ─────────────────────────────────────────────────────────────
	public final ModeSetting     mode             = new ModeSetting("setting.stopwatch.mode", this, "stopwatch.mode.chronometer", "stopwatch.mode.chronometer", "stopwatch.mode.countdown");
	public final NumberSetting   countdownMinutes = new NumberSetting("setting.stopwatch.countdown_minutes", this, 5.0, 0.0, 180.0, 1.0);
	public final NumberSetting   countdownSeconds = new NumberSetting("setting.stopwatch.countdown_seconds", this, 0.0, 0.0, 59.0, 1.0);
	
	public final ButtonSetting   btnStart         = new ButtonSetting("setting.stopwatch.start", this, this::start, true);
	public final ButtonSetting   btnPause         = new ButtonSetting("setting.stopwatch.pause", this, this::pause, true);
	public final ButtonSetting   btnReset         = new ButtonSetting("setting.stopwatch.reset", this, this::reset);
	
	public final KeybindSetting  startStopKey     = new KeybindSetting("setting.stopwatch.start_stop_key", 320, this); // NP 0
	public final KeybindSetting  resetKey         = new KeybindSetting("setting.stopwatch.reset_key", 330, this);      // NP .
	
	public final BooleanSetting  showMillis       = new BooleanSetting("setting.stopwatch.show_millis", this, false);
	public final BooleanSetting  alarmSound       = new BooleanSetting("setting.stopwatch.alarm_sound", this, true);
	public final BooleanSetting  alarmToast       = new BooleanSetting("setting.stopwatch.alarm_toast", this, true);
	public final BooleanSetting  loopAlarm        = new BooleanSetting("setting.stopwatch.loop_alarm", this, false);
	
	// ── State ────────────────────────────────────────────────────────────────
	private volatile boolean running = false;
	/**
	 * Wall-clock time at which elapsed time would be zero; it is only read while running, and
	 * start recomputes it from pausedElapsedMs.
	 */
	private long startTimeMs = 0L;
	/**
	 * Returned as the elapsed time whenever the timer is not running, and used as the offset that
	 * start resumes from.
	 */
	private long pausedElapsedMs = 0L; // elapsed before pause
	/**
	 * Set once a running countdown reaches zero; it stops checkAlarm from firing again and makes
	 * start reset before running.
	 */
	private boolean alarmFired = false;
	
	public StopwatchMod()
	{
		super("mod.stopwatch.name", "mod.stopwatch.desc", "\uF252");
		this.nameKey = "mod.stopwatch.name";
		this.descKey = "mod.stopwatch.desc";
		this.posX.value = 229.0;
		this.posY.value = 435.0;
		this.autoSize = true;
		toggleVisibility();
	}
	
	// ── Key events ────────────────────────────────────────────────────────────
	@EventHandler
	private void onKey(KeyPressEvent event)
	{
		if (event.guiCaptured) return;
		if (event.action != 1) return; // press only
		// A key code of 0 counts as unbound, so an unset keybind never matches. Start/stop is
		// tested first, so if both keybinds share a code only the toggle runs.
		if (this.startStopKey.getKeyCode() != 0 && event.key == this.startStopKey.getKeyCode())
		{
			toggleStartStop();
		}
		else if (this.resetKey.getKeyCode() != 0 && event.key == this.resetKey.getKeyCode())
		{
			reset();
		}
	}
	
	public void toggleStartStop()
	{
		if (this.running) pause();
		else start();
	}
	
	public void start()
	{
		if (this.running) return;
		
		// A finished countdown would otherwise resume with no time left and fire again at once, so
		// it starts over from the full total.
		if (isCountdown() && this.alarmFired)
		{
			reset();
		}
		
		// Backdating the start by the paused elapsed time makes elapsed resume where it stopped.
		// Paused at 4000 ms and started at time 10000, the start becomes 6000, so at time 10500
		// elapsed reads 4500.
		this.startTimeMs = System.currentTimeMillis() - this.pausedElapsedMs;
		this.running = true;
	}
	
	public void pause()
	{
		if (!this.running) return;
		// Freezes elapsed so getElapsedMs returns it unchanged until the next start.
		this.pausedElapsedMs = System.currentTimeMillis() - this.startTimeMs;
		this.running = false;
	}
	
	public void reset()
	{
		this.running = false;
		this.pausedElapsedMs = 0L;
		// Not read while running is false; start overwrites it, and until then the display falls
		// back to the zeroed pausedElapsedMs.
		this.startTimeMs = System.currentTimeMillis();
		this.alarmFired = false;
	}
	
	// ── Logic ─────────────────────────────────────────────────────────────────
	private boolean isCountdown()
	{
		return this.mode.is("stopwatch.mode.countdown");
	}
	
	private long getElapsedMs()
	{
		if (!this.running) return this.pausedElapsedMs;
		return System.currentTimeMillis() - this.startTimeMs;
	}
	
	private long getTotalCountdownMs()
	{
		// Both settings are truncated to whole units before multiplying, so 5 minutes and 0
		// seconds give (5*60+0)*1000 = 300000 ms.
		return ((long) this.countdownMinutes.getValue() * 60L + (long) this.countdownSeconds.getValue()) * 1000L;
	}
	
	/** Current display value in ms (never negative). */
	private long getDisplayMs()
	{
		if (isCountdown())
		{
			// Clamped so a countdown that overran between renders shows 00:00 rather than a
			// negative time.
			return Math.max(0L, getTotalCountdownMs() - getElapsedMs());
		}
		return getElapsedMs();
	}
	
	// ── Formatting ───────────────────────────────────────────────────────────
	private String formatMs(long ms)
	{
		ms = Math.max(0L, ms);
		// Splits the value into fields: 3725500 ms gives 1 h, 2 min, 5 s and 500 ms, shown as
		// 01:02:05, or 01:02:05.500 with millis on.
		final long hrs = ms / 3600000L;
		final long mins = (ms % 3600000L) / 60000L;
		final long secs = (ms % 60000L) / 1000L;
		final long millis = ms % 1000L;
		
		String base;
		// The hours field appears only from one hour up, so shorter times use mm:ss.
		if (hrs > 0)
		{
			base = String.format("%02d:%02d:%02d", hrs, mins, secs);
		}
		else
		{
			base = String.format("%02d:%02d", mins, secs);
		}
		
		if (this.showMillis.isEnabled())
		{
			base += String.format(".%03d", millis);
		}
		return base;
	}
	
	// ── Alarm ─────────────────────────────────────────────────────────────────
	private void checkAlarm()
	{
		// Only a running countdown that has not fired yet is checked. This runs only from
		// renderContent, so expiry is noticed on the first render after time runs out.
		if (!isCountdown() || !this.running || this.alarmFired) return;
		
		final long remaining = getTotalCountdownMs() - getElapsedMs();
		if (remaining > 0) return;
		
		// Timer finished
		this.alarmFired = true;
		this.running = false;
		// Pinning elapsed to the total makes the paused display read exactly zero.
		this.pausedElapsedMs = getTotalCountdownMs();
		
		if (this.alarmToast.isEnabled())
		{
			ToastManager.getInstance().showToast(
			                                     Lang.t("stopwatch.alarm_title"),
			                                     Lang.t("stopwatch.alarm_message"));
		}
		
		if (this.alarmSound.isEnabled())
		{
			// The bell is skipped when class_310.method_1551() or its method_1483() returns null.
			final class_310 mc = class_310.method_1551();
			if (mc != null && mc.method_1483() != null)
			{
				final class_2960 bellId = class_2960.method_60655("minecraft", "block.note_block.bell");
				final class_3414 bellEvent = class_3414.method_47908(bellId);
				mc.method_1483().method_4873(
				                             class_1109.method_4757(
				                                                    bellEvent,
				                                                    1.0F,
				                                                    1.5F));
			}
		}
		
		if (this.loopAlarm.isEnabled())
		{
			// Restart the countdown
			this.alarmFired = false;
			// Clearing alarmFired and restarting from zero elapsed lets the next expiry fire
			// again, so the alarm repeats every full countdown period.
			this.pausedElapsedMs = 0;
			this.startTimeMs = System.currentTimeMillis();
			this.running = true;
		}
	}
	
	// ── Rendering ─────────────────────────────────────────────────────────────
	@Override
	protected void renderContent(float winW, float winH, float sc, boolean allowMove)
	{
		// Runs before the display value is read, so a countdown that just finished already shows
		// its stopped or restarted state in this frame.
		checkAlarm();
		
		final long displayMs = getDisplayMs();
		final String timeText = formatMs(displayMs);
		
		// Warning color = red when time left <= 20% of total, OR after alarm fired
		boolean isWarning = false;
		if (isCountdown())
		{
			final long total = getTotalCountdownMs();
			// Red at or below one fifth of the total: with a 300000 ms total it turns red at 60000
			// ms (01:00) left. The total > 0 check keeps a zero-length countdown from matching
			// before it has fired.
			if (this.alarmFired || (total > 0 && displayMs <= total / 5))
			{
				isWarning = true;
			}
		}
		
		if (isWarning)
		{
			ImGui.pushStyleColor(0, 1.0F, 0.3F, 0.3F, 1.0F); // text colour
		}
		drawCenteredText(timeText, winW, winH);
		// Pops only when a colour was pushed, keeping the ImGui style stack balanced.
		if (isWarning)
		{
			ImGui.popStyleColor();
		}
	}
}
