// Stand-in for Valkyrien Skies's VsApi: the calls the mod makes on it, plain.
package org.valkyrienskies.mod.api;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.joml.Vector3dc;
import org.valkyrienskies.core.api.attachment.AttachmentRegistration;
import org.valkyrienskies.core.api.event.ListenableEvent;
import org.valkyrienskies.core.api.physics.blockstates.RegisterBlockStateEvent;
import org.valkyrienskies.core.api.ships.Ship;
import org.valkyrienskies.core.api.world.ServerShipWorld;

public interface VsApi {
    ListenableEvent<RegisterBlockStateEvent> getRegisterBlockStateEvent();

    <T> AttachmentRegistration.Builder<T> newAttachmentRegistrationBuilder(Class<T> type);

    void registerAttachment(AttachmentRegistration<?> registration);

    Ship getShipMountedTo(Entity entity);

    Vector3dc getMountPosInShip(Entity entity);

    boolean isShipMountingEntity(Entity entity);

    Ship getShipManagingBlock(Level level, BlockPos pos);

    ServerShipWorld getServerShipWorld(MinecraftServer server);

    String getDimensionId(Level level);
}
