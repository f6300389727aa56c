package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.UpperYardLandmarks;
import com.mojang.serialization.Codec;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * A field camp, placed where {@link UpperYardLandmarks#campIn} puts one in
 * the start chunk, on the ground level sampled around it.
 */
public class CampStructure extends Structure {
    /**
     * This name is resolved under the inosky shandia/camps/ template path.
     */
    public static final String TEMPLATE = "camp_de_guerre";
    private static final int HALF = 14;

    public static final Codec<CampStructure> CODEC = m_226607_(CampStructure::new);

    public CampStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext ctx) {
        UpperYardLandmarks.Camp camp =
                UpperYardLandmarks.campIn(ctx.f_226627_(), ctx.f_226628_().f_45578_, ctx.f_226628_().f_45579_);
        // No camp in this start chunk means no structure is generated here.
        if (camp == null) return Optional.empty();

        // Both the origin and the piece take the median ground level, and the piece then sinks it
        // by FOUNDATIONS.
        int baseY = groundUnder(ctx, camp.x(), camp.z());
        BlockPos origin = new BlockPos(camp.x(), baseY, camp.z());
        return Optional.of(new GenerationStub(origin, builder -> builder.m_142679_(
                new CampPiece(ctx.f_226625_(), TEMPLATE, origin, baseY,
                              camp.rotation(), Blocks.f_50493_))));
    }

    /** The camp's ground: the median of the surface height at the origin and
     *  at four corners HALF blocks away, so a single spike or dip does not
     *  decide it. */
    private static int groundUnder(GenerationContext ctx, int x, int z) {
        // Samples are taken at the centre and at the four corners offset HALF blocks along both
        // axes.
        int[] samples = {top(ctx, x, z), top(ctx, x - HALF, z - HALF), top(ctx, x + HALF, z - HALF),
                         top(ctx, x - HALF, z + HALF), top(ctx, x + HALF, z + HALF)};
        Arrays.sort(samples);
        // Sorting five samples leaves the median at index 2. For 60, 90, 40, 61, 62 the sorted
        // list is 40, 60, 61, 62, 90, so the result is 61.
        return samples[2];
    }

    private static int top(GenerationContext ctx, int x, int z) {
        // OCEAN_FLOOR_WG measures height during world generation, using the generator's height
        // accessor and random state.
        return ctx.f_226622_().m_223235_(x, z, Heightmap.Types.OCEAN_FLOOR_WG,
                ctx.f_226629_(), ctx.f_226624_());
    }

    @Override
    public StructureType<?> m_213658_() {
        return SkyStructures.CAMP.get();
    }
}
