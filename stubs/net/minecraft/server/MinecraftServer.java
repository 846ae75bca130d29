// Stand-in for Minecraft 1.20.1's MinecraftServer, not the real game: one world and its players.
package net.minecraft.server;

import net.minecraft.class_3218;
import net.minecraft.class_3324;

public class MinecraftServer {
    public final class_3218 overworld;
    private final class_3324 playerManager = new class_3324();

    public MinecraftServer(class_3218 overworld) {
        this.overworld = overworld;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    /** Loads the world: the stand-in's world is made whole in the constructor. */
    public void method_3735() {
        System.out.println("Loaded world " + overworld.method_27983().method_29177());
    }
}
