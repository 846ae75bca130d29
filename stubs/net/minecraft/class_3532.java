// Stand-in for Minecraft 1.20.1's MathHelper (class_3532), not the real game.
package net.minecraft;

public class class_3532 {
    public static int method_15340(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
