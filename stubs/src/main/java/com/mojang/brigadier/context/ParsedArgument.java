// Stand-in of Brigadier's com.mojang.brigadier.context.ParsedArgument, written from the mod's callers.
package com.mojang.brigadier.context;

/** One argument's value and where it was read in the line. */
public class ParsedArgument<S, T> {
    private final int start;
    private final int end;
    private final T result;

    public ParsedArgument(int start, int end, T result) {
        this.start = start;
        this.end = end;
        this.result = result;
    }

    public T getResult() { return result; }
}
