// Stand-in of Brigadier's com.mojang.brigadier.suggestion.Suggestion, written from the mod's callers.
package com.mojang.brigadier.suggestion;

/** One completion: the text that replaces the input from {@code start} on. */
public class Suggestion {
    private final int start;
    private final String text;

    public Suggestion(int start, String text) {
        this.start = start;
        this.text = text;
    }

    public String getText() { return text; }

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
