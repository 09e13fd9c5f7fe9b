/*
 * Runs the mod end to end. A data file is seeded for one player, then the server starts with
 * whitelist-only tracking and a whitelisted and a non-whitelisted player join. Each HTTP endpoint
 * is checked, including the stats after a timed leave. The server is then restarted with
 * whitelist-only off, to check that the saved totals are read back and that the other player is
 * now tracked.
 */
package com.example.playertime;

import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.LocalDate;

import static org.junit.jupiter.api.Assertions.*;

// Runs the mod on the stand-in server in target/run, surefire's working directory.
class PlayerTimeModTest {
    /**
     * Set by start() and read by get(), so each request goes to the web server of the latest
     * start.
     */
    static int port;

    static MinecraftServer start(boolean whitelistOnly) throws Exception {
        // Binding port 0 takes a free port; the socket is closed again so the mod's web server can
        // bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Only these two fields are given, so the language defaults to zh_cn, which is why the
        // formatted times below are in Chinese.
        Files.writeString(Path.of("config/playertime-config.json"), "{\"webPort\": " + port + ", \"whitelistOnly\": " + whitelistOnly + "}");
        return new MinecraftServer();
    }

    static String get(String path) throws Exception {
        return new String(new URL("http://localhost:" + port + path).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    void tracksPlayersAndServesThemOverHttp() throws Exception {
        LocalDate today = LocalDate.now();
        Files.createDirectories(Path.of("config"));
        // Carol's entries at ages 0, 7 and 30 days give total 3711 s (1 h 1 min 51 s), 11 s over
        // 30 days and 1 s over 7 days.
        Files.writeString(Path.of("config/playertime-data.json"), "{\"c0c0c0c0-0000-0000-0000-000000000000\": {\"name\": \"Carol\", \"days\": {\""
                + today + "\": 1, \"" + today.minusDays(7) + "\": 10, \"" + today.minusDays(30) + "\": 3700}}}");
        Files.writeString(Path.of("server.properties"), "motd=Hello\nmax-players=5");
        MinecraftServer server = start(true);
        server.command("whitelist add Alice");
        server.command("join Alice");
        server.command("join Bob");
        // Bob is online and listed, although his join was not tracked because he is not
        // whitelisted.
        assertTrue(get("/api/online-players").matches("\\{\"whitelisted\":\\[[^]]*Alice[^]]*],\"non_whitelisted\":\\[[^]]*Bob.*"));
        assertEquals("{\"total\":2,\"whitelisted\":1,\"non_whitelisted\":1}", get("/api/player-count"));
        assertTrue(get("/api/server-status").matches("\\{\"memory\":\\{\"max\":\\d+,\"total\":\\d+,\"used\":[1-9].*"
                + "\"disk\":\\{\"total\":[1-9].*\"motd\":\"Hello\",\"player_count\":2,\"max_players\":5,.*"));
        // Paths must match exactly, so "/api" gets 404.
        assertEquals(404, ((HttpURLConnection) new URL("http://localhost:" + port + "/api").openConnection()).getResponseCode());

        // More than a second online, so Alice's leave credits at least one whole second and her
        // total is nonzero.
        Thread.sleep(1100);
        server.command("leave Alice");
        String stats = get("/api/stats"); // Carol, then Alice; Bob is not tracked
        assertTrue(stats.contains("\"totalTimeFormatted\":\"1小时1分钟51秒\",\"last30DaysSeconds\":11,\"last30DaysFormatted\":\"0小时0分钟11秒\",\"last7DaysSeconds\":1,"));
        assertTrue(stats.matches(".*Carol.*\"Alice\".*\"totalTimeSeconds\":[1-9].*") && !stats.contains("Bob"));
        server.stop();
        // Removed so the second server uses the default properties.
        Files.delete(Path.of("server.properties"));

        // stop() saved Carol and Alice, and with whitelist-only off Bob's join now opens a
        // session.
        server = start(false); // the saved totals are loaded again, and Bob is tracked now
        server.command("join Bob");
        // Bob's open session has almost no seconds, so he sorts last: the new array is the earlier
        // one with Bob appended before the closing bracket.
        assertTrue(get("/api/stats").startsWith(stats.substring(0, stats.length() - 1) + ",{\"playerName\":\"Bob\""));
        server.stop();
    }
}
