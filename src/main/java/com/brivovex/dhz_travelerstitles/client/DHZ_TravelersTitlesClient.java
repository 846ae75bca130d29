/*
 * Client half of the title display. One shared DhzTitleRenderer is configured from the loaded UI
 * settings and fed by packets on SHOW_TITLE_PACKET_ID. It is counted down once per unpaused client
 * tick and drawn on each HUD render pass. The packet receiver only reads the buffer and defers the
 * display call through client.execute rather than touching the renderer directly.
 */
package com.brivovex.dhz_travelerstitles.client;

import com.brivovex.dhz_travelerstitles.DHZ_TravelersTitles;
import com.brivovex.dhz_travelerstitles.config.TravelersTitlesConfig;
import com.brivovex.dhz_travelerstitles.config.TravelersTitlesConfigIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_310;

public class DHZ_TravelersTitlesClient implements ClientModInitializer {

    public static final DhzTitleRenderer TITLE_RENDERER = new DhzTitleRenderer();

    @Override
    public void onInitializeClient() {
        // Load config for UI customization
        TravelersTitlesConfig cfg = TravelersTitlesConfigIO.loadOrCreateDefault();
        // This runs before any packet can arrive. If cfg.ui is null, the renderer keeps its
        // built-in defaults.
        TITLE_RENDERER.updateFromConfig(cfg.ui);

        // Register display title packet: title string followed by subtitle string
        ClientPlayNetworking.registerGlobalReceiver(DHZ_TravelersTitles.SHOW_TITLE_PACKET_ID, (client, handler, buf, responseSender) -> {
            // The read order must match the sender: title first, then subtitle.
            String title = buf.method_10800(32767);
            String subtitle = buf.method_10800(32767);
            client.execute(() -> {
                // A blank subtitle becomes null, and the renderer then shows no subtitle.
                TITLE_RENDERER.displayTitle(class_2561.method_43470(title),
                    subtitle != null && !subtitle.isBlank() ? class_2561.method_43470(subtitle) : null);
            });
        });

        // Register client tick event
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client == null) return;
            // Skipping tick while paused freezes the countdown, so a title on screen resumes its
            // fade where it stopped.
            if (client.method_1493()) return; // game is paused
            TITLE_RENDERER.tick();
        });

        // Register HUD render callback
        HudRenderCallback.EVENT.register((drawContext, tickDelta) -> {
            class_310 client = class_310.method_1551();
            // Drawing is skipped while client.field_1690.field_1866 is set, but the tick countdown
            // keeps running, so a title can expire without being seen.
            if (null != client && !client.field_1690.field_1866) {
                TITLE_RENDERER.render(tickDelta, drawContext);
            }
        });
    }
}
