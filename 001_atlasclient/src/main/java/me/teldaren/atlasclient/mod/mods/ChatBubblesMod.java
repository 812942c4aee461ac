/*
 * Keeps a short, time-limited queue of recent chat lines for each player UUID and draws them as
 * stacked speech bubbles above those players on the 2D overlay. Lines enter through capture,
 * either from the chat callback added by registerMessageEvents (sender known) or from the
 * name-matching fallback. putBubble stores them in the static BUBBLES map, so the stored bubbles
 * belong to the class rather than to one instance. Each Render2D event first prunes expired
 * entries. Then, for each nearby player with bubbles, it copies that player's queue, projects a
 * point above the head to the screen, lays the newest bubbles out bottom-up and paints them.
 */
package me.teldaren.atlasclient.mod.mods;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.event.events.Render2DEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.chat.ChatBubbleVisuals;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ModeSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;
import me.teldaren.atlasclient.utils.render.NametagUtils;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.class_327;
import net.minecraft.class_742;

import org.joml.Matrix3x2fStack;
import org.joml.Vector3d;

public final class ChatBubblesMod extends Mod {

    /**
     * Hard cap on stored bubbles per player; the stackSize setting tops out at the same 4, so it
     * never asks for more than are kept.
     */
    private static final int MAX_STORED_PER_PLAYER = 4;
    /**
     * An identical line from the same sender arriving within 350 ms of the newest stored one is
     * dropped, so a line delivered twice in quick succession yields a single bubble.
     */
    private static final long DUPLICATE_WINDOW_MS = 350L;
    /**
     * Shared by the static capture methods and the renderer; any multi-step work on one deque
     * synchronizes on that deque itself.
     */
    private static final Map<UUID, ConcurrentLinkedDeque<Bubble>> BUBBLES = new ConcurrentHashMap<>();

    /**
     * Read and set only inside the synchronized registerMessageEvents, so the chat callback is
     * added at most once.
     */
    private static boolean messageEventsRegistered;

    /**
     * The selected index, not the key, is passed to ChatBubbleVisuals, so the order of these keys
     * decides which style index each one maps to.
     */
    public final ModeSetting theme = new ModeSetting("setting.chatbubbles.theme", this, "mode.chatbubbles.atlas",
            "mode.chatbubbles.atlas", "mode.chatbubbles.glass", "mode.chatbubbles.hearts",
            "mode.chatbubbles.thunder", "mode.chatbubbles.cyber", "mode.chatbubbles.sakura",
            "mode.chatbubbles.inferno", "mode.chatbubbles.frost", "mode.chatbubbles.ender",
            "mode.chatbubbles.comic", "mode.chatbubbles.royal", "mode.chatbubbles.celestial",
            "mode.chatbubbles.ocean", "mode.chatbubbles.forest", "mode.chatbubbles.kawaii",
            "mode.chatbubbles.hologram", "mode.chatbubbles.steampunk", "mode.chatbubbles.void",
            "mode.chatbubbles.arcade", "mode.chatbubbles.noir");
    /**
     * Seconds; onRender2D converts this to milliseconds, with a floor of 250 ms.
     */
    public final NumberSetting duration = new NumberSetting("setting.chatbubbles.duration", this, 5.0, 2.0, 15.0, 0.5);
    public final NumberSetting stackSize = new NumberSetting("setting.chatbubbles.stack_size", this, 4.0, 1.0, 4.0, 1.0);
    public final NumberSetting maxWidth = new NumberSetting("setting.chatbubbles.max_width", this, 150.0, 70.0, 260.0, 5.0);
    public final NumberSetting maxLines = new NumberSetting("setting.chatbubbles.max_lines", this, 3.0, 1.0, 5.0, 1.0);
    /**
     * Measured in blocks and compared squared against the distance from method_1560.
     */
    public final NumberSetting range = new NumberSetting("setting.chatbubbles.range", this, 48.0, 8.0, 128.0, 4.0);
    public final NumberSetting bubbleScale = new NumberSetting("setting.chatbubbles.scale", this, 1.0, 0.60, 2.0, 0.05);
    /**
     * Added on top of the player's method_17682 value when placing the anchor point.
     */
    public final NumberSetting verticalOffset = new NumberSetting("setting.chatbubbles.offset", this, 0.72, 0.25, 2.0, 0.05);
    public final NumberSetting backgroundOpacity = new NumberSetting("setting.chatbubbles.opacity", this, 0.86, 0.15, 1.0, 0.05);
    public final BooleanSetting textShadow = new BooleanSetting("setting.chatbubbles.text_shadow", this, true);
    public final BooleanSetting showOwn = new BooleanSetting("setting.chatbubbles.show_own", this, true);

