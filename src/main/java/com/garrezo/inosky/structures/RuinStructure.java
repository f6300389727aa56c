/*
 * Builds a shandora ruin in the chunk where UpperYardLandmarks puts one, using the seed and chunk
 * from the generation context. Before placing, it estimates the ground height across the ruin's
 * footprint. The ruin's rotation decides which template axis lies along x. Five heights from the
 * ocean-floor heightmap are taken: one at the centre and one at each corner. Their median becomes
 * the ground height, and that height positions both the stub and the RuinPiece. If the chunk has
 * no ruin, no structure is generated.
 */
package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.UpperYardLandmarks;
import com.mojang.serialization.Codec;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * The shandora ruins: a single {@link RuinPiece} set where
 * {@link UpperYardLandmarks} says a ruin stands in this chunk.
 *
 * <p>Placement is {@link RuinPlacement}.</p>
 */
public class RuinStructure extends Structure {
    public static final Codec<RuinStructure> CODEC = m_226607_(RuinStructure::new);

    public RuinStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext context) {
        var ruin = UpperYardLandmarks.ruinIn(
                context.f_226627_(), context.f_226628_().f_45578_, context.f_226628_().f_45579_);
        if (ruin == null) return Optional.empty();
        // The ground is measured before the piece exists, from the template size alone.
        int ground = groundUnder(context, ruin);
        BlockPos centre = new BlockPos(ruin.x(), ground, ruin.z());
        return Optional.of(new GenerationStub(centre,
                builder -> builder.m_142679_(new RuinPiece(
                        context.f_226625_(), ruin.variant(), centre, ground, ruin.rotation()))));
    }

    /** The median of the ground heights at the centre and the four corners of the rotated footprint. */
    private static int groundUnder(GenerationContext context, UpperYardLandmarks.Ruin ruin) {
        int[] size = RuinPiece.size(context.f_226625_(), ruin.variant());
        // A quarter turn swaps the footprint's x and z extents. Half turns and no rotation keep
        // them as they are.
        boolean turned = ruin.rotation() == Rotation.CLOCKWISE_90 || ruin.rotation() == Rotation.COUNTERCLOCKWISE_90;
        // Example: a template of size {15, 9} turned a quarter gives hx = 4 and hz = 7.
        int hx = (turned ? size[1] : size[0]) / 2;
        int hz = (turned ? size[0] : size[1]) / 2;
        int[] samples = {
            top(context, ruin.x(), ruin.z()),
            top(context, ruin.x() - hx, ruin.z() - hz),
            top(context, ruin.x() + hx, ruin.z() - hz),
            top(context, ruin.x() - hx, ruin.z() + hz),
            top(context, ruin.x() + hx, ruin.z() + hz)
        };
        // After sorting, index 2 of five is the median. A single steep corner or pit therefore
        // cannot move the result. Example: {80, 60, 65, 64, 66} sorts to {60, 64, 65, 66, 80},
        // giving 65.
        Arrays.sort(samples);
        return samples[2];
    }

    private static int top(GenerationContext context, int x, int z) {
        // The ocean-floor heightmap counts solid ground and ignores water, so a ruin under water
        // is measured from the seabed.
        return context.f_226622_()
                .m_223235_(x, z, Heightmap.Types.OCEAN_FLOOR_WG, context.f_226629_(), context.f_226624_());
    }

    @Override
    public StructureType<?> m_213658_() {
        return SkyStructures.RUIN.get();
    }
}
