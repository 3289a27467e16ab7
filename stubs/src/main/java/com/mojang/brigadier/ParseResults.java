// Stand-in for Brigadier's ParseResults: the node path a typed line reached, its arguments and error.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ParseResults<S> {
    /** One matched node: its span [start, end) in the input and its parsed value (null for a literal). */
    record Step<S>(CommandNode<S> node, int start, int end, Object value) {
    }

    final S source;
    final String input;
    final List<Step<S>> path;
    final int cursor;
    final CommandSyntaxException error;

    ParseResults(S source, String input, List<Step<S>> path, int cursor, CommandSyntaxException error) {
        this.source = source;
        this.input = input;
        this.path = path;
        this.cursor = cursor;
        this.error = error;
    }

    public S getSource() { return source; }
    public String getInput() { return input; }

    boolean complete() {
        return error == null && cursor == input.length();
    }

    /** Context holding the arguments of the first {@code steps} matched nodes. */
    CommandContext<S> context(int steps) {
        Map<String, Object> args = new HashMap<>();
        for (Step<S> step : path.subList(0, steps)) {
            if (!step.node().isLiteral()) args.put(step.node().getName(), step.value());
        }
        return new CommandContext<>(source, input, args);
    }
}
