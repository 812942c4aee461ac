package me.teldaren.atlasclient.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;
import com.llamalad7.mixinextras.sugar.ref.LocalRef;
import com.mojang.authlib.GameProfile;

import it.unimi.dsi.fastutil.ints.IntList;

import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.config.VanillaOverlayLayout;
import me.teldaren.atlasclient.api.hook.ChatHudHook;
import me.teldaren.atlasclient.api.hook.IChatHudExt;
import me.teldaren.atlasclient.api.hook.IChatHudLine;
import me.teldaren.atlasclient.api.hook.IChatHudLineVisible;
import me.teldaren.atlasclient.mixininterface.ChatHeadState;
import me.teldaren.atlasclient.mod.mods.BetterChatMod;
import me.teldaren.atlasclient.mod.mods.ChatBubblesMod;

import net.minecraft.class_10799;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_303;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_5481;
import net.minecraft.class_640;
import net.minecraft.class_7469;
import net.minecraft.class_7591;
import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Priority 9999 is set on purpose; keep it when editing the injections below.
 */
@Mixin(value = class_338.class, priority = 9999)
public abstract class ChatHudMixin implements IChatHudExt {
    // ── Compact Chat (stacking) ──────────────────────────────────────────────

    @Unique
    private ChatHudHook compactchat$hook;

    /**
     * Created on first use and then kept for this instance, so every call after that shares one
     * hook.
     */
    @Unique
    private ChatHudHook compactchat$getHook() {
        if (compactchat$hook == null) {
            compactchat$hook = new ChatHudHook(this);
        }
        return compactchat$hook;
    }

    @Shadow
    public abstract void method_1817();

    @Shadow
    public abstract void method_1808(boolean clearHistory);

    @Shadow
    public abstract void method_1812(class_2561 message);

    @Shadow
    public abstract double method_1814();

    @Shadow
    public abstract int method_1813();

    // Layout transform state, and LongerChat cache to avoid resetting field_32180 every frame
    @Unique
    private static boolean atlas$chatPushed = false;
    /**
     * Last value written to field_32180. -1 means nothing has been written yet.
     */
    @Unique private static int atlas$lastMaxMessages = -1;
    // BetterChat: cached reference, resolved lazily on first render
    @Unique private static BetterChatMod atlas$cachedChat;
    @Unique private static BetterChatMod atlas$cachedBetterChat;
    // BetterChat: per-instance id stamped onto new chat lines
    @Unique private int atlas$nextId;

    /**
     * Matches a leading "<name>" of 1 to 16 letters, digits or underscores. For example, "<abc_1>
     * hi" gives group 1 "abc_1".
     */
    @Unique
    private static final Pattern SENDER_REGEX = Pattern.compile("^<([A-Za-z0-9_]{1,16})>");

    @Shadow @Final private List<class_303> field_2061;
    @Shadow @Final private List<class_303.class_7590> field_2064;
    @Shadow @Final class_310 field_2062;
    /**
     * Static and made mutable so renderHead can rewrite the limit. The value is shared by every
     * instance.
     */
    @Shadow @Mutable @Final private static int field_32180;
    @Shadow private int field_2066;

    @ModifyVariable(
        method = "method_44811",
        at = @At("HEAD"),
        argsOnly = true
    )
    private class_2561 compactchat$compactChatMessage(class_2561 message, class_2561 parameterMessage, class_7469 data, class_7591 indicator) {
        // Only compact chat messages when the BetterChat mod is enabled.
        BetterChatMod _c = Client.modManager().getMod(BetterChatMod.class);
        // If BetterChat is missing, disabled, or has stacking off, the incoming argument passes
        // through unchanged.
        if (_c == null || !_c.isEnabled() || !_c.stackMessages.isEnabled()) return message;
        class_2561 compacted = compactchat$getHook().compactChatMessage(message);
        return compacted;
    }

