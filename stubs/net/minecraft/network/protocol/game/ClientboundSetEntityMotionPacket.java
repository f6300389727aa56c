// Stand-in for Minecraft's ClientboundSetEntityMotionPacket: sent to clients only, so it carries nothing here.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundSetEntityMotionPacket implements Packet<ClientGamePacketListener> {
    /**
     * The entity is ignored; nothing is copied.
     */
    public ClientboundSetEntityMotionPacket(Entity entity) {
    }
}
