// Stand-in for Fabric API (KeyBindingHelper): registers mod key bindings.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final List<class_304> KEY_BINDINGS = new CopyOnWriteArrayList<>();

    private KeyBindingHelper() {}

    /** Returns the binding it was given; the same binding twice is refused. */
    public static class_304 registerKeyBinding(class_304 keyBinding) {
        if (KEY_BINDINGS.contains(keyBinding)) throw new IllegalArgumentException("Key binding already registered");
        KEY_BINDINGS.add(keyBinding);
        return keyBinding;
    }

    /** Host side: every registered mod binding, in order. */
    public static List<class_304> getKeyBindings() { return List.copyOf(KEY_BINDINGS); }
}
