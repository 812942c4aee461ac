/*
 * Registers the client-side /rtc command tree with Brigadier and carries out each branch against
 * shared RTC state. register builds one literal root whose children are a greedy message argument
 * and a set of literal subcommands. Settings handlers read the RTCSettings object from RTCManager,
 * change it, and hand it back through RTCManager.updateSettings, while session and moderation
 * handlers send events over AtlasWebSocket. Two custom argument types guard parsing: one keeps
 * reserved subcommand words out of free-text messages, the other accepts only six-digit hex
 * colours with an optional '#'. Handlers return 1 when they acted and 0 when a precondition
 * stopped them.
 */
package me.teldaren.atlasclient.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import me.teldaren.atlasclient.rtc.AtlasWebSocket;
import me.teldaren.atlasclient.rtc.RTCManager;
import me.teldaren.atlasclient.rtc.RTCSettings;
import me.teldaren.atlasclient.rtc.account.AuthManager;
import me.teldaren.atlasclient.utils.Lang;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;

/**
 * Holds no instance state: all members are static, and the only class-level field is the localized
 * prefix shared by every feedback line.
 */
public class RTCCommand {

    /**
     * Resolved once, when the class is initialised, so every line sent through sendInfo carries
     * the same prefix text from then on.
     */
    private static final String PREFIX =
            Lang.t("rtc.cmd.prefix");

    /**
     * Should run once against the client dispatcher; the literal subcommands and the message
     * argument are siblings under the root, so Brigadier decides between a subcommand word and
     * free text at the first token after /rtc.
     */
    public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        LiteralArgumentBuilder<FabricClientCommandSource> command = ClientCommandManager.literal("rtc");

        // /rtc - Toggle RTC mode
        command.executes(RTCCommand::toggleRtcMode);

        // /rtc <message> - Send global message or execute subcommand
        command.then(ClientCommandManager.argument("message", RtcMessageArgumentType.message())
                .executes(RTCCommand::handleMessageOrCommand));

        // /rtc online - Show online users
        command.then(ClientCommandManager.literal("online")
                .executes(RTCCommand::showOnlineUsers));

        // /rtc durum - Show status
        command.then(ClientCommandManager.literal("durum")
                .executes(RTCCommand::showStatus));

        // /rtc baglan - Connect to RTC
        command.then(ClientCommandManager.literal("baglan")
                .executes(RTCCommand::connectToRTC));

        // /rtc ayril - Disconnect from RTC
        command.then(ClientCommandManager.literal("ayril")
                .executes(RTCCommand::disconnectFromRTC));

        // /rtc gizle - Toggle hide messages
        command.then(ClientCommandManager.literal("gizle")
                .executes(RTCCommand::toggleHideMessages));

        // /rtc mchat - Toggle global messages in chat
        command.then(ClientCommandManager.literal("mchat")
                .executes(RTCCommand::toggleMcChat));

        // /rtc dmchat - Toggle DM in chat
        command.then(ClientCommandManager.literal("dmchat")
                .executes(RTCCommand::toggleDmChat));

        // /rtc presence - Toggle online/offline notifications
        command.then(ClientCommandManager.literal("presence")
                .executes(RTCCommand::togglePresence));

        // /rtc gchat - Toggle group messages
        command.then(ClientCommandManager.literal("gchat")
                .executes(RTCCommand::toggleGroupChat));

        // /rtc panelonly - Master toggle: hide/show all from chat
        command.then(ClientCommandManager.literal("panelonly")
                .executes(RTCCommand::togglePanelOnly));

        // /rtc renk <hex> - Change chat color
        LiteralArgumentBuilder<FabricClientCommandSource> renkCmd = ClientCommandManager.literal("renk");
        // The hex argument and the sifirla literal share the renk node; 'sifirla' is not six hex
        // digits, so it can never parse as a colour.
        renkCmd.then(ClientCommandManager.argument("hex", HexColorArgumentType.hexColor())
                .executes(RTCCommand::changeColor));
        renkCmd.then(ClientCommandManager.literal("sifirla")
                .executes(RTCCommand::resetColor));
        command.then(renkCmd);

