/*
 * Holds the chat settings that other code reads through the should* and get* accessors, most of
 * which combine the mod's enabled state with one setting. It also rewrites outgoing messages:
 * onSendMessage turns letters into small caps when fancy is on, wraps the text in the prefix and
 * suffix, then either cancels the send with a local warning if the result looks like coordinates,
 * or writes it back to event.message. Timestamps use one SimpleDateFormat, built from showSeconds
 * in the constructor or when it is null.
 */
package me.teldaren.atlasclient.mod.mods;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import me.teldaren.atlasclient.api.event.events.SendMessageEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;
import me.teldaren.atlasclient.mod.setting.settings.StringSetting;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

public class BetterChatMod extends Mod {
    public final BooleanSetting chatHeads = new BooleanSetting("setting.betterchat.chat_heads", this, false);
    public final BooleanSetting chatHeadsHat = new BooleanSetting("setting.betterchat.chat_heads_hat", this, true);
    public final BooleanSetting fancy = new BooleanSetting("setting.betterchat.fancy", this, false);
    public final BooleanSetting timestamps = new BooleanSetting("setting.betterchat.timestamps", this, false);
    public final BooleanSetting showSeconds = new BooleanSetting("setting.betterchat.show_seconds", this, false);
    public final BooleanSetting coordsProtection = new BooleanSetting("setting.betterchat.coords_protection", this, true);
    public final BooleanSetting antiSpam = new BooleanSetting("setting.betterchat.anti_spam", this, true);
    public final NumberSetting antiSpamDepth = new NumberSetting("setting.betterchat.anti_spam_depth", this, 20, 1, 100, 1);
    public final BooleanSetting antiClear = new BooleanSetting("setting.betterchat.anti_clear", this, true);
    public final BooleanSetting infiniteChatBox = new BooleanSetting("setting.betterchat.infinite_chat_box", this, true);
    public final BooleanSetting longerChatHistory = new BooleanSetting("setting.betterchat.longer_chat_history", this, true);
    public final BooleanSetting stackMessages = new BooleanSetting("setting.betterchat.stack_messages", this, false);
    public final NumberSetting longerChatLines = new NumberSetting("setting.betterchat.longer_chat_lines", this, 1000, 0, 10000, 100);
    public final BooleanSetting prefix = new BooleanSetting("setting.betterchat.prefix", this, false);
    public final BooleanSetting prefixRandom = new BooleanSetting("setting.betterchat.prefix_random", this, false);
    public final StringSetting prefixText = new StringSetting("setting.betterchat.prefix_text", this, "> ");
    public final BooleanSetting prefixSmallCaps = new BooleanSetting("setting.betterchat.prefix_small_caps", this, false);
    public final BooleanSetting suffix = new BooleanSetting("setting.betterchat.suffix", this, false);
    public final BooleanSetting suffixRandom = new BooleanSetting("setting.betterchat.suffix_random", this, false);
    public final StringSetting suffixText = new StringSetting("setting.betterchat.suffix_text", this, " | Atlas Client!");
    public final BooleanSetting suffixSmallCaps = new BooleanSetting("setting.betterchat.suffix_small_caps", this, true);
    
    /**
     * Matches a trailing counter such as "hello (3)", capturing 1 to 9 digits.
     */
    private static final Pattern ANTI_SPAM_REGEX = Pattern.compile(" \\(([0-9]{1,9})\\)$");
    /**
     * Matches a leading "<12:34> " or "<12:34:56> ", the same shape getTimestamp produces.
     */
    private static final Pattern TIMESTAMP_REGEX = Pattern.compile("^(<[0-9]{2}:[0-9]{2}(?::[0-9]{2})?> )");
    /**
     * x and z need three or more digits (optional sign and decimals) with an optional 1 to 3 digit
     * y between: "100 64 -200" and "1234 5678" match, "10 20" does not.
     */
    private static final Pattern COORD_REGEX = Pattern.compile("(?<x>-?\\d{3,}(?:\\.\\d*)?)(?:\\s+(?<y>-?\\d{1,3}(?:\\.\\d*)?))?\\s+(?<z>-?\\d{3,}(?:\\.\\d*)?)");
    
    public final IntList lines = new IntArrayList();
    private SimpleDateFormat dateFormat;
    
    public static Pattern getAntiSpamRegex() {
        return ANTI_SPAM_REGEX;
    }
    
    public static Pattern getTimestampRegex() {
        return TIMESTAMP_REGEX;
    }

    public BetterChatMod() {
        super("mod.betterchat.name", "mod.betterchat.desc", "\uf27a");
        this.nameKey = "mod.betterchat.name"; this.descKey = "mod.betterchat.desc";
        // Field initializers have already run here, so showSeconds exists; the format is fixed at
        // its value now.
        updateDateFormat();
    }

    private void updateDateFormat() {
        this.dateFormat = new SimpleDateFormat(showSeconds.isEnabled() ? "HH:mm:ss" : "HH:mm");
    }

