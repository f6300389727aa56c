// Stand-in for Minecraft's PacketFlow: only what the mod uses.
package net.minecraft.network.protocol;

public enum PacketFlow {
}
