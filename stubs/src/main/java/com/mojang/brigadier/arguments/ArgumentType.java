// Stand-in for Brigadier's ArgumentType: reads one word of a command.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /**
     * Takes one word here; Brigadier's parse reads a StringReader.
     */
    T parse(String word) throws CommandSyntaxException;
}
