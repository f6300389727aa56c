package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.BirkaLiving;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * A living Birkan town: a {@link BirkanHomePiece} for each lot {@link BirkaLiving} plans, its ground
 * course at the highest ground of its lot.
 *
 * <p>The temple, shops and posts are always built. A house is left out where its ground is too
 * uneven ({@link #builds}), or where a way in does not come to the island: the steps laid before
 * it by {@link BirkanHomePiece#way} end short of {@link BirkanHomePiece#REACH} blocks, or end more
 * than a block from the ground beyond them.</p>
 *
 * <p>Placement is {@link BirkanTownPlacement}.</p>
 */
public class BirkanTownStructure extends Structure {
    public static final Codec<BirkanTownStructure> CODEC = m_226607_(BirkanTownStructure::new);

    /** How uneven a house's ground may be, in blocks. */
    public static final int HOUSE_SPREAD = 3;

    /** How uneven the temple's ground may be, in blocks; it is sunk into its ground. */
    public static final int TEMPLE_SPREAD = 10;

    public BirkanTownStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext context) {
        // A town comes back only for the chunk that holds its heart, the same test the placement
        // uses.
        BirkaLiving.Town town = BirkaLiving.townIn(context.f_226627_(),
                context.f_226628_().f_45578_, context.f_226628_().f_45579_);
        // No heart in this chunk means no town starts here.
        if (town == null) return Optional.empty();

        ChunkGenerator generator = context.f_226622_();
        List<BirkanHomePiece> homes = new ArrayList<>();
        for (BirkaLiving.Lot lot : town.lots()) {
            // lies is {low, high}; the ground course is laid at the highest ground.
            int[] lies = ground(generator, context.f_226629_(), context.f_226624_(), lot);
            // Lots with a ring of zero or more are houses and may be left out; the rest are always
            // built.
            boolean house = lot.ring() >= 0;
            if (house && !builds(lot, lies[0], lies[1])) continue;
            // The ground before each way in, one block past the steps to see that they come to it.
            List<BirkaLiving.Entry> entries = lot.home().entries;
            int[][] lanes = new int[entries.size()][];
            boolean reached = true;
            for (int i = 0; i < entries.size(); i++) {
                BirkaLiving.Entry entry = entries.get(i);
                // Only the sill's x and z count for the lane.
                BlockPos sill = BirkanHomePiece.inTheWorld(lot, lies[1], entry.x(), lot.home().sunk, entry.z());
                // REACH + 1 columns: the steps cover the first REACH, and the last is the ground
                // beyond, read only by comes().
                int[] lane = BirkanHomePiece.lane(generator, context.f_226629_(), context.f_226624_(), sill,
                        lot.rotation().m_55954_(entry.out()), BirkanHomePiece.REACH + 1);
                lanes[i] = Arrays.copyOf(lane, BirkanHomePiece.REACH);
                // Every way in of a house must come to the island, or the house is left out.
                reached &= comes(BirkanHomePiece.way(lies[1], lanes[i], entry.step()), lane);
            }
            if (house && !reached) continue;
            homes.add(new BirkanHomePiece(context.f_226625_(), lot, lies[1], lanes));
        }
        // The temple is never left out, so the town holds at least its piece; it is planned first.
        BlockPos heart = new BlockPos(town.heartX(), homes.get(0).groundY(), town.heartZ());
        return Optional.of(new GenerationStub(heart, builder -> homes.forEach(builder::m_142679_)));
    }

    /**
     * Whether steps laid over all but the last block of {@code lane} come to the island: the way
     * runs its whole length, and one stands on its last block within a block of the ground beyond.
     */
    private static boolean comes(BirkanHomePiece.Way way, int[] lane) {
        // last is the final block of the steps; lane[last + 1] is the ground beyond it.
        int last = lane.length - 2;
        if (way.length() != lane.length - 1) return false;
        // The feet on its last block, in half blocks; half a block lower on a stair.
        int feet = 2 * (way.top()[last] + 1) - (way.stair()[last] ? 1 : 0);
        // Within two half blocks: steps ending on 65 (feet 132) fit ground beyond from 64 to 66
        // (130 to 134), but not 63.
        return Math.abs(2 * (lane[last + 1] + 1) - feet) <= 2;
    }

    /** Whether a lot's ground, from {@code low} to {@code high}, is level enough for its building. */
    public static boolean builds(BirkaLiving.Lot lot, int low, int high) {
        // A house whose ground spans 70 to 73 is built; one spanning 70 to 74 is not.
        return high - low <= (lot.home() == BirkaLiving.Home.TEMPLE ? TEMPLE_SPREAD : HOUSE_SPREAD);
    }

    /**
     * The lowest and highest ground of a lot and of the ring of columns round it, {low, high}: the
     * top of each column as the generator lays it.
     */
    public static int[] ground(ChunkGenerator generator, LevelHeightAccessor heights, RandomState noise,
                               BirkaLiving.Lot lot) {
        // Starting at the extremes, so the first column sets both bounds.
        int low = Integer.MAX_VALUE;
        int high = Integer.MIN_VALUE;
        // The lot and one column round it: a lot from x 0 to 6 is read from -1 to 7.
        for (int x = lot.minX() - 1; x <= lot.maxX() + 1; x++) {
            for (int z = lot.minZ() - 1; z <= lot.maxZ() + 1; z++) {
                // The heightmap gives the first free y, so minus one is the column's top.
                int top = generator.m_223235_(x, z, Heightmap.Types.OCEAN_FLOOR_WG, heights, noise) - 1;
                low = Math.min(low, top);
                high = Math.max(high, top);
            }
        }
        return new int[]{low, high};
    }

    @Override
    public StructureType<?> m_213658_() {
        return SkyStructures.BIRKAN_TOWN.get();
    }
}
