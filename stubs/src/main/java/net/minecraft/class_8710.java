package net.minecraft;

/** Stand-in for Minecraft's network.packet.CustomPayload (class_8710): called members only. */
public interface class_8710 {
    /** getId */
    class_8710.class_9154<? extends class_8710> method_56479();
    /** Stand-in for Minecraft's network.packet.CustomPayload$Id (class_9154): a channel id. */
    record class_9154<T extends class_8710>(class_2960 comp_2242) {
    }
}
