/*
 * Picks a position for a player arriving in the sky level by scanning block columns downward from
 * Y 260 to 60. The order of checks in landingSpot sets the priority. First it tries ground with
 * four clear blocks above at (x, z), then the topmost sea cloud there. Next it tries ground on
 * square rings every 4 blocks out to 32. Last, it builds a 5 by 5 cloud platform at Y 66. Sea
 * cloud counts as passable both when looking for ground and when checking headroom.
 */
package com.garrezo.inosky.worldgen;

import com.garrezo.inosky.init.SkyBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Where an arriving player lands in the sky level. */
public final class SkyArrival {

    private static final int SEARCH_TOP = 260;

    /** Lowest Y searched for ground. */
    public static final int SEARCH_BOTTOM = 60;

    public static final int ARRIVAL_Y = 70;

    /** Height of the fallback platform. */
    public static final int SURFACE_Y = 66;

    /**
     * A landing spot's Y is the found ground block's Y plus this.
     */
    private static final int DROP = 2;
    private static final int SEARCH = 32;
    private static final int PLATFORM = 2;

    private SkyArrival() {
    }

    /**
     * A safe spot near (x, z): standing ground, else a sea cloud, else standing ground in rings
     * around, else a platform built for it.
     */
    public static BlockPos landingSpot(ServerLevel sky, int x, int z) {
        BlockPos spot = standingSpot(sky, x, z);
        if (spot != null)
            return spot;
        BlockPos cloud = cloudSpot(sky, x, z);
        if (cloud != null)
            return cloud;
        // Rings grow 4 blocks at a time. For example, radius 4 checks the 8 offsets of the step-4
        // grid whose larger coordinate is ±4, skipping the centre that was already tried.
        for (int radius = 4; radius <= SEARCH; radius += 4) {
            for (int dx = -radius; dx <= radius; dx += 4) {
                for (int dz = -radius; dz <= radius; dz += 4) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != radius)
                        continue;
                    spot = standingSpot(sky, x + dx, z + dz);
                    if (spot != null)
                        return spot;
                }
            }
        }
        buildPlatform(sky, x, z);
        // The returned spot is PLATFORM blocks above the platform layer, over its centre column.
        return new BlockPos(x, SURFACE_Y + PLATFORM, z);
    }

    /** The topmost sea cloud block in the column, if the block above it is air. */
    @Nullable
    private static BlockPos cloudSpot(ServerLevel sky, int x, int z) {
        for (int y = SEARCH_TOP; y >= SEARCH_BOTTOM; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            if (sky.m_8055_(pos).m_60713_(SkyBlocks.SEA_CLOUD.get()))
                return sky.m_8055_(pos.m_7494_()).m_60795_() ? pos : null;
        }
        return null;
    }

    @Nullable
    private static BlockPos standingSpot(ServerLevel sky, int x, int z) {
        for (int y = SEARCH_TOP; y >= SEARCH_BOTTOM; y--) {
            BlockState state = sky.m_8055_(new BlockPos(x, y, z));
            if (state.m_60795_() || state.m_60713_(SkyBlocks.SEA_CLOUD.get()))
                continue;
            // The first block that is neither air nor sea cloud decides the column. Without four
            // passable blocks above it, lower ground is not tried.
            return hasHeadroom(sky, x, y, z) ? new BlockPos(x, y + DROP, z) : null;
        }
        return null;
    }

    private static boolean hasHeadroom(ServerLevel sky, int x, int y, int z) {
        for (int above = 1; above <= 4; above++) {
            BlockState state = sky.m_8055_(new BlockPos(x, y + above, z));
            if (!state.m_60795_() && !state.m_60713_(SkyBlocks.SEA_CLOUD.get()))
                return false;
        }
        return true;
    }

    private static void buildPlatform(ServerLevel sky, int x, int z) {
        for (int dx = -PLATFORM; dx <= PLATFORM; dx++) {
            for (int dz = -PLATFORM; dz <= PLATFORM; dz++) {
                sky.m_46597_(new BlockPos(x + dx, SURFACE_Y, z + dz), SkyBlocks.ISLAND_CLOUD.get().m_49966_());
            }
        }
    }
}
