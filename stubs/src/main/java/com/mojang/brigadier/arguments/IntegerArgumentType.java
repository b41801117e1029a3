// Stand-in of Brigadier's com.mojang.brigadier.arguments.IntegerArgumentType, written from the mod's callers.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A whole number within bounds. */
public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int result = reader.readInt();
        String problem = result < minimum ? "Integer must not be less than " + minimum + ", found " + result
                : result > maximum ? "Integer must not be more than " + maximum + ", found " + result : null;
        if (problem != null) {
            reader.setCursor(start);
            throw new CommandSyntaxException(problem);
        }
        return result;
    }

    /**
     * This always prints both bounds, unlike Brigadier, which leaves out bounds at the int
     * extremes and prints integer() or integer(min).
     */
    @Override
    public String toString() {
        return "integer(" + minimum + ", " + maximum + ")";
    }
}
