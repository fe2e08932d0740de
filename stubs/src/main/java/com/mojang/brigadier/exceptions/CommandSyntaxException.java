// Stand-in for Brigadier's CommandSyntaxException: a command that cannot run, with the game's message.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * A plain message here; Brigadier's takes a type and Message.
     */
    public CommandSyntaxException(String message) {
        super(message);
    }
}
