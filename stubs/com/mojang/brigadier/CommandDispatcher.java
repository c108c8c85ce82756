// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses input against it and runs the match.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public CommandDispatcher() {}

    /** Adds the command; a top-level literal of the same name is merged with it. Returns the node in the tree. */
    @SuppressWarnings("unchecked")
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
        return (LiteralCommandNode<S>) root.getChild(command.getLiteral());
    }

    public boolean hasCommand(String literalName) {
        return root.getChild(literalName) instanceof LiteralCommandNode;
    }

    /** Parses input (no leading slash) and runs the executor of the last matched node. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();

        String first = reader.readWord();
        CommandNode<S> node = root.getChild(first);
        if (!(node instanceof LiteralCommandNode)) {
            throw new CommandSyntaxException("Unknown command: " + first);
        }

        while (reader.canRead()) {
            // Each node's input ends at a space (or the end); step over that one separator.
            if (reader.peek() != ' ') {
                throw incorrect(reader);
            }
            reader.skip();
            int start = reader.getCursor();
            CommandSyntaxException[] argumentError = new CommandSyntaxException[1];
            CommandNode<S> next = matchChild(node, reader, arguments, argumentError);
            if (next == null) {
                if (reader.getRemaining().isBlank()) {
                    // Only trailing spaces left: nothing more to parse.
                    break;
                }
                if (argumentError[0] != null) {
                    throw argumentError[0];
                }
                reader.setCursor(start);
                throw incorrect(reader);
            }
            node = next;
        }

        Command<S> command = node.getCommand();
        if (command == null) {
            throw new CommandSyntaxException("Incomplete command");
        }
        // Exactly one executor runs, with one context; Brigadier also follows redirects and forks
        // to other nodes.
        return command.run(new CommandContext<>(source, arguments));
    }

    /**
     * Literal children first (exact match of the next word), then argument children in order.
     * Returns null, with the cursor back at the start, when nothing matches; the first argument
     * parse error (if any) is left in argumentError.
     */
    private CommandNode<S> matchChild(CommandNode<S> node, StringReader reader, Map<String, Object> arguments,
                                      CommandSyntaxException[] argumentError) {
        int start = reader.getCursor();
        String word = reader.readWord();
        // No requirement is checked here, so every child can match; Brigadier skips children that
        // the source may not use.
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode && child.getName().equals(word)) {
                return child;
            }
        }
        // Here the first argument child that parses wins; Brigadier parses every relevant child
        // and keeps the best result.
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof ArgumentCommandNode<?, ?> argumentNode)) {
                continue;
            }
            reader.setCursor(start);
            try {
                Object value = argumentNode.getType().parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw incorrect(reader);
                }
                arguments.put(child.getName(), value);
                return child;
            } catch (CommandSyntaxException e) {
                if (argumentError[0] == null) {
                    argumentError[0] = e;
                }
            }
        }
        reader.setCursor(start);
        return null;
    }

    private static CommandSyntaxException incorrect(StringReader reader) {
        return new CommandSyntaxException("Incorrect argument for command at position "
                + reader.getCursor() + ": " + reader.getRemaining());
    }
}
