// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: sent to clients only, so it carries nothing here.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private ClientboundBlockEntityDataPacket() {
    }

    /** create: from the block entity's update tag */
    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity blockEntity) {
        // The update tag is never read here.
        return new ClientboundBlockEntityDataPacket();
    }
}
