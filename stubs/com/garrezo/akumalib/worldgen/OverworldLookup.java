// Stand-in for akumalib's OverworldLookup: the overworld's biomes, read from its biome source.
package com.garrezo.akumalib.worldgen;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;

/**
 * What lies under a column in the overworld, asked of the overworld's biome source and climate
 * sampler directly, so it never waits on overworld chunks and may be called from any worldgen
 * thread. The host hands the overworld over with {@link #setOverworld} once it has created it.
 */
public final class OverworldLookup {

    /** The biomes are read at this quart height (block y 64), at the overworld's sea level. */
    private static final int SURFACE_QUART = 16;
    /** Coverage reads nodes this far apart, in blocks. */
    private static final int NODE_STEP = 16;
    /** Coverage weighs the nodes within this distance, less the farther they lie. */
    private static final double REACH = 48.0;

    /** One overworld handed over; a new one starts a new memo on every thread. */
    private record View(long seed, BiomeSource source, Climate.Sampler sampler) {
    }

    private static volatile View view;

    /** Per-thread memo of the nodes read for coverage, by overworld, tag and node. */
    private record Node(View view, TagKey<Biome> tag, int x, int z) {
    }

    private static final ThreadLocal<LinkedHashMap<Node, Boolean>> NODES =
            ThreadLocal.withInitial(() -> new LinkedHashMap<Node, Boolean>(256, 0.75F, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<Node, Boolean> eldest) {
                    return size() > 4096;
                }
            });

    private OverworldLookup() {
    }

    /** Reads the seed, biome source and climate sampler of the overworld the host created. */
    public static void setOverworld(ServerLevel overworld) {
        setOverworld(overworld.m_7328_(), overworld.m_7726_().m_8481_().m_62218_(),
                overworld.m_7726_().m_214994_().m_224579_());
    }

    /** Sets the overworld's seed, biome source and climate sampler. */
    public static void setOverworld(long seed, BiomeSource source, Climate.Sampler sampler) {
        view = new View(seed, source, sampler);
    }

    /** The overworld's seed. */
    public static long seed() {
        return view().seed();
    }

    /** Whether the overworld biome of this column is in the tag. */
    public static boolean is(int x, int z, TagKey<Biome> tag) {
        View v = view();
        return v.source().m_203407_(x >> 2, SURFACE_QUART, z >> 2, v.sampler()).m_203656_(tag);
    }

    /**
     * The share, in [0, 1], of the overworld around this column whose biome is in the tag: the
     * nodes of a 16-block lattice within 48 blocks, each weighed by its nearness, so the share
     * changes smoothly from column to column.
     */
    public static double coverage(int x, int z, TagKey<Biome> tag) {
        View v = view();
        int reach = (int) Math.ceil(REACH / NODE_STEP);
        int nx0 = Math.floorDiv(x, NODE_STEP);
        int nz0 = Math.floorDiv(z, NODE_STEP);
        LinkedHashMap<Node, Boolean> memo = NODES.get();
        double in = 0.0;
        double all = 0.0;
        for (int nx = nx0 - reach; nx <= nx0 + reach + 1; nx++) {
            for (int nz = nz0 - reach; nz <= nz0 + reach + 1; nz++) {
                int bx = nx * NODE_STEP;
                int bz = nz * NODE_STEP;
                double weight = 1.0 - Math.hypot(bx - x, bz - z) / REACH;
                if (weight <= 0.0) continue;
                Node node = new Node(v, tag, nx, nz);
                Boolean hit = memo.get(node);
                if (hit == null) {
                    hit = is(bx, bz, tag);
                    memo.put(node, hit);
                }
                all += weight;
                if (hit) in += weight;
            }
        }
        return all <= 0.0 ? 0.0 : Math.min(1.0, in / all);
    }

    private static View view() {
        View v = view;
        if (v == null) throw new IllegalStateException("OverworldLookup: the overworld has not been set yet");
        return v;
    }
}
