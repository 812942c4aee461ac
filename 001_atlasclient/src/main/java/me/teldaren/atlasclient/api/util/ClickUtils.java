/*
 * Simulates mouse clicks: left holds a key binding pressed around the accessor's left click and
 * then releases it, while right calls a client hook.
 */
package me.teldaren.atlasclient.api.util;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.mixin.MinecraftClientAccessor;
import me.teldaren.atlasclient.mixininterface.IMinecraftClient;

public class ClickUtils {
    public static void leftClick() {
        int cooldown = ((MinecraftClientAccessor) Client.mc).atlas$getAttackCooldown();
        // Only a cooldown of exactly 10000 is reset to 0; any other value stays.
        if (cooldown == 10000) ((MinecraftClientAccessor) Client.mc).atlas$setAttackCooldown(0);
        Client.mc.field_1690.field_1886.method_23481(true);
        ((MinecraftClientAccessor) Client.mc).atlas$leftClick();
        Client.mc.field_1690.field_1886.method_23481(false);
    }

    public static void rightClick() {
        ((IMinecraftClient) Client.mc).atlas$rightClick();
    }
}
