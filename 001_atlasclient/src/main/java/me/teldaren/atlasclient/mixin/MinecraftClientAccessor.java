/*
 * Gives read and write access to class_310's int field_1771 and an invoker for its boolean
 * method_1536. All three are reached by casting a class_310 instance to this interface.
 */
package me.teldaren.atlasclient.mixin;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_310.class)
public interface MinecraftClientAccessor {

    @Accessor("field_1771")
    int atlas$getAttackCooldown();

    @Accessor("field_1771")
    void atlas$setAttackCooldown(int value);

    @Invoker("method_1536")
    boolean atlas$leftClick();
}
