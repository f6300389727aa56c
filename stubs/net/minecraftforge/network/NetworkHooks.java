// Stand-in for Forge's NetworkHooks: the spawn packet of a modded entity, which only clients read.
package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;

public class NetworkHooks {
    private NetworkHooks() {
    }

    /** The packet that spawns the entity on clients; it carries nothing here. */
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new Packet<>() {
        };
    }
}
