/*
 * Simulates player activity each game tick while enabled: random jumps and swings, timed sneaking,
 * alternating strafe key presses, a steady yaw spin and a repeating chat message, each behind its
 * own toggle. Key states are set directly through the client's key bindings; onEnable resets the
 * timers and onDisable releases the keys the module may leave held. The tick handler runs only
 * while the module is subscribed to the event bus.
 */
package me.teldaren.atlasclient.mod.mods;

import java.util.Random;

import me.teldaren.atlasclient.api.event.events.TickEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;
import me.teldaren.atlasclient.mod.setting.settings.StringSetting;

public class AntiAFKMod extends Mod {
    public final BooleanSetting jump = new BooleanSetting("setting.antiafk.jump", this, true);

    public final BooleanSetting swing = new BooleanSetting("setting.antiafk.swing", this, false);

    public final BooleanSetting sneak = new BooleanSetting("setting.antiafk.sneak", this, false);
    public final NumberSetting sneakTicks = new NumberSetting("setting.antiafk.sneak_ticks", this, 5, 1, 20, 1);

    public final BooleanSetting strafe = new BooleanSetting("setting.antiafk.strafe", this, false);

    public final BooleanSetting spin = new BooleanSetting("setting.antiafk.spin", this, true);
    public final NumberSetting spinSpeed = new NumberSetting("setting.antiafk.spin_speed", this, 7, 1, 20, 1);

    public final BooleanSetting sendMessages = new BooleanSetting("setting.antiafk.send_messages", this, false);
    public final NumberSetting messageDelaySec = new NumberSetting("setting.antiafk.message_delay", this, 15, 5, 120, 1);
    public final StringSetting message = new StringSetting("setting.antiafk.message", this, "Atlas Client!");

    /**
     * Shared source for the 1-in-100 per-tick chances.
     */
    private final Random random = new Random();
    /**
     * Counters in game ticks, at 20 ticks per second.
     */
    private int messageTimer;
    private int sneakTimer;
    private int strafeTimer;
    private boolean strafeRight;

    private float lastYaw;

    public AntiAFKMod() {
        super("mod.antiafk.name", "mod.antiafk.desc", "\uf2f9");
        this.nameKey = "mod.antiafk.name";
        this.descKey = "mod.antiafk.desc";
    }

    @Override
    public void onEnable() {
        // For example, the default 15 seconds gives 300 ticks before the first message.
        messageTimer = messageDelaySec.getIValue() * 20;
        sneakTimer = 0;
        strafeTimer = 0;
        strafeRight = false;

        // Seeds the spin from the player's current yaw, so the view does not snap.
        if (mc.field_1724 != null) {
            lastYaw = mc.field_1724.method_36454();
        }
    }

    @Override
    public void onDisable() {
        // Releases the two strafe keys and the sneak key, which would otherwise stay held after
        // disabling.
        if (mc.field_1690 != null) {
            mc.field_1690.field_1913.method_23481(false);
            mc.field_1690.field_1849.method_23481(false);
            mc.field_1690.field_1832.method_23481(false);
        }
    }

    @EventHandler
    private void onTick(TickEvent.Pre event) {
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        // A press lasts exactly one tick: a held key is released on the next tick; otherwise there
        // is a 1-in-100 chance of pressing it.
        if (jump.isEnabled()) {
            if (mc.field_1690.field_1903.method_1434()) {
                mc.field_1690.field_1903.method_23481(false);
            } else if (random.nextInt(100) == 0) {
                mc.field_1690.field_1903.method_23481(true);
            }
        }

        if (swing.isEnabled()) {
            if (random.nextInt(100) == 0) {
                mc.field_1724.method_6104(mc.field_1724.method_6058());
            }
        }

        if (sneak.isEnabled()) {
            // Holds sneak while the timer counts from 0 up to sneakTicks - 1, e.g. 5 ticks for the
            // default 5. Once the timer passes that, sneak is released and each tick has a
            // 1-in-100 chance of restarting the cycle.
            if (sneakTimer++ >= sneakTicks.getIValue()) {
                mc.field_1690.field_1832.method_23481(false);
                if (random.nextInt(100) == 0) {
                    sneakTimer = 0;
                }
            } else {
                mc.field_1690.field_1832.method_23481(true);
            }
        }

        if (strafe.isEnabled()) {
            // The timer starts at 0, so the first swap happens on the first tick. Resetting it to
            // 20 with a post-decrement then swaps every 21 ticks. Exactly one of field_1913 and
            // field_1849 is held at a time.
            if (strafeTimer-- <= 0) {
                mc.field_1690.field_1913.method_23481(!strafeRight);
                mc.field_1690.field_1849.method_23481(strafeRight);
                strafeRight = !strafeRight;
                strafeTimer = 20;
            }
        }

        if (spin.isEnabled()) {
            // Adds spinSpeed to the yaw each tick, e.g. the default 7 gives 140 per second. The
            // running total is kept in lastYaw and never reduced.
            lastYaw += spinSpeed.getIValue();
            mc.field_1724.method_36456(lastYaw);
        }

        if (sendMessages.isEnabled()) {
            // An empty or null message stops the countdown entirely, since the short-circuit skips
            // the decrement. Otherwise a message goes out when the timer runs out and the timer
            // restarts from the delay.
            if (message.getValue() != null && !message.getValue().isEmpty() && messageTimer-- <= 0) {
                if (mc.method_1562() != null)
                    mc.method_1562().method_45729(message.getValue());
                messageTimer = messageDelaySec.getIValue() * 20;
            }
        }
    }
}
