/*
 * Keeps a short list of recent pickups in an insertion-ordered map keyed by item and component
 * hash, where the first key is the oldest and the last is the newest. addPickup either merges an
 * amount into an existing entry, resetting its timer and moving it to the end, or adds a new entry
 * after evicting the oldest when full. tick counts every entry down, drops expired and surplus
 * ones and resizes the element to one row per entry. render draws the rows newest first, fading
 * each one out during its last ticks. Limits, lifetime, scale, opacity, border and icon settings
 * come from PickupNotifierMod when it exists, and from the constants here otherwise.
 */
package me.teldaren.atlasclient.hud.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import me.teldaren.atlasclient.hud.AbstractHudElement;
import me.teldaren.atlasclient.hud.config.HudConfigManager;
import me.teldaren.atlasclient.mod.mods.PickupNotifierMod;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_332;

/**
 * Aynı eşya art arda yerden alınırsa miktarı birleştirir.
 */
public class PickupNotifierHud extends AbstractHudElement {

    /**
     * Assigned in the constructor, so it refers to the most recently constructed instance and is
     * null before any is built.
     */
    public static PickupNotifierHud INSTANCE;

    private static final int ENTRY_HEIGHT      = 20;
    private static final int ICON_SIZE         = 16;
    private static final int ICON_TEXT_GAP     = 4;
    /**
     * Lifetime in ticks, used only when PickupNotifierMod.getInstance() returns null.
     */
    private static final int DISPLAY_TICKS     = 80;
    /**
     * During the last 20 ticks of an entry's life its alpha falls linearly to zero.
     */
    private static final int FADE_TICKS        = 20;
    private static final int MAX_ENTRIES       = 8;
    private static final int BASE_WIDTH        = 130;

    /**
     * Iteration order is age order, which is why eviction always takes the first key.
     */
    private final LinkedHashMap<String, PickupEntry> entries = new LinkedHashMap<>();

    public PickupNotifierHud() {
        super("pickup_notifier_hud",
              Lang.t("hud.pickup_notifier", Lang.t("hud.pickup_notifier")),
              class_2960.method_60655("atlas-client", "icon.png"), 1);
        INSTANCE = this;
        setBaseSize(BASE_WIDTH, ENTRY_HEIGHT);
    }

    /**
     * Rejects null stacks, stacks whose method_7960 is true and non-positive amounts. Picking up
     * the same item with +3 and then +5 leaves one entry that reads "+8".
     */
    public void addPickup(class_1799 stack, int amount) {
        if (stack == null || stack.method_7960() || amount <= 0) return;
        String key = itemKey(stack);
        if (entries.containsKey(key)) {
            PickupEntry e = entries.get(key);
            e.amount += amount;
            // Miktarı artır ve süreyi sıfırla
            PickupNotifierMod mod = PickupNotifierMod.getInstance();
            e.ticksLeft = mod != null ? (int) mod.displayTime.getValue() : DISPLAY_TICKS;
            // Girişi en yeniye taşı: önce çıkar sonra sona ekle
            entries.remove(key);
            // put on an existing key in a LinkedHashMap keeps its old position, so the remove
            // above is what moves the entry to the newest end.
            entries.put(key, e);
        } else {
            PickupNotifierMod mod = PickupNotifierMod.getInstance();
            int maxEntries = mod != null ? (int) mod.maxEntries.getValue() : MAX_ENTRIES;
            // With a limit of 8 and eight entries, the oldest key is removed before the new one
            // goes in, so the size stays at 8.
            if (entries.size() >= maxEntries) {
                entries.remove(entries.keySet().iterator().next());
            }
            // The entry keeps the stack returned by method_7972 together with its own amount, and
            // its constructor sets the timer.
            entries.put(key, new PickupEntry(stack.method_7972(), amount));
        }
    }

    @Override
    public void init() {
        super.init();
        setSize(BASE_WIDTH, ENTRY_HEIGHT);
        // Default placement applies when no xPct is saved or both percentages are zero: x is
        // method_4486() minus 130 minus 12 (e.g. 854 gives 712), and y is method_4502() minus 120.
        // The result is then saved.
        if (!config.hasKey("xPct") || (xPct == 0f && yPct == 0f)) {
            setPosition(mc.method_22683().method_4486() - BASE_WIDTH - 12,
                        mc.method_22683().method_4502() - 120);
            HudConfigManager.saveConfig(this);
        }
    }

