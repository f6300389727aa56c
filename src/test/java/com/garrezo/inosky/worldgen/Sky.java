package com.garrezo.inosky.worldgen;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.Spot;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** The booted mod's Skypiea level, and the places of it a test generates. */
final class Sky {
    private Sky() {
    }

    /** The {@code inosky:skypiea} level of the stand-in server. */
    static ServerLevel level() {
        return Spot.skypiea();
    }

    /** Generates the chunk holding the column, as loading it does. */
    static ChunkPos generate(ServerLevel level, int x, int z) {
        // Loading the chunk generates it. x >> 4 floors for negatives: x = -1 is chunk -1, where x
        // / 16 would give 0.
        level.m_6325_(x >> 4, z >> 4);
        return new ChunkPos(x >> 4, z >> 4);
    }

    /** The first island cell, from the origin's cell outwards, that the test accepts. */
    static AkumaCells.Cell island(long seed, Predicate<AkumaCells.Cell> test) {
        // Square rings from the origin's cell out to ring 23, nearest first, so each seed always
        // yields the same cell. Cells inside the ring are skipped.
        for (int ring = 0; ring < 24; ring++) {
            for (int cx = -ring; cx <= ring; cx++) {
                for (int cz = -ring; cz <= ring; cz++) {
                    if (Math.max(Math.abs(cx), Math.abs(cz)) != ring) continue;
                    AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
                    // isIsland runs first, so a test only ever sees island cells.
                    if (MilkyRoads.isIsland(cell) && test.test(cell)) return cell;
                }
            }
        }
        throw new AssertionError("no such island near the origin");
    }

    /** An angel island whose centre column is its own, clear of Weatheria. */
    static AkumaCells.Cell angelIsland(long seed) {
        // The cell must own its centre column under SkyOcean.FILTER, so a neighbour's island does
        // not reach over it.
        return island(seed, cell -> IslandCells.kindOf(cell) == IslandCells.IslandKind.ANGEL
                && !IslandCells.ravaged(cell)
                && cell.equals(IslandCells.islandAt(seed, cell.centerX(), cell.centerZ(), SkyOcean.FILTER))
                && WeatheriaShape.cellAt(seed, cell.centerX(), cell.centerZ()) == null);
    }

    /** A column of open cloud sea: over the overworld's ocean, off every island, road and Weatheria. */
    static BlockPos openSea(long seed) {
        for (int ring = 0; ring < 64; ring++) {
            for (int i = -ring; i <= ring; i++) {
                for (int k = -ring; k <= ring; k++) {
                    if (Math.max(Math.abs(i), Math.abs(k)) != ring) continue;
                    // Columns are sampled every 96 blocks, 8 in from a chunk edge. Ring 63 reaches
                    // x = 63 × 96 + 8 = 6056.
                    int x = i * 96 + 8;
                    int z = k * 96 + 8;
                    // The mask must be exactly zero, the ocean cover above 0.99, and no road may
                    // pass within 16 blocks either way.
                    if (IslandCells.mask(seed, x, z, SkyOcean.FILTER) == 0.0 && SkyOcean.coverage(x, z) > 0.99
                            && WeatheriaShape.cellAt(seed, x, z) == null
                            && MilkyRoads.roadsNear(seed, x - 16, z - 16, x + 16, z + 16).isEmpty()) {
                        return new BlockPos(x, 0, z);
                    }
                }
            }
        }
        throw new AssertionError("no open sea near the origin");
    }

    /** The start of the structure the level recorded in this chunk, or null: generates the column first. */
    static StructureStart start(ServerLevel level, ResourceKey<Structure> key, int x, int z) {
        ChunkPos chunk = generate(level, x, z);
        Structure structure = level.m_9598_().m_175515_(Registries.f_256944_).m_6246_(key);
        // This is null when the level recorded no start of this structure in the chunk.
        return level.m_215010_().m_220512_(SectionPos.m_123196_(chunk, 0), structure, level.m_6325_(chunk.f_45578_, chunk.f_45579_));
    }

    /** How many blocks of the chunk are of this kind. */
    static long count(ServerLevel level, ChunkPos chunk, Block block) {
        // Every block of the chunk is counted, at all heights.
        return level.blocksIn(chunk.f_45578_, chunk.f_45579_).stream().filter(pos -> level.m_8055_(pos).m_60713_(block)).count();
    }
}
