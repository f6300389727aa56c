package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.UpperYardLandmarks;
import com.mojang.serialization.Codec;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * The Stele structure: one {@link StelePiece} in each chunk {@link UpperYardLandmarks#steleIn}
 * assigns a Stele to, placed on the ground level found by {@link #groundUnder}.
 * <p>
 * Registered as a {@code StructureType} in {@link SkyStructures}.
 */
public class SteleStructure extends Structure {

    public static final Codec<SteleStructure> CODEC = m_226607_(SteleStructure::new);

    public SteleStructure(StructureSettings structureSettings) {
        super(structureSettings);
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext context) {
        // The lookup is made per chunk, from the chunk position, so there is at most one Stele,
        // and one piece, per chunk.
        UpperYardLandmarks.Stele stele = UpperYardLandmarks.steleIn(context.f_226627_(), context.f_226628_().f_45578_,
            context.f_226628_().f_45579_);
        if (stele == null) {
            return Optional.empty();
        }
        int y = groundUnder(context, stele);
        // The piece's centre column is placed at the sampled ground level and not at the column's
        // own height.
        BlockPos pivot = new BlockPos(stele.x(), y, stele.z());
        return Optional.of(new Structure.GenerationStub(pivot,
            structurePiecesBuilder -> structurePiecesBuilder.m_142679_(
                new StelePiece(context.f_226625_(), stele.template(), pivot, y, stele.rotation()))));
    }

    /**
     * The ground level under a Stele: the ocean-floor heights at its centre and at four points
     * four blocks off diagonally are sorted, and the second-highest is taken.
     */
    private static int groundUnder(GenerationContext context, UpperYardLandmarks.Stele stele) {
        // Samples at plus and minus 4 reach the corners of the 9-wide footprint, since SIDE is 9
        // and the centre is at 4.
        int inset = 4;
        int[] sample = new int[]{
            top(context, stele.x(), stele.z()),
            top(context, stele.x() - inset, stele.z() - inset),
            top(context, stele.x() + inset, stele.z() - inset),
            top(context, stele.x() - inset, stele.z() + inset),
            top(context, stele.x() + inset, stele.z() + inset)};
        Arrays.sort(sample);
        // After sorting five samples, index 3 is the second-highest. One high spike is ignored,
        // while the stele still stands above most of the low points. For example, heights 60, 62,
        // 63, 64 and 80 give 64.
        return sample[3];
    }

    private static int top(GenerationContext context, int x, int z) {
        // OCEAN_FLOOR_WG ignores water and counts solid ground, and it is available while the
        // world is still generating.
        return context.f_226622_().m_223235_(x, z, Heightmap.Types.OCEAN_FLOOR_WG,
            context.f_226629_(), context.f_226624_());
    }

    @Override
    public StructureType<?> m_213658_() {
        return SkyStructures.STELE.get();
    }
}
