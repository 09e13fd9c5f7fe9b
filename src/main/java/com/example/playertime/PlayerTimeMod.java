/*
 * Builds the mod's parts when the loader starts it and hooks them to server events. The config
 * comes from the loader's config folder and picks the language and the tracker's settings. The web
 * server starts once the game server has started. On stopping, the web server is closed before the
 * tracker makes its final save. Each join and disconnect passes the player's profile to the
 * tracker.
 */
package com.example.playertime;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.nio.file.Path;

public class PlayerTimeMod implements ModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("playertime");

    @Override
    public void onInitialize() {
        Path configDir = FabricLoader.getInstance().getConfigDir();
        ModConfig config = new ModConfig(configDir);
        LocalizationManager localization = new LocalizationManager(config.getLanguage());
        // The tracker reads any saved data and starts its periodic saver here, at mod load, before
        // the game server has started.
        PlayerTimeTracker tracker = new PlayerTimeTracker(config, configDir.resolve("playertime-data.json"));
        WebServer webServer = new WebServer(config, localization, tracker);

        ServerLifecycleEvents.SERVER_STARTED.register(webServer::start);
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            webServer.stop();
            tracker.stop();
        });
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> tracker.onJoin(server, handler.player.getGameProfile()));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> tracker.onLeave(handler.player.getGameProfile()));
    }
}
