// Stand-in for Minecraft 1.20.1's CommandRegistryAccess (class_7157), not the real game: the mod never reads it.
package net.minecraft;

public interface class_7157 {
}
