// Stand-in for Fabric API (PayloadTypeRegistry): records the custom payload types and codecs of each direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry PLAY_C2S = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry PLAY_S2C = new PayloadTypeRegistry();

    private final Map<class_8710.class_9154<?>, class_9139<? super class_2540, ?>> types = new ConcurrentHashMap<>();

    private PayloadTypeRegistry() {}

    public static PayloadTypeRegistry playC2S() { return PLAY_C2S; }
    public static PayloadTypeRegistry playS2C() { return PLAY_S2C; }

    /** Throws when the id is already registered in this direction. */
    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_2540, T> codec) {
        // Returns nothing here, while Fabric API's register returns the TypeAndCodec it built.
        if (types.putIfAbsent(id, codec) != null) throw new IllegalArgumentException("Payload type " + id + " is already registered");
    }

    @SuppressWarnings("unchecked")
    public <T extends class_8710> class_9139<? super class_2540, T> get(class_8710.class_9154<T> id) {
        return (class_9139<? super class_2540, T>) types.get(id);
    }

    public Set<class_8710.class_9154<?>> getIds() { return Set.copyOf(types.keySet()); }
}
