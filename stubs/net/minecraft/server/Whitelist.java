// Stand-in for Minecraft's Whitelist, kept in memory and not enforced.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Whitelist {
    private final Set<UUID> allowed = ConcurrentHashMap.newKeySet();

    public void add(GameProfile profile) {
        allowed.add(profile.getId());
    }

    public boolean isAllowed(GameProfile profile) {
        return allowed.contains(profile.getId());
    }
}
