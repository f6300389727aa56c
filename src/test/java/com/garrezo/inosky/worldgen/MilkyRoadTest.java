package com.garrezo.inosky.worldgen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.init.SkyBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

import org.junit.jupiter.api.Test;

/** A feature of the mod: the milky road MilkyRoadFeature lays over the cloud sea between two islands. */
class MilkyRoadTest {

    @Test
    void aMilkyRoadIsLaidAlongItsLineOverTheSea() {
        ServerLevel sky = Sky.level();
        long seed = sky.m_7328_();
        AkumaCells.Cell from = Sky.island(seed, cell -> MilkyRoads.roadOf(seed, cell) != null);
        MilkyRoads.Road road = MilkyRoads.roadOf(seed, from);
        // A point of the road's line out at sea, half-way between the two islands' shores.
        double along = (from.radius() + (road.length() - road.to().radius())) / 2.0 / road.length();
        int x = (int) Math.floor(from.centerX() + along * (road.to().centerX() - from.centerX()));
        int z = (int) Math.floor(from.centerZ() + along * (road.to().centerZ() - from.centerZ()));
        ChunkPos chunk = Sky.generate(sky, x, z);

        List<BlockPos> milky = sky.blocksIn(chunk.f_45578_, chunk.f_45579_).stream()
                .filter(pos -> sky.m_8055_(pos).m_60713_(SkyBlocks.MILKY_CLOUD.get())).toList();
        assertTrue(!milky.isEmpty(), "no milky cloud in " + chunk + " on the road " + road);
        // Each block is measured at its column's centre (+0.5) and must lie within HALF_WIDTH of
        // the line.
        assertTrue(milky.stream().allMatch(pos -> road.distance(pos.m_123341_() + 0.5, pos.m_123343_() + 0.5) <= MilkyRoads.HALF_WIDTH),
                "milky cloud off the road's middle");
    }
}
