package com.garrezo.inosky.structures;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyOcean;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Vec3i;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

/**
 * Where village structures stand: at most one per island cell, in the chunk holding the cell's
 * centre ({@link #hasVillage} decides which cells bear one at all).
 * <ul>
 *   <li>{@link #m_227008_} hands back the chunk of the cell's centre;</li>
 *   <li>{@link #m_214090_} refuses every chunk holding no village centre, or one of the other
 *   size.</li>
 * </ul>
 * Large and small are two instances of this placement, told apart by {@code large}.
 * <p>
 * Registered as a {@code StructurePlacementType} in {@link SkyStructures}.
 */
public class VillagePlacement extends RandomSpreadStructurePlacement {

    /** Width of an island cell, in chunks; also the spread spacing. */
    public static final int SPACING = 44;

    /**
     * Minimum chunk gap passed to the random spread; which chunk gets a village depends only on
     * cell centres.
     */
    private static final int SEPARATION = 8;

    /** Share of eligible cells carrying a village. */
    public static final float VILLAGE_SHARE = 1.0f;

    /** Cell salt of the village roll, shared by both sizes. */
    private static final long VILLAGE_SALT = 0x5649_4C4CL;

    /** A cell of radius at least this carries the large size, smaller ones the small. */
    public static final int LARGE_RADIUS = 150;

    /**
     * The shared placement fields come first, then an optional "large" flag that defaults to
     * false, meaning the small size.
     */
    public static final Codec<VillagePlacement> CODEC = RecordCodecBuilder.create(instance -> m_227041_(instance)
        .and(Codec.BOOL.optionalFieldOf("large", false).forGetter(placement -> placement.large))
        .apply(instance, VillagePlacement::new));

    private final boolean large;

    public VillagePlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyMethod, float frequency, int salt,
                            Optional<ExclusionZone> exclusionZone, boolean large) {
        super(locateOffset, frequencyMethod, frequency, salt, exclusionZone, SPACING, SEPARATION,
            RandomSpreadType.LINEAR);
        this.large = large;
    }

    public static boolean isLarge(AkumaCells.Cell cell) {
        return cell.radius() >= LARGE_RADIUS;
    }

    /** Whether this cell carries a village: an active angel island whose centre passes the sky
     * ocean filter, and a winner of the {@link #VILLAGE_SHARE} roll. */
    public static boolean hasVillage(AkumaCells.Cell cell) {
        // The cheaper tests run first; the random roll only happens for cells that pass them.
        return cell.active() && SkyOcean.FILTER.accepts(cell.centerX(), cell.centerZ())
            && IslandCells.kindOf(cell) == IslandCells.IslandKind.ANGEL
            && cell.random(VILLAGE_SALT).m_188501_() < VILLAGE_SHARE;
    }

    @Override
    public ChunkPos m_227008_(long seed, int chunkX, int chunkZ) {
        AkumaCells.Cell cell = IslandCells.grid().cell(seed, Math.floorDiv(chunkX, SPACING), Math.floorDiv(chunkZ, SPACING));
        // The locator gets this cell's centre without checking hasVillage, so it can point at a
        // cell that has no village.
        return new ChunkPos(cell.centerX() >> 4, cell.centerZ() >> 4);
    }

    @Override
    protected boolean m_214090_(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        long seed = state.m_254887_();
        int cellX = Math.floorDiv(chunkX, SPACING);
        int cellZ = Math.floorDiv(chunkZ, SPACING);
        // A cell's centre can lie in a chunk that floorDiv assigns to a neighbouring cell, so the
        // eight surrounding cells are checked as well.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, cellX + dx, cellZ + dz);
                // The size must match this instance, so a large and a small village never claim
                // the same centre.
                if (hasVillage(cell) && isLarge(cell) == large
                    && cell.centerX() >> 4 == chunkX && cell.centerZ() >> 4 == chunkZ) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public StructurePlacementType<?> m_203443_() {
        return SkyStructures.VILLAGE_PLACEMENT.get();
    }
}
