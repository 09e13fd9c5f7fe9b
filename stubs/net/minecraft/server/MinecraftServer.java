// Stand-in for Minecraft's dedicated server (the host, not served here): loads the mods named by
// fabric.mod.json, fires the Fabric API events and takes console lines until "stop" or the end
// of input: join NAME, leave NAME, whitelist add NAME, stop. Players get offline-mode UUIDs.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.network.ServerPlayNetworkHandler;
import net.minecraft.server.network.ServerPlayerEntity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MinecraftServer {
    private final PlayerManager playerManager = new PlayerManager();

    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer();
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null && server.command(line.trim()); ) {
        }
        server.stop();
    }

    public MinecraftServer() throws ReflectiveOperationException {
        Event.clearAll();
        FabricLoader.getInstance().initializeMods();
        ServerLifecycleEvents.SERVER_STARTED.listeners().forEach(listener -> listener.onServerStarted(this));
        System.out.println("Done! Type \"stop\" to stop the server.");
    }

    // Runs one console line; false once it is "stop".
    public boolean command(String line) {
        int space = line.lastIndexOf(' ');
        String action = space < 0 ? line : line.substring(0, space);
        String name = line.substring(space + 1);
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayerEntity online = playerManager.getPlayerList().stream()
                .filter(player -> player.getGameProfile().getName().equals(name)).findFirst().orElse(null);
        switch (action) {
            case "stop":
                return false;
            case "join":
                if (online == null) {
                    ServerPlayerEntity player = new ServerPlayerEntity(profile);
                    playerManager.getPlayerList().add(player);
                    ServerPlayConnectionEvents.JOIN.listeners().forEach(listener -> listener.onPlayReady(new ServerPlayNetworkHandler(player), null, this));
                }
                break;
            case "leave":
                if (online != null) {
                    playerManager.getPlayerList().remove(online);
                    ServerPlayConnectionEvents.DISCONNECT.listeners().forEach(listener -> listener.onPlayDisconnect(new ServerPlayNetworkHandler(online), this));
                }
                break;
            case "whitelist add":
                playerManager.getWhitelist().add(profile);
                break;
            default:
                System.out.println("Unknown command: " + line);
        }
        return true;
    }

    public void stop() {
        System.out.println("Stopping the server");
        ServerLifecycleEvents.SERVER_STOPPING.listeners().forEach(listener -> listener.onServerStopping(this));
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }
}