    @Override
    public void tick() {
        super.tick();
        PickupNotifierMod mod = PickupNotifierMod.getInstance();
        int maxEntries = mod != null ? (int) mod.maxEntries.getValue() : MAX_ENTRIES;
        // Decrementing before removal means that a fresh 80-tick entry is dropped on its 80th
        // tick.
        entries.values().forEach(e -> e.ticksLeft--);
        entries.values().removeIf(e -> e.ticksLeft <= 0);
        // maxEntries ayarı runtime'da düştüyse fazla girişleri temizle
        while (entries.size() > maxEntries) {
            // This trims the oldest entries if the limit was lowered while more entries were
            // shown.
            entries.remove(entries.keySet().iterator().next());
        }
        // Yüksekliği giriş sayısına göre güncelle
        int count = Math.max(1, entries.size());
        // The height never goes below one row, so an empty list still keeps a 20-unit box; three
        // entries give 60.
        setBaseSize(BASE_WIDTH, count * ENTRY_HEIGHT);
    }

    @Override
    public void render(class_332 ctx, boolean editing, double mouseX, double mouseY) {
        // Render edilmesi için mod ya da HUD enabled olmalı.
        // "enabled" yoksa edit ekranı bile boş kalır, kullanıcı bir şey göremez.
        PickupNotifierMod m = PickupNotifierMod.getInstance();
        // render returns only when both the mod and this element are disabled. Either one being
        // enabled is enough to draw.
        boolean modEnabled = m != null && m.isEnabled();
        if (!modEnabled && !isEnabled()) return;
        if (!modEnabled && !isEnabled() && !editing) return;

        if (entries.isEmpty()) {
            if (editing) {
                renderPlaceholder(ctx);
            }
            return;
        }

        PickupNotifierMod mod = PickupNotifierMod.getInstance();
        // The mod scale is clamped to 0.5–2.0 (3.0 becomes 2.0), and setScale is only called when
        // it differs from the current scale by more than 0.001.
        float scl = mod != null ? Math.max(0.5f, Math.min(2.0f, mod.scale.getFValue())) : getScale();
        if (Math.abs(getScale() - scl) > 0.001f) setScale(scl);
        // The height is recomputed here as well, because addPickup may have changed the count
        // since the last tick.
        setBaseSize(BASE_WIDTH, Math.max(1, entries.size()) * ENTRY_HEIGHT);

        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(getX(), getY());
        ctx.method_51448().scale(scl, scl);

        // En yeni giriş en üstte görünsün diye listeyi ters çevir
        List<PickupEntry> list = new ArrayList<>(entries.values());
        // After reversing, the newest entry is drawn at y 0 and each older one 20 units lower.
        Collections.reverse(list);

        int drawY = 0;
        for (PickupEntry entry : list) {
            float alpha = calcAlpha(entry.ticksLeft);
            renderEntry(ctx, entry, 0, drawY, alpha);
            drawY += ENTRY_HEIGHT;
        }

        ctx.method_51448().popMatrix();

        if (editing) {
            drawEditingOverlay(ctx);
        }
    }

    /** Editing modda entry yoksa scale uygulanmış bir placeholder çiz. */
    private void renderPlaceholder(class_332 ctx) {
        // The placeholder uses the same scale clamp and draws a single 130×20 row with the hint
        // centred, e.g. text 60 wide starts at x 35.
        PickupNotifierMod mod = PickupNotifierMod.getInstance();
        float scl = mod != null ? Math.max(0.5f, Math.min(2.0f, mod.scale.getFValue())) : getScale();

        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(getX(), getY());
        ctx.method_51448().scale(scl, scl);

        // Yarı şeffaf siyah zemin
        ctx.method_25294(0, 0, BASE_WIDTH, ENTRY_HEIGHT, 0x80000000);
        String hint = Lang.t("hud.pickup_notifier");
        int tw = mc.field_1772.method_1727(hint);
        ctx.method_51433(mc.field_1772, hint,
            (BASE_WIDTH - tw) / 2, (ENTRY_HEIGHT - mc.field_1772.field_2000) / 2,
            0xAAFFFFFF, true);

        ctx.method_51448().popMatrix();
        drawEditingOverlay(ctx);
    }

