/*
 * Checks where the village and Shandora structure sets would place structures, without building
 * them. The picks method looks up a structure set in the level's registry, takes its placement,
 * and asks whether it picks the chunk holding a column, using the chunk source's structure state.
 * The test finds a small-village cell, a large-village cell and a Shandora cell near the origin.
 * It then checks that each set fires at its own site and that the rival set does not.
 */
package com.garrezo.inosky.worldgen;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.structures.VillagePlacement;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

import org.junit.jupiter.api.Test;

/**
 * The villages and Shandora are jigsaw structures, which the stand-in does not assemble; what is
 * checked is where their placements put them: a village at its cell's centre, by the cell's size,
 * and Shandora at its spot, golden or not.
 */
class VillagesTest {

    private static boolean picks(ServerLevel sky, ResourceKey<StructureSet> set, int x, int z) {
        StructurePlacement placement = sky.m_9598_().m_175515_(Registries.f_256998_).m_6246_(set).f_210004_();
        ChunkGeneratorStructureState state = sky.m_7726_().m_255415_();
        // The shifts turn block coordinates into chunk coordinates with floor rounding: x 100
        // gives chunk 6, and x -1 gives chunk -1.
        return placement.m_255071_(state, x >> 4, z >> 4);
    }

    @Test
    void villagesAndShandoraArePlacedAtTheirCellsSites() {
        ServerLevel sky = Sky.level();
        long seed = sky.m_7328_();
        AkumaCells.Cell small = Sky.island(seed, c -> VillagePlacement.hasVillage(c) && !VillagePlacement.isLarge(c));
        // Because isLarge differs between the two predicates, small and large are always different
        // cells.
        AkumaCells.Cell large = Sky.island(seed, c -> VillagePlacement.hasVillage(c) && VillagePlacement.isLarge(c));
        AkumaCells.Cell city = Sky.island(seed, c -> UpperYardLandmarks.shandoraSpot(seed, c) != null);
        BlockPos spot = UpperYardLandmarks.shandoraSpot(seed, city);
        // The golden flag chooses which of the two Shandora sets must pick the spot; the other set
        // must not.
        boolean golden = UpperYardLandmarks.goldenShandora(city);

        assertTrue(picks(sky, SkyVillagePools.VILLAGES, small.centerX(), small.centerZ()), "no small village at " + small);
        // The small cell's centre must not also be picked by the large-village set, so the two
        // village sets exclude each other there.
        assertFalse(picks(sky, SkyVillagePools.VILLAGES_LARGE, small.centerX(), small.centerZ()), "a large village on the small " + small);
        assertTrue(picks(sky, SkyVillagePools.VILLAGES_LARGE, large.centerX(), large.centerZ()), "no large village at " + large);
        // Moving 64 blocks in x moves four chunks away: a centre at x 100 (chunk 6) becomes x 164
        // (chunk 10). That chunk must not be picked, so the village is tied to the centre chunk
        // only.
        assertFalse(picks(sky, SkyVillagePools.VILLAGES, small.centerX() + 64, small.centerZ()), "a village off the centre of " + small);
        assertTrue(picks(sky, golden ? SkyShandoraPools.SHANDORAS_GOLD : SkyShandoraPools.SHANDORAS, spot.m_123341_(), spot.m_123343_()),
                "no Shandora at " + spot);
        assertFalse(picks(sky, golden ? SkyShandoraPools.SHANDORAS : SkyShandoraPools.SHANDORAS_GOLD, spot.m_123341_(), spot.m_123343_()),
                "both Shandoras at " + spot);
    }
}
