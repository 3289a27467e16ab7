// Stand-in for Brigadier's Suggestion: one completion text replacing the input from a start position.
package com.mojang.brigadier.suggestion;

public class Suggestion {
    private final int start;
    private final String text;

    public Suggestion(int start, String text) {
        this.start = start;
        this.text = text;
    }

    public int getStart() { return start; }
    public String getText() { return text; }

    /** The input with this suggestion put in place of everything from the start position. */
    public String apply(String input) {
        return input.substring(0, start) + text;
    }

    @Override
    public String toString() {
        return text;
    }
}
