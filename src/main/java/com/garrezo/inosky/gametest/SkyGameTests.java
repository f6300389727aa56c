package com.garrezo.inosky.gametest;

import com.garrezo.inosky.compat.ShipLanding;
import com.garrezo.inosky.entities.CloudSwimmerEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/**
 * What the game tests share to reach Skypiea's terrain: generating a column, finding open sea,
 * reading the sea's top, and ticking an entity by hand.
 */
final class SkyGameTests {

    private SkyGameTests() {}

    /** Generates the chunk holding the block. */
    static void generate(ServerLevel level, int blockX, int blockZ) {
        SkyTestChunks.generate(level, List.of(SkyTestChunks.of(blockX, blockZ)));
    }

    /**
     * An open, deep cloud-sea column, already generated: the nearest spot to the origin with no
     * island round it, at the sea's top.
     */
    static BlockPos openWater(ServerLevel sky) {
        BlockPos open = ShipLanding.openSea(sky, 0, 0, 8, 8, 1);
        // The column is generated before cloudTop reads it, since cloudTop reads a generated
        // column.
        generate(sky, open.m_123341_(), open.m_123343_());
        return new BlockPos(open.m_123341_(), cloudTop(sky, open.m_123341_(), open.m_123343_()), open.m_123343_());
    }

    /** The y of the sea's top in a generated column, or {@link Integer#MIN_VALUE} where there is none. */
    static int cloudTop(ServerLevel sky, int x, int z) {
        return CloudSwimmerEntity.openSeaTop(sky, x, z);
    }

    /** One tick of the entity as the server gives it: its age counted, then its tick. */
    static void tickLikeTheServer(Entity entity) {
        // The age goes up before the tick, so code in the tick that compares f_19797_ sees this
        // tick's count.
        entity.f_19797_++;
        entity.m_8119_();
    }
}
