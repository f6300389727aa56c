/*
 * Builds an altar for the chunk being generated, if UpperYardLandmarks places one there. It sets
 * the altar on the sampled ocean-floor height and adds an AltarPiece. When the altar leads on to
 * another one, it also adds a trail of slabs running toward the next altar from the same ground
 * height.
 */
package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.UpperYardLandmarks;
import com.mojang.serialization.Codec;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public class AltarStructure extends Structure {

	public static final Codec<AltarStructure> CODEC = m_226607_(AltarStructure::new);

	public AltarStructure(final Structure.StructureSettings settings) {
		super(settings);
	}

	@Override
	protected Optional<Structure.GenerationStub> m_214086_(final Structure.GenerationContext context) {
		final UpperYardLandmarks.Altar altar = UpperYardLandmarks.altarIn(context.f_226627_(), context.f_226628_().f_45578_, context.f_226628_().f_45579_);

		// If altarIn finds no altar, the empty result means no structure starts in this chunk.
		if (altar == null) {
			return Optional.empty();
		}

		final int groundY = groundUnder(context, altar);
		final BlockPos centre = new BlockPos(altar.x(), groundY, altar.z());

		return Optional.of(new Structure.GenerationStub(centre, (builder) -> {
			builder.m_142679_(new AltarPiece(context.f_226625_(), centre, groundY, altar.rotation()));

			if (altar.leads()) {
				// Slabs go at 5, 7, 9, 11 and 13 blocks along the line, stopping four blocks short
				// of the next altar. With the next altar 10 blocks away, only the slab at 5 is
				// laid. Each slab is laid only where the ground lies within REACH of groundY.
				builder.m_142679_(new AltarTrailPiece(AltarTrailPiece.columns(altar.x(), altar.z(), altar.nextX(), altar.nextZ()), List.of(), groundY, AltarTrailPiece.REACH));
			}
		}));
	}

	/**
	 * The ocean floor height the altar rests on: the second-highest of five samples, taken at the altar's centre and at the four corners of its
	 * footprint.
	 */
	private static int groundUnder(final Structure.GenerationContext context, final UpperYardLandmarks.Altar altar) {
		final int[] size = AltarPiece.size(context.f_226625_());
		// Integer halving: a footprint 7 blocks wide gives corner samples 3 blocks either side of
		// the centre.
		final int halfX = size[0] / 2;
		final int halfZ = size[1] / 2;

		final int[] samples = {
				top(context, altar.x(), altar.z()),
				top(context, altar.x() - halfX, altar.z() - halfZ),
				top(context, altar.x() + halfX, altar.z() - halfZ),
				top(context, altar.x() - halfX, altar.z() + halfZ),
				top(context, altar.x() + halfX, altar.z() + halfZ)
		};

		Arrays.sort(samples);

		// After the ascending sort, index 3 is the second-highest value. Samples of 60, 62, 64, 70
		// and 71 give 70, so a single tall spot cannot lift the altar.
		return samples[3];
	}

	private static int top(final Structure.GenerationContext context, final int x, final int z) {
		// OCEAN_FLOOR_WG counts only motion-blocking blocks, so water above the seabed does not
		// raise the sampled height.
		return context.f_226622_().m_223235_(x, z, Heightmap.Types.OCEAN_FLOOR_WG, context.f_226629_(), context.f_226624_());
	}

	@Override
	public StructureType<?> m_213658_() {
		return SkyStructures.ALTAR.get();
	}
}
