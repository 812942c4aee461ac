// Stand-in for Fabric API (ClientCommandManager): node builders and the dispatcher of client-side commands.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_2561;

public final class ClientCommandManager {
    private static CommandDispatcher<FabricClientCommandSource> activeDispatcher;

    private ClientCommandManager() {}

    public static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<FabricClientCommandSource, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** The dispatcher of this session, filled through ClientCommandRegistrationCallback when first asked for. */
    public static synchronized CommandDispatcher<FabricClientCommandSource> getActiveDispatcher() {
        if (activeDispatcher == null) {
            activeDispatcher = new CommandDispatcher<>();
            ClientCommandRegistrationCallback.EVENT.invoker().register(activeDispatcher, null);
        }
        return activeDispatcher;
    }

    /** Host side: drops the dispatcher, so the next use registers the commands anew (a new connection). */
    public static synchronized void resetActiveDispatcher() { activeDispatcher = null; }

    /**
     * Host side: runs a command line (leading slash optional) when its first word is a client command. Returns false
     * when it is not, so the line goes to the server; a syntax error is sent to the source as an error.
     */
    public static boolean executeCommand(String line, FabricClientCommandSource source) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        CommandDispatcher<FabricClientCommandSource> dispatcher = getActiveDispatcher();
        if (dispatcher.getRoot().getChild(command.split(" ", 2)[0]) == null) return false;
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendError(class_2561.method_43470(e.getMessage()));
        }
        return true;
    }
}