    @Inject(method = "method_1808", at = @At("RETURN"))
    private void compactchat$onClear(boolean clearHistory, CallbackInfo ci) {
        // Runs after method_1808 returns, so the stacking hook and the line counts are emptied
        // together with the messages.
        compactchat$getHook().reset();
        // Reset the per-message line counts when the chat is cleared
        final BetterChatMod betterChat = getBetterChat();
        // Counts are cleared only while the mod is enabled. Leftover counts make lines.size()
        // differ from field_2061.size(), and appendAntiSpam then stacks nothing.
        if (betterChat != null && betterChat.isEnabled()) betterChat.lines.clear();
    }

    // ── IChatHudExt ──────────────────────────────────────────────────────────

    @Override
    public List<class_303> compactchat$getMessages() {
        return field_2061;
    }

    @Override
    public void compactchat$refreshMessages() {
        method_1817();
    }

    @Override
    public void compactchat$clear() {
        method_1808(false);
    }

    @Inject(at = @At("HEAD"), method = "method_44811", cancellable = true)
    private void onAddMessage(class_2561 message, class_7469 signatureData, class_7591 indicator, CallbackInfo ci, @Local(argsOnly = true) LocalRef<class_2561> messageRef, @Local(argsOnly = true) LocalRef<class_7591> indicatorRef) {
        // ChatBubbles: record the chat message for the overlay.
        // Done before any BetterChat branch so bubbles work independently of BetterChat.
        ChatBubblesMod.capture(message.getString());

        final BetterChatMod betterChat = getBetterChat();
        if (betterChat == null || !betterChat.isEnabled()) return;
        // The timestamp is written into messageRef, so the anti-spam step below works on the
        // stamped text.
        if (betterChat.timestamps.isEnabled()) messageRef.set(betterChat.applyTimestamp(message));
        if (betterChat.shouldAntiSpam()) {
            // appendAntiSpam may delete the earlier duplicate from field_2061 and field_2064. A
            // null result means no duplicate was found, so the current text is kept.
            final class_2561 antiSpammed = appendAntiSpam(messageRef.get(), betterChat);
            if (antiSpammed != null) messageRef.set(antiSpammed);
        }
        // Chat heads: capture the sender profile for rendering
        if (betterChat.shouldChatHeads()) {
            // Reads the original argument, not messageRef, so a timestamp prefixed above cannot
            // break the ^ anchor of SENDER_REGEX. The result is null when nothing matches or no
            // tab entry exists.
            ChatHeadState.pendingSender = atlas$detectSender(message);
        }
    }

    /** Detect the sender name of a chat message and resolve their profile from the tab list. */
    @Unique
    private GameProfile atlas$detectSender(class_2561 message) {
        final String raw = message.getString();
        final Matcher m = SENDER_REGEX.matcher(raw);
        if (!m.find()) return null;
        final String name = m.group(1);
        // Without method_1562() there is no tab list to resolve the name against.
        if (field_2062.method_1562() == null) return null;
        class_640 entry = field_2062.method_1562().method_2874(name);
        return entry != null ? entry.method_2966() : null;
    }

