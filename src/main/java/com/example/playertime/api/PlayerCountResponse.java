/*
 * Carries three player counts, a total plus whitelisted and non-whitelisted figures, set together
 * by the public constructor.
 */
package com.example.playertime.api;

public class PlayerCountResponse {
    public int total;
    public int whitelisted;
    public int non_whitelisted;

    private PlayerCountResponse() {}

    public PlayerCountResponse(int total, int whitelisted, int non_whitelisted) {
        this.total = total;
        this.whitelisted = whitelisted;
        this.non_whitelisted = non_whitelisted;
    }
}
