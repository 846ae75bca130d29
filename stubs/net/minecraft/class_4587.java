// Stand-in for Minecraft 1.20.1's MatrixStack (class_4587), not the real game: 2D translate and scale only.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

public class class_4587 {
    /** Each entry: translate x, translate y, scale x, scale y. */
    private final Deque<double[]> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new double[] {0, 0, 1, 1});
    }

    public void method_22903() {
        stack.push(stack.peek().clone());
    }

    public void method_22909() {
        stack.pop();
    }

    public void method_22904(double x, double y, double z) {
        double[] m = stack.peek();
        m[0] += m[2] * x;
        m[1] += m[3] * y;
    }

    public void method_22905(float x, float y, float z) {
        double[] m = stack.peek();
        m[2] *= x;
        m[3] *= y;
    }

    /** Where (x, y) lands on screen, and the scale it is drawn at. */
    public String place(int x, int y) {
        double[] m = stack.peek();
        return String.format(Locale.ROOT, "(%.1f, %.1f) scale %.2f", m[0] + m[2] * x, m[1] + m[3] * y, m[2]);
    }
}
