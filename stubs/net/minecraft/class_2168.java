// Stand-in for Minecraft 1.20.1's ServerCommandSource (class_2168), not the real game: a player or the console.
package net.minecraft;

import java.util.function.Supplier;

public class class_2168 {
    private final class_3222 player;
    private final class_3218 world;
    private final int level;

    /** player is null for the server console. */
    public class_2168(class_3222 player, class_3218 world, int level) {
        this.player = player;
        this.world = world;
        this.level = level;
    }

    /** The block that relative coordinates start from: the player's, or the world's origin for the console. */
    public class_2338 blockPos() {
        return player != null ? player.method_24515() : new class_2338(0, 0, 0);
    }

    public boolean method_9259(int level) {
        return this.level >= level;
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        System.out.println(feedback.get().getString());
    }

    public void method_9213(class_2561 message) {
        System.out.println("error: " + message.getString());
    }

    public class_3222 method_44023() {
        return player;
    }

    public class_3218 method_9225() {
        return world;
    }
}
