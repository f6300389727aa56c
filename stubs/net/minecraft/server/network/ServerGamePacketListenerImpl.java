// Stand-in for Minecraft's ServerGamePacketListenerImpl: only what the mod uses.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final MinecraftServer server;
    private final Connection connection;
    private final ServerPlayer player;

    /** Attaches itself to the player as its connection. */
    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        this.server = server;
        this.connection = connection;
        this.player = player;
        player.f_8906_ = this;
    }

    /** send: nothing reads a packet back here */
    public void m_9829_(net.minecraft.network.protocol.Packet<?> packet) {
    }

    /** teleport: moves the player there at once */
    public void m_9774_(double x, double y, double z, float yaw, float pitch) {
        // Unlike Minecraft, which also sends the client a position packet, this only moves the
        // player.
        player.m_19890_(x, y, z, yaw, pitch);
    }
}
