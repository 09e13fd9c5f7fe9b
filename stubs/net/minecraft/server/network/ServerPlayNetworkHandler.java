// Stand-in for Minecraft's ServerPlayNetworkHandler: a player's connection.
package net.minecraft.server.network;

public class ServerPlayNetworkHandler {
    public final ServerPlayerEntity player;

    public ServerPlayNetworkHandler(ServerPlayerEntity player) {
        this.player = player;
    }
}
