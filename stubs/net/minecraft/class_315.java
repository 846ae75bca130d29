// Stand-in for Minecraft 1.20.1's GameOptions (class_315), not the real game: the two settings the mod reads.
package net.minecraft;

public class class_315 {
    /** HUD hidden (F1). */
    public boolean field_1866;
    public double textBackgroundOpacity = 0.5d;

    /** The text background colour: black with the opacity setting as alpha. */
    public int method_19345(float fallbackOpacity) {
        return (int) (textBackgroundOpacity * 255.0d) << 24;
    }
}
