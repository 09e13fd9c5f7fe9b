// Stand-in for Minecraft's ServerPlayerEntity: an online player.
package net.minecraft.server.network;

import com.mojang.authlib.GameProfile;

public class ServerPlayerEntity {
    private final GameProfile profile;

    public ServerPlayerEntity(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile getGameProfile() {
        return profile;
    }
}
