/*
 * Serves read-only JSON over HTTP on the configured port. The responses give playtime stats from
 * the tracker, the online players split by whitelist membership, their counts, and memory, disk
 * and tick figures. A single handler on "/" picks the body by the exact request path and ignores
 * the method and query. Any other path gets a 404 whose body is the JSON null. start() runs from
 * the server-started event and stop() from server stopping. formatTime turns seconds into the
 * localized hours/minutes/seconds text for both the stats and the uptime.
 */
package com.example.playertime;

import com.example.playertime.api.*;
import com.google.gson.Gson;
import com.mojang.authlib.GameProfile;
import com.sun.net.httpserver.HttpServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerPlayerEntity;

import java.io.*;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class WebServer {

    private static final Gson GSON = new Gson();
    private final ModConfig config;
    private final LocalizationManager localization;
    private final PlayerTimeTracker tracker;
    /**
     * Null until start() binds the port; it stays null if binding fails, and stop() then does
     * nothing.
     */
    private HttpServer httpServer;

    public WebServer(ModConfig config, LocalizationManager localization, PlayerTimeTracker tracker) {
        this.config = config;
        this.localization = localization;
        this.tracker = tracker;
    }

    public void start(MinecraftServer server) {
        try {
            // A backlog of 0 means the system default; a port already in use is logged, and the
            // game server runs on without a web server.
            httpServer = HttpServer.create(new InetSocketAddress(config.getWebPort()), 0);
        } catch (IOException e) {
            PlayerTimeMod.LOGGER.error("[PlayerTime] 网页服务器无法在端口 {} 启动", config.getWebPort(), e);
            return;
        }
        // No executor is set, so the HttpServer's own dispatcher thread runs this handler and
        // requests are answered one at a time.
        httpServer.createContext("/", exchange -> {
            Object body = switch (exchange.getRequestURI().getPath()) {
                case "/api/stats" -> tracker.getStats(this::formatTime);
                case "/api/online-players" -> onlinePlayers(server);
                // Built from one player-list snapshot: for example 1 whitelisted and 1 other
                // online player give total 2, whitelisted 1, non_whitelisted 1.
                case "/api/player-count" -> {
                    OnlinePlayersResponse online = onlinePlayers(server);
                    yield new PlayerCountResponse(online.whitelisted.size() + online.non_whitelisted.size(), online.whitelisted.size(), online.non_whitelisted.size());
                }
                case "/api/server-status" -> serverStatus(server);
                default -> null;
            };
            // Gson writes null as the text null, so a 404 still gets a 4-byte JSON body.
            byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The byte array is built first so the exact Content-Length can be sent before the
            // body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
            // Closing the body stream completes the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        httpServer.start();
        PlayerTimeMod.LOGGER.info("[PlayerTime] 网页服务器已启动，端口 {}", config.getWebPort());
    }

    public void stop() {
        if (httpServer != null) {
            httpServer.stop(0);
        }
    }

    private String formatTime(long seconds) {
        // Example: 3725 s gives 1 h, 2 min and 5 s; hours keep growing past 24 rather than turning
        // into days.
        return localization.getString("playertime.time.format", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    private OnlinePlayersResponse onlinePlayers(MinecraftServer server) {
        List<Map<String, String>> whitelisted = new ArrayList<>();
        List<Map<String, String>> others = new ArrayList<>();
        for (ServerPlayerEntity player : server.getPlayerManager().getPlayerList()) {
            GameProfile profile = player.getGameProfile();
            (server.getPlayerManager().getWhitelist().isAllowed(profile) ? whitelisted : others)
                    .add(Map.of("name", profile.getName(), "uuid", profile.getId().toString()));
        }
        return new OnlinePlayersResponse(whitelisted, others);
    }

    private ServerStatusResponse serverStatus(MinecraftServer server) {
        ServerStatusResponse status = new ServerStatusResponse();
        Runtime runtime = Runtime.getRuntime();
        status.memory.max = runtime.maxMemory();
        status.memory.total = runtime.totalMemory();
        status.memory.free = runtime.freeMemory();
        // Used is the committed heap minus its free part, while the percentage is taken against
        // the maximum heap; maxMemory gives Long.MAX_VALUE when the heap has no limit, which makes
        // the percentage close to zero.
        status.memory.used = status.memory.total - status.memory.free;
        status.memory.usage_percentage = status.memory.used * 100.0 / status.memory.max;
        // "." is the process's working directory, so the disk figures are for the file system that
        // holds it.
        File runDirectory = new File(".");
        status.disk.total = runDirectory.getTotalSpace();
        status.disk.free = runDirectory.getFreeSpace();
        status.disk.usable = runDirectory.getUsableSpace();
        status.disk.usage_percentage = (status.disk.total - status.disk.free) * 100.0 / status.disk.total;
        status.available_processors = runtime.availableProcessors();
        // This is the JVM's uptime in ms, divided by 1000 below for formatTime.
        status.uptime = ManagementFactory.getRuntimeMXBean().getUptime();
        status.uptime_formatted = formatTime(status.uptime / 1000);
        status.server.version = server.getVersion();
        status.server.motd = server.getServerMotd();
        status.server.player_count = server.getCurrentPlayerCount();
        status.server.max_players = server.getMaxPlayerCount();
        // Nanoseconds become ms as doubles; orElse(0) gives an average of 0 when no samples exist
        // yet.
        status.server.recent_tick_samples_ms = Arrays.stream(server.getTickTimes()).mapToObj(nanos -> nanos / 1e6).toList();
        status.server.average_tick_time_ms = status.server.recent_tick_samples_ms.stream().mapToDouble(ms -> ms).average().orElse(0);
        return status;
    }
}
