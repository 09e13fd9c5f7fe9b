package com.example.playertime;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class ModConfigTest {
    @TempDir
    Path dir;

    private ModConfig load(String json) throws IOException {
        Files.writeString(dir.resolve("playertime-config.json"), json);
        return new ModConfig(dir);
    }

    private JsonObject saved() throws IOException {
        return JsonParser.parseString(Files.readString(dir.resolve("playertime-config.json"))).getAsJsonObject();
    }

    @Test
    void missingFileIsWrittenWithDefaults() throws IOException {
        new ModConfig(dir);
        assertEquals(JsonParser.parseString("{\"webPort\":60048,\"language\":\"zh_cn\",\"whitelistOnly\":true,\"saveIntervalMinutes\":5}"), saved());
    }

    @Test
    void badFieldFallsBackAloneAndMissingFieldIsAdded() throws IOException {
        ModConfig config = load("{\"webPort\": \"8080\", \"language\": \"en_us\", \"whitelistOnly\": false}");
        assertEquals(60048, config.getWebPort());
        assertEquals("en_us", config.getLanguage());
        assertFalse(config.isWhitelistOnly());
        assertEquals(5, saved().get("saveIntervalMinutes").getAsInt());
        assertEquals(60048, saved().get("webPort").getAsInt());
    }

    @Test
    void outOfRangeNumbersFallBackAndZeroIntervalStays() throws IOException {
        ModConfig config = load("{\"webPort\": 70000, \"language\": \"en_us\", \"whitelistOnly\": true, \"saveIntervalMinutes\": -1}");
        assertEquals(60048, config.getWebPort());
        assertEquals(5, config.getSaveIntervalMinutes());
        assertEquals(0, load("{\"webPort\": 1, \"saveIntervalMinutes\": 0}").getSaveIntervalMinutes());
    }

    @Test
    void unparsableFileIsReplacedWithDefaults() throws IOException {
        assertEquals("zh_cn", load("{not json").getLanguage());
        assertEquals(60048, saved().get("webPort").getAsInt());
    }
}
