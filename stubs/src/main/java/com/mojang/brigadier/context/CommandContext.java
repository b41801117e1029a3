// Stand-in of Brigadier's com.mojang.brigadier.context.CommandContext, written from the mod's callers.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;

import java.util.Map;

/** What a command runs with: its source and the arguments read from the typed line. */
public class CommandContext<S> {
    /**
     * Only five primitives are mapped here. Brigadier's table also covers byte, short and char, so
     * asking for byte.class, short.class or char.class fails here but works there.
     */
    private static final Map<Class<?>, Class<?>> WRAPPERS = Map.of(int.class, Integer.class, long.class, Long.class,
            double.class, Double.class, float.class, Float.class, boolean.class, Boolean.class);

    private final S source;
    private final Map<String, ParsedArgument<S, ?>> arguments;
    private final Command<S> command;

    public CommandContext(S source, Map<String, ParsedArgument<S, ?>> arguments, Command<S> command) {
        this.source = source;
        this.arguments = arguments;
        this.command = command;
    }

    public S getSource() { return source; }
    public Command<S> getCommand() { return command; }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        ParsedArgument<S, ?> argument = arguments.get(name);
        if (argument == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        Object result = argument.getResult();
        Class<?> wanted = WRAPPERS.getOrDefault(clazz, clazz);
        if (!wanted.isInstance(result))
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + result.getClass().getSimpleName()
                    + ", not " + clazz);
        return (V) result;
    }
}
