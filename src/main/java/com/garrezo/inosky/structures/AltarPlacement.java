/*
 * Chooses the chunks where altar structures may start. It spreads them on a grid of 44-chunk
 * cells, and each cell's altar comes from the island cell grid and UpperYardLandmarks rather than
 * from a random offset. The locate lookup and the per-chunk placement test both defer to the same
 * landmark data, so they agree on where altars are.
 */
package com.garrezo.inosky.structures;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.UpperYardLandmarks;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Vec3i;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

public class AltarPlacement extends RandomSpreadStructurePlacement {

	public static final int SPACING = 44;
	private static final int SEPARATION = 8;

	public static final Codec<AltarPlacement> CODEC = RecordCodecBuilder.create((instance) ->
			AltarPlacement.m_227041_(instance).apply(instance, AltarPlacement::new));

	public AltarPlacement(final Vec3i locateOffset, final StructurePlacement.FrequencyReductionMethod frequencyReductionMethod, final float frequency,
			final int salt, final Optional<ExclusionZone> exclusionZone) {
		super(locateOffset, frequencyReductionMethod, frequency, salt, exclusionZone, SPACING, SEPARATION, RandomSpreadType.LINEAR);
	}

	/**
	 * Points at the chunk of the cell's first altar, or at the cell's centre when the cell has no altar.
	 */
	@Override
	public ChunkPos m_227008_(final long seed, final int x, final int z) {
		// The incoming x and z are chunk coordinates. floorDiv keeps negative chunks in the right
		// cell: chunk -1 falls in cell -1 and chunk 43 in cell 0, whereas plain division would put
		// -1 in cell 0.
		final int cellX = Math.floorDiv(x, SPACING);
		final int cellZ = Math.floorDiv(z, SPACING);

		final AkumaCells.Cell cell = IslandCells.grid().cell(seed, cellX, cellZ);
		final List<UpperYardLandmarks.Altar> altars = UpperYardLandmarks.altars(seed, cell);

		if (altars.isEmpty()) {
			// The altar and cell coordinates are in blocks, and >> 4 turns them into chunk
			// coordinates, rounding down for negatives. For example, block 100 becomes chunk 6,
			// and block -1 becomes chunk -1.
			return new ChunkPos(cell.centerX() >> 4, cell.centerZ() >> 4);
		}

		return new ChunkPos(altars.get(0).x() >> 4, altars.get(0).z() >> 4);
	}

	@Override
	protected boolean m_214090_(final ChunkGeneratorStructureState state, final int x, final int z) {
		// The inherited random-spread test is bypassed. A chunk qualifies only when altarIn finds
		// an altar for that chunk, so spacing and separation shape only the locate grid.
		return UpperYardLandmarks.altarIn(state.m_254887_(), x, z) != null;
	}

	@Override
	public StructurePlacementType<?> m_203443_() {
		return SkyStructures.ALTAR_PLACEMENT.get();
	}
}
