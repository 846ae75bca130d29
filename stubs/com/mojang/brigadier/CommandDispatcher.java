// Stand-in for Brigadier's CommandDispatcher, not the real library: parses a command line against the
// registered tree, runs it, and lists what Tab would offer for a partial line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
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
        CommandContext<S> context = parse(roots, new StringReader(input), source, new HashMap<>());
        return context.getCommand().run(context);
    }

    /** Tries each node that the source may use, in order; a node hidden by requires() is unknown. */
    private CommandContext<S> parse(List<ArgumentBuilder<S, ?>> nodes, StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException error = new CommandSyntaxException("Unknown or incomplete command at position " + start + ": " + reader.getString());
        // This stub returns the first node that parses, in registration order; Brigadier, when the
        // next word matches a literal child, tries only that literal.
        for (ArgumentBuilder<S, ?> node : nodes) {
            if (!node.getRequirement().test(source)) continue;
            reader.setCursor(start);
            Map<String, Object> parsed = new HashMap<>(arguments);
            try {
                if (!node.parse(reader, parsed)) continue;
                if (reader.canRead()) {
                    reader.expect(' ');
                    return parse(node.getArguments(), reader, source, parsed);
                }
                if (node.getCommand() == null) {
                    throw new CommandSyntaxException("Incomplete command: " + reader.getString());
                }
                return new CommandContext<>(source, parsed, node.getCommand());
            } catch (CommandSyntaxException e) {
                error = e;
            }
        }
        throw error;
    }

    /** The suggestions for the node being typed at the end of the line. */
    public List<String> complete(String input, S source) {
        // Brigadier has no such method; it completes through parse and getCompletionSuggestions,
        // returning a future of Suggestions rather than strings.
        List<String> out = new ArrayList<>();
        complete(roots, new StringReader(input), source, new HashMap<>(), out);
        return out;
    }

    private void complete(List<ArgumentBuilder<S, ?>> nodes, StringReader reader, S source, Map<String, Object> arguments, List<String> out) {
        int start = reader.getCursor();
        for (ArgumentBuilder<S, ?> node : nodes) {
            if (!node.getRequirement().test(source)) continue;
            reader.setCursor(start);
            Map<String, Object> parsed = new HashMap<>(arguments);
            try {
                boolean matched;
                try {
                    matched = node.parse(reader, parsed);
                } catch (CommandSyntaxException e) {
                    matched = false;
                }
                if (matched && reader.canRead()) {
                    reader.expect(' ');
                    complete(node.getArguments(), reader, source, parsed, out);
                } else {
                    SuggestionsBuilder builder = new SuggestionsBuilder(reader.getString(), start);
                    node.listSuggestions(new CommandContext<>(source, parsed, node.getCommand()), builder);
                    out.addAll(builder.buildFuture().join().list);
                }
            } catch (CommandSyntaxException e) {
                // Text that doesn't parse is offered nothing.
            }
        }
    }
}
