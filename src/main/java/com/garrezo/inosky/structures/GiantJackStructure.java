package com.garrezo.inosky.structures;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.UpperYardLandmarks;
import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * Places the giant jack at the {@link UpperYardLandmarks#giantJackSpot spot}
 * of the cell {@link GiantJackPlacement} picks for the current chunk.
 */
public class GiantJackStructure extends Structure {
    public static final Codec<GiantJackStructure> CODEC = m_226607_(GiantJackStructure::new);

    /** Salt for the random source that picks the piece's shape. */
    private static final long SHAPE_SALT = 1245791051L;

    /**
     * Distance in blocks from the spot to each of the four extra foot samples along the x and z
     * axes.
     */
    private static final int FOOT_SAMPLE = 8;

    public GiantJackStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext context) {
        // Everything below is seeded from the world seed and the province alone, so separate
        // chunks agree on the same spot.
        long seed = context.f_226627_();
        // Returns null when no jack belongs to this chunk, and then nothing is placed.
        AkumaCells.Cell province = GiantJackPlacement.cellWhoseJackIsIn(
                seed, context.f_226628_().f_45578_, context.f_226628_().f_45579_);
        if (province == null) return Optional.empty();

        BlockPos spot = UpperYardLandmarks.giantJackSpot(seed, province);

        // The foot is the lowest WORLD_SURFACE_WG height among the spot and
        // four samples around it.
        int foot = Integer.MAX_VALUE;
        for (int[] offset : new int[][]{{0, 0}, {FOOT_SAMPLE, 0}, {-FOOT_SAMPLE, 0}, {0, FOOT_SAMPLE}, {0, -FOOT_SAMPLE}}) {
            foot = Math.min(foot, context.f_226622_().m_223235_(
                    spot.m_123341_() + offset[0], spot.m_123343_() + offset[1],
                    Heightmap.Types.WORLD_SURFACE_WG, context.f_226629_(), context.f_226624_()));
        }
        // No jack when the ground lies above 256.
        if (foot > 256) return Optional.empty();

        // The shape comes from the province's own salted random, so the same cell always yields
        // the same shape whatever chunk generates it.
        int shape = province.random(SHAPE_SALT).m_188503_(Integer.MAX_VALUE);
        // The piece stands at the spot's x and z but at the lowest sampled height, so no part of
        // its footprint floats above lower ground.
        BlockPos at = new BlockPos(spot.m_123341_(), foot, spot.m_123343_());
        return Optional.of(new GenerationStub(at,
                builder -> builder.m_142679_(new GiantJackPiece(at, shape))));
    }

    @Override
    public StructureType<?> m_213658_() {
        return SkyStructures.GIANT_JACK.get();
    }
}
