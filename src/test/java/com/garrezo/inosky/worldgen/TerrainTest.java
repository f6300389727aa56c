/*
 * Generates Skypiea chunks and checks the top block of a column. It expects island cloud at an
 * angel island's centre and sea cloud on open sea, with the sea's top between y 60 and 72. With
 * the builders.empty_skypiea config flag on, it expects neither cloud anywhere in the chunk. The
 * surface helper reads the WORLD_SURFACE heightmap, so each column's chunk is generated before it
 * is read.
 */
package com.garrezo.inosky.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.config.SkyConfig;
import com.garrezo.inosky.init.SkyBlocks;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import org.junit.jupiter.api.Test;

/** Skypiea's terrain: the islands and the cloud sea the mod's density functions and surface rules lay. */
class TerrainTest {

    private static BlockState surface(ServerLevel level, int x, int z) {
        // The heightmap gives the first free y above the column, so subtracting one lands on the
        // highest block actually laid.
        return level.m_8055_(new BlockPos(x, level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) - 1, z));
    }

    @Test
    void anIslandIsIslandCloudAndTheOpenSeaIsSeaCloudAtTheBand() {
        ServerLevel sky = Sky.level();
        long seed = sky.m_7328_();
        AkumaCells.Cell island = Sky.angelIsland(seed);
        BlockPos sea = Sky.openSea(seed);
        // Both chunks are generated before any heightmap is read, so the surface reads below see
        // laid terrain.
        Sky.generate(sky, island.centerX(), island.centerZ());
        Sky.generate(sky, sea.m_123341_(), sea.m_123343_());

        BlockState ground = surface(sky, island.centerX(), island.centerZ());
        assertTrue(ground.m_60713_(SkyBlocks.ISLAND_CLOUD.get()), "island centre " + island + " is topped with " + ground);
        int seaTop = sky.m_6924_(Heightmap.Types.WORLD_SURFACE, sea.m_123341_(), sea.m_123343_()) - 1;
        assertTrue(surface(sky, sea.m_123341_(), sea.m_123343_()).m_60713_(SkyBlocks.SEA_CLOUD.get()), "no sea cloud at " + sea);
        // Both ends of the band are inclusive: a top at y 60 or at y 72 passes.
        assertTrue(seaTop >= 60 && seaTop <= 72, "the sea's top lies at y " + seaTop);
    }

    @Test
    void anEmptySkypieaHasNeitherIslandsNorSea() {
        ServerLevel sky = Sky.level();
        long seed = sky.m_7328_();
        // The next angel island out, so the chunk is generated afresh under the flag.
        AkumaCells.Cell first = Sky.angelIsland(seed);
        // The cell must differ from the first angel island, and the level's chunk check on its
        // centre must be false. This keeps terrain laid before the flag was set out of the check.
        AkumaCells.Cell island = Sky.island(seed, cell -> !cell.equals(first)
                && IslandCells.kindOf(cell) == IslandCells.IslandKind.ANGEL && !sky.m_7232_(cell.centerX() >> 4, cell.centerZ() >> 4));
        // The flag is set only around the one generate call. The finally block hands the spec an
        // empty map even if generation throws, so the flag does not stay set for other tests.
        SkyConfig.SPEC.acceptConfig(Map.of("builders.empty_skypiea", true));
        ChunkPos chunk;
        try {
            chunk = Sky.generate(sky, island.centerX(), island.centerZ());
        } finally {
            SkyConfig.SPEC.acceptConfig(Map.of());
        }

        // Counting over the whole chunk, not just the centre column, means any stray island or sea
        // cloud fails the test.
        assertEquals(0, Sky.count(sky, chunk, SkyBlocks.ISLAND_CLOUD.get()), "island cloud in an empty Skypiea");
        assertEquals(0, Sky.count(sky, chunk, SkyBlocks.SEA_CLOUD.get()), "sea cloud in an empty Skypiea");
    }
}
