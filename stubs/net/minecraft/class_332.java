// Stand-in for Minecraft 1.20.1's DrawContext (class_332), not the real game: it records what it is asked to
// draw, with its place on screen, its scale and its ARGB colour, and the host prints it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    private final class_4587 matrices = new class_4587();
    public final List<String> drawn = new ArrayList<>();

    public class_4587 method_51448() {
        return matrices;
    }

    public void method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        drawn.add(String.format("text \"%s\" at %s color %08X%s", text.getString(), matrices.place(x, y), color, shadow ? " shadow" : ""));
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format("fill from %s to %s color %08X", matrices.place(x1, y1), matrices.place(x2, y2), color));
    }
}
