// Stand-in for Brigadier's DoubleArgumentType: an unbounded decimal number such as -3 or 2.5.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class DoubleArgumentType implements ArgumentType<Double> {

    private DoubleArgumentType() {}

    /**
     * The number is unbounded here; Brigadier's doubleArg also has overloads that reject values
     * below a minimum or above a maximum.
     */
    public static DoubleArgumentType doubleArg() {
        return new DoubleArgumentType();
    }

    public static double getDouble(CommandContext<?> ctx, String name) {
        return ctx.getArgument(name, Double.class);
    }

    @Override
    public Double parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.readWord();
        // Plain decimal notation only: no exponents, NaN, Infinity or type suffixes.
        if (!text.matches("-?([0-9]+(\\.[0-9]*)?|\\.[0-9]+)")) {
            throw new CommandSyntaxException("Incorrect argument for command at position " + start
                    + ": expected a number, found '" + text + "'");
        }
        return Double.parseDouble(text);
    }
}
