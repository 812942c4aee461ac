// Stand-in for Fabric API (ClientCommandRegistrationCallback): where client commands are registered.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;

@FunctionalInterface
public interface ClientCommandRegistrationCallback {
    Event<ClientCommandRegistrationCallback> EVENT = new Event<>(ls -> (dispatcher, registryAccess) -> ls.forEach(l -> l.register(dispatcher, registryAccess)));

    /** registryAccess stands for the command registry access, which no caller reads. */
    void register(CommandDispatcher<FabricClientCommandSource> dispatcher, Object registryAccess);
}
