// Stand-in of Brigadier's com.mojang.brigadier.suggestion.Suggestions, written from the mod's callers.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** A sorted list of completions without repeats. */
public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(List.of());

    private final List<Suggestion> list;

    /**
     * Repeats are dropped and the list is sorted here; Brigadier's constructor keeps the list as
     * given and leaves that to Suggestions.create.
     */
    public Suggestions(List<Suggestion> suggestions) {
        List<Suggestion> sorted = new ArrayList<>(new LinkedHashSet<>(suggestions));
        sorted.sort((a, b) -> a.getText().compareToIgnoreCase(b.getText()));
        this.list = List.copyOf(sorted);
    }

    public List<Suggestion> getList() { return list; }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
