// Stand-in host, not the real game: a single-player game with one server, one client and one player, started the
// way the game starts the mod (the entrypoints in fabric.mod.json), then driven by lines read from standard input.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.server.MinecraftServer;

public class Main {
    public final MinecraftServer server;
    public final class_3222 player;
    public final class_310 client;
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    /** Arguments: [game dir] [--op-level N] [--datagen]. */
    public static void main(String[] args) throws Exception {
        String gameDir = "";
        int opLevel = 4;
        boolean datagen = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--datagen" -> datagen = true;
                case "--op-level" -> opLevel = Integer.parseInt(args[++i]);
                default -> gameDir = args[i];
            }
        }
        // The game takes its directory from a --gameDir launch argument; here a bare argument
        // names it, and FabricLoader's getConfigDir reads it back from this property.
        System.setProperty("gameDir", gameDir);
        if (datagen) {
            for (DataGeneratorEntrypoint entrypoint : entrypoints("fabric-datagen", DataGeneratorEntrypoint.class)) {
                entrypoint.onInitializeDataGenerator(new FabricDataGenerator());
                System.out.println("Ran data generator " + entrypoint.getClass().getName());
            }
            return;
        }
        Main game = new Main(opLevel);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (System.console() == null) System.out.println("> " + line);
            game.handle(line);
        }
    }

    /** A new game: the mod's entrypoints, then the overworld, the player, the world load and the commands. */
    public Main(int opLevel) {
        // Fabric API events offer no way to remove a listener; here the lists are emptied so that
        // a new Main holds only what its own entrypoints register.
        CommandRegistrationCallback.EVENT.listeners.clear();
        ServerTickEvents.END_SERVER_TICK.listeners.clear();
        ClientTickEvents.END_CLIENT_TICK.listeners.clear();
        HudRenderCallback.EVENT.listeners.clear();
        ClientPlayNetworking.RECEIVERS.clear();
        client = class_310.start();
        entrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        entrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);

        class_3218 overworld = new class_3218(new class_2960("minecraft", "overworld"));
        server = new MinecraftServer(overworld);
        player = new class_3222(overworld, new class_243(0.5d, 64d, 0.5d), opLevel);
        server.method_3760().method_14571().add(player);
        server.method_3735();
        for (CommandRegistrationCallback callback : CommandRegistrationCallback.EVENT.listeners) {
            // The registry access is null here, where the game passes a real one.
            callback.register(dispatcher, null, class_2170.class_5364.INTEGRATED);
        }
    }

    private static <T> List<T> entrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        try (Reader reader = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement name : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray(key)) {
                out.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot start the '" + key + "' entrypoints of fabric.mod.json", e);
        }
        return out;
    }

    /** One input line: "/command" as the player, "tp X Y Z", "tick N", "complete LINE", "pause", "hud", else a console command. */
    public void handle(String line) {
        String[] words = line.trim().split(" +");
        try {
            if (line.startsWith("/")) {
                run(line.substring(1), true);
                return;
            }
            switch (words[0]) {
                case "" -> { }
                case "tp" -> {
                    player.teleport(new class_243(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3])));
                    tick(1);
                }
                case "tick" -> tick(Integer.parseInt(words[1]));
                case "complete" -> {
                    String partial = line.substring(line.indexOf("complete") + 9);
                    boolean asPlayer = partial.startsWith("/");
                    List<String> offered = dispatcher.complete(asPlayer ? partial.substring(1) : partial, source(asPlayer));
                    System.out.println(offered.isEmpty() ? "no suggestions" : "suggestions: " + String.join(" ", offered));
                }
                case "pause" -> System.out.println("paused: " + (client.paused = !client.paused));
                case "hud" -> System.out.println("HUD hidden: " + (client.field_1690.field_1866 = !client.field_1690.field_1866));
                default -> run(line.trim(), false);
            }
        } catch (RuntimeException e) {
            System.out.println("error: " + e);
        }
    }

    private class_2168 source(boolean asPlayer) {
        return asPlayer ? new class_2168(player, server.overworld, player.permissionLevel) : new class_2168(null, server.overworld, 4);
    }

    private void run(String command, boolean asPlayer) {
        try {
            dispatcher.execute(command, source(asPlayer));
        } catch (CommandSyntaxException e) {
            System.out.println("error: " + e.getMessage());
        }
    }

    /** Each tick: the server tick, the client's queued tasks, the client tick, then one HUD frame; prints the last frame. */
    public void tick(int count) {
        class_332 frame = new class_332();
        for (int i = 0; i < count; i++) {
            ServerTickEvents.END_SERVER_TICK.listeners.forEach(listener -> listener.onEndTick(server));
            client.runTasks();
            ClientTickEvents.END_CLIENT_TICK.listeners.forEach(listener -> listener.onEndTick(client));
            frame = new class_332();
            for (HudRenderCallback callback : HudRenderCallback.EVENT.listeners) {
                // tickDelta is always 0, and exactly one frame follows each tick here, whereas the
                // game draws frames at its own rate and passes the fraction of a tick elapsed
                // since the last one.
                callback.onHudRender(frame, 0f);
            }
        }
        System.out.println(frame.drawn.isEmpty() ? "nothing drawn" : String.join("\n", frame.drawn));
    }
}
