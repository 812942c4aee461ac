// Stand-in for Brigadier (com.mojang.brigadier.CommandDispatcher): holds the command tree, parses and runs command lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * No node requirement is checked, since parsing never sees the source; Brigadier skips children
 * whose requirement fails.
 */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null);

    private record Parsed<S>(CommandNode<S> node, Map<String, Object> args, CommandSyntaxException error) {}

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() { return root; }

    /** Parses the whole line (without a leading slash) and runs the command of the node it ends on. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parsed<S> parsed = parse(root, new StringReader(input), new HashMap<>());
        if (parsed.error() != null) throw parsed.error();
        // Brigadier reports "Unknown command" when no command is found; this stub reports "Unknown
        // or incomplete command".
        if (parsed.node() == root || parsed.node().getCommand() == null) {
            throw new CommandSyntaxException(new LiteralMessage("Unknown or incomplete command"), input, input.length());
        }
        // Only this node's command runs; the redirects and forks that Brigadier's execute follows
        // are not followed.
        return parsed.node().getCommand().run(new CommandContext<>(source, input, parsed.args()));
    }

    /** The first child path that reads the rest of the line wins; else the first failure is kept. */
    private Parsed<S> parse(CommandNode<S> node, StringReader reader, Map<String, Object> args) {
        if (!reader.canRead()) return new Parsed<>(node, args, null);
        int start = reader.getCursor();
        Parsed<S> failed = null;
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            Map<String, Object> childArgs = new HashMap<>(args);
            Parsed<S> result;
            try {
                Object value = child.parse(reader);
                if (!child.isLiteral()) childArgs.put(child.getName(), value);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw CommandSyntaxException.at("Expected whitespace to end one argument, but found trailing data", reader);
                }
                if (reader.canRead()) reader.skip();
                result = parse(child, reader, childArgs);
            } catch (CommandSyntaxException e) {
                result = new Parsed<>(child, childArgs, e);
            }
            if (result.error() == null) return result;
            if (failed == null) failed = result;
            reader.setCursor(start);
        }
        if (failed != null) return failed;
        return new Parsed<>(node, args, CommandSyntaxException.at(node == root ? "Unknown command" : "Incorrect argument for command", reader));
    }

    /** Completions for the last word of the input, from the node that the words before it lead to. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        // Brigadier's version takes parse results; this one re-parses the text before the last
        // space itself.
        int cut = input.lastIndexOf(' ') + 1;
        Parsed<S> parsed = cut == 0 ? new Parsed<>(root, new HashMap<>(), null)
                : parse(root, new StringReader(input.substring(0, cut - 1)), new HashMap<>());
        if (parsed.error() != null) return Suggestions.empty();
        SuggestionsBuilder builder = new SuggestionsBuilder(input, cut);
        CommandContext<S> context = new CommandContext<>(source, input, parsed.args());
        for (CommandNode<S> child : parsed.node().getChildren()) {
            try {
                if (child.isLiteral()) {
                    if (child.getName().toLowerCase(Locale.ROOT).startsWith(builder.getRemainingLowerCase())) builder.suggest(child.getName());
                } else if (child.getSuggestionsProvider() != null) {
                    child.getSuggestionsProvider().getSuggestions(context, builder).join();
                } else {
                    child.getType().listSuggestions(context, builder).join();
                }
            } catch (Exception ignored) {
            }
        }
        return builder.buildFuture();
    }
}
