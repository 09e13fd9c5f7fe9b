/*
 * Checks LocalizationManager's lookup order: a configured language matched in any letter case,
 * then the Chinese text for an unknown language, then the key itself when no text exists.
 */
package com.example.playertime;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class LocalizationManagerTest {
    @Test
    void configuredLanguageFirstThenChineseThenTheKey() {
        LocalizationManager english = new LocalizationManager("EN_US");
        assertEquals("1h 2m 3s", english.getString("playertime.time.format", 1, 2, 3));
        assertEquals("no.such.key", english.getString("no.such.key"));
        assertEquals("0小时0分钟5秒", new LocalizationManager("xx_yy").getString("playertime.time.format", 0, 0, 5));
    }
}
