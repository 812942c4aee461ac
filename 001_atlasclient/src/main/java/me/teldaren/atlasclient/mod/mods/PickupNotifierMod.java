/*
 * After each tick it totals the player's inventory stacks per item into a fresh map, and keeps the
 * first stack found for each item as a sample. It then compares those totals with the previous
 * tick's map and sends each positive difference, with its sample, to
 * PICKUP_NOTIFIER_HUD.addPickup. The comparison runs only when a previous snapshot exists, the
 * player object is the same one, no screen is open and the HUD exists. The snapshot is replaced on
 * every tick with a player, whether or not a comparison ran. The position settings push fractions
 * of the window size to the HUD, and syncPositionFromHud reads the HUD's stored fractions back.
 */
package me.teldaren.atlasclient.mod.mods;

import java.util.HashMap;
import java.util.Map;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.event.events.TickEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.hud.AtlasHudManager;
import me.teldaren.atlasclient.hud.config.HudConfigManager;
import me.teldaren.atlasclient.hud.util.PickupNotifierHud;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ColorSetting;
import me.teldaren.atlasclient.mod.setting.settings.HudNumberSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_310;

/**
 * Settings holder for the "pickup_notifier_hud" element. Each tick with no screen open it compares
 * the player's inventory with the last tick and reports every item that grew as a pickup.
 */
public class PickupNotifierMod extends Mod {
    /**
     * Set by the constructor, so getInstance returns null before any instance is built and the
     * latest one afterwards.
     */
    private static PickupNotifierMod instance;

    /**
     * Positions are fractions of the window size from 0 to 1, and the callback moves and saves the
     * HUD through applyPositionToHud.
     */
    public final HudNumberSetting positionX = new HudNumberSetting(
            "setting.pickup_notifier.position_x", this, 0.85, 0.0, 1.0, 0.001d, () -> applyPositionToHud());
    public final HudNumberSetting positionY = new HudNumberSetting(
            "setting.pickup_notifier.position_y", this, 0.6, 0.0, 1.0, 0.001d, () -> applyPositionToHud());
    /** Ticks an entry stays after its last pickup. */
    public final NumberSetting displayTime = new NumberSetting("setting.pickup_notifier.display_time", this, 80, 20, 400, 10);
    public final NumberSetting maxEntries = new NumberSetting("setting.pickup_notifier.max_entries", this, 8, 1, 20, 1);
    public final NumberSetting scale = new NumberSetting("setting.pickup_notifier.scale", this, 1.0, 0.5, 2.0, 0.05);
    public final NumberSetting bgOpacity = new NumberSetting("setting.pickup_notifier.bg_opacity", this, 0.5, 0, 1, 0.05);
    public final BooleanSetting showIcon = new BooleanSetting("setting.pickup_notifier.show_icon", this, true);
    public final BooleanSetting showBorderSetting = new BooleanSetting("setting.pickup_notifier.show_border", this, true);
    public final ColorSetting borderColor = new ColorSetting("setting.pickup_notifier.border_color", this, new JColor(0.42f, 0.64f, 1.0f, 0.8f), false);

    /** Item counts of the last tick; null until the first snapshot. */
    private Map<class_1792, Integer> lastCounts;
    /**
     * Compared only by identity, so a different player object turns the next tick into a baseline
     * instead of a burst of false pickups.
     */
    private Object lastPlayer;

    public PickupNotifierMod() {
        super("mod.pickup_notifier.name", "mod.pickup_notifier.desc", "\uf49e");
        this.nameKey = "mod.pickup_notifier.name";
        this.descKey = "mod.pickup_notifier.desc";
        instance = this;
    }

    public static PickupNotifierMod getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        // Clearing the snapshot makes the first tick after enabling only record counts, so items
        // already held are not reported.
        lastCounts = null;
        AtlasHudManager.enableHud("pickup_notifier_hud");
    }

    @Override
    public void onDisable() {
        AtlasHudManager.disableHud("pickup_notifier_hud");
    }

    @EventHandler
    private void onTick(TickEvent.Post event) {
        if (mc.field_1724 == null) {
            // Without a player the snapshot is dropped, so the first tick with a player again only
            // sets the baseline.
            lastCounts = null;
            return;
        }
        class_1661 inv = mc.field_1724.method_31548();
        Map<class_1792, Integer> counts = new HashMap<>();
        // Holds the first stack found for each item; it is passed to the HUD with the total gain,
        // not the gain of that stack.
        Map<class_1792, class_1799> samples = new HashMap<>();
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack == null || stack.method_7960()) continue;
            // Counts are summed over all slots, so moving items between slots leaves the total
            // unchanged: 64 split into 32 and 32 is still 64.
            counts.merge(stack.method_7909(), stack.method_7947(), Integer::sum);
            samples.putIfAbsent(stack.method_7909(), stack);
        }
        // Items moved by hand in a screen, or present when the player appears, are not pickups.
        if (lastCounts != null && mc.field_1724 == lastPlayer && mc.field_1755 == null && AtlasHudManager.PICKUP_NOTIFIER_HUD != null) {
            for (Map.Entry<class_1792, Integer> e : counts.entrySet()) {
                // Items absent last tick count from 0, and losses are ignored. With 10 cobblestone
                // before and 13 now, gained is 3.
                int gained = e.getValue() - lastCounts.getOrDefault(e.getKey(), 0);
                if (gained > 0) AtlasHudManager.PICKUP_NOTIFIER_HUD.addPickup(samples.get(e.getKey()), gained);
            }
        }
        // The baseline moves even on ticks when a screen is open, so items moved by hand never
        // show up on a later tick.
        lastCounts = counts;
        lastPlayer = mc.field_1724;
    }

    private void applyPositionToHud() {
        PickupNotifierHud hud = AtlasHudManager.PICKUP_NOTIFIER_HUD;
        if (hud == null) return;
        // The window size is read fresh on each call; if either side is 0 or less, nothing is
        // moved or saved.
        int sw = class_310.method_1551().method_22683().method_4486();
        int sh = class_310.method_1551().method_22683().method_4502();
        if (sw <= 0 || sh <= 0) return;
        // Fractions become pixels by truncation: 0.85 of a 1920-wide window is 1632.
        hud.setPosition((int) (positionX.getFValue() * sw), (int) (positionY.getFValue() * sh));
        // Any exception from saving is swallowed, so a failed save does not interrupt the setting
        // change.
        try {
            HudConfigManager.saveConfig(hud);
            Client.configManager().saveHudPosition();
        } catch (Exception ignored) {}
    }

    public void syncPositionFromHud() {
        PickupNotifierHud hud = AtlasHudManager.PICKUP_NOTIFIER_HUD;
        if (hud == null) return;
        // The HUD's xPct and yPct fractions are copied straight into the values; a missing key
        // gives 0, the left or top edge.
        positionX.value = hud.getConfig().getFloat("xPct", 0.0F);
        positionY.value = hud.getConfig().getFloat("yPct", 0.0F);
    }
}
