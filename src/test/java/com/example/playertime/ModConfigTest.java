/*
 * Tests ModConfig against playertime-config.json in a temporary folder. A missing file is written
 * with the defaults. Each invalid or missing field falls back on its own while valid ones are
 * kept. The file is rewritten with the repaired values, and text that is not JSON is replaced by
 * the defaults.
 */
package com.example.playertime;

import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ModConfigTest {
    @TempDir
    Path dir;

    private ModConfig load(String json) throws Exception {
        Files.writeString(dir.resolve("playertime-config.json"), json);
        return new ModConfig(dir);
    }

    private void assertSaved(String json) throws Exception {
        assertEquals(JsonParser.parseString(json), JsonParser.parseString(Files.readString(dir.resolve("playertime-config.json"))));
    }

    @Test
    void fieldsFallBackAloneAndTheFileIsRepaired() throws Exception {
        String defaults = "{\"webPort\":60048,\"language\":\"zh_cn\",\"whitelistOnly\":true,\"saveIntervalMinutes\":5}";
        new ModConfig(dir);
        assertSaved(defaults);
        // 70000 is above the largest TCP port and 1 is not a boolean, so both take their defaults
        // while en_us is kept and saveIntervalMinutes is added.
        ModConfig config = load("{\"webPort\": 70000, \"language\": \"en_us\", \"whitelistOnly\": 1}");
        assertEquals(60048, config.getWebPort());
        assertEquals("en_us", config.getLanguage());
        assertSaved("{\"webPort\":60048,\"language\":\"en_us\",\"whitelistOnly\":true,\"saveIntervalMinutes\":5}");
        load("{not json");
        assertSaved(defaults);
        // Zero is kept because it turns periodic saving off; a negative interval falls back to 5.
        assertEquals(0, load("{\"saveIntervalMinutes\": 0}").getSaveIntervalMinutes());
        assertEquals(5, load("{\"saveIntervalMinutes\": -1}").getSaveIntervalMinutes());
    }
}
