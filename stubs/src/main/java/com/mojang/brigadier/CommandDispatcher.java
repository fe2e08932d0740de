// Stand-in for Brigadier's CommandDispatcher: registers command trees and runs a typed command through them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> nodes = roots;
        ArgumentBuilder<S, ?> node = null;
        for (String word : input.trim().split("\\s+")) {
            ArgumentBuilder<S, ?> next = null;
            // Takes the first allowed child in list order, and an argument child matches any word
            // its type parses, unlike Brigadier, which tries every child and keeps the parse that
            // gets furthest.
            for (ArgumentBuilder<S, ?> candidate : nodes) {
                if (!candidate.requirement.test(source)) continue;
                if (candidate instanceof LiteralArgumentBuilder<?> literal && literal.literal.equals(word)) {
                    next = candidate;
                } else if (candidate instanceof RequiredArgumentBuilder<?, ?> argument) {
                    arguments.put(argument.name, argument.type.parse(word));
                    next = candidate;
                }
                if (next != null) break;
            }
            if (next == null) throw new CommandSyntaxException("Unknown or incomplete command");
            node = next;
            nodes = next.children;
        }
        if (node == null || node.command == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return node.command.run(new CommandContext<>(source, arguments));
    }
}
