package com.garrezo.inosky.worldgen;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.init.SkyVillageBlocks;
import com.garrezo.inosky.structures.BeachPiece;
import com.garrezo.inosky.structures.SeafrontPiece;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.junit.jupiter.api.Test;

/** Angel Beach: the seafront promenade and the lookouts along the shore of an angel island. */
class AngelBeachStructuresTest {

    /**
     * The spot passed the same seafront call in the island search, so it is never null here.
     */
    @Test
    void theSeafrontIsBuiltAtItsSpotOnTheShore() {
        ServerLevel sky = Sky.level();
        long seed = sky.m_7328_();
        // Only the first island near the origin with a seafront passes, so the chosen cell depends
        // on the seed alone.
        AkumaCells.Cell cell = Sky.island(seed, c -> AngelBeachLandmarks.seafront(seed, c) != null);
        AngelBeachLandmarks.Spot spot = AngelBeachLandmarks.seafront(seed, cell);

        StructureStart start = Sky.start(sky, SkyStructureData.SEAFRONT, spot.x(), spot.z());
        assertNotNull(start, "no seafront start at " + spot);
        assertTrue(start.m_73602_().get(0) instanceof SeafrontPiece, "pieces " + start.m_73602_());
        // This is the chunk start() generated for the spot, so the promenade's deck is already
        // laid there.
        ChunkPos chunk = new ChunkPos(new BlockPos(spot.x(), 0, spot.z()));
        // Cut cloud is the promenade's deck; the island's terrain never lays it.
        assertTrue(Sky.count(sky, chunk, SkyVillageBlocks.CUT_CLOUD.get()) > 0, "no promenade in " + chunk);
    }

    @Test
    void aLookoutStartsAtItsSpotOnTheBeach() {
        ServerLevel sky = Sky.level();
        long seed = sky.m_7328_();
        // Only islands with at least one lookout pass, so get(0) below always has an entry.
        AkumaCells.Cell cell = Sky.island(seed, c -> !AngelBeachLandmarks.lookouts(seed, c).isEmpty());
        AngelBeachLandmarks.Spot spot = AngelBeachLandmarks.lookouts(seed, cell).get(0);

        // The lookout is a template alone (none is shipped), so only its start and piece are checked.
        StructureStart start = Sky.start(sky, SkyStructureData.LOOKOUT, spot.x(), spot.z());
        assertNotNull(start, "no lookout start at " + spot);
        assertTrue(start.m_73602_().get(0) instanceof BeachPiece, "pieces " + start.m_73602_());
    }
}
