// Stand-in for Minecraft's ServerGamePacketListenerImpl: only what the mod uses.
package net.minecraft.server.network;

public class ServerGamePacketListenerImpl {
}
