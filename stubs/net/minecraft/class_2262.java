// Stand-in for Minecraft 1.20.1's BlockPosArgumentType (class_2262), not the real game:
// "x y z", each an int, or ~ / ~N relative to the source's block position.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Function;

public class class_2262 implements ArgumentType<Function<class_2168, class_2338>> {
    public static class_2262 method_9698() {
        return new class_2262();
    }

    @SuppressWarnings("unchecked")
    public static class_2338 method_48299(CommandContext<class_2168> ctx, String name) {
        return ((Function<class_2168, class_2338>) ctx.getArgument(name, Function.class)).apply(ctx.getSource());
    }

    @Override
    public Function<class_2168, class_2338> parse(StringReader reader) throws CommandSyntaxException {
        int[] value = new int[3];
        boolean[] relative = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) reader.expect(' ');
            String token = reader.readUnquotedString();
            // Only ~ marks a relative coordinate here; the game's argument also accepts ^ local
            // coordinates, which fail here with the syntax error below.
            relative[i] = token.startsWith("~");
            String number = relative[i] ? token.substring(1) : token;
            try {
                value[i] = relative[i] && number.isEmpty() ? 0 : Integer.parseInt(number);
            } catch (NumberFormatException e) {
                throw new CommandSyntaxException("Expected a block position, got '" + token + "'");
            }
        }
        return source -> {
            class_2338 origin = source.blockPos();
            return new class_2338(
                    value[0] + (relative[0] ? origin.method_10263() : 0),
                    value[1] + (relative[1] ? origin.method_10264() : 0),
                    value[2] + (relative[2] ? origin.method_10260() : 0));
        };
    }
}
