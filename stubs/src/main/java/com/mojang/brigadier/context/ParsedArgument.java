// Stand-in of Brigadier's com.mojang.brigadier.context.ParsedArgument, written from the mod's callers.
package com.mojang.brigadier.context;

/** One argument's value. */
public class ParsedArgument<S, T> {
    private final T result;

    public ParsedArgument(T result) {
        this.result = result;
    }

    public T getResult() { return result; }
}
