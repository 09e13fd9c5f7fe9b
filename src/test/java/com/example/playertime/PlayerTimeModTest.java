package com.example.playertime;

import com.example.playertime.api.PlayerStatsResponse;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Runs the mod on the stand-in server in target/run (surefire's working directory).
class PlayerTimeModTest {
    static final Path DATA = Path.of("config/playertime-data.json");
    static int port;

    static String uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()).toString();
    }

    static MinecraftServer start(boolean whitelistOnly) throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Files.createDirectories(DATA.getParent());
        Files.writeString(Path.of("config/playertime-config.json"), "{\"webPort\": " + port + ", \"whitelistOnly\": " + whitelistOnly + "}");
        return new MinecraftServer();
    }

    static long savedToday(String name) throws Exception {
        JsonObject player = JsonParser.parseString(Files.readString(DATA)).getAsJsonObject().getAsJsonObject(uuid(name));
        return player == null ? -1 : player.getAsJsonObject("days").get(LocalDate.now().toString()).getAsLong();
    }

    @Test
    void whitelistedPlayerIsSavedOnStopAndLoadedAfterRestart() throws Exception {
        Files.deleteIfExists(DATA);
        MinecraftServer server = start(true);
        server.command("whitelist add Alice");
        server.command("join Alice");
        server.command("join Bob");
        Thread.sleep(1100);
        server.command("leave Alice");
        server.stop();
        long alice = savedToday("Alice");
        assertTrue(alice >= 1);
        assertEquals(-1, savedToday("Bob"));

        server = start(false);
        server.command("join Bob");
        server.stop();
        assertEquals(alice, savedToday("Alice"));
        assertEquals(0, savedToday("Bob"));
    }

    @Test
    void olderDaysCountOnlyInLongerWindows(@TempDir Path dir) throws Exception {
        LocalDate today = LocalDate.now();
        Path data = dir.resolve("data.json");
        Files.writeString(data, "{\"" + uuid("A") + "\": {\"name\": \"A\", \"days\": {\"" + today + "\": 1, \""
                + today.minusDays(7) + "\": 10, \"" + today.minusDays(30) + "\": 100}}}");
        PlayerStatsResponse stats = new PlayerTimeTracker(new ModConfig(dir), data).getStats(String::valueOf).get(0);
        assertEquals(111, stats.totalTimeSeconds);
        assertEquals(11, stats.last30DaysSeconds);
        assertEquals(1, stats.last7DaysSeconds);
    }
}