    /**
     * Scratch vector reused for every player: it is set to the player's interpolated position,
     * raised, then converted in place to screen coordinates, and renderStack reads it right after.
     */
    private final Vector3d projected = new Vector3d();

    public ChatBubblesMod() {
        super("mod.chatbubbles.name", "mod.chatbubbles.desc", "\uf4ad");
        this.nameKey = "mod.chatbubbles.name";
        this.descKey = "mod.chatbubbles.desc";
    }

    /**
     * Only messages that carry a sender reach the three-argument capture; lines without one are
     * ignored on this path.
     */
    public static synchronized void registerMessageEvents() {
        if (messageEventsRegistered) return;
        messageEventsRegistered = true;
        ClientReceiveMessageEvents.CHAT.register((message, signedMessage, sender, params, receptionTimestamp) -> {
            if (sender != null) capture(sender.getId(), sender.getName(), message.getString());
        });
    }

    /** Fallback path for lines without sender metadata: the sender is matched by name against loaded players. */
    public static void capture(String rawMessage) {
        // Besides the null guards, any line that isNonPublicLine flags is rejected before the name
        // search begins.
        if (rawMessage == null || rawMessage.isBlank() || Client.INSTANCE == null || Client.modManager() == null
                || Client.mc == null || Client.mc.field_1687 == null || isNonPublicLine(rawMessage)) return;
        ChatBubblesMod module = Client.modManager().getMod(ChatBubblesMod.class);
        if (module == null || !module.isEnabled()) return;

        // The sender is the loaded player whose name occurs earliest as a whole word followed by a
        // valid chat delimiter. For example, in "<Alex> hi Bob: x", Alex at index 1 beats Bob at
        // index 10.
        SenderMatch best = null;
        for (class_742 player : Client.mc.field_1687.method_18456()) {
            String name = player.method_7334().getName();
            if (name == null || name.isBlank()) continue;
            int from = 0;
            while (true) {
                int index = indexOfWord(rawMessage, name, from);
                if (index < 0) break;
                String body = extractVerifiedPublicBody(rawMessage, name, index);
                if (body != null && !body.isBlank()) {
                    // Only a strictly smaller index replaces best, so on a tie the player seen
                    // first in iteration keeps the bubble.
                    if (best == null || index < best.index) best = new SenderMatch(player.method_5667(), index, body);
                    // Later occurrences of the same name lie further right and could not beat this
                    // index.
                    break;
                }
                // Resume after this occurrence, so a bare mention of the name does not hide a
                // later, properly delimited one.
                from = index + name.length();
            }
        }
        if (best != null) putBubble(best.uuid, best.body);
    }

    /** Chat path with a known sender. */
    public static void capture(UUID senderUuid, String senderName, String rawMessage) {
        if (senderUuid == null || rawMessage == null || rawMessage.isBlank() || Client.INSTANCE == null || Client.modManager() == null) return;
        ChatBubblesMod module = Client.modManager().getMod(ChatBubblesMod.class);
        if (module == null || !module.isEnabled()) return;

        // The whole stripped line is the default. Extraction narrows it only when the name is
        // found with a recognised delimiter, so other formats still produce a bubble holding the
        // full text.
        String body = rawMessage.strip();
        if (senderName != null && !senderName.isBlank()) {
            int index = indexOfWord(rawMessage, senderName, 0);
            if (index >= 0) {
                String extracted = extractVerifiedPublicBody(rawMessage, senderName, index);
                if (extracted != null && !extracted.isBlank()) body = extracted;
            }
        }
        if (!body.isBlank()) putBubble(senderUuid, body);
    }

