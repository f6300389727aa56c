// Stand-in for Minecraft's PacketFlow: the two ways a packet goes.
package net.minecraft.network.protocol;

public enum PacketFlow {
    SERVERBOUND,
    CLIENTBOUND
}
