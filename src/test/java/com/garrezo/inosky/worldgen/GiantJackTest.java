/*
 * Checks that the Giant Jack structure stands where UpperYardLandmarks.giantJackSpot puts it. The
 * test finds the nearest island cell that has a spot and generates the chunk holding that spot. It
 * then reads the Giant Jack start recorded in section 0 of that chunk, compares the first piece's
 * foot column with the spot, and counts trunk blocks in the chunk.
 */
package com.garrezo.inosky.worldgen;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.structures.GiantJackPiece;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.junit.jupiter.api.Test;

/** A structure of the mod: the Giant Jack of an Upper Yard, placed where its placement puts it. */
class GiantJackTest {

    @Test
    void theGiantJackStartsAtItsSpotAndStandsThere() {
        ServerLevel sky = Sky.level();
        long seed = sky.m_7328_();
        // The predicate makes Sky.island skip cells without a spot, so the giantJackSpot call on
        // the next line cannot give null for this cell.
        AkumaCells.Cell yard = Sky.island(seed, cell -> UpperYardLandmarks.giantJackSpot(seed, cell) != null);
        BlockPos spot = UpperYardLandmarks.giantJackSpot(seed, yard);
        // Generating the chunk that holds the spot's column is what records the start, and
        // Sky.generate returns that chunk for the lookups below.
        ChunkPos chunk = Sky.generate(sky, spot.m_123341_(), spot.m_123343_());

        Structure jack = sky.m_9598_().m_175515_(Registries.f_256944_).m_6246_(SkyStructureData.GIANT_JACK);
        StructureStart start = sky.m_215010_().m_220512_(SectionPos.m_123196_(chunk, 0), jack, sky.m_6325_(chunk.f_45578_, chunk.f_45579_));
        assertNotNull(start, "no Giant Jack start recorded in " + chunk);
        // If the first piece is of another type, the cast throws ClassCastException rather than
        // failing an assertion; a start with no pieces throws on get(0).
        GiantJackPiece piece = (GiantJackPiece) start.m_73602_().get(0);
        // Only x and z are compared, so the foot's height may be anything.
        assertTrue(piece.foot().m_123341_() == spot.m_123341_() && piece.foot().m_123343_() == spot.m_123343_(), "the jack stands at " + piece.foot());
        // Dark oak bark is the jack's trunk; nothing else in Skypiea lays it.
        assertTrue(Sky.count(sky, chunk, Blocks.f_50300_) > 0, "no trunk in " + chunk);
    }
}
