package me.teldaren.atlasclient.api.hook;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_303;

/**
 * Compact chat: a message that repeats the one just added replaces it, with a grey " (n)" count.
 */
public class ChatHudHook {
    private final IChatHudExt chatHud;
    /** Plain text of the message being repeated, as it arrived. */
    private String lastText;
    /** Text returned for the last message, which the chat then stored. */
    private String lastOutput;
    private int count;

    public ChatHudHook(IChatHudExt chatHud) {
        this.chatHud = chatHud;
    }

    public class_2561 compactChatMessage(class_2561 message) {
        final String text = message.getString();
        final List<class_303> messages = chatHud.compactchat$getMessages();
        // The newest stored line must still be the previous output (a timestamp may precede it);
        // otherwise another message came in between and counting starts again.
        if (text.equals(lastText) && !messages.isEmpty() && messages.getFirst().comp_893().getString().endsWith(lastOutput)) {
            messages.removeFirst();
            chatHud.compactchat$refreshMessages();
            count++;
        } else {
            lastText = text;
            count = 1;
        }
        final class_2561 out = count == 1 ? message : message.method_27661().method_10852(
                class_2561.method_43470(" (" + count + ")").method_27694(style -> style.method_10977(class_124.field_1080)));
        lastOutput = out.getString();
        return out;
    }

    public void reset() {
        lastText = null;
        lastOutput = null;
        count = 0;
    }
}