    /**
     * Chat heads: draws each visible chat line's sender face next to the message.
     * Runs at RETURN of the chat render, after vanilla draws text. Iterates the
     * raw visible-line queue (each entry = 1 rendered line) and draws a 2D skin
     * head (8x8 face, optional hat layer) to the LEFT of the text start.
     */
    @Inject(method = "method_1805", at = @At("RETURN"))
    private void atlas$renderChatHeads(class_332 drawContext, int currentTick, int mouseX, int mouseY, boolean focused, CallbackInfo ci) {
        final BetterChatMod betterChat = getBetterChat();
        if (betterChat == null || !betterChat.isEnabled() || !betterChat.shouldChatHeads()) return;
        if (field_2062.method_1562() == null) return;

        // Mirror vanilla render coordinate system
        final int lineHeight = 9;
        final double chatScale = method_1814();
        final int visibleLineCount = method_1813();
        final int scrolledLines = atlas$getScrolledLines();
        final int chatX = 2;
        final int scaledHeight = field_2062.method_22683().method_4502();
        // With a scaled height of 240, the chat baseline sits at 192.
        final int chatBaseY = scaledHeight - 48;

        // Scale everything to match the text scale
        drawContext.method_51448().pushMatrix();
        // Positions below are divided by chatScale because this scale multiplies them back. At
        // 0.5, a baseline of 192 becomes 384 in the scaled space.
        drawContext.method_51448().scale((float) chatScale, (float) chatScale);

        final int messageCount = field_2064.size();
        int drawn = 0;
        // The first scrolledLines entries are skipped, and at most visibleLineCount rows are
        // examined. Entry 0 of the remaining rows is the bottom row.
        for (int i = 0; i + scrolledLines < messageCount && i < visibleLineCount; ++i) {
            final int lineIndex = i + scrolledLines;
            if (lineIndex < 0 || lineIndex >= messageCount) continue;
            final class_303.class_7590 line = field_2064.get(lineIndex);
            final IChatHudLineVisible ext = (IChatHudLineVisible) (Object) line;
            final GameProfile sender = ext.atlas$getSender();
            if (sender == null) { ++drawn; continue; } // still counts a rendered row

            // Head is drawn to the LEFT of the message
            final int y = (int) (chatBaseY / chatScale - drawn * lineHeight - lineHeight);
            final int x = (int) (chatX / chatScale);

            // atlas$drawChatHead shifts a further 10 left and 1 up, so the face lands at x - 20,
            // y.
            atlas$drawChatHead(drawContext, sender, x - 10, y + 1, betterChat.shouldShowChatHeadsHat());
            ++drawn;
        }

        // Pairs with the push above. Every path through the loop reaches this pop.
        drawContext.method_51448().popMatrix();
    }

    @Unique
    private int atlas$getScrolledLines() {
        return field_2066;
    }

    /** Draw an 8x8 skin head from the player's resolved skin. */
    @Unique
    private void atlas$drawChatHead(class_332 context, GameProfile profile, int x, int y, boolean drawHat) {
        if (field_2062.method_1562() == null) return;
        // Try entry by uuid first, fall back to name
        class_640 entry = field_2062.method_1562().method_2871(profile.getId());
        // If the UUID has no tab entry, the lookup falls back to the profile name. If neither is
        // found, nothing is drawn.
        if (entry == null) entry = field_2062.method_1562().method_2874(profile.getName());
        if (entry == null) return;

        // Resolve the skin texture via reflection
        class_2960 skin = null;
        // Any exception during lookup or invoke leaves skin null, and nothing is drawn.
        try {
            class_8685 st = entry.method_52810();
            if (st != null) {
                // Take the first no-arg method returning an identifier that is not the cape or elytra texture
                for (Method m : st.getClass().getMethods()) {
                    if (m.getParameterCount() == 0 && m.getReturnType() == class_2960.class
                            && !m.getName().startsWith("cape") && !m.getName().startsWith("elytra")) {
                        skin = (class_2960) m.invoke(st);
                        break;
                    }
                }
            }
        } catch (Exception ignore) { }
        if (skin == null) return;

        final int hx = x - 10;
        final int hy = y - 1;

        // Face: 8x8 from region (8,8) on 64x64 skin
        context.method_25302(class_10799.field_56883, skin, hx, hy, 8.0f, 8.0f, 8, 8, 8, 8, 64, 64);
        // The hat is placed one pixel up and left of the face and drawn after it, so it lies on
        // top of the face.
        if (drawHat) {
            // Hat layer: from region (40,8)
            context.method_25302(class_10799.field_56883, skin, hx - 1, hy - 1, 10.0f, 10.0f, 40, 8, 8, 8, 64, 64);
        }
    }

