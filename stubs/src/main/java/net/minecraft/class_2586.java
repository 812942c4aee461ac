package net.minecraft;

/** Stand-in for Minecraft's block.entity.BlockEntity (class_2586): called members only. */
public class class_2586 {
    /** Stand-in for BlockEntity$ComponentsAccess (class_9473). */
    public interface class_9473 {
        /** get */
        <T> T method_58694(class_9331<T> type);
    }
}
