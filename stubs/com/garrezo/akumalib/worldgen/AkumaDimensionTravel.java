// Stand-in for akumalib's AkumaDimensionTravel: moves bodies between levels, riders along.
package com.garrezo.akumalib.worldgen;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class AkumaDimensionTravel {
    private AkumaDimensionTravel() {
    }

    /** Loads the chunk holding the position, so it is there on return. */
    public static void preload(ServerLevel level, BlockPos pos) {
        level.m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /**
     * Sends the body to the middle of the block in the given level with the given motion, its
     * passengers along and seated again. Returns the body that arrived, which is a new object when
     * a non-player changes level, or null when it could not be made there.
     */
    @Nullable
    public static Entity send(Entity entity, ServerLevel level, BlockPos pos, Vec3 motion) {
        List<Entity> passengers = new ArrayList<>(entity.m_20197_());
        entity.m_20153_();
        preload(level, pos);
        double x = pos.m_123341_() + 0.5;
        double y = pos.m_123342_();
        double z = pos.m_123343_() + 0.5;

        Entity arrived;
        if (entity.m_9236_() == level) {
            entity.m_6021_(x, y, z);
            arrived = entity;
        } else if (entity instanceof ServerPlayer player) {
            player.m_8999_(level, x, y, z, player.m_146908_(), player.m_146909_());
            arrived = player;
        } else {
            arrived = entity.m_6095_().m_20615_(level);
            if (arrived == null) {
                return null;
            }
            // The body arrives as it left: everything it saves is read into the new one.
            arrived.m_20258_(entity.m_20240_(new CompoundTag()));
            arrived.m_7678_(x, y, z, entity.m_146908_(), entity.m_146909_());
            entity.m_142687_(Entity.RemovalReason.CHANGED_DIMENSION);
            level.m_7967_(arrived);
        }
        launch(arrived, motion);

        for (Entity passenger : passengers) {
            Entity carried = send(passenger, level, pos, motion);
            if (carried != null) {
                carried.m_7998_(arrived, true);
            }
        }
        return arrived;
    }

    /** Sets the body's motion and marks it to be sent, so it takes effect for players too. */
    public static void launch(Entity entity, Vec3 motion) {
        entity.m_20256_(motion);
        entity.f_19864_ = true;
    }
}
