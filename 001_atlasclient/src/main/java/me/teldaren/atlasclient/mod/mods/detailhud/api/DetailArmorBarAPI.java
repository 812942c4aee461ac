package me.teldaren.atlasclient.mod.mods.detailhud.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import me.teldaren.atlasclient.mod.mods.detailhud.api.render.ArmorBarRenderManager;
import me.teldaren.atlasclient.mod.mods.detailhud.api.render.ItemBarRenderManager;

import net.minecraft.class_1792;
import net.minecraft.class_1799;

/**
 * Registry of custom armor and item bars: builders bind items to a function that gives the
 * render manager for a stack. A later registration for the same item replaces the earlier one.
 */
public final class DetailArmorBarAPI {
    private static final Map<class_1792, Function<class_1799, ArmorBarRenderManager>> ARMOR_BARS = new LinkedHashMap<>();
    private static final Map<class_1792, Function<class_1799, ItemBarRenderManager>> ITEM_BARS = new LinkedHashMap<>();

    private DetailArmorBarAPI() {
    }

    public static Builder<ArmorBarRenderManager> customArmorBarBuilder() {
        return new Builder<>(ARMOR_BARS);
    }

    public static Builder<ItemBarRenderManager> customItemBarBuilder() {
        return new Builder<>(ITEM_BARS);
    }

    /** The armor bar for a stack, or null when its item has none. */
    public static ArmorBarRenderManager getArmorBar(class_1799 stack) {
        Function<class_1799, ArmorBarRenderManager> f = stack == null || stack.method_7960() ? null : ARMOR_BARS.get(stack.method_7909());
        return f == null ? null : f.apply(stack);
    }

    /** The item bar for a stack, or null when its item has none. */
    public static ItemBarRenderManager getItemBar(class_1799 stack) {
        Function<class_1799, ItemBarRenderManager> f = stack == null || stack.method_7960() ? null : ITEM_BARS.get(stack.method_7909());
        return f == null ? null : f.apply(stack);
    }

    public static final class Builder<T> {
        private final Map<class_1792, Function<class_1799, T>> target;
        private class_1792[] items = new class_1792[0];
        private Function<class_1799, T> render;

        private Builder(Map<class_1792, Function<class_1799, T>> target) {
            this.target = target;
        }

        public Builder<T> armor(class_1792... items) {
            this.items = items;
            return this;
        }

        public Builder<T> item(class_1792... items) {
            this.items = items;
            return this;
        }

        public Builder<T> render(Function<class_1799, T> render) {
            this.render = render;
            return this;
        }

        public void register() {
            if (render == null) return;
            for (class_1792 item : items) target.put(item, render);
        }
    }
}
