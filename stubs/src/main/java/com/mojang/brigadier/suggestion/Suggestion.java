// Stand-in of Brigadier's com.mojang.brigadier.suggestion.Suggestion, written from the mod's callers.
package com.mojang.brigadier.suggestion;

/** One completion: the text that replaces the input from {@link #getStart()} on. */
public class Suggestion {
    private final int start;
    private final String text;

    public Suggestion(int start, String text) {
        this.start = start;
        this.text = text;
    }

    public int getStart() { return start; }
    public String getText() { return text; }

    /** The input with this completion put in place of the partial word. */
    public String apply(String input) {
        return input.substring(0, Math.min(start, input.length())) + text;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Suggestion s && s.start == start && s.text.equals(text);
    }

    @Override
    public int hashCode() {
        return 31 * start + text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