    private void renderEntry(class_332 ctx, PickupEntry entry, int px, int py, float alpha) {
        // Fade alpha is clamped to 0–255 before it is combined into colours.
        int a = Math.max(0, Math.min(255, (int)(alpha * 255)));

        if (hasBackground()) {
            PickupNotifierMod mod = PickupNotifierMod.getInstance();
            float op = mod != null ? (float) mod.bgOpacity.getValue() : getBackgroundOpacity();
            // The background alpha scales with the fade, e.g. opacity 0.5 gives 127 at full alpha
            // and 63 when the entry is half faded.
            int bgA = (int)(a * op);
            ctx.method_25294(px, py, px + BASE_WIDTH, py + ENTRY_HEIGHT,
                     (bgA << 24) | (getBackgroundColor() & 0x00FFFFFF));
        }

        PickupNotifierMod mod = PickupNotifierMod.getInstance();
        if (mod != null && mod.showBorderSetting.isEnabled()) {
            float[] borderRgba = mod.borderColor.getColor().getFloatColorWAlpha();
            // The border alpha is the configured alpha times the fade alpha. RGB comes from the
            // float components times 255.
            int bc = (Math.max(0, Math.min(255, (int)(borderRgba[3] * a))) << 24)
                    | ((int)(borderRgba[0] * 255) << 16)
                    | ((int)(borderRgba[1] * 255) << 8)
                    |  (int)(borderRgba[2] * 255);
            // Four one-unit strips form the top, bottom, left and right edges of the row.
            ctx.method_25294(px,                    py,                     px + BASE_WIDTH,     py + 1,             bc);
            ctx.method_25294(px,                    py + ENTRY_HEIGHT - 1,  px + BASE_WIDTH,     py + ENTRY_HEIGHT,  bc);
            ctx.method_25294(px,                    py,                     px + 1,              py + ENTRY_HEIGHT,  bc);
            ctx.method_25294(px + BASE_WIDTH - 1,   py,                     px + BASE_WIDTH,     py + ENTRY_HEIGHT,  bc);
        }

        // This centres the 16-unit icon in the 20-unit row, which gives an offset of 2.
        int iconY = py + (ENTRY_HEIGHT - ICON_SIZE) / 2;
        PickupNotifierMod iconMod = PickupNotifierMod.getInstance();
        // The icon is drawn when the mod is absent or its showIcon setting is on.
        if (iconMod == null || iconMod.showIcon.isEnabled()) {
            ctx.method_51427(entry.stack, px + 2, iconY);
            ctx.method_51432(mc.field_1772, entry.stack, px + 2, iconY, null);
        }

        int textColor  = isRgbMode() ? getSmoothRgbColor() : getColor();
        int finalColor = (textColor & 0x00FFFFFF) | (a << 24);
        String label   = makeLabel(entry);
        // The text starts 22 units into the row: a 2-unit margin, then the icon, then a 4-unit
        // gap.
        int textX      = px + 2 + ICON_SIZE + ICON_TEXT_GAP;
        int textY      = py + (ENTRY_HEIGHT - mc.field_1772.field_2000) / 2;
        ctx.method_51433(mc.field_1772, label, textX, textY, finalColor, hasTextShadow());
    }

    private static String itemKey(class_1799 s) {
        // Stacks merge only when both the method_7909 string and the method_57380 hash code are
        // equal. A different component hash gives a separate row.
        return s.method_7909().toString() + "@" + s.method_57380().hashCode();
    }

    private static String makeLabel(PickupEntry e) {
        String name = e.stack.method_7964().getString();
        // Names of up to 18 characters stay whole. A 20-character name becomes its first 16
        // characters plus "..", 18 in all.
        if (name.length() > 18) name = name.substring(0, 16) + "..";
        return "+" + e.amount + " " + name;
    }

    private static float calcAlpha(int ticksLeft) {
        // Alpha stays 1 until 20 ticks remain, then 10 ticks left give 0.5 and 0 give 0.
        if (ticksLeft >= FADE_TICKS) return 1f;
        return Math.max(0f, ticksLeft / (float) FADE_TICKS);
    }

    /**
     * amount grows with every merged pickup and ticksLeft counts down each tick, being reset by
     * addPickup.
     */
    private static final class PickupEntry {
        final class_1799 stack;
        int amount;
        int ticksLeft;

        PickupEntry(class_1799 stack, int amount) {
            this.stack     = stack;
            this.amount    = amount;
            PickupNotifierMod mod = PickupNotifierMod.getInstance();
            this.ticksLeft = mod != null ? (int) mod.displayTime.getValue() : DISPLAY_TICKS;
        }
    }
}
