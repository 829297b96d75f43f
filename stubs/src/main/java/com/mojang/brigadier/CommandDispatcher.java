// Stand-in for Brigadier: CommandDispatcher, only what psixos uses.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Parses a command line (no leading slash) against the tree and runs the command it ends on. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        Map<String, Object> arguments = new LinkedHashMap<>();
        // Words are split on spaces alone and each word feeds one node, unlike Brigadier, which
        // reads each argument with its own StringReader, so quoted or multi-word arguments cannot
        // be parsed here.
        for (int[] span : tokens(input)) {
            String token = input.substring(span[0], span[1]);
            CommandNode<S> next = null;
            // Literals are matched first, then arguments in the order they were added.
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof LiteralCommandNode<S> && child.getName().equals(token) && child.canUse(source)) {
                    next = child;
                    break;
                }
            }
            CommandSyntaxException argumentError = null;
            if (next == null) {
                for (CommandNode<S> child : node.getChildren()) {
                    if (!(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) continue;
                    try {
                        arguments.put(argument.getName(), argument.getType().parse(token));
                        next = child;
                        break;
                    } catch (CommandSyntaxException e) {
                        if (argumentError == null) argumentError = e;
                    }
                }
            }
            if (next == null) {
                // The error points just past the word that could not be read.
                if (argumentError != null) {
                    throw new CommandSyntaxException(argumentError.getRawMessage(), input, span[1]);
                }
                throw new CommandSyntaxException(node == root ? "Unknown command" : "Incorrect argument for command",
                        input, span[1]);
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", input, input.length());
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    /** Start and end of each space-separated word. */
    private static List<int[]> tokens(String input) {
        List<int[]> out = new ArrayList<>();
        int i = 0;
        while (i < input.length()) {
            if (input.charAt(i) == ' ') {
                i++;
                continue;
            }
            int start = i;
            while (i < input.length() && input.charAt(i) != ' ') i++;
            out.add(new int[]{start, i});
        }
        return out;
    }
}
