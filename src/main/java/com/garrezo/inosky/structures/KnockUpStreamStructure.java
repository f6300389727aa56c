/*
 * Generates the knock-up stream in a chunk that holds an island cell's geyser: it reads the
 * ocean-floor height at the geyser spot and places one KnockUpStreamPiece centred there, which
 * digs its crater below that point and floods it to one block above.
 */
package com.garrezo.inosky.structures;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.IslandCells;
import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * The knock-up stream: a crater piece set on the ocean floor at the island cell's geyser spot.
 */
public class KnockUpStreamStructure extends Structure {

    public static final Codec<KnockUpStreamStructure> CODEC = m_226607_(KnockUpStreamStructure::new);

    public KnockUpStreamStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext context) {
        long seed = context.f_226627_();
        AkumaCells.Cell cell = IslandCells.cellWhoseGeyserIsIn(seed, context.f_226628_().f_45578_,
                context.f_226628_().f_45579_);
        // Chunks that hold no geyser produce no structure.
        if (cell == null) {
            return Optional.empty();
        }
        BlockPos spot = IslandCells.geyserSpot(seed, cell);
        // OCEAN_FLOOR_WG skips water, so the centre sits on the seabed rather than at the surface,
        // and the crater and its bubble column rise from there.
        int floor = context.f_226622_().m_223235_(spot.m_123341_(), spot.m_123343_(),
                Heightmap.Types.OCEAN_FLOOR_WG, context.f_226629_(), context.f_226624_());
        BlockPos at = new BlockPos(spot.m_123341_(), floor, spot.m_123343_());
        return Optional.of(new GenerationStub(at, builder -> builder.m_142679_(new KnockUpStreamPiece(at))));
    }

    @Override
    public StructureType<?> m_213658_() {
        return SkyStructures.KNOCK_UP_STREAM.get();
    }
}