    // ANTI-SPAM: stack duplicate messages with (2), (3), etc. instead of infinitely
    // duplicating them.
    private class_2561 appendAntiSpam(class_2561 text, BetterChatMod betterChat) {
        final String textString = text.getString();
        class_2561 returnText = null;
        int messageIndex = -1;

        // Stacking needs exactly one line count per entry of field_2061. If the sizes differ, the
        // rows in field_2064 cannot be located, so nothing is stacked.
        if (field_2061.isEmpty() || betterChat.lines.size() != field_2061.size()) {
            return null;
        }

        final IntList lines = betterChat.lines;
        final Pattern antiSpamRegex = BetterChatMod.getAntiSpamRegex();
        final Pattern timestampRegex = BetterChatMod.getTimestampRegex();

        // Get the depth from the config, and limit it by the amount of messages we have.
        final int depth = Math.min(betterChat.getAntiSpamDepth(), field_2061.size());

        // Checks entries 0 to depth - 1, newest first.
        for (int i = 0; i < depth; i++) {
            // Get the message at i in list. uncut and unformatted, remove the time stamp it has.
            String stringToCheck = ((IChatHudLine)(Object)field_2061.get(i)).atlas$getText();
            Matcher timestampMatcher = timestampRegex.matcher(stringToCheck);
            // The stored text loses its leading timestamp match before it is compared.
            if (timestampMatcher.find()) stringToCheck = stringToCheck.substring(timestampMatcher.end());

            // An exact match means there is no counter yet, so the new copy gets " (2)".
            if (textString.equals(stringToCheck)) {
                messageIndex = i;
                // No number, this is the first duplicate.
                returnText = text.method_27661().method_10852(
                    class_2561.method_43470(" (2)").method_27694(style -> style.method_10977(class_124.field_1080))
                );
                break;
            }

            // Find an existing (n) counter.
            final Matcher matcher = antiSpamRegex.matcher(stringToCheck);
            if (matcher.find()) {
                // The last group must contain only digits, or parseInt throws. For example, a
                // stored "hi (3)" whose text before the match equals the incoming text yields "
                // (4)".
                String group = matcher.group(matcher.groupCount());
                final int number = Integer.parseInt(group);
                stringToCheck = stringToCheck.substring(0, matcher.start());
                if (stringToCheck.equals(textString)) {
                    messageIndex = i;
                    returnText = text.method_27661().method_10852(
                        class_2561.method_43470(" (" + (number + 1) + ")").method_27694(style -> style.method_10977(class_124.field_1080))
                    );
                    break;
                }
            }
        }

        // Remove the old message if a duplicate was found.
        if (returnText != null && messageIndex >= 0 && messageIndex < lines.size()) {
            // start becomes the sum of the row counts of newer entries, which is the index of the
            // matched entry's first row in field_2064. With lines [2, 1, 3] and a match at index
            // 2, start is 3 and rows 3 to 5 are removed.
            int start = 0;
            for (int i = 0; i < messageIndex; ++i) {
                // Count up the number of lines till we get to the one that matched.
                if (i < lines.size()) {
                    start += lines.getInt(i);
                }
            }
            
            // Remove the lines of the duplicate message.
            final int lineCount = lines.getInt(messageIndex);
            // Removing from the highest index down keeps the lower indices valid while rows are
            // deleted.
            for (int i = lineCount - 1; i >= 0; --i) {
                final int removeIdx = start + i;
                if (removeIdx >= 0 && removeIdx < field_2064.size()) {
                    field_2064.remove(removeIdx);
                }
            }
            // field_2061 and lines drop the same index, so the two lists stay aligned.
            field_2061.remove(messageIndex);
            lines.removeInt(messageIndex);
        }

        // Null when nothing within depth matched.
        return returnText;
    }

