/*
 * Groups a server status snapshot into nested holders: memory and disk figures, processor count,
 * uptime and server details.
 */
package com.example.playertime.api;

import java.util.List;

public class ServerStatusResponse {

    public static class MemoryStats {
        public long max;
        public long total;
        public long used;
        public long free;
        public double usage_percentage;
    }

    public static class DiskStats {
        public long total;
        public long free;
        public long usable;
        public double usage_percentage;
    }

    public static class ServerInfo {
        public String version;
        public String motd;
        public int player_count;
        public int max_players;
        public double average_tick_time_ms;
        /**
         * Unlike the nested holders, this list starts null until something assigns it.
         */
        public List<Double> recent_tick_samples_ms;
    }

    /**
     * The holders are created with the object, so callers can set memory, disk and server fields
     * without null checks.
     */
    public MemoryStats memory = new MemoryStats();
    public DiskStats disk = new DiskStats();
    public int available_processors;
    public long uptime;
    public String uptime_formatted;
    public ServerInfo server = new ServerInfo();
}
