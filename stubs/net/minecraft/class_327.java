// Stand-in for Minecraft 1.20.1's TextRenderer (class_327), not the real game: every character is 6 units wide.
package net.minecraft;

public class class_327 {
    public int method_27525(class_2561 text) {
        return text.getString().length() * 6;
    }
}
