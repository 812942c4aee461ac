package net.minecraft;

/** Stand-in for Minecraft's client.network.ClientPlayerEntity (class_746): the local player. */
public class class_746 extends class_742 {
    private final class_3469 statHandler = new class_3469();
    /** networkHandler */
    public final class_634 field_3944;
    public class_746(class_310 client, class_638 world, class_634 networkHandler) {
        super(world, client.method_1548() == null ? new com.mojang.authlib.GameProfile(java.util.UUID.randomUUID(), "Player")
                : new com.mojang.authlib.GameProfile(client.method_1548().method_44717(), client.method_1548().method_1676()));
        this.field_3944 = networkHandler;
    }
    /** getStatHandler */
    public class_3469 method_3143() { return statHandler; }
}
