package com.garrezo.inosky.worldgen;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.init.SkyBlocks;
import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Lays the {@link MilkyRoads} in a chunk: two blocks deep at the road's height, milky cloud in the
 * middle and curb at the edges, skipping columns near a geyser, inside a Weatheria shape, or with
 * something in the way above.
 */
public class MilkyRoadFeature extends Feature<NoneFeatureConfiguration> {
    /** Range scanned downward for the sea surface. */
    private static final int SEA_FROM = 80;
    private static final int SEA_TO = 50;

    /** Blocks above the laid level that must be clear. */
    private static final int HEADROOM = 24;

    public MilkyRoadFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        long seed = level.m_7328_();
        // The feature works on the whole chunk, whatever block of it the origin points at.
        int x0 = (context.m_159777_().m_123341_() >> 4) << 4;
        int z0 = (context.m_159777_().m_123343_() >> 4) << 4;

        // Roads are fetched once for the chunk's 16x16 box, then tested per column.
        List<MilkyRoads.Road> roads = MilkyRoads.roadsNear(seed, x0, z0, x0 + 15, z0 + 15);
        if (roads.isEmpty()) return false;

        BlockState milky = SkyBlocks.MILKY_CLOUD.get().m_49966_();
        BlockState edge = SkyBlocks.MILKY_CURB.get().m_49966_();
        RandomState random = level.m_6018_().m_7726_().m_214994_();
        MilkyRoads.Heights heights = (px, pz) -> context.m_159775_().m_214096_(px, pz, Heightmap.Types.OCEAN_FLOOR_WG, level, random);

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        boolean placed = false;
        for (int x = x0; x < x0 + 16; x++)
            for (int z = z0; z < z0 + 16; z++) {
                MilkyRoads.Road road = roadAt(seed, roads, x, z);
                if (road == null) continue;

                // Coordinates are taken at block centres, the +0.5.
                MilkyRoads.Ends ends = MilkyRoads.endsNear(road, heights, x + 0.5, z + 0.5);
                if (!MilkyRoads.between(road, ends, x + 0.5, z + 0.5)) continue;

                int seaTop = seaTop(level, pos, x, z);
                // seaTop may be -1 where no cloud lies between y 80 and 50; MilkyRoads.top
                // receives that value as is.
                int top = MilkyRoads.top(road, ends, seaTop, x + 0.5, z + 0.5);
                if (somethingAbove(level, pos, x, top, z)) continue;

                // The inner 2.5 blocks are milky cloud, and out to 4.5 is curb, so a road is about
                // nine blocks wide.
                BlockState laid = road.distance(x + 0.5, z + 0.5) > MilkyRoads.HALF_WIDTH ? edge : milky;
                // Two layers are laid, top and the block under it; a layer that is not clearable
                // is skipped alone.
                for (int y = top; y >= top - 1; y--) {
                    pos.m_122178_(x, y, z);
                    BlockState there = level.m_8055_(pos);
                    if (!clears(there)) continue;

                    // Flag 2 sends the change to clients without block updates to neighbours.
                    level.m_7731_(pos, laid, 2);
                    placed = true;
                }
            }
        return placed;
    }

    /** The road this column carries, if any: close enough to the line, off the geysers, and outside Weatheria's shape. */
    private static MilkyRoads.Road roadAt(long seed, List<MilkyRoads.Road> roads, int x, int z) {
        for (MilkyRoads.Road road : roads) {
            // The first road within reach wins; a geyser or Weatheria hit vetoes the column, even
            // if other roads also pass it.
            if (road.distance(x + 0.5, z + 0.5) > 4.5) continue;
            // keep clear of the geysers at either end
            if (nearGeyser(seed, road.from(), x, z) || nearGeyser(seed, road.to(), x, z)) return null;
            // no road inside a Weatheria shape
            if (WeatheriaShape.cellAt(seed, x, z) != null) return null;
            return road;
        }
        return null;
    }

    private static boolean somethingAbove(WorldGenLevel level, BlockPos.MutableBlockPos pos, int x, int top, int z) {
        for (int y = top + 1; y <= top + HEADROOM; y++) {
            pos.m_122178_(x, y, z);
            if (!clears(level.m_8055_(pos))) return true;
        }
        return false;
    }

    /** What the road may replace: air, sea cloud, blocks in the tag, and replaceable blocks. */
    private static boolean clears(BlockState state) {
        // Sea cloud counts as clearable so the road can sink into the sea surface.
        return state.m_60795_() || state.m_60713_(SkyBlocks.SEA_CLOUD.get())
                || state.m_204336_(BlockTags.f_13035_) || state.m_247087_();
    }

    private static boolean nearGeyser(long seed, AkumaCells.Cell cell, int x, int z) {
        BlockPos geyser = IslandCells.geyserSpot(seed, cell);
        // This is a square test, not a circle: a 13x13 box around the geyser spot.
        return Math.abs(geyser.m_123341_() - x) <= MilkyRoads.GEYSER_CLEARANCE
                && Math.abs(geyser.m_123343_() - z) <= MilkyRoads.GEYSER_CLEARANCE;
    }

    /** The topmost sea or island cloud block in this column, or {@code -1} where there is none. */
    private static int seaTop(WorldGenLevel level, BlockPos.MutableBlockPos pos, int x, int z) {
        for (int y = SEA_FROM; y >= SEA_TO; y--) {
            pos.m_122178_(x, y, z);
            BlockState state = level.m_8055_(pos);
            if (state.m_60713_(SkyBlocks.SEA_CLOUD.get()) || state.m_60713_(SkyBlocks.ISLAND_CLOUD.get()))
                return y;
        }
        return -1;
    }
}
