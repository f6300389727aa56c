// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: only what the mod uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
}
