/*
 * The server-side mod initializer loads the single TravelersTitlesManager instance once, then
 * hands that same manager to command registration and to the end-of-server-tick event. Commands
 * and the per-tick hook therefore act on one shared, already loaded state. load runs before either
 * registration.
 */
package com.brivovex.dhz_travelerstitles;

import com.brivovex.dhz_travelerstitles.command.TravelersTitlesCommand;
import com.brivovex.dhz_travelerstitles.runtime.TravelersTitlesManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DHZ_TravelersTitles implements ModInitializer {
    public static final String MOD_ID = "dhz_travelerstitles";
    /**
     * Channel the client receiver listens on. Its payload is read as a title string followed by a
     * subtitle string, so any sender must write them in that order.
     */
    public static final class_2960 SHOW_TITLE_PACKET_ID = new class_2960(MOD_ID, "show_title");
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        TravelersTitlesManager manager = TravelersTitlesManager.getInstance();
        manager.load();

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            TravelersTitlesCommand.register(dispatcher, manager);
        });

        ServerTickEvents.END_SERVER_TICK.register(manager::onEndServerTick);

        LOGGER.info("DHZ TravelersTitles initialized.");
    }
}
