// Stand-in for Minecraft's PlayerManager: the online players and the whitelist.
package net.minecraft.server;

import net.minecraft.server.network.ServerPlayerEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerManager {
    /**
     * Unlike Minecraft's ArrayList, copy-on-write: iterating tolerates changes.
     */
    private final List<ServerPlayerEntity> players = new CopyOnWriteArrayList<>();
    private final Whitelist whitelist = new Whitelist();

    public List<ServerPlayerEntity> getPlayerList() {
        return players;
    }

    public Whitelist getWhitelist() {
        return whitelist;
    }
}
