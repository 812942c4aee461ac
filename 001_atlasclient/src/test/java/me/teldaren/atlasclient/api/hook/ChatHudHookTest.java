/*
 * Tests ChatHudHook's merging of repeated chat lines against an in-memory chat that stands in for
 * the game's chat list. Each add passes only the bare text through compactChatMessage, then
 * prepends a prefix and stores the line newest first. The hook reads and edits that list, counts
 * refreshes and clears it through the three IChatHudExt methods.
 */
package me.teldaren.atlasclient.api.hook;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_303;

import org.junit.jupiter.api.Test;

class ChatHudHookTest {
    /** Stores each returned message newest first, as class_338 does after the hook ran. */
    private static final class Chat implements IChatHudExt {
        final List<class_303> messages = new ArrayList<>();
        int refreshes;
        final ChatHudHook hook = new ChatHudHook(this);

        void add(String text, String prefix) {
            class_2561 out = hook.compactChatMessage(class_2561.method_43470(text));
            messages.addFirst(new class_303(0, class_2561.method_43470(prefix).method_10852(out), null, null));
        }

        List<String> texts() { return messages.stream().map(m -> m.comp_893().getString()).toList(); }

        @Override public List<class_303> compactchat$getMessages() { return messages; }
        @Override public void compactchat$refreshMessages() { refreshes++; }
        @Override public void compactchat$clear() { messages.clear(); }
    }

    @Test
    void repeatsReplaceTheNewestLineWithACount() {
        Chat chat = new Chat();
        chat.add("hello", "");
        chat.add("hello", "");
        chat.add("hello", "");
        assertEquals(List.of("hello (3)"), chat.texts());
        // Three adds: the first is new, and the second and third each replace the line before
        // them, which gives two refreshes.
        assertEquals(2, chat.refreshes);
    }

    @Test
    void countingRestartsAfterAnotherMessageOrAReset() {
        Chat chat = new Chat();
        chat.add("a", "[10:00] ");
        chat.add("a", "[10:01] ");
        chat.add("b", "");
        chat.add("a", "");
        // Trace: the two timed "a" lines merge into "[10:01] a (2)", keeping the newer prefix. The
        // "b" breaks the run, so the last "a" stands alone.
        assertEquals(List.of("a", "b", "[10:01] a (2)"), chat.texts());
        chat.hook.reset();
        chat.add("a", "");
        // The reset drops the hook's memory of the last text, so an "a" right after another "a" is
        // kept as its own line.
        assertEquals(List.of("a", "a", "b", "[10:01] a (2)"), chat.texts());
    }
}
