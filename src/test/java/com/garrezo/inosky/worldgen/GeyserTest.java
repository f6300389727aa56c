/*
 * Finds an island whose geyser spot maps back to that same island through the chunk-based lookup.
 * It then checks that the overworld has a knock-up stream start at that spot, that its first piece
 * is the stream piece, and that the spot's chunk holds a knock-up core block.
 */
package com.garrezo.inosky.worldgen;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.structures.KnockUpStreamPiece;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraftforge.fml.loading.StandInHost;

import org.junit.jupiter.api.Test;

/**
 * The knock-up stream: the geyser crater the mod digs in the Blue Sea (the overworld's ocean) under
 * each island's geyser spot, whose stream throws ships up to Skypiea.
 */
class GeyserTest {

    @Test
    void theGeyserCraterIsDugAtItsIslandsGeyserSpotWithItsCore() {
        // This is called first and its result is dropped, before the overworld and its seed are
        // read.
        Sky.level();
        ServerLevel sea = StandInHost.server().m_129783_();
        long seed = sea.m_7328_();
        AkumaCells.Cell cell = Sky.island(seed, c -> {
            BlockPos spot = IslandCells.geyserSpot(seed, c);
            // A shift of four turns block coordinates into chunk coordinates; for example, x -37
            // gives chunk -3. The filter keeps only islands whose geyser lookup agrees both ways.
            return c.equals(IslandCells.cellWhoseGeyserIsIn(seed, spot.m_123341_() >> 4, spot.m_123343_() >> 4));
        });
        BlockPos spot = IslandCells.geyserSpot(seed, cell);

        StructureStart start = Sky.start(sea, SkyStructureData.KNOCK_UP_STREAM, spot.m_123341_(), spot.m_123343_());
        assertNotNull(start, "no knock-up stream start at the geyser " + spot);
        assertTrue(start.m_73602_().get(0) instanceof KnockUpStreamPiece, "pieces " + start.m_73602_());
        // The core is counted in the chunk that holds the geyser spot itself.
        assertTrue(Sky.count(sea, new ChunkPos(spot), SkyBlocks.KNOCK_UP_CORE.get()) > 0, "no knock-up core at " + spot);
    }
}
