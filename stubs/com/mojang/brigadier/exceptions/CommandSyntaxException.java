// Stand-in for Brigadier's CommandSyntaxException: a parse or dispatch error with a message for the player.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * A plain string is taken here; Brigadier builds this exception from an exception type and a
     * message, optionally with the input and cursor.
     */
    public CommandSyntaxException(String message) {
        super(message);
    }
}
