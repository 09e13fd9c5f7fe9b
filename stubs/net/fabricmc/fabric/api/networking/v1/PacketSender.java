// Stand-in for Fabric API's PacketSender (not served here); the stand-in server sends no packets.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
