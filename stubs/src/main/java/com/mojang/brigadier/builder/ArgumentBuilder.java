// Stand-in for Brigadier (com.mojang.brigadier.builder.ArgumentBuilder): fluent building of a command node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<CommandNode<S>> arguments = new ArrayList<>();
    private Command<S> command;

    protected abstract T getThis();

    public abstract CommandNode<S> build();

    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument.build());
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public Command<S> getCommand() { return command; }

    protected CommandNode<S> attachChildren(CommandNode<S> node) {
        arguments.forEach(node::addChild);
        return node;
    }
}
