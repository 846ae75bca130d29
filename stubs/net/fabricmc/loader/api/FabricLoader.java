// Stand-in for Fabric Loader's FabricLoader, not the real loader: only the config dir.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** <game dir>/config: the host sets the game dir in the system property "gameDir", else the working directory. */
    public Path getConfigDir() {
        return Path.of(System.getProperty("gameDir", "")).resolve("config");
    }
}
