/*
 * Holds two lists of players, whitelisted and non-whitelisted, each player given as a map of
 * string keys to string values.
 */
package com.example.playertime.api;

import java.util.List;
import java.util.Map;

public class OnlinePlayersResponse {
    public List<Map<String, String>> whitelisted;
    public List<Map<String, String>> non_whitelisted;

    private OnlinePlayersResponse() {}

    /**
     * Keeps the given list references as they are, so later changes to either list show through
     * here.
     */
    public OnlinePlayersResponse(List<Map<String, String>> whitelisted, List<Map<String, String>> non_whitelisted) {
        this.whitelisted = whitelisted;
        this.non_whitelisted = non_whitelisted;
    }
}
