/*
 * Counts each player's online seconds per local calendar day and stores them as pretty-printed
 * JSON keyed by UUID. A join opens a session that holds a start time in ms. A leave, each periodic
 * save and the final save in stop() credit the whole seconds since that start to today's date; all
 * of them go to today even if the session began the day before. getStats adds the stored days and
 * any open session into total, 30-day and 7-day figures. After construction, the map and sessions
 * are only touched inside synchronized methods, because the saver thread, server events and web
 * requests all reach them.
 */
package com.example.playertime;

import com.example.playertime.api.PlayerStatsResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;

import java.io.*;
import java.nio.file.*;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.LongFunction;

public class PlayerTimeTracker {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final ModConfig config;
    private final Path dataPath;
    /**
     * Filled from the data file at construction; a player enters on their first counted join and
     * is never removed.
     */
    private final Map<UUID, PlayerData> players = new HashMap<>();
    // Where the part of each open session that is not yet credited began, in ms.
    private final Map<UUID, Long> sessions = new HashMap<>();
    /**
     * A single thread, so periodic saves never run side by side; stop() shuts it down.
     */
    private final ScheduledExecutorService saver = Executors.newSingleThreadScheduledExecutor();

    private static class PlayerData {
        String name;
        Map<String, Long> days = new TreeMap<>(); // ISO date -> seconds online
    }

    public PlayerTimeTracker(ModConfig config, Path dataPath) {
        this.config = config;
        this.dataPath = dataPath;
        if (Files.exists(dataPath)) {
            try (Reader reader = Files.newBufferedReader(dataPath)) {
                // An empty file makes Gson return null, so putAll throws; that is logged like a
                // parse error and leaves the map empty.
                players.putAll(GSON.fromJson(reader, new TypeToken<Map<UUID, PlayerData>>() {}.getType()));
            } catch (Exception e) {
                PlayerTimeMod.LOGGER.error("[在线时间] 无法读取在线时间数据 {}", dataPath, e);
            }
        }
        int minutes = config.getSaveIntervalMinutes();
        // Zero turns periodic saving off, so only stop() writes the file; otherwise the first save
        // runs one full interval after construction.
        if (minutes > 0) {
            saver.scheduleAtFixedRate(this::save, minutes, minutes, TimeUnit.MINUTES);
        }
    }

    public void stop() {
        // shutdown cancels later runs but does not wait; the save below blocks on the lock until
        // any save already running has finished.
        saver.shutdown();
        save();
    }

    public synchronized void onJoin(MinecraftServer server, GameProfile profile) {
        if (config.isWhitelistOnly() && !server.getPlayerManager().getWhitelist().isAllowed(profile)) {
            PlayerTimeMod.LOGGER.info("[在线时间] 玩家 {} 不在白名单中，不记录在线时间", profile.getName());
            return;
        }
        // The stored name follows the latest profile name, so a renamed player shows under the new
        // name.
        players.computeIfAbsent(profile.getId(), id -> new PlayerData()).name = profile.getName();
        sessions.put(profile.getId(), System.currentTimeMillis());
    }

    public synchronized void onLeave(GameProfile profile) {
        // A player who was not whitelisted at join has no session, so their leave changes nothing.
        Long start = sessions.remove(profile.getId());
        if (start != null) {
            credit(profile.getId(), start);
        }
    }

    // Adds the whole seconds since start to today's count; returns where the uncredited rest begins.
    private long credit(UUID id, long start) {
        // Example: start 1000 and now 3500 give 2500 ms, so 2 s are credited and 3000 is returned;
        // the 500 ms remainder is carried into the next credit.
        long seconds = (System.currentTimeMillis() - start) / 1000;
        players.get(id).days.merge(LocalDate.now().toString(), seconds, Long::sum);
        return start + seconds * 1000;
    }

    public synchronized void save() {
        // Each open session is credited and its start moved forward, so the file holds time up to
        // now and the next credit counts only the time after this save.
        sessions.replaceAll(this::credit);
        // The file is truncated and rewritten whole.
        try (Writer writer = Files.newBufferedWriter(dataPath)) {
            GSON.toJson(players, writer);
        } catch (IOException e) {
            PlayerTimeMod.LOGGER.error("[在线时间] 保存在线时间数据失败 {}", dataPath, e);
        }
    }

    // Every tracked player, most total time first; an open session counts in all three windows.
    public synchronized List<PlayerStatsResponse> getStats(LongFunction<String> format) {
        LocalDate today = LocalDate.now();
        List<PlayerStatsResponse> stats = new ArrayList<>();
        players.forEach((id, data) -> {
            Long start = sessions.get(id);
            long total = start == null ? 0 : (System.currentTimeMillis() - start) / 1000;
            long last30Days = total;
            long last7Days = total;
            for (Map.Entry<String, Long> day : data.days.entrySet()) {
                // Age 0 counts in both windows, age 7 only in the 30-day one and age 30 in
                // neither: entries of 1, 10 and 3700 s at ages 0, 7 and 30 give 3711, 11 and 1.
                long age = ChronoUnit.DAYS.between(LocalDate.parse(day.getKey()), today);
                total += day.getValue();
                last30Days += age < 30 ? day.getValue() : 0;
                last7Days += age < 7 ? day.getValue() : 0;
            }
            stats.add(new PlayerStatsResponse(data.name, id.toString(), total, format.apply(total),
                    last30Days, format.apply(last30Days), last7Days, format.apply(last7Days)));
        });
        // Sorted by total, largest first; List.sort is stable, so ties keep HashMap iteration
        // order.
        stats.sort((a, b) -> Long.compare(b.totalTimeSeconds, a.totalTimeSeconds));
        return stats;
    }
}
