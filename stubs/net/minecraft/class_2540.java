// Stand-in for Minecraft 1.20.1's PacketByteBuf (class_2540), not the real game: strings, read in the order written.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_2540 {
    private final Deque<String> strings = new ArrayDeque<>();

    public class_2540 method_10814(String string) {
        strings.add(string);
        return this;
    }

    public String method_10800(int maxLength) {
        String string = strings.remove();
        if (string.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + string.length() + " > " + maxLength + ")");
        }
        return string;
    }
}
