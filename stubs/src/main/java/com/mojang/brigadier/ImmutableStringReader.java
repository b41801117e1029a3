// Stand-in of Brigadier's com.mojang.brigadier.ImmutableStringReader, written from the mod's callers.
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();

    int getCursor();

    boolean canRead();

    char peek();
}