    private static void putBubble(UUID senderUuid, String body) {
        String clean = body.strip();
        // Stored text is capped at 300 characters; wrap and maxLines limit further what is
        // actually drawn.
        if (clean.length() > 300) clean = clean.substring(0, 300);
        long now = System.currentTimeMillis();
        ConcurrentLinkedDeque<Bubble> queue = BUBBLES.computeIfAbsent(senderUuid, ignored -> new ConcurrentLinkedDeque<>());
        // The duplicate check, append and trim run as one step, so they cannot interleave with
        // pruneExpired, which locks the same deque.
        synchronized (queue) {
            Bubble newest = queue.peekLast();
            if (newest != null && newest.message.equals(clean)
                    && now - newest.createdAt <= DUPLICATE_WINDOW_MS) return;
            queue.addLast(new Bubble(clean, now));
            while (queue.size() > MAX_STORED_PER_PLAYER) queue.pollFirst();
        }
    }

    @Override
    public void onDisable() {
        // The map is static, so it must be cleared here, or stale bubbles could still show after
        // the mod is enabled again.
        BUBBLES.clear();
    }

    @EventHandler
    private void onRender2D(Render2DEvent event) {
        // Returns early while nothing is queued; method_1560 must also be present because it is
        // the distance reference below.
        if (!isEnabled() || mc.field_1687 == null || mc.method_1560() == null || BUBBLES.isEmpty()) return;
        long now = System.currentTimeMillis();
        // For example, a duration of 5.0 gives 5000 ms.
        long lifetime = Math.max(250L, Math.round(duration.getValue() * 1000.0));
        pruneExpired(now, lifetime);
        // Pruning may have emptied the map, so the check is repeated.
        if (BUBBLES.isEmpty()) return;

        // Squared distances are compared to avoid a square root per player; range 48 gives 2304.
        double maxDistanceSq = range.getValue() * range.getValue();
        class_327 font = mc.field_1772;
        for (class_742 player : mc.field_1687.method_18456()) {
            ConcurrentLinkedDeque<Bubble> queue = BUBBLES.get(player.method_5667());
            if (queue == null || queue.isEmpty() || player.method_5767()) continue;
            if (player == mc.field_1724 && !showOwn.isEnabled()) continue;
            double distanceSq = mc.method_1560().method_5858(player);
            if (distanceSq > maxDistanceSq) continue;

            List<Bubble> bubbles;
            // The copy is taken under the deque lock, so layout works on a stable list while
            // capture keeps appending.
            synchronized (queue) {
                bubbles = new ArrayList<>(queue);
            }
            // Only the newest stackSize entries at the tail are kept; with 4 stored and a stack
            // size of 2, the last two remain.
            int keep = Math.min(stackSize.getIValue(), bubbles.size());
            if (keep <= 0) continue;
            bubbles = new java.util.ArrayList<>(bubbles.subList(bubbles.size() - keep, bubbles.size()));
            NametagUtils.set(projected, player, event.tickDelta);
            projected.add(0.0, player.method_17682() + verticalOffset.getValue(), 0.0);
            // When to2D reports false, this player gets no bubbles this frame.
            if (!NametagUtils.to2D(projected, 1.0, false)) continue;
            // The real distance is only computed now, for players within range, to derive the
            // shrink factor.
            float distanceScale = naturalDistanceScale((float) Math.sqrt(distanceSq), range.getFValue());
            renderStack(event, font, bubbles, now, lifetime, distanceScale);
        }
    }

