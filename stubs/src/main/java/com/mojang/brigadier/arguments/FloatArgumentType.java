// Stand-in for Brigadier: FloatArgumentType, only what psixos uses.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class FloatArgumentType implements ArgumentType<Float> {
    private final float minimum;
    private final float maximum;

    private FloatArgumentType(float minimum, float maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static FloatArgumentType floatArg() {
        return floatArg(-Float.MAX_VALUE);
    }

    public static FloatArgumentType floatArg(float min) {
        return floatArg(min, Float.MAX_VALUE);
    }

    public static FloatArgumentType floatArg(float min, float max) {
        return new FloatArgumentType(min, max);
    }

    public static float getFloat(CommandContext<?> context, String name) {
        return context.getArgument(name, Float.class);
    }

    public float getMinimum() {
        return minimum;
    }

    public float getMaximum() {
        return maximum;
    }

    @Override
    public Float parse(String word) throws CommandSyntaxException {
        // Plain decimal only: no exponent, NaN, Infinity or type suffix.
        if (!word.matches("-?(\\d+(\\.\\d*)?|\\.\\d+)")) {
            throw new CommandSyntaxException("Expected a float, found '" + word + "'");
        }
        float value = Float.parseFloat(word);
        // The range messages here say "at least" and "at most"; Brigadier's own say "must not be
        // less than" and "must not be more than".
        if (value < minimum) {
            throw new CommandSyntaxException("Float must be at least " + minimum + ", found " + value);
        }
        if (value > maximum) {
            throw new CommandSyntaxException("Float must be at most " + maximum + ", found " + value);
        }
        return value;
    }
}
