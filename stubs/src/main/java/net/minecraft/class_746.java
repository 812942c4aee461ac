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
    /** dropSelectedItem: one item, or the whole stack, leaves the selected slot; true when one did */
    public boolean method_7290(boolean entireStack) {
        class_1799 s = method_31548().method_7391();
        if (s.method_7960()) return false;
        if (entireStack || s.method_7947() == 1) method_31548().method_5447(method_31548().method_67532(), class_1799.field_8037);
        else s.method_7939(s.method_7947() - 1);
        return true;
    }
    /** getStatHandler */
    public class_3469 method_3143() { return statHandler; }
}