    /**
     * Runs just before method_1819 is called inside method_1815, once the wrapped rows are in
     * list. Its size is this message's row count.
     */
    @Inject(method = "method_1815", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_338;method_1819()Z"))
    private void onBreakChatMessageLines(class_303 message, CallbackInfo ci, @Local List<class_5481> list) {
        final BetterChatMod betterChat = getBetterChat();
        if (betterChat == null || !betterChat.isEnabled()) return;
        // addFirst keeps lines in the same newest-first order as field_2061.
        betterChat.lines.addFirst(list.size());
    }

    /** BetterChat: stamp the newest visible line with the current id. */
    @Inject(method = "method_1815", at = @At("TAIL"))
    private void onAddMessageAfterNewChatHudLineVisible(class_303 message, CallbackInfo ci) {
        final BetterChatMod betterChat = getBetterChat();
        if (betterChat == null || !betterChat.isEnabled()) return;
        if (!field_2064.isEmpty()) {
            ((IChatHudLineVisible)(Object)field_2064.getFirst()).atlas$setId(atlas$nextId);
        }
    }

    /** BetterChat: stamp the logical line with the per-instance id, then reset it. */
    @Inject(method = "method_58744", at = @At("TAIL"))
    private void onAddMessageAfterNewChatHudLine(class_303 message, CallbackInfo ci) {
        final BetterChatMod betterChat = getBetterChat();
        if (betterChat == null || !betterChat.isEnabled()) return;
        if (!field_2061.isEmpty()) {
            ((IChatHudLine)(Object)field_2061.getFirst()).atlas$setId(atlas$nextId);
        }
        // Reset after each stamp, so the next message starts from 0.
        atlas$nextId = 0;
    }

    /** Cap the per-message line count list to the chat history size. */
    @Inject(method = "method_58744", at = @At("TAIL"))
    private void onRemoveMessage(class_303 message, CallbackInfo ci) {
        final BetterChatMod betterChat = getBetterChat();
        if (betterChat == null || !betterChat.isEnabled()) return;
        final int extra = betterChat.isLongerChat() ? betterChat.getExtraChatLines() : 0;
        final IntList lines = betterChat.lines;
        // Drops the oldest counts from the end until 100 + extra remain, the same cap maxLength
        // gives field_2061. For example, extra 50 trims to 150.
        for (int size = lines.size(); size > 100 + extra; size--) lines.removeLast();
    }

    /**
     * Raises the literal 100 in method_58744 by getExtraChatLines(). This checks isLongerChat()
     * only, not isEnabled().
     */
    @ModifyExpressionValue(method = "method_58744", at = @At(value = "CONSTANT", args = "intValue=100"))
    private int maxLength(int size) {
        final BetterChatMod betterChat = getBetterChat();
        if (betterChat != null && betterChat.isLongerChat()) return size + betterChat.getExtraChatLines();
        return size;
    }

    /**
     * Applies the same raise to the literal 100 in method_1815.
     */
    @ModifyExpressionValue(method = "method_1815", at = @At(value = "CONSTANT", args = "intValue=100"))
    private int maxLengthVisible(int size) {
        final BetterChatMod betterChat = getBetterChat();
        if (betterChat != null && betterChat.isLongerChat()) return size + betterChat.getExtraChatLines();
        return size;
    }

    @ModifyExpressionValue(method = "method_1805", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3532;method_15386(F)I"))
    private int onRender_modifyWidth(int width) {
        final BetterChatMod betterChat = getBetterChat();
        // Delegates even while the mod is disabled. modifyChatWidth decides the final width.
        if (betterChat == null) return width;
        return betterChat.modifyChatWidth(width);
    }

    @Inject(method = "method_44813", at = @At("HEAD"))
    private void onRefresh(CallbackInfo ci) {
        final BetterChatMod betterChat = getBetterChat();
        if (betterChat == null || !betterChat.isEnabled()) return;
        // Line counts restart empty at the start of method_44813.
        betterChat.lines.clear();
    }

    // Chat scaling shrinks the message bounds, so un-do that transform before
    // letting Minecraft hit-test the shifted chat panel contents.
    @ModifyVariable(method = "method_1816", at = @At("HEAD"), argsOnly = true, ordinal = 0, require = 0)
    private double atlas$untransformChatStyleMouseX(double mouseX) {
        // require = 0 lets these four hooks find no target without failing.
        return atlas$toUntransformedChatX(mouseX);
    }

    @ModifyVariable(method = "method_1816", at = @At("HEAD"), argsOnly = true, ordinal = 1, require = 0)
    private double atlas$untransformChatStyleMouseY(double mouseY) {
        return atlas$toUntransformedChatY(mouseY);
    }

    @ModifyVariable(method = "method_44723", at = @At("HEAD"), argsOnly = true, ordinal = 0, require = 0)
    private double atlas$untransformChatIndicatorMouseX(double mouseX) {
        return atlas$toUntransformedChatX(mouseX);
    }

    @ModifyVariable(method = "method_44723", at = @At("HEAD"), argsOnly = true, ordinal = 1, require = 0)
    private double atlas$untransformChatIndicatorMouseY(double mouseY) {
        return atlas$toUntransformedChatY(mouseY);
    }

    @Unique
    private double atlas$toUntransformedChatX(double screenX) {
        // The floor of 0.0001 avoids dividing by zero when the layout scale is 0.
        final double scale = Math.max(0.0001, VanillaOverlayLayout.getChatScale());
        final double anchorX = 2.0;
        final double headIndent = atlas$getChatHeadIndent();
        // Inverts renderHead's transform about x = 2 and also removes the head indent. At scale
        // 0.5 with no offset or indent, screen x 52 maps to 2 + 50 / 0.5 = 102.
        return anchorX + (screenX - headIndent - VanillaOverlayLayout.getChatOffsetX() - anchorX) / scale;
    }

    @Unique
    private double atlas$toUntransformedChatY(double screenY) {
        final double scale = Math.max(0.0001, VanillaOverlayLayout.getChatScale());
        // The pivot is 2 above the bottom, the same as in renderHead. With height 240, scale 0.5
        // and no offset, screen y 188 maps to 238 + (188 - 238) / 0.5 = 138.
        final double anchorY = class_310.method_1551().method_22683().method_4502() - 2.0;
        return anchorY + (screenY - VanillaOverlayLayout.getChatOffsetY() - anchorY) / scale;
    }

    @Unique
    private double atlas$getChatHeadIndent() {
        final BetterChatMod betterChat = getBetterChat();
        // Checks shouldChatHeads() only. The indent is 10 times method_1814(), so 5 at scale 0.5.
        return betterChat == null || !betterChat.shouldChatHeads() ? 0.0 : 10.0 * method_1814();
    }

    // LONGER CHAT + LAYOUT TRANSFORM: single injection point setting max messages
    // (cached to avoid resetting field_32180 every frame) + applying offset/scale
    @Inject(method = "method_1805", at = @At("HEAD"), cancellable = true)
    private void renderHead(class_332 drawContext, int currentTick, int mouseX, int mouseY, boolean focused, CallbackInfo ci) {
        // Looked up only once modManager() exists. The field stays null until then and is retried
        // each frame.
        if (atlas$cachedChat == null && Client.modManager() != null) atlas$cachedChat = Client.modManager().getMod(BetterChatMod.class);
        final int wanted = (atlas$cachedChat != null && atlas$cachedChat.isEnabled() && atlas$cachedChat.longerChatHistory.isEnabled())
            ? (int) atlas$cachedChat.longerChatLines.getValue() : 100;
        // field_32180 is written only when the wanted size changes, not every frame.
        if (atlas$lastMaxMessages != wanted) { field_32180 = wanted; atlas$lastMaxMessages = wanted; }

        final float dx = VanillaOverlayLayout.getChatOffsetX();
        final float dy = VanillaOverlayLayout.getChatOffsetY();
        final float sc = VanillaOverlayLayout.getChatScale();
        // Pushes only when some transform is needed. renderReturn pops only if atlas$chatPushed is
        // set, which keeps push and pop paired.
        final boolean needPush = dx != 0f || dy != 0f || sc != 1f;
        if (needPush) {
            drawContext.method_51448().pushMatrix();
            drawContext.method_51448().translate(dx, dy);
            if (sc != 1f) {
                final int sh = class_310.method_1551().method_22683().method_4502();
                // Scale around the bottom-left chat anchor.
                drawContext.method_51448().translate(2f, sh - 2f);
                drawContext.method_51448().scale(sc, sc);
                drawContext.method_51448().translate(-2f, -(sh - 2f));
            }
            atlas$chatPushed = true;
        } else {
            atlas$chatPushed = false;
        }
    }
    @Inject(method = "method_1805", at = @At("RETURN"))
    private void renderReturn(class_332 drawContext, int currentTick, int mouseX, int mouseY, boolean focused, CallbackInfo ci) {
        if (atlas$chatPushed) { drawContext.method_51448().popMatrix(); atlas$chatPushed = false; }
    }

    @Unique
    private BetterChatMod getBetterChat() {
        // A found mod is cached for good. A null result is retried on the next call.
        if (atlas$cachedBetterChat == null && Client.modManager() != null) {
            atlas$cachedBetterChat = Client.modManager().getMod(BetterChatMod.class);
        }
        return atlas$cachedBetterChat;
    }
}
