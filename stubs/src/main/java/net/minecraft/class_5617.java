package net.minecraft;

/** Stand-in for Minecraft's client.render.entity.EntityRendererFactory (class_5617): called members only. */
@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T, ?> create(class_5617.class_5618 ctx);

    /** Stand-in for EntityRendererFactory$Context (class_5618): the dispatcher and text renderer. */
    class class_5618 {
        private final class_898 dispatcher;
        private final class_327 textRenderer;
        public class_5618(class_898 dispatcher, class_327 textRenderer) { this.dispatcher = dispatcher; this.textRenderer = textRenderer; }
        /** getRenderDispatcher */
        public class_898 method_32166() { return dispatcher; }
        /** getTextRenderer */
        public class_327 method_32171() { return textRenderer; }
    }
}
