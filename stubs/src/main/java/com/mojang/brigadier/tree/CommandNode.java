// Stand-in for Brigadier (com.mojang.brigadier.tree.CommandNode): one literal or argument node of the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final SuggestionProvider<S> suggestions;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;

    /** A literal node when type is null, else an argument node. */
    public CommandNode(String name, ArgumentType<?> type, Command<S> command, SuggestionProvider<S> suggestions) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.suggestions = suggestions;
    }

    public String getName() { return name; }
    public ArgumentType<?> getType() { return type; }
    public boolean isLiteral() { return type == null; }
    public Command<S> getCommand() { return command; }
    public SuggestionProvider<S> getSuggestionsProvider() { return suggestions; }
    public Collection<CommandNode<S>> getChildren() { return children.values(); }
    public CommandNode<S> getChild(String name) { return children.get(name); }

    /** Adds a child; a child of the same name is merged (its command and children are taken over). */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.name);
        if (existing == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) existing.command = node.command;
        node.children.values().forEach(existing::addChild);
    }

    /** The children worth trying at the cursor: the literal named by the next word alone, else every argument child. */
    public Collection<CommandNode<S>> getRelevantNodes(StringReader reader) {
        String rest = reader.getRemaining();
        int space = rest.indexOf(' ');
        CommandNode<S> literal = children.get(space < 0 ? rest : rest.substring(0, space));
        if (literal != null && literal.isLiteral()) return List.of(literal);
        return children.values().stream().filter(c -> !c.isLiteral()).toList();
    }

    /** Reads this node's token: the argument's value, or the literal's name. */
    public Object parse(StringReader reader) throws CommandSyntaxException {
        if (type != null) return type.parse(reader);
        int end = reader.getCursor() + name.length();
        if (reader.getString().startsWith(name, reader.getCursor()) && (end == reader.getTotalLength() || reader.getString().charAt(end) == ' ')) {
            reader.setCursor(end);
            return name;
        }
        throw CommandSyntaxException.at("Expected literal " + name, reader);
    }

    @Override public String toString() { return (isLiteral() ? "" : "<") + name + (isLiteral() ? "" : ">"); }
}