    /**
     * The matrix is scaled by the inverse of method_4495, translated to the projected point, then
     * scaled by the bubble scale times the distance shrink. Layout coordinates are therefore local
     * to the anchor: centred on x = 0, with bubbles stacked above y = -10.
     */
    private void renderStack(Render2DEvent event, class_327 font, List<Bubble> bubbles, long now, long lifetime, float distanceScale) {
        List<BubbleLayout> layouts = buildLayouts(font, bubbles, now, lifetime);
        if (layouts.isEmpty()) return;
        float scale = bubbleScale.getFValue() * distanceScale;
        Matrix3x2fStack matrices = event.drawContext.method_51448();
        matrices.pushMatrix();
        matrices.scale(1.0f / mc.method_22683().method_4495());
        matrices.translate((float) projected.x, (float) projected.y);
        matrices.scale(scale, scale);
        // The alpha is stripped from the GUI accent colour; the theme and withAlpha supply their
        // own opacity.
        int atlasRgb = (JColor.getGuiColor().getRGB()) & 0x00FFFFFF;
        ChatBubbleVisuals.ThemeSpec style = ChatBubbleVisuals.spec(theme.index, atlasRgb);
        // Layouts start with the newest, so painting them in reverse keeps the newest bubble on top.
        for (int i = layouts.size() - 1; i >= 0; i--) {
            BubbleLayout layout = layouts.get(i);
            int textColor = withAlpha(style.textRgb(), layout.fade);
            ChatBubbleVisuals.draw(event.drawContext::method_25294, theme.index, layout.left, layout.top, layout.right, layout.bottom,
                    atlasRgb, backgroundOpacity.getFValue(), layout.fade, layout.newest, now);
            // Text begins 6 px below the top edge. Together with the +10 in the height formula,
            // this leaves 6 px of padding below the last line as well.
            int y = layout.top + 6;
            for (String line : layout.lines) {
                // Each line is centred on x = 0 on its own, so shorter lines sit in the middle of
                // the bubble.
                int x = -font.method_1727(line) / 2;
                if (textShadow.isEnabled()) event.drawContext.method_25303(font, line, x, y, textColor);
                else event.drawContext.method_51433(font, line, x, y, textColor, false);
                y += font.field_2000 + 2;
            }
        }
        matrices.popMatrix();
    }

    /**
     * Walks the bubbles newest first and skips any that fall outside the lifetime or are almost
     * fully faded. The first one laid out is flagged newest, so if the latest bubble is skipped,
     * the next one takes that role.
     */
    private List<BubbleLayout> buildLayouts(class_327 font, List<Bubble> bubbles, long now, long lifetime) {
        List<BubbleLayout> layouts = new ArrayList<>();
        // Each bubble's top edge becomes the bottom of the next, older bubble above it.
        int cursorBottom = -10;
        for (int i = bubbles.size() - 1; i >= 0; i--) {
            Bubble bubble = bubbles.get(i);
            long age = now - bubble.createdAt;
            // A negative age, when the clock is behind createdAt, is treated like an expired
            // bubble.
            if (age < 0L || age > lifetime) continue;
            float fade = fadeFor(age, lifetime);
            if (fade <= 0.01f) continue;
            List<String> lines = wrap(font, bubble.message, maxWidth.getIValue(), maxLines.getIValue());
            if (lines.isEmpty()) continue;
            int textWidth = 0;
            for (String line : lines) textWidth = Math.max(textWidth, font.method_1727(line));
            // Adds 8 px of padding on each side, with a minimum bubble width of 28.
            int width = Math.max(28, textWidth + 16);
            // For example, with a font height of 9, two lines give 2 * 11 + 10 = 32.
            int height = lines.size() * (font.field_2000 + 2) + 10;
            boolean newest = layouts.isEmpty();
            int bottom = cursorBottom;
            int top = bottom - height;
            // left rounds the half-width toward zero and right rounds up, so an odd width of 41
            // spans -20 to 21 and the full width is kept.
            layouts.add(new BubbleLayout(lines, -width / 2, top, (width + 1) / 2, bottom, fade, newest));
            float occupancy = height + 7f;
            // The newest bubble's reserved space eases in over its first 180 ms, so older bubbles
            // slide upward; meanwhile it overlaps them and is painted on top. With height 32 at
            // age 90 ms, smoothStep(0.5) = 0.5, so the next bubble moves up 20 px instead of 39.
            if (newest) occupancy *= smoothStep(Math.min(1f, age / 180f));
            cursorBottom -= Math.max(1, Math.round(occupancy));
        }
        return layouts;
    }

