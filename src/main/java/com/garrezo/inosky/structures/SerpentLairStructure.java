/*
 * Builds the Serpent's lair for the chunk that holds it. It looks up the lair for the chunk, takes
 * the lowest ground sampled around its centre as the rim, and hands that to one SerpentLairPiece.
 * The piece sets its template's base SURFACE below the rim.
 */
package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.UpperYardLandmarks;
import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * The Serpent's lair: a single {@link SerpentLairPiece} set at the lowest ground around the lair's centre.
 */
public class SerpentLairStructure extends Structure {

    public static final Codec<SerpentLairStructure> CODEC = m_226607_(SerpentLairStructure::new);

    public SerpentLairStructure(Structure.StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<Structure.GenerationStub> m_214086_(Structure.GenerationContext context) {
        // Chunks with no lair get no stub, so the lookup doubles as a guard if the structure is
        // asked about any other chunk.
        UpperYardLandmarks.SerpentLair lair = UpperYardLandmarks.serpentLairIn(context.f_226627_(), context.f_226628_().f_45578_, context.f_226628_().f_45579_);
        if (lair == null) {
            return Optional.empty();
        }
        // The piece's base goes SURFACE (7) below this height, so a rim of 70 puts the template's
        // base at 63.
        int rim = rimUnder(context, lair);
        BlockPos centre = new BlockPos(lair.x(), rim, lair.z());
        return Optional.of(new Structure.GenerationStub(centre, builder -> builder.m_142679_(new SerpentLairPiece(context.f_226625_(), centre, rim, lair.rotation()))));
    }

    /** The lowest ocean-floor height over a 3 by 3 grid of columns, 15 blocks apart, centred on the lair. */
    private static int rimUnder(Structure.GenerationContext context, UpperYardLandmarks.SerpentLair lair) {
        // With the template 31 wide and pivoted at 15, offsets of -15, 0 and 15 reach its middle
        // and both edges on each axis.
        int half = 15;
        // Starting at MAX_VALUE lets the first of the nine samples always replace it, so it is
        // never returned.
        int lowest = Integer.MAX_VALUE;
        for (int dx = -half; dx <= half; dx += half) {
            for (int dz = -half; dz <= half; dz += half) {
                lowest = Math.min(lowest, context.f_226622_().m_223235_(lair.x() + dx, lair.z() + dz, Heightmap.Types.OCEAN_FLOOR_WG, context.f_226629_(), context.f_226624_()));
            }
        }
        return lowest;
    }

    @Override
    public StructureType<?> m_213658_() {
        return SkyStructures.SERPENT_LAIR.get();
    }
}