        // /rtc mute <username> [duration] [reason] - Mute user (moderators+)
        command.then(ClientCommandManager.literal("mute")
                .then(ClientCommandManager.argument("username", StringArgumentType.word())
                        .suggests(RTCCommand::suggestOnlineUsers)
                        .executes(RTCCommand::muteUser)
                        .then(ClientCommandManager.argument("duration", IntegerArgumentType.integer(0, 1440))
                                .executes(RTCCommand::muteUserWithDuration)
                                .then(ClientCommandManager.argument("reason", StringArgumentType.greedyString())
                                        .executes(RTCCommand::muteUserWithReason)))));

        // /rtc unmute <username> - Unmute user (moderators+)
        command.then(ClientCommandManager.literal("unmute")
                .then(ClientCommandManager.argument("username", StringArgumentType.word())
                        .suggests(RTCCommand::suggestOnlineUsers)
                        .executes(RTCCommand::unmuteUser)));

        // /rtc yardim - Show help
        command.then(ClientCommandManager.literal("yardim")
                .executes(RTCCommand::showHelp));

        // The tree is registered as a single root built from the builder at this point, with the
        // nested renk, mute and unmute branches already attached.
        dispatcher.register(command);
    }

    /**
     * Greedy message argument that rejects input starting with a reserved subcommand name
     */
    private static final class RtcMessageArgumentType implements ArgumentType<String> {
        /**
         * Mirrors the literal subcommand names registered under /rtc; a name added there but not
         * here would also be accepted as the start of a chat message.
         */
        private static final Set<String> RESERVED = Set.of(
                "online", "durum", "baglan", "ayril", "gizle", "mchat", "dmchat",
                "presence", "gchat", "panelonly", "renk", "mute", "unmute", "yardim"
        );
        /**
         * Thrown with the reader rewound to the argument start, so the error marker points at the
         * offending word.
         */
        private static final SimpleCommandExceptionType RESERVED_ERROR = new SimpleCommandExceptionType(
                net.minecraft.class_2561.method_43470("Reserved RTC command")
        );

        static RtcMessageArgumentType message() {
            return new RtcMessageArgumentType();
        }

        @Override
        public String parse(StringReader reader) throws CommandSyntaxException {
            // Remembered so a rejection can rewind the reader to where this argument began.
            int start = reader.getCursor();
            String value = reader.getRemaining();
            // The first whitespace-separated token, lowercased with a fixed locale, decides
            // reservation; e.g. '  Mute bob 5' gives 'mute', which is reserved, while 'muted now'
            // gives 'muted', which is not.
            String first = value.stripLeading().split("\\s+", 2)[0].toLowerCase(Locale.ROOT);
            // Rejecting here makes the parse fail for that input, including case variants such as
            // 'ONLINE', instead of turning it into a chat message.
            if (RESERVED.contains(first)) {
                reader.setCursor(start);
                throw RESERVED_ERROR.createWithContext(reader);
            }

            // Moving the cursor to the end consumes all remaining input, which is what makes the
            // argument greedy; the returned value keeps leading spaces and inner spacing exactly
            // as typed.
            reader.setCursor(reader.getTotalLength());
            return value;
        }

        @Override
        public Collection<String> getExamples() {
            // Sample inputs Brigadier can use when checking this argument for ambiguity against
            // its sibling nodes.
            return List.of("hello", "hello everyone");
        }
    }

    /**
     * Accepts a colour as exactly six hex digits with an optional leading '#', and returns the
     * text as typed so the handler decides the stored form.
     */
    private static final class HexColorArgumentType implements ArgumentType<String> {
        private static final SimpleCommandExceptionType INVALID = new SimpleCommandExceptionType(
                net.minecraft.class_2561.method_43470("Expected a 6-digit RGB color")
        );

        static HexColorArgumentType hexColor() {
            return new HexColorArgumentType();
        }

        @Override
        public String parse(StringReader reader) throws CommandSyntaxException {
            int start = reader.getCursor();
            // The '#' is read by hand because an unquoted word cannot contain it; the rest is read
            // as a word, so '#ff8800' yields '#ff8800' and 'ff8800' yields 'ff8800'.
            String value = (reader.canRead() && reader.peek() == '#' ? String.valueOf(reader.read()) : "") + StringArgumentType.word().parse(reader);
            String digits = value.startsWith("#") ? value.substring(1) : value;
            // Both length and character set are checked, so 'fff' or 'gg0000' fail and the cursor
            // is rewound before the error is built.
            if (!digits.matches("[0-9A-Fa-f]{6}")) {
                reader.setCursor(start);
                throw INVALID.createWithContext(reader);
            }
            // The '#' stays in the returned value; changeColor strips it again before storing.
            return value;
        }

        @Override
        public Collection<String> getExamples() {
            return List.of("55ffff", "#ff8800");
        }
    }

    /**
     * /rtc - Toggle RTC mode on/off, connecting first if not connected
     */
    private static int toggleRtcMode(CommandContext<FabricClientCommandSource> ctx) {
        // The settings object is fetched first, changed in place, and then passed back through
        // updateSettings.
        RTCSettings settings = RTCManager.getSettings();

        // A connect is started only when there is no connection; the toggle below runs in either
        // case, whatever connect() leads to.
        if (!RTCManager.isConnected()) {
            RTCManager.connect();
            sendInfo(ctx, Lang.t("rtc.cmd.connecting"));
        }

        // The flip comes before updateSettings, so the object passed back already holds the new
        // mode.
        settings.toggleRtcMode();
        RTCManager.updateSettings(settings);

        // Read after the toggle, so active reflects the new state; the two hint lines appear only
        // when the mode has just been turned on.
        boolean active = settings.isRtcModeActive();
        sendInfo(ctx, Lang.t("rtc.cmd.mode") + (active ? Lang.t("rtc.cmd.on") : Lang.t("rtc.cmd.off")));

        if (active) {
            sendInfo(ctx, Lang.t("rtc.cmd.mode_on_hint"));
            sendInfo(ctx, Lang.t("rtc.cmd.mode_off_hint"));
        }

        return 1;
    }

    /**
     * Handles /rtc <message> - either a session command or global message
     */
    private static int handleMessageOrCommand(CommandContext<FabricClientCommandSource> ctx) {
        // Holds all of the remaining input as typed, already screened for reserved first words by
        // RtcMessageArgumentType.
        String input = StringArgumentType.getString(ctx, "message");
        RTCManager.getSettings();
        
        // Check for session commands
        if (input.equalsIgnoreCase("auth") || input.equalsIgnoreCase("yetkilendir")) {
            // Only an exact, case-insensitive 'auth' or 'yetkilendir' reaches this branch, so
            // 'auth now' is sent as chat; without a connection it reports and returns 0 without
            // sending the request.
            if (!RTCManager.isConnected()) {
                sendInfo(ctx, Lang.t("rtc.cmd.not_connected"));
                return 0;
            }
            AtlasWebSocket.requestServerAuth();
            sendInfo(ctx, Lang.t("rtc.cmd.auth_sent"));
            return 1;
        }

        // Check for other session commands
        if (input.equalsIgnoreCase("online")) return showOnlineUsers(ctx);
        // Each check compares the whole input, so only a single word with nothing after it goes to
        // a handler; anything else falls through to sendRtcMessage.
        if (input.equalsIgnoreCase("durum")) return showStatus(ctx);
        if (input.equalsIgnoreCase("baglan")) return connectToRTC(ctx);
        if (input.equalsIgnoreCase("ayril")) return disconnectFromRTC(ctx);
        if (input.equalsIgnoreCase("gizle")) return toggleHideMessages(ctx);
        if (input.equalsIgnoreCase("mchat")) return toggleMcChat(ctx);
        if (input.equalsIgnoreCase("dmchat")) return toggleDmChat(ctx);
        if (input.equalsIgnoreCase("presence")) return togglePresence(ctx);
        if (input.equalsIgnoreCase("yardim")) return showHelp(ctx);

        // Otherwise send as global message
        return sendRtcMessage(ctx, input);
    }

    /**
     * Sends a global RTC message (requires connection + login)
     */
    private static int sendRtcMessage(CommandContext<FabricClientCommandSource> ctx, String message) {
        // Checks run in order, so a player who is both disconnected and logged out sees only the
        // connection hint.
        if (!RTCManager.isConnected()) {
            sendInfo(ctx, Lang.t("rtc.cmd.not_connected_hint"));
            return 0;
        }

        if (!AuthManager.getInstance().isLoggedIn()) {
            sendInfo(ctx, Lang.t("rtc.cmd.login_to_send"));
            return 0;
        }

        // The message is passed on as typed, including any leading spaces the argument type kept.
        AtlasWebSocket.sendGlobalChat(message);
        return 1;
    }

    /**
     * /rtc mchat - Toggle global messages shown in Minecraft chat
     */
    private static int toggleMcChat(CommandContext<FabricClientCommandSource> ctx) {
        // Common toggle pattern: the settings method flips its flag and returns the new value,
        // which is saved through updateSettings and then echoed to the player.
        RTCSettings settings = RTCManager.getSettings();
        boolean newValue = settings.toggleGlobalMcChat();
        RTCManager.updateSettings(settings);
        sendInfo(ctx, Lang.t("rtc.cmd.global_mchat") + (newValue ? Lang.t("rtc.cmd.show") : Lang.t("rtc.cmd.hide")));
        // A second line explains what the new state means, chosen by the same flag.
        sendInfo(ctx, newValue ? Lang.t("rtc.cmd.global_show_hint") : Lang.t("rtc.cmd.global_hide_hint"));
        return 1;
    }

    /**
     * /rtc dmchat - Toggle DM messages shown in Minecraft chat
     */
    private static int toggleDmChat(CommandContext<FabricClientCommandSource> ctx) {
        RTCSettings settings = RTCManager.getSettings();
        // toggleDmMcChat returns the new value, so true means DMs are now shown in chat.
        boolean newValue = settings.toggleDmMcChat();
        RTCManager.updateSettings(settings);
        sendInfo(ctx, Lang.t("rtc.cmd.dm_mchat") + (newValue ? Lang.t("rtc.cmd.show") : Lang.t("rtc.cmd.hide")));
        return 1;
    }

    /**
     * /rtc presence - Toggle online/offline notifications in Minecraft chat
     */
    private static int togglePresence(CommandContext<FabricClientCommandSource> ctx) {
        RTCSettings settings = RTCManager.getSettings();
        // The returned flag picks the show or hide wording; settings are saved before any feedback
        // is sent.
        boolean newValue = settings.togglePresenceMcChat();
        RTCManager.updateSettings(settings);
        sendInfo(ctx, Lang.t("rtc.cmd.joinleave_mchat") + (newValue ? Lang.t("rtc.cmd.show") : Lang.t("rtc.cmd.hide")));
        return 1;
    }

    /**
     * /rtc gchat - Toggle group chat messages shown in Minecraft chat
     */
    private static int toggleGroupChat(CommandContext<FabricClientCommandSource> ctx) {
        RTCSettings settings = RTCManager.getSettings();
        boolean newValue = settings.toggleGroupMcChat();
        RTCManager.updateSettings(settings);
        // Unlike mchat, this toggle prints a single status line with no extra hint.
        sendInfo(ctx, Lang.t("rtc.cmd.group_mchat") + (newValue ? Lang.t("rtc.cmd.show") : Lang.t("rtc.cmd.hide")));
        return 1;
    }

    /**
     * /rtc panelonly - Master toggle: hide all RTC from chat (panel only mode)
     */
    private static int togglePanelOnly(CommandContext<FabricClientCommandSource> ctx) {
        RTCSettings settings = RTCManager.getSettings();
        // Check if currently in panel-only mode (all 3 hidden)
        boolean isPanelOnly = settings.isPanelOnly("global") && settings.isPanelOnly("dm") && settings.isPanelOnly("group");
        
        // Panel-only counts only when global, dm and group all report it; e.g. global hidden but
        // dm shown is not panel-only, so the next call hides all three rather than showing them.
        if (isPanelOnly) {
            // Apply ALL_SHOW preset
            settings.applyVisibilityPreset("all");
            sendInfo(ctx, Lang.t("rtc.cmd.all_show"));
        } else {
            // Apply PANEL_ONLY preset
            settings.applyVisibilityPreset("panel_only");
            sendInfo(ctx, Lang.t("rtc.cmd.all_hide"));
        }
        // Saved once after either preset, so both branches persist the same way.
        RTCManager.updateSettings(settings);
        return 1;
    }

    /**
     * /rtc online - Show online users
     */
    private static int showOnlineUsers(CommandContext<FabricClientCommandSource> ctx) {
        // Returns 0 before reading the shared onlineUsers collection whenever there is no
        // connection.
        if (!RTCManager.isConnected()) {
            sendInfo(ctx, Lang.t("rtc.cmd.not_connected_short"));
            return 0;
        }

        // The count is placed between the localized header and a closing '):'.
        sendInfo(ctx, Lang.t("rtc.cmd.online_users") + AtlasWebSocket.onlineUsers.size() + "):");
        if (AtlasWebSocket.onlineUsers.isEmpty()) {
            sendInfo(ctx, Lang.t("rtc.cmd.no_online"));
        } else {
            for (String user : AtlasWebSocket.onlineUsers) {
                // Names are printed as stored, with any formatting codes they carry, unlike the
                // tab suggestions, which strip them.
                sendInfo(ctx, "  §8▸ §b" + user);
            }
        }
        return 1;
    }

    /**
     * /rtc durum - Show status
     */
    private static int showStatus(CommandContext<FabricClientCommandSource> ctx) {
        // Only reads settings fields and the online count; nothing here calls updateSettings.
        RTCSettings settings = RTCManager.getSettings();

        sendInfo(ctx, Lang.t("rtc.cmd.status_title"));
        sendInfo(ctx, "");
        sendInfo(ctx, Lang.t("rtc.cmd.connection") + (RTCManager.isConnected() ? Lang.t("rtc.cmd.connected") : Lang.t("rtc.cmd.disconnected")));
        sendInfo(ctx, Lang.t("rtc.cmd.mode_label") + (settings.isRtcModeActive() ? Lang.t("rtc.cmd.on") : Lang.t("rtc.cmd.off")));
        // These lines read the public visibility flags directly rather than through the toggle
        // methods.
        sendInfo(ctx, Lang.t("rtc.cmd.global_label") + (settings.globalShowInMcChat ? Lang.t("rtc.cmd.on") : Lang.t("rtc.cmd.off")));
        sendInfo(ctx, Lang.t("rtc.cmd.dm_label") + (settings.dmShowInMcChat ? Lang.t("rtc.cmd.on") : Lang.t("rtc.cmd.off")));
        sendInfo(ctx, Lang.t("rtc.cmd.presence_label") + (settings.presenceShowInMcChat ? Lang.t("rtc.cmd.on") : Lang.t("rtc.cmd.off")));
        sendInfo(ctx, Lang.t("rtc.cmd.online_count") + AtlasWebSocket.onlineUsers.size() + " " + Lang.t("rtc.cmd.users"));
        sendInfo(ctx, Lang.t("rtc.cmd.color_label") + settings.chatColorHex);

        if (AuthManager.getInstance().isLoggedIn()) {
            sendInfo(ctx, Lang.t("rtc.cmd.logged_in"));
        } else {
            sendInfo(ctx, Lang.t("rtc.cmd.not_logged_in"));
        }

        // Rank text appears only when a rank is activated; 4, 3 and 2 map to owner, admin and
        // moderator, and any other value, such as 1 or 0, falls through to vip.
        if (settings.isRankActivated()) {
            String rank = settings.getCurrentRank() == 4 ? Lang.t("role.owner") :
                          settings.getCurrentRank() == 3 ? Lang.t("role.admin") :
                          settings.getCurrentRank() == 2 ? Lang.t("role.moderator") : Lang.t("role.vip");
            sendInfo(ctx, Lang.t("rtc.cmd.rank_label") + rank);
        }

        // The remaining lockout time is printed as returned and labelled in seconds.
        if (settings.isLockedOut()) {
            sendInfo(ctx, Lang.t("rtc.cmd.lockout") + settings.getRemainingLockoutTime() + " " + Lang.t("rtc.cmd.seconds"));
        }

        return 1;
    }

    /**
     * /rtc baglan - Connect to RTC
     */
    private static int connectToRTC(CommandContext<FabricClientCommandSource> ctx) {
        // Returns 0 and does nothing else when already connected, so a repeated baglan does not
        // call connect again.
        if (RTCManager.isConnected()) {
            sendInfo(ctx, Lang.t("rtc.cmd.already_connected"));
            return 0;
        }

        RTCManager.connect();
        sendInfo(ctx, Lang.t("rtc.cmd.connecting"));
        return 1;
    }

    /**
     * /rtc ayril - Disconnect from RTC
     */
    private static int disconnectFromRTC(CommandContext<FabricClientCommandSource> ctx) {
        // Mirrors connectToRTC: disconnect is called only while a connection exists, otherwise it
        // reports and returns 0.
        if (!RTCManager.isConnected()) {
            sendInfo(ctx, Lang.t("rtc.cmd.already_disconnected"));
            return 0;
        }

        RTCManager.disconnect();
        sendInfo(ctx, Lang.t("rtc.cmd.disconnected_msg"));
        return 1;
    }

    /**
     * /rtc gizle - Toggle hide messages
     */
    private static int toggleHideMessages(CommandContext<FabricClientCommandSource> ctx) {
        RTCSettings settings = RTCManager.getSettings();
        // Flipped directly on the public field instead of through a toggle method, then saved like
        // the other settings.
        settings.hideMessages = !settings.hideMessages;
        RTCManager.updateSettings(settings);

        // Read after the flip, so the label shows the new state.
        sendInfo(ctx, Lang.t("rtc.cmd.messages_label") + (settings.hideMessages ? Lang.t("rtc.cmd.hidden") : Lang.t("rtc.cmd.visible")));
        return 1;
    }

    /**
     * /rtc renk <hex> - Change chat color
     */
    private static int changeColor(CommandContext<FabricClientCommandSource> ctx) {
        // Arrives already validated by HexColorArgumentType, possibly with a leading '#'.
        String hex = StringArgumentType.getString(ctx, "hex");

        // Validate hex color
        if (hex.startsWith("#")) hex = hex.substring(1);
        // The anchored pattern repeats the parser check on the stripped text; on failure it
        // reports an invalid colour and returns 0 before settings are touched.
        if (!hex.matches("^[0-9A-Fa-f]{6}$")) {
            sendInfo(ctx, Lang.t("rtc.cmd.invalid_color"));
            return 0;
        }

        RTCSettings settings = RTCManager.getSettings();
        // The '#' stripped above is added back, so '#FF8800' and 'FF8800' both store '#FF8800',
        // while the feedback line shows 'FF8800'.
        settings.chatColorHex = "#" + hex;
        RTCManager.updateSettings(settings);

        // Notify server if connected
        if (RTCManager.isConnected()) {
            // Sends the same '#'-prefixed string that was stored, so the event and the local
            // setting carry one value.
            AtlasWebSocket.sendEvent("color_change", "#" + hex);
        }

        sendInfo(ctx, Lang.t("rtc.cmd.color_updated") + hex);
        return 1;
    }

    /**
     * /rtc renk sifirla - Reset chat color to default
     */
    private static int resetColor(CommandContext<FabricClientCommandSource> ctx) {
        RTCSettings settings = RTCManager.getSettings();
        // The default is written with a leading '#', the same form changeColor stores.
        settings.chatColorHex = "#55FFFF";
        RTCManager.updateSettings(settings);

        // Notify server if connected
        if (RTCManager.isConnected()) {
            // The same literal is sent, so the event matches the value just stored.
            AtlasWebSocket.sendEvent("color_change", "#55FFFF");
        }

        sendInfo(ctx, Lang.t("rtc.cmd.color_reset"));
        return 1;
    }

    /**
     * /rtc mute <username> - Mute user without duration
     */
    private static int muteUser(CommandContext<FabricClientCommandSource> ctx) {
        // Permission is checked before connection; on either failure the handler returns 0 with no
        // feedback line.
        RTCSettings settings = RTCManager.getSettings();
        if (!settings.canModerate()) {
            return 0;
        }

        if (!RTCManager.isConnected()) {
            return 0;
        }

        String user = StringArgumentType.getString(ctx, "username");
        // With no duration given, 0 and a fixed default reason string are sent.
        AtlasWebSocket.sendEvent("mute", user, 0, "Belirtilmedi");
        sendInfo(ctx, "§7" + user + " " + Lang.t("rtc.cmd.muted"));
        return 1;
    }

    /**
     * /rtc mute <username> <duration> - Mute user with duration
     */
    private static int muteUserWithDuration(CommandContext<FabricClientCommandSource> ctx) {
        RTCSettings settings = RTCManager.getSettings();
        if (!settings.canModerate()) {
            return 0;
        }

        if (!RTCManager.isConnected()) {
            return 0;
        }

        String user = StringArgumentType.getString(ctx, "username");
        // Brigadier already limits duration to 0 to 1440 at parse time, so values outside that
        // range never reach this line.
        int dur = IntegerArgumentType.getInteger(ctx, "duration");
        AtlasWebSocket.sendEvent("mute", user, dur, "Belirtilmedi");
        sendInfo(ctx, "§7" + user + " " + dur + " " + Lang.t("rtc.cmd.muted_minutes"));
        return 1;
    }

    /**
     * /rtc mute <username> <duration> <reason> - Mute user with duration and reason
     */
    private static int muteUserWithReason(CommandContext<FabricClientCommandSource> ctx) {
        RTCSettings settings = RTCManager.getSettings();
        if (!settings.canModerate()) {
            return 0;
        }

        if (!RTCManager.isConnected()) {
            return 0;
        }

        String user = StringArgumentType.getString(ctx, "username");
        int dur = IntegerArgumentType.getInteger(ctx, "duration");
        // The greedy reason takes the rest of the line with its spaces; e.g. '/rtc mute bob 30
        // spam in chat' gives duration 30 and reason 'spam in chat'.
        String reason = StringArgumentType.getString(ctx, "reason");
        AtlasWebSocket.sendEvent("mute", user, dur, reason);
        sendInfo(ctx, Lang.t("rtc.cmd.muted_reason") + user + " " + Lang.t("rtc.cmd.muted") + " " + Lang.t("rtc.cmd.reason") + reason);
        return 1;
    }

    /**
     * /rtc unmute <username> - Unmute user
     */
    private static int unmuteUser(CommandContext<FabricClientCommandSource> ctx) {
        RTCSettings settings = RTCManager.getSettings();
        if (!settings.canModerate()) {
            return 0;
        }

        if (!RTCManager.isConnected()) {
            return 0;
        }

        String user = StringArgumentType.getString(ctx, "username");
        // Unmute sends only the username, with no duration or reason.
        AtlasWebSocket.sendEvent("unmute", user);
        sendInfo(ctx, "§7" + user + " " + Lang.t("rtc.cmd.unmuted"));
        return 1;
    }

    /**
     * /rtc yardim - Show help
     */
    private static int showHelp(CommandContext<FabricClientCommandSource> ctx) {
        // Each line goes through sendInfo, so the header rules and the blank spacer lines are
        // prefixed too.
        sendInfo(ctx, "§f§l▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬");
        sendInfo(ctx, "        §6§l" + Lang.t("rtc.cmd.help_title"));
        sendInfo(ctx, "§f§l▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬");
        sendInfo(ctx, "");
        sendInfo(ctx, Lang.t("rtc.cmd.help_general"));
        sendInfo(ctx, "  §f/rtc §8- §7" + Lang.t("rtc.cmd.help_toggle"));
        sendInfo(ctx, "  §f/rtc <msg> §8- §7" + Lang.t("rtc.cmd.help_send"));
        sendInfo(ctx, "  §f/rtc online §8- §7" + Lang.t("rtc.cmd.help_online"));
        sendInfo(ctx, "  §f/rtc durum §8- §7" + Lang.t("rtc.cmd.help_status"));
        sendInfo(ctx, "  §f/rtc baglan §8- §7" + Lang.t("rtc.cmd.help_connect"));
        sendInfo(ctx, "  §f/rtc ayril §8- §7" + Lang.t("rtc.cmd.help_disconnect"));
        sendInfo(ctx, "  §f/rtc gizle §8- §7" + Lang.t("rtc.cmd.help_hide"));
        sendInfo(ctx, "");
        sendInfo(ctx, Lang.t("rtc.cmd.help_settings"));
        sendInfo(ctx, "  §f/rtc mchat §8- §7" + Lang.t("rtc.cmd.help_mchat"));
        sendInfo(ctx, "  §f/rtc dmchat §8- §7" + Lang.t("rtc.cmd.help_dmchat"));
        sendInfo(ctx, "  §f/rtc gchat §8- §7" + Lang.t("rtc.cmd.help_gchat"));
        sendInfo(ctx, "  §f/rtc presence §8- §7" + Lang.t("rtc.cmd.help_presence"));
        sendInfo(ctx, "  §f/rtc panelonly §8- §7" + Lang.t("rtc.cmd.help_panelonly"));
        sendInfo(ctx, "");
        sendInfo(ctx, Lang.t("rtc.cmd.help_color_section"));
        sendInfo(ctx, "  §f/rtc renk <hex> §8- §7" + Lang.t("rtc.cmd.help_color"));
        sendInfo(ctx, "  §f/rtc renk sifirla §8- §7" + Lang.t("rtc.cmd.help_color_reset"));
        sendInfo(ctx, "");
        sendInfo(ctx, "§f§l▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬");
        return 1;
    }

    private static void sendInfo(CommandContext<FabricClientCommandSource> ctx, String msg) {
        // Every feedback line is PREFIX followed by the message, wrapped by
        // class_2561.method_43470 and sent as command feedback through the client command source.
        ctx.getSource().sendFeedback(net.minecraft.class_2561.method_43470(PREFIX + msg));
    }

    /**
     * Suggest online usernames for tab completion
     */
    private static CompletableFuture<Suggestions> suggestOnlineUsers(
            CommandContext<FabricClientCommandSource> ctx,
            SuggestionsBuilder builder) {
        // Reads the shared onlineUsers collection each time suggestions are requested, so they
        // follow whatever it holds when the player presses tab.
        for (String user : AtlasWebSocket.onlineUsers) {
            // Removes '§' followed by one lowercase letter or digit, e.g. '§bAli' becomes 'Ali';
            // upper-case codes such as '§B' are left in place.
            String clean = user.replaceAll("§[a-z0-9]", "");
            // A case-insensitive prefix test against the text typed so far for this argument, so
            // 'al' matches 'Ali'; the cleaned name is what gets suggested.
            if (clean.toLowerCase().startsWith(builder.getRemainingLowerCase())) {
                builder.suggest(clean);
            }
        }
        return builder.buildFuture();
    }
}