    /**
     * Greedy wrap by pixel width: words join the current line while it fits within maxWidth. A
     * word that does not fit closes the line and is then placed character by character through
     * appendLongWord. Output stops at maxLines.
     */
    private static List<String> wrap(class_327 font, String text, int maxWidth, int maxLines) {
        List<String> result = new ArrayList<>();
        // Line breaks become spaces, so wrapping only has to deal with words.
        String normalized = text.replace('\n', ' ').replace('\r', ' ').trim();
        if (normalized.isEmpty()) return result;
        StringBuilder line = new StringBuilder();
        for (String word : normalized.split("\\s+")) {
            String candidate = line.isEmpty() ? word : line + " " + word;
            if (font.method_1727(candidate) <= maxWidth) {
                line.setLength(0);
                line.append(candidate);
                continue;
            }
            if (!line.isEmpty()) {
                result.add(line.toString());
                line.setLength(0);
                if (result.size() >= maxLines) break;
            }
            // A word that fits on an empty line is appended whole here; only a word wider than
            // maxWidth is split.
            appendLongWord(font, word, maxWidth, maxLines, result, line);
            if (result.size() >= maxLines) break;
        }
        if (!line.isEmpty() && result.size() < maxLines) result.add(line.toString());
        // Truncation is detected by comparing character counts: if the kept lines joined by single
        // spaces are shorter than the normalized text, the last line is trimmed until it fits with
        // "..." appended.
        if (result.size() == maxLines && String.join(" ", result).length() < normalized.length()) {
            int last = result.size() - 1;
            String value = result.get(last);
            while (!value.isEmpty() && font.method_1727(value + "...") > maxWidth) value = value.substring(0, value.length() - 1);
            result.set(last, value + "...");
        }
        return result;
    }

    /**
     * The word is added to carry one character at a time, flushing carry as a finished line
     * whenever the next character would exceed maxWidth; the remainder stays in carry for wrap to
     * continue. Flushing requires a non-empty carry, so a single character wider than maxWidth
     * still goes on a line.
     */
    private static void appendLongWord(class_327 font, String word, int maxWidth, int maxLines, List<String> result, StringBuilder carry) {
        for (int i = 0; i < word.length(); i++) {
            char c = word.charAt(i);
            if (!carry.isEmpty() && font.method_1727(carry.toString() + c) > maxWidth) {
                result.add(carry.toString());
                carry.setLength(0);
                if (result.size() >= maxLines) return;
            }
            carry.append(c);
        }
    }

    // Bubbles are appended in time order, so only expired heads need removing.
    private static void pruneExpired(long now, long lifetime) {
        // A player's entry is removed once its deque empties, which lets the BUBBLES.isEmpty()
        // checks in onRender2D return early.
        BUBBLES.entrySet().removeIf(entry -> {
            ConcurrentLinkedDeque<Bubble> q = entry.getValue();
            synchronized (q) {
                while (q.peekFirst() != null && now - q.peekFirst().createdAt > lifetime) q.pollFirst();
                return q.isEmpty();
            }
        });
    }

    private static float naturalDistanceScale(float distance, float maxRange) {
        // Within 8 blocks there is no shrink. With a range of 48 and a distance of 28, progress is
        // 0.5, smoothStep gives 0.5 and the scale is 0.825; at full range it reaches 0.65.
        if (distance <= 8f) return 1f;
        // The Math.max keeps the divisor at least 1 when the range is set to its minimum of 8.
        float progress = clamp((distance - 8f) / Math.max(1f, maxRange - 8f), 0f, 1f);
        return 1f - smoothStep(progress) * 0.35f;
    }

    private static float fadeFor(long age, long lifetime) {
        // Fades in over the first 160 ms and out over the last 700 ms. With a lifetime of 5000,
        // age 80 gives 0.5, age 4650 gives 0.5, and ages in between give 1.
        float fade = age < 160L ? age / 160f : (age > lifetime - 700L ? (lifetime - age) / 700f : 1f);
        return clamp(fade, 0f, 1f);
    }

