// Stand-in of Brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException, written from the mod's callers.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;

/** A command line that cannot be parsed or run; {@link #getMessage()} is the one line the console prints. */
public class CommandSyntaxException extends Exception {
    private final Message message;

    public CommandSyntaxException(String message) {
        super(message, null, false, false);
        this.message = new LiteralMessage(message);
    }

    @Override
    public String getMessage() {
        return message.getString();
    }
}
