// Stand-in for Minecraft 1.20.1's RenderSystem, not the real game: there is no GPU state, so each call does nothing.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    public static void enableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void disableBlend() {
    }
}
