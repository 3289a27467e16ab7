// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses, runs and completes lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null, null);

    public CommandNode<S> getRoot() {
        return root;
    }

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        return root.addChild(command.build());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.error != null) throw parse.error;
        CommandNode<S> last = parse.path.isEmpty() ? null : parse.path.get(parse.path.size() - 1).node();
        if (!parse.complete() || last == null || last.getCommand() == null) {
            boolean badArgument = !parse.path.isEmpty() && parse.cursor < parse.input.length();
            throw new CommandSyntaxException(new LiteralMessage(badArgument ? "Incorrect argument for command"
                    : "Unknown or incomplete command, see below for error"), parse.input, parse.cursor);
        }
        // Runs the last matched node's command directly and handles no redirects or forks, unlike
        // Brigadier's dispatcher, which follows them and can run one command for several sources.
        return last.getCommand().run(parse.context(parse.path.size()));
    }

    public ParseResults<S> parse(String input, S source) {
        return parse(root, new StringReader(input), source, List.of());
    }

    /** Tries each visible child at the reader's cursor; keeps a full parse, else the one that got furthest. */
    private ParseResults<S> parse(CommandNode<S> node, StringReader in, S source, List<ParseResults.Step<S>> path) {
        ParseResults<S> best = null;
        for (CommandNode<S> child : candidates(node, in, source)) {
            StringReader reader = new StringReader(in);
            int start = reader.getCursor();
            ParseResults<S> result;
            try {
                Object value = child.parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException(new LiteralMessage(
                            "Expected whitespace to end one argument, but found trailing data"),
                            reader.getString(), reader.getCursor());
                }
                List<ParseResults.Step<S>> next = new ArrayList<>(path);
                next.add(new ParseResults.Step<>(child, start, reader.getCursor(), value));
                if (reader.canRead(2)) {
                    reader.skip();
                    result = parse(child, reader, source, next);
                } else {
                    result = new ParseResults<>(source, in.getString(), next, reader.getCursor(), null);
                }
            } catch (CommandSyntaxException e) {
                result = new ParseResults<>(source, in.getString(), path, start, e);
            }
            if (best == null || !best.complete() && (result.complete() || result.cursor > best.cursor)) best = result;
        }
        return best != null ? best : new ParseResults<>(source, in.getString(), path, in.getCursor(), null);
    }

    /** A literal child naming the next word wins alone; otherwise every argument child is tried. */
    private List<CommandNode<S>> candidates(CommandNode<S> node, StringReader in, S source) {
        String rest = in.getRemaining();
        int space = rest.indexOf(' ');
        CommandNode<S> literal = node.getChild(space < 0 ? rest : rest.substring(0, space));
        if (literal != null && literal.isLiteral() && literal.canUse(source)) return List.of(literal);
        return node.getChildren().stream().filter(c -> !c.isLiteral() && c.canUse(source)).toList();
    }

    /**
     * Suggestions for the word at the end of the parsed line: the children of the deepest node that
     * ends before the last word, each given a builder starting at that word.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        int steps = parse.path.size();
        while (steps > 0 && parse.path.get(steps - 1).end() >= parse.input.length()) steps--;
        CommandNode<S> parent = steps == 0 ? root : parse.path.get(steps - 1).node();
        int start = steps == 0 ? 0 : parse.path.get(steps - 1).end() + 1;
        CommandContext<S> context = parse.context(steps);
        Map<String, Suggestion> found = new LinkedHashMap<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(parse.source)) continue;
            try {
                // Waits on each child's future in turn and returns a future that is already
                // complete, while Brigadier's dispatcher collects the futures and completes only
                // once all of them have.
                child.listSuggestions(context, new SuggestionsBuilder(parse.input, start)).join()
                        .getList().forEach(s -> found.putIfAbsent(s.getText(), s));
            } catch (CommandSyntaxException ignored) {
                // a provider that cannot read its context offers nothing
            }
        }
        List<Suggestion> list = new ArrayList<>(found.values());
        list.sort(Comparator.comparing(s -> s.getText().toLowerCase()));
        return CompletableFuture.completedFuture(new Suggestions(list));
    }
}
