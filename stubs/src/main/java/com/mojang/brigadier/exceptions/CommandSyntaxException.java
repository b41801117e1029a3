// Stand-in of Brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException, written from the mod's callers.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;

/** A command line that cannot be parsed or run; {@link #getMessage()} is the one line the console prints. */
public class CommandSyntaxException extends Exception {
    private final CommandExceptionType type;
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(null, new LiteralMessage(message), null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        return message.getString();
    }
}
