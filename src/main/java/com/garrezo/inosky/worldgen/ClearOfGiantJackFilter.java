package com.garrezo.inosky.worldgen;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.init.SkyWorldgen;
import com.garrezo.inosky.structures.GreatAltarStructure;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementFilter;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Keeps placed features out of the giant jack's clearing, off steles, altars and their
 * trails, away from the serpent lair, and out of the Golden City.
 */
public final class ClearOfGiantJackFilter extends PlacementFilter {
    public static final ClearOfGiantJackFilter INSTANCE = new ClearOfGiantJackFilter();
    public static final Codec<ClearOfGiantJackFilter> CODEC = Codec.unit(() -> INSTANCE);

    /** The clearing round the giant jack, in blocks. */
    public static final double CLEARING = 27;

    /** The clearing round a small altar. */
    public static final double ALTAR_CLEARING = 9;
    /** Half the width of the strip kept clear along an altar's trail. */
    public static final double TRAIL_CLEARING = 3.5;
    /** How far along the trail the strip reaches, in blocks. */
    public static final double TRAIL_LENGTH = 17;
    /** The clearing round the great altar. */
    public static final double LAKE_CLEARING = 36;
    /** The margin kept round every piece of the Golden City. */
    public static final int CITY_CLEARING = 6;
    /** The clearing round the serpent lair. */
    public static final double LAIR_CLEARING = 20;

    /** The clearing round a stele. */
    public static final double STELE_CLEARING = 8.5;

    private ClearOfGiantJackFilter() {
    }

    /**
     * Whether a position lies within {@link #CITY_CLEARING} of any piece of a Golden City start
     * in its chunk. Only answers during world generation.
     */
    private static boolean inTheGoldenCity(WorldGenLevel level, BlockPos corner) {
        // Outside a WorldGenRegion there is no structure manager to ask, so this answers false.
        if (!(level instanceof WorldGenRegion region)) {
            return false;
        }
        Structure dig = level.m_9598_().m_175515_(Registries.f_256944_)
                .m_6246_(SkyShandoraPools.SHANDORA_GOLD);
        if (dig == null) {
            return false;
        }
        for (StructureStart start : region.m_6018_().m_215010_().m_220468_(region)
                .m_220477_(new ChunkPos(corner), s -> s == dig)) {
            for (StructurePiece piece : start.m_73602_()) {
                BoundingBox box = piece.m_73547_();
                // Margin widens every piece's box by CITY_CLEARING on each side, inclusive of both
                // edges.
                if (corner.m_123341_() >= box.m_162395_() - CITY_CLEARING
                        && corner.m_123341_() <= box.m_162399_() + CITY_CLEARING
                        && corner.m_123343_() >= box.m_162398_() - CITY_CLEARING
                        && corner.m_123343_() <= box.m_162401_() + CITY_CLEARING) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether this column sits near a stele, the serpent lair, the great altar or its trail,
     * or a small altar or the start of the trail leaving it.
     */
    public static boolean onAnAltar(long seed, AkumaCells.Cell cell, double bx, double bz) {
        for (var stele : UpperYardLandmarks.steles(seed, cell)) {
            // Distances are measured to block centres, hence the half-block offsets.
            double dx = bx - (stele.x() + 0.5), dz = bz - (stele.z() + 0.5);
            if (dx * dx + dz * dz < STELE_CLEARING * STELE_CLEARING) {
                return true;
            }
        }
        var serpent = UpperYardLandmarks.serpentLair(seed, cell);
        if (serpent != null
                && Math.hypot(bx - (serpent.x() + 0.5), bz - (serpent.z() + 0.5))
                < LAIR_CLEARING) {
            return true;
        }
        var great = UpperYardLandmarks.greatAltar(seed, cell);
        if (great != null) {
            double dx = bx - (great.x() + 0.5), dz = bz - (great.z() + 0.5);
            // LAKE_CLEARING is the great altar's clearing radius.
            if (dx * dx + dz * dz < LAKE_CLEARING * LAKE_CLEARING) {
                return true;
            }
            // 52 bounds where a slab within 4.5 blocks could still matter for the trail check.
            if (great.leads() && dx * dx + dz * dz < 52 * 52) {
                // Only resolve the trail's slabs when the column is near enough to matter.
                for (int[] slab : GreatAltarStructure.trail(great).slabs()) {
                    if (Math.hypot(bx - (slab[0] + 0.5), bz - (slab[1] + 0.5)) < 4.5) {
                        return true;
                    }
                }
            }
        }
        for (var altar : UpperYardLandmarks.altars(seed, cell)) {
            double dx = bx - (altar.x() + 0.5), dz = bz - (altar.z() + 0.5);
            if (dx * dx + dz * dz < ALTAR_CLEARING * ALTAR_CLEARING) {
                return true;
            }
            if (!altar.leads()) {
                continue;
            }
            double len = Math.hypot(altar.nextX() - altar.x(), altar.nextZ() - altar.z());
            // An altar whose next stop lies under a block away has no usable direction, so only
            // its round clearing applies.
            if (len < 1) {
                continue;
            }
            double ux = (altar.nextX() - altar.x()) / len;
            double uz = (altar.nextZ() - altar.z()) / len;
            double along = dx * ux + dz * uz;
            // along is the projection on the trail's direction and across the perpendicular
            // distance, via the 2D cross product.
            double across = Math.abs(dx * uz - dz * ux);
            // The strip runs from the altar out to TRAIL_LENGTH or the next stop, whichever is
            // nearer.
            if (along >= 0 && along <= Math.min(TRAIL_LENGTH, len) && across < TRAIL_CLEARING) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean m_213917_(PlacementContext context, RandomSource random, BlockPos pos) {
        long seed = context.m_191831_().m_7328_();
        AkumaCells.Cell cell = IslandCells.islandAt(
                seed, pos.m_123341_(), pos.m_123343_(), SkyOcean.FILTER);
        // Columns off any island are never filtered out here.
        if (cell == null) {
            return true;
        }
        // Altars and the lair are checked before the landmark dispatch: they can stand on an
        // island whose landmark is not the giant jack.
        if (onAnAltar(seed, cell, pos.m_123341_() + 0.5, pos.m_123343_() + 0.5)) {
            return false;
        }
        if (UpperYardLandmarks.goldenShandora(cell)
                && inTheGoldenCity(context.m_191831_(), pos)) {
            return false;
        }
        if (UpperYardLandmarks.of(cell) != UpperYardLandmarks.Landmark.GIANT_JACK) {
            return true;
        }
        BlockPos cairn = UpperYardLandmarks.giantJackSpot(seed, cell);
        if (cairn == null) {
            return true;
        }
        double dx = pos.m_123341_() + 0.5 - cairn.m_123341_();
        double dz = pos.m_123343_() + 0.5 - cairn.m_123343_();
        // Positions exactly CLEARING away are still allowed.
        return dx * dx + dz * dz >= CLEARING * CLEARING;
    }

    @Override
    public PlacementModifierType<?> m_183327_() {
        return SkyWorldgen.CLEAR_OF_GIANT_JACK.get();
    }
}