    @EventHandler
    private void onSendMessage(SendMessageEvent event) {
        String message = event.message;
        
        // Small caps go only on the typed text; the prefix and suffix follow their own smallcaps
        // flags.
        if (fancy.isEnabled()) {
            message = applyFancy(message);
        }
        
        message = getPrefix() + message + getSuffix();
        
        // The check covers the prefix and suffix too, so a digit-heavy affix can block every
        // message.
        if (coordsProtection.isEnabled() && containsCoordinates(message)) {
            class_5250 warningMessage = class_2561.method_43470(Lang.t("chat.coords_warning"));
            warningMessage.method_27694(style -> style.method_10977(class_124.field_1061));
            
            // The send is cancelled even when there is no mc.field_1724 to show the warning to.
            if (mc.field_1724 != null) {
                mc.field_1724.method_7353(warningMessage, false);
            }
            
            event.cancel();
            return;
        }
        
        // Reached only when nothing was cancelled; the server receives the rewritten text.
        event.message = message;
    }
    
    public class_2561 applyTimestamp(class_2561 message) {
        // Checks only the timestamps setting, not whether the mod is enabled; shouldTimestamps
        // combines both.
        if (!timestamps.isEnabled()) return message;
        
        if (dateFormat == null) updateDateFormat();
        
        class_2561 timestamp = class_2561.method_43470("<" + dateFormat.format(new Date()) + "> ")
            .method_27661()
            .method_27694(style -> style.method_10977(class_124.field_1080));
        
        // Builds an empty root with the grey timestamp, then the original message, as children.
        return class_2561.method_43473().method_10852(timestamp).method_10852(message);
    }

    private String applyFancy(String message) {
        StringBuilder sb = new StringBuilder();
        for (char ch : message.toCharArray()) {
            sb.append(getSmallCaps(ch));
        }
        return sb.toString();
    }

    /**
     * 26 entries, one for each lowercase letter, indexed by ch - 'a'; a few entries are the plain
     * letters.
     */
    private static final char[] SMALL_CAPS = "\u1d00\u0299\u1d04\u1d05\u1d07\ua730\u0262\u029c\u026a\u1d0a\u1d0b\u029f\u1d0d\u0274\u1d0f\u1d29q\u0280\ua731\u1d1b\u1d1c\u1d20\u1d21xy\u1d22".toCharArray();
    
    private char getSmallCaps(char ch) {
        // Only a to z are mapped; uppercase, digits and symbols pass through unchanged.
        if (ch >= 'a' && ch <= 'z') {
            return SMALL_CAPS[ch - 'a'];
        }
        return ch;
    }
    
    private String getPrefix() {
        if (!prefix.isEnabled()) return "";
        return getAffix(prefixText.getValue(), prefixSmallCaps.isEnabled(), prefixRandom.isEnabled());
    }
    
    private String getSuffix() {
        if (!suffix.isEnabled()) return "";
        return getAffix(suffixText.getValue(), suffixSmallCaps.isEnabled(), suffixRandom.isEnabled());
    }
    
    private String getAffix(String text, boolean smallcaps, boolean random) {
        if (random) {
            // Random replaces the configured text outright and wins over small caps: 0.0421 * 1000
            // gives 42, so "(042) ", with the trailing space even as a suffix.
            return String.format("(%03d) ", (int) (Math.random() * 1000));
        } else if (smallcaps) {
            return applyFancy(text);
        }
        return text;
    }
    
    private boolean containsCoordinates(String message) {
        return COORD_REGEX.matcher(message).find();
    }
    
    /**
     * Returns the width unchanged.
     */
    public int modifyChatWidth(int width) {
        return width;
    }

    public boolean isInfiniteChatBox() {
        return this.isEnabled() && infiniteChatBox.isEnabled();
    }
    
    public boolean isLongerChat() {
        return this.isEnabled() && longerChatHistory.isEnabled();
    }
    
    /**
     * Unlike the should* methods, this ignores whether the mod is enabled, like
     * shouldShowChatHeadsHat and getAntiSpamDepth.
     */
    public int getExtraChatLines() {
        return longerChatLines.getIValue();
    }
    
    public boolean shouldStackMessages() {
        return this.isEnabled() && stackMessages.isEnabled();
    }
    
    public boolean shouldChatHeads() {
        return this.isEnabled() && chatHeads.isEnabled();
    }

    public boolean shouldShowChatHeadsHat() {
        return chatHeadsHat.isEnabled();
    }
    
    public boolean shouldAntiSpam() {
        return this.isEnabled() && antiSpam.isEnabled();
    }
    
    public int getAntiSpamDepth() {
        return antiSpamDepth.getIValue();
    }
    
    public boolean shouldAntiClear() {
        return this.isEnabled() && antiClear.isEnabled();
    }
    
    public boolean shouldTimestamps() {
        return this.isEnabled() && timestamps.isEnabled();
    }
    
    public String getTimestamp() {
        // Gives the same text as applyTimestamp's prefix, as a plain string, whatever the
        // timestamps setting.
        if (dateFormat == null) updateDateFormat();
        return "<" + dateFormat.format(new Date()) + "> ";
    }
}
