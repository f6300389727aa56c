package com.garrezo.inosky.compat;

import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyOcean;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Where a ship arriving in Skypiea is set down: the nearest spot, chunk by chunk outward from
 * where it came up, whose whole hull footprint lies over open cloud sea. Uses no Valkyrien
 * Skies class.
 */
public final class ShipLanding {

    // Chunks searched outward from the arrival, each way.
    private static final int REACH = 64;

    // Sea cover a column needs to count as open sea, as the landmarks ask of theirs.
    private static final double OPEN = 0.99;

    // Height of the sea cloud's top.
    private static final int SEA_TOP = 66;

    private ShipLanding() {}

    /**
     * The block over which the hull's centre goes, at the sea's top; the arrival itself when no
     * open sea lies within reach. Open sea has nothing above it, so the hull's height always
     * has room.
     */
    public static BlockPos openSea(ServerLevel sky, int x, int z, double halfBeam, double halfLength, int height) {
        long seed = sky.m_7328_();
        // One block of margin all round, and the footprint sampled every block.
        int reachX = (int) Math.ceil(halfBeam) + 1, reachZ = (int) Math.ceil(halfLength) + 1;
        // The search runs in square rings of chunks. Ring r holds 8r spots, and ring 0 is the
        // arrival itself, so all 64 rings test at most 129 by 129 = 16641 spots.
        for (int ring = 0; ring <= REACH; ring++) {
            for (int dx = -ring; dx <= ring; dx++) {
                for (int dz = -ring; dz <= ring; dz++) {
                    // Inner spots were already tried in smaller rings; only the ring's edge is
                    // new.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) continue;
                    int cx = x + dx * 16, cz = z + dz * 16;
                    // The first open spot in scan order wins, going by dx then dz. Within one
                    // ring, a corner may therefore beat a nearer edge.
                    if (open(seed, cx, cz, reachX, reachZ)) return new BlockPos(cx, SEA_TOP, cz);
                }
            }
        }
        return new BlockPos(x, SEA_TOP, z);
    }

    /** No island under any column of the footprint, and deep sea under every one. */
    private static boolean open(long seed, int x, int z, int reachX, int reachZ) {
        for (int ox = -reachX; ox <= reachX; ox++) {
            for (int oz = -reachZ; oz <= reachZ; oz++) {
                if (IslandCells.islandAt(seed, x + ox, z + oz, SkyOcean.FILTER) != null
                        || SkyOcean.coverage(x + ox, z + oz) < OPEN) return false;
            }
        }
        return true;
    }
}
