// Stand-in of Brigadier's com.mojang.brigadier.CommandDispatcher, written from the mod's callers.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Holds the command tree, parses a typed line against it for a source (words split on spaces,
 * the literal named by the word tried before the argument children), runs the command found and
 * completes a partial line. Nodes whose requirement fails for the source are invisible to it.
 */
public class CommandDispatcher<S> {
    public static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    public static final String UNKNOWN_ARGUMENT = "Incorrect argument for command";
    public static final String EXPECTED_SEPARATOR = "Expected whitespace to end one argument, but found trailing data";

    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /** Runs a parsed line, or throws the one-line error of why it cannot run. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            throw new CommandSyntaxException(parse.getContext().getNodes().isEmpty() ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT);
        }
        if (parse.getContext().getCommand() == null)
            throw new CommandSyntaxException(UNKNOWN_COMMAND);
        CommandContext<S> context = parse.getContext().build();
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String command, S source) {
        return parse(new StringReader(command), source);
    }

    public ParseResults<S> parse(StringReader command, S source) {
        return parseNodes(root, command, new CommandContextBuilder<>(source));
    }

    /**
     * Tries each visible child at the cursor; a child that reads its word and is followed by the
     * end or a space goes on with its own children. Of the ways found, the first that reads the
     * whole line and has a command wins.
     */
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> contextSoFar) {
        S source = contextSoFar.getSource();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(source)) continue;
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(original);
            try {
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ' ')
                    throw new CommandSyntaxException(EXPECTED_SEPARATOR);
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            context.withCommand(child.getCommand());
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, context));
            } else {
                potentials.add(new ParseResults<>(context, reader, Map.of()));
            }
        }
        if (potentials.isEmpty()) return new ParseResults<>(contextSoFar, original, errors);
        potentials.sort(Comparator.comparingInt(this::rank));
        return potentials.get(0);
    }

    private int rank(ParseResults<S> parse) {
        if (!parse.getReader().canRead()) return parse.getContext().getCommand() != null ? 0 : 1;
        return parse.getExceptions().isEmpty() ? 2 : 3;
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        return getCompletionSuggestions(parse, parse.getReader().getTotalLength());
    }

    /**
     * The completions for the word under the cursor: every visible child of every node the line
     * reaches just before that word, literals by their name, arguments by their suggestion
     * provider or else their type.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse, int cursor) {
        String input = parse.getReader().getString().substring(0, cursor);
        List<Suggestion> out = new ArrayList<>();
        suggest(root, new StringReader(input), new CommandContextBuilder<>(parse.getContext().getSource()), out);
        return CompletableFuture.completedFuture(new Suggestions(out));
    }

    private void suggest(CommandNode<S> node, StringReader original, CommandContextBuilder<S> contextSoFar, List<Suggestion> out) {
        S source = contextSoFar.getSource();
        String input = original.getString();
        int start = original.getCursor();
        boolean lastWord = input.indexOf(' ', start) < 0;
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(original);
            boolean parsed;
            try {
                child.parse(reader, context);
                parsed = true;
            } catch (CommandSyntaxException e) {
                parsed = false;
            }
            if (lastWord || parsed && child instanceof ArgumentCommandNode && !reader.canRead()) {
                try {
                    out.addAll(child.listSuggestions(contextSoFar.build(), new SuggestionsBuilder(input, start))
                            .join().getList());
                } catch (CommandSyntaxException | RuntimeException e) {
                    // A provider that cannot answer for this source offers nothing.
                }
            } else if (parsed && reader.canRead() && reader.peek() == ' ') {
                reader.skip();
                suggest(child, reader, context, out);
            }
        }
    }
}
