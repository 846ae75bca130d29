/*
 * Reads and writes the config as pretty-printed UTF-8 JSON in the Fabric config directory. The
 * manager calls loadOrCreateDefault when loading and save after each change. Neither method
 * throws: failures are logged and become an empty in-memory config or a skipped write.
 */
package com.brivovex.dhz_travelerstitles.config;

import com.brivovex.dhz_travelerstitles.DHZ_TravelersTitles;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class TravelersTitlesConfigIO {
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    private TravelersTitlesConfigIO() {
    }

    public static Path getConfigPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("dhz_travelerstitles.json");
    }

    public static TravelersTitlesConfig loadOrCreateDefault() {
        Path path = getConfigPath();
        // A missing file is created with the defaults, and those same defaults are returned; an
        // unparsable file is not overwritten, since the error branches return without saving.
        if (!Files.exists(path)) {
            TravelersTitlesConfig cfg = new TravelersTitlesConfig();
            save(cfg);
            return cfg;
        }

        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            TravelersTitlesConfig cfg = GSON.fromJson(reader, TravelersTitlesConfig.class);
            // Gson returns null when the reader holds no JSON value, for example an empty file.
            return cfg != null ? cfg : new TravelersTitlesConfig();
        } catch (JsonSyntaxException e) {
            DHZ_TravelersTitles.LOGGER.error("Invalid config json, using empty config: {}", path, e);
            return new TravelersTitlesConfig();
        } catch (IOException e) {
            DHZ_TravelersTitles.LOGGER.error("Failed to read config, using empty config: {}", path, e);
            return new TravelersTitlesConfig();
        }
    }

    public static void save(TravelersTitlesConfig cfg) {
        Path path = getConfigPath();
        try {
            // Creates the config directory if it is absent, so the first write on a fresh setup
            // does not fail.
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(cfg, writer);
            }
        } catch (IOException e) {
            DHZ_TravelersTitles.LOGGER.error("Failed to save config: {}", path, e);
        }
    }
}
