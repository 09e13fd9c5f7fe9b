// Stand-in for Minecraft's dedicated server, the host: loads the mods, ticks 20 times a second,
// fires the Fabric API events and reads console lines until "stop" or the end of input.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.network.ServerPlayNetworkHandler;
import net.minecraft.server.network.ServerPlayerEntity;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;

public class MinecraftServer {
    private final PlayerManager playerManager = new PlayerManager();
    private final Properties properties = new Properties();
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
    private final long[] tickTimes = new long[100];
    private volatile int ticks;

    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer();
        Scanner console = new Scanner(System.in, StandardCharsets.UTF_8);
        while (console.hasNextLine() && server.command(console.nextLine().trim())) {
        }
        server.stop();
    }

    public MinecraftServer() throws Exception {
        if (Files.exists(Path.of("server.properties"))) {
            try (Reader reader = Files.newBufferedReader(Path.of("server.properties"))) {
                properties.load(reader);
            }
        }
        Event.clearAll();
        FabricLoader.getInstance().initializeMods();
        // The stand-in has no world to update, so a tick only measures itself.
        ticker.scheduleAtFixedRate(() -> {
            long start = System.nanoTime();
            tickTimes[ticks % tickTimes.length] = System.nanoTime() - start;
            ticks++;
        }, 0, 50, TimeUnit.MILLISECONDS);
        // Fired from the constructor with no world loaded; Minecraft fires SERVER_STARTED once its
        // worlds are loaded.
        ServerLifecycleEvents.SERVER_STARTED.listeners.forEach(listener -> listener.onServerStarted(this));
        System.out.println("Done! Type \"stop\" to stop the server.");
    }

    // Runs one console line: join NAME, leave NAME, whitelist add NAME (offline-mode UUIDs), or
    // stop, which gives false.
    public boolean command(String line) {
        String name = line.substring(line.lastIndexOf(' ') + 1);
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayerEntity online = playerManager.getPlayerList().stream()
                .filter(player -> player.getGameProfile().getName().equals(name)).findFirst().orElse(null);
        ServerPlayerEntity player = online == null ? new ServerPlayerEntity(profile) : online;
        if (line.equals("join " + name) && online == null) {
            playerManager.getPlayerList().add(player);
            ServerPlayConnectionEvents.JOIN.listeners.forEach(listener -> listener.onPlayReady(new ServerPlayNetworkHandler(player), null, this));
        } else if (line.equals("leave " + name) && playerManager.getPlayerList().remove(player)) {
            ServerPlayConnectionEvents.DISCONNECT.listeners.forEach(listener -> listener.onPlayDisconnect(new ServerPlayNetworkHandler(player), this));
        } else if (line.equals("whitelist add " + name)) {
            playerManager.getWhitelist().add(profile);
        }
        return !line.equals("stop");
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.listeners.forEach(listener -> listener.onServerStopping(this));
        ticker.shutdown();
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    public String getVersion() {
        // A fixed text, where Minecraft returns the game's version name.
        return "stand-in 1.0";
    }

    public String getServerMotd() {
        return properties.getProperty("motd", "A Minecraft Server");
    }

    public int getCurrentPlayerCount() {
        return playerManager.getPlayerList().size();
    }

    public int getMaxPlayerCount() {
        return Integer.parseInt(properties.getProperty("max-players", "20"));
    }

    // How long each of the last 100 ticks took, in ns.
    public long[] getTickTimes() {
        return Arrays.copyOf(tickTimes, Math.min(ticks, tickTimes.length));
    }
}
