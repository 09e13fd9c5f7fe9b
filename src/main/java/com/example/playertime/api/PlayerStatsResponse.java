/*
 * Holds one player's playtime over three spans (all time, last 30 days, last 7 days), each as
 * seconds plus a formatted string.
 */
package com.example.playertime.api;

public class PlayerStatsResponse {
    public String playerName;
    public String uuid;
    /**
     * The constructor sets each seconds value and its formatted string separately, so nothing
     * keeps the pair in agreement.
     */
    public long totalTimeSeconds;
    public String totalTimeFormatted;
    public long last30DaysSeconds;
    public String last30DaysFormatted;
    public long last7DaysSeconds;
    public String last7DaysFormatted;

    private PlayerStatsResponse() {}

    /**
     * Arguments follow field order, alternating seconds and text per span, so swapping two longs
     * or two strings still compiles.
     */
    public PlayerStatsResponse(String playerName, String uuid, long totalTimeSeconds, String totalTimeFormatted, long last30DaysSeconds, String last30DaysFormatted, long last7DaysSeconds, String last7DaysFormatted) {
        this.playerName = playerName;
        this.uuid = uuid;
        this.totalTimeSeconds = totalTimeSeconds;
        this.totalTimeFormatted = totalTimeFormatted;
        this.last30DaysSeconds = last30DaysSeconds;
        this.last30DaysFormatted = last30DaysFormatted;
        this.last7DaysSeconds = last7DaysSeconds;
        this.last7DaysFormatted = last7DaysFormatted;
    }
}
