// Stand-in for Minecraft's BiomeSource: the biome of each quart position.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;

import java.util.stream.Stream;

import net.minecraft.core.Holder;

public abstract class BiomeSource {

    /** codec */
    protected abstract Codec<? extends BiomeSource> m_5820_();

    /** collectPossibleBiomes */
    protected abstract Stream<Holder<Biome>> m_274359_();

    /** possibleBiomes */
    public java.util.Set<Holder<Biome>> m_207840_() {
        // This stub builds a new mutable set on each call, while Minecraft computes the set once
        // and keeps it immutable.
        return m_274359_().collect(java.util.stream.Collectors.toCollection(java.util.LinkedHashSet::new));
    }

    /** getNoiseBiome, at quart coordinates */
    public abstract Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler);
}
