/*
 * Picks a biome for each horizontal position from cell shapes computed on the seed from
 * OverworldLookup: Weatheria cells first, then island cells, with the cloud sea filling everything
 * outside an island. The five required biomes are always present, and the two optional ones are
 * used only when configured. The codec, the possible-biome stream and the lookup all read the same
 * seven fields.
 */
package com.garrezo.inosky.worldgen;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.akumalib.worldgen.OverworldLookup;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;

/**
 * Custom {@link BiomeSource} for the Skypiea noise dimension: routes each
 * position to the cloud sea, an island biome, Weatheria or Birka.
 */
public class SkypieaBiomeSource extends BiomeSource {

    /**
     * Five required fields and two optional ones; an absent weatheria or birka entry decodes to
     * Optional.empty() rather than failing.
     */
    public static final Codec<SkypieaBiomeSource> CODEC = RecordCodecBuilder.create((c) -> c.group(
            Biome.f_47431_.fieldOf("cloud_sea").forGetter((s) -> s.cloudSea),
            Biome.f_47431_.fieldOf("angel_island").forGetter((s) -> s.angelIsland),
            Biome.f_47431_.fieldOf("angel_beach").forGetter((s) -> s.angelBeach),
            Biome.f_47431_.fieldOf("upper_yard").forGetter((s) -> s.upperYard),
            Biome.f_47431_.fieldOf("upper_yard_heights").forGetter((s) -> s.upperYardHeights),
            // weatheria and birka are optional
            Biome.f_47431_.optionalFieldOf("weatheria").forGetter((s) -> s.weatheria),
            Biome.f_47431_.optionalFieldOf("birka").forGetter((s) -> s.birka)
    ).apply(c, SkypieaBiomeSource::new));

    private final Holder<Biome> cloudSea;
    private final Holder<Biome> angelIsland;
    private final Holder<Biome> angelBeach;
    private final Holder<Biome> upperYard;
    private final Holder<Biome> upperYardHeights;
    /**
     * When empty, Weatheria positions fall back on angelIsland.
     */
    private final Optional<Holder<Biome>> weatheria;
    /**
     * When empty, ravaged islands keep their ordinary island biome.
     */
    private final Optional<Holder<Biome>> birka;

    public SkypieaBiomeSource(Holder<Biome> cloudSea, Holder<Biome> angelIsland, Holder<Biome> angelBeach,
                              Holder<Biome> upperYard, Holder<Biome> upperYardHeights,
                              Optional<Holder<Biome>> weatheria, Optional<Holder<Biome>> birka) {
        this.cloudSea = cloudSea;
        this.angelIsland = angelIsland;
        this.angelBeach = angelBeach;
        this.upperYard = upperYard;
        this.upperYardHeights = upperYardHeights;
        this.weatheria = weatheria;
        this.birka = birka;
    }

    // whether the birka biome is configured
    public boolean knowsBirka() { return this.birka.isPresent(); }

    @Override
    protected Codec<? extends BiomeSource> m_5820_() {
        return CODEC;
    }

    /**
     * Yields between 5 and 7 holders: the required five, plus each optional biome that is present.
     */
    @Override
    protected Stream<Holder<Biome>> m_274359_() {
        return Stream.concat(
                Stream.of(this.cloudSea, this.angelIsland, this.angelBeach,
                        this.upperYard, this.upperYardHeights),
                Stream.concat(this.weatheria.stream(), this.birka.stream())
        );
    }

    /**
     * Only x and z decide the result; y is never read, so a column has one biome from top to
     * bottom. The checks run in order and the first match wins, so a ravaged island with birka
     * absent falls through to the beach-or-island test.
     */
    @Override
    public Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler climate) {
        long seed = OverworldLookup.seed();
        int bx = QuartPos.m_175402_(x);
        int bz = QuartPos.m_175402_(z);
        // Weatheria cells take precedence over everything else
        if (WeatheriaShape.cellAt(seed, bx, bz) != null) {
            return this.weatheria.orElse(this.angelIsland);
        }

        AkumaCells.Cell island = IslandCells.islandAt(seed, bx, bz, SkyOcean.FILTER);
        if (island == null) {
            return this.cloudSea;
        }
        // Computed before the ravaged check but read only once that check has not returned.
        IslandCells.IslandKind kind = IslandCells.kindOf(island);
        // ravaged islands become birka as a whole, if that biome is configured
        if (IslandCells.ravaged(island) && this.birka.isPresent()) {
            return this.birka.get();
        }
        // Islands other than the Upper Yard split at mask 0.2: 0.15 gives the beach, and exactly
        // 0.2 gives Angel Island. Upper Yard positions reach the heights when strength is at least
        // HEIGHTS, so equality counts as heights.
        if (kind != IslandCells.IslandKind.UPPER_YARD) {
            // low island mask near the edge gives the beach
            return IslandCells.mask(seed, bx, bz, SkyOcean.FILTER) < 0.2 ? this.angelBeach : this.angelIsland;
        }
        // Upper Yard: strong massif areas become the heights
        return UpperYardMassifs.strength(seed, bx, bz) >= UpperYardMassifs.HEIGHTS ? this.upperYardHeights : this.upperYard;
    }
}