    private static float smoothStep(float value) {
        float x = clamp(value, 0f, 1f);
        // Cubic ease 3x² - 2x³: flat at both ends and equal to 0.5 at x = 0.5.
        return x * x * (3f - 2f * x);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private static int withAlpha(int rgb, float alpha) {
        // The alpha goes in the top byte; 0.5 becomes 128.
        return Math.round(clamp(alpha, 0f, 1f) * 255f) << 24 | rgb & 0x00FFFFFF;
    }

    /**
     * Case-insensitive keyword screen, used only by the fallback capture. Arrow markers, whisper
     * and private-message words, spy and anti-cheat terms, join and leave notices, and several
     * non-English phrases each reject the whole line.
     */
    private static boolean isNonPublicLine(String raw) {
        String lower = raw.toLowerCase(Locale.ROOT);
        return lower.contains("socialspy") || lower.contains("social spy") || lower.contains("vulcan")
                || lower.contains("anti-cheat") || lower.contains("anticheat")
                || lower.contains(" -> ") || lower.contains(" → ") || lower.contains(" ← ")
                || lower.contains("whisper") || lower.contains("fısılda") || lower.contains("fısıldadı")
                || lower.contains("private message") || lower.contains("özel mesaj")
                || lower.contains("oyuna fabric ile katıldı") || lower.contains("oyuna forge ile katıldı")
                || lower.contains(" joined the game") || lower.contains(" left the game")
                || lower.contains(" oyuna katıldı") || lower.contains(" oyundan ayrıldı");
    }

    /**
     * Accept only direct chat text: {@code <Name> body}, or the name followed by one of {@code : » › >} and the body.
     */
    private static String extractVerifiedPublicBody(String raw, String name, int index) {
        int end = index + name.length();
        // A name preceded by '<' must be closed by '>' directly after it, or the match is rejected
        // outright with no fallback to delimiters; "<Alex> hi" yields "hi".
        if (index > 0 && raw.charAt(index - 1) == '<') {
            if (end < raw.length() && raw.charAt(end) == '>') {
                String body = raw.substring(end + 1).stripLeading();
                return body.isBlank() ? null : body;
            }
            return null;
        }

        // Otherwise, optional whitespace and then a delimiter must follow. The loop below skips
        // any run of delimiters and spaces, so "Alex » : hello" yields "hello", while "Alex:" with
        // nothing after returns null.
        int cursor = end;
        while (cursor < raw.length() && Character.isWhitespace(raw.charAt(cursor))) cursor++;
        if (cursor >= raw.length()) return null;
        char delimiter = raw.charAt(cursor);
        if (delimiter != ':' && delimiter != '»' && delimiter != '›' && delimiter != '>') return null;
        while (cursor < raw.length() && (Character.isWhitespace(raw.charAt(cursor)) || ":»›>".indexOf(raw.charAt(cursor)) >= 0)) cursor++;
        if (cursor >= raw.length()) return null;
        String body = raw.substring(cursor).strip();
        return body.isBlank() ? null : body;
    }

    /**
     * Case-insensitive search for a whole-word match: a hit counts only if neither neighbour is a
     * letter, digit or underscore, so "Al" is not found inside "Alex" or "Al_2". After a rejected
     * hit, the search resumes one character later.
     */
    private static int indexOfWord(String text, String word, int from) {
        String haystack = text.toLowerCase(Locale.ROOT);
        String needle = word.toLowerCase(Locale.ROOT);
        int cursor = Math.max(0, from);
        while (true) {
            int index = haystack.indexOf(needle, cursor);
            if (index < 0) return -1;
            int end = index + needle.length();
            boolean left = index == 0 || !Character.isLetterOrDigit(haystack.charAt(index - 1)) && haystack.charAt(index - 1) != '_';
            boolean right = end == haystack.length() || !Character.isLetterOrDigit(haystack.charAt(end)) && haystack.charAt(end) != '_';
            if (left && right) return index;
            cursor = index + 1;
        }
    }

    /**
     * createdAt is the wall-clock time from putBubble; deques are appended in that order, which
     * pruneExpired relies on.
     */
    private record Bubble(String message, long createdAt) {}

    /**
     * index is the name's position in the raw line and is used to choose the earliest-named
     * sender.
     */
    private record SenderMatch(UUID uuid, int index, String body) {}

    /**
     * Coordinates are local to the anchor after renderStack's transforms, with left and right
     * spanning x = 0.
     */
    private record BubbleLayout(List<String> lines, int left, int top, int right, int bottom, float fade, boolean newest) {}

}
