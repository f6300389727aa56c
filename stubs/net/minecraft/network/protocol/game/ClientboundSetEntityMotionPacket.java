// Stand-in for Minecraft's ClientboundSetEntityMotionPacket: only what the mod uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundSetEntityMotionPacket implements Packet<ClientGamePacketListener> {
}
