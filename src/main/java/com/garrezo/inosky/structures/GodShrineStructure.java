package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.UpperYardLandmarks;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.IntUnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * The god-shrine. It places {@link GodShrinePiece} and, where the stair has steps,
 * {@link GodShrineStairPiece}.
 */
public class GodShrineStructure extends Structure {

    public static final Codec<GodShrineStructure> CODEC = m_226607_(GodShrineStructure::new);

    /** The footprint's width, in blocks. */
    public static final int WIDTH = 33;
    /** The footprint's depth, in blocks. */
    public static final int DEPTH = 35;
    /** Half of {@link #WIDTH}, rounded down. */
    public static final int HALF_WIDTH = 16;
    /** Half of {@link #DEPTH}, rounded down. */
    public static final int HALF_DEPTH = 17;
    /** The height of the podium, in blocks. */
    public static final int PODIUM = 8;
    /** Half the stair's width. */
    public static final int STAIR_HALF_WIDTH = 4;

    public GodShrineStructure(StructureSettings settings) {
        super(settings);
    }

    /** The ground height of a column. */
    @FunctionalInterface
    public interface Ground {
        int top(int x, int z);
    }

    /** How a step is built. */
    public enum Tread {
        /** An even level: a full block. */
        BLOCK,
        /** An odd level not two below the one before: a slab. */
        SLAB,
        /** An odd level two below the one before: stairs. */
        STAIRS
    }

    /**
     * The shrine's site: its centre, its rotation, the paving height and the stair's levels.
     */
    public record Site(int x, int z, Rotation rotation, int pavingY, List<Integer> stair) {

        /** The shrine's base, below the paving. */
        public int baseY() {
            return pavingY - PODIUM + 1;
        }

        /** The direction the stair leads out. */
        public Direction way() {
            int[] way = UpperYardLandmarks.stairOf(rotation);
            return Direction.m_122378_(way[0], 0, way[1]);
        }

        /** How many steps the stair makes. */
        public int steps() {
            return stair.size();
        }
    }

    /**
     * The shrine's site around {@code anchor}: the cheapest spot and rotation on a grid around it,
     * the anchor's own rotation and nearby spots slightly preferred, then the paving height and the
     * stair leading out from it.
     */
    public static Site site(UpperYardLandmarks.GodShrine anchor, Ground ground) {
        // Each column's ground height is read at most once; the cost grid, the paving scan and the
        // stair all revisit the same columns, and the cache keys on the packed position with y
        // fixed at 0.
        Map<Long, Integer> read = new HashMap<>();
        Ground once = (x, z) -> read.computeIfAbsent(BlockPos.m_121882_(x, 0, z),
                packed -> ground.top(x, z));

        int bestX = anchor.x();
        int bestZ = anchor.z();
        Rotation best = anchor.rotation();
        // Starting at MAX_VALUE lets the first candidate always win, so best is set from the grid
        // even when every cost is large.
        double bestCost = Double.MAX_VALUE;
        // Offsets run from -16 to 16 in steps of GRID, so -16, -8, 0, 8, 16: a 5 by 5 grid, each
        // tried in all four rotations.
        for (int ox = -HALF_WIDTH; ox <= HALF_WIDTH; ox += GRID) {
            for (int oz = -HALF_WIDTH; oz <= HALF_WIDTH; oz += GRID) {
                for (Rotation rotation : Rotation.values()) {
                    // A spot 16 blocks out on both axes pays 0.32 extra, while keeping the
                    // anchor's rotation saves 0.5, so rotation outweighs any distance on this
                    // grid.
                    double cost = cost(once, anchor.x() + ox, anchor.z() + oz, rotation)
                            + 0.01 * (Math.abs(ox) + Math.abs(oz))
                            - (rotation == anchor.rotation() ? 0.5 : 0.0);
                    // Only a strictly lower cost replaces the best, so on ties the earlier spot
                    // and rotation are kept.
                    if (cost >= bestCost) continue;
                    bestCost = cost;
                    bestX = anchor.x() + ox;
                    bestZ = anchor.z() + oz;
                    best = rotation;
                }
            }
        }

        // The paving sits a block above the highest ground under the footprint and just past it.
        int[] way = UpperYardLandmarks.stairOf(best);
        // side is way turned a quarter, so along and across span the footprint for any rotation.
        int[] side = {-way[1], way[0]};
        int highest = Integer.MIN_VALUE;
        // Samples run from the back edge to four blocks past the front; d is capped at HALF_DEPTH,
        // so those samples past the front edge land on the front row, and only the last one does.
        for (int along = -HALF_DEPTH; along <= HALF_WIDTH + 4; along += 4) {
            int d = Math.min(along, HALF_DEPTH);
            for (int across = -HALF_WIDTH; across <= HALF_WIDTH; across += 4) {
                highest = Math.max(highest, once.top(
                        bestX + way[0] * d + side[0] * across,
                        bestZ + way[1] * d + side[1] * across));
            }
        }
        int pavingY = highest + 1;
        int x = bestX;
        int z = bestZ;
        // The stair's column 1 is the first column past the front edge, HALF_DEPTH + 1 blocks out
        // from the centre.
        return new Site(bestX, bestZ, best, pavingY, stair(pavingY, column ->
                once.top(x + way[0] * (HALF_DEPTH + column),
                        z + way[1] * (HALF_DEPTH + column))));
    }

    /** The paving's level, in half blocks. */
    public static int esplanade(int pavingY) {
        // Levels are counted in half blocks; paving at y 70 gives level 142, the top face of that
        // block.
        return 2 * pavingY + 2;
    }

    /** The level of a slab lying on the block at {@code top}. */
    public static int lying(int top) {
        // A slab on the block at y 70 has its top at 71.5 blocks, level 143.
        return 2 * top + 3;
    }

    /** The block a level's tread sits in. */
    public static int treadY(int level) {
        // Level 143 gives floorDiv(144, 2) - 1 = 71, and level 142 gives 70: the block whose top
        // or slab face the level marks.
        return Math.floorDiv(level + 1, 2) - 1;
    }

    /** How a level's step is built, given the level before it. */
    public static Tread tread(int before, int level) {
        // An even level is a whole block top; an odd level is a half, made a stairs block only
        // when it follows a drop of two.
        if ((level & 1) == 0) return Tread.BLOCK;
        return before - level == 2 ? Tread.STAIRS : Tread.SLAB;
    }

    /** The level of the top face of the block at {@code top}. */
    public static int surface(int top) {
        return 2 * top + 2;
    }

    /** Whether the stair stops at a column: a drop of more than {@link #CLIFF}, or ground above the level. */
    private static boolean ends(IntUnaryOperator ground, int column, int level) {
        int here = ground.applyAsInt(column);
        // The stair also stops where a slab on the ground here would sit above the current level.
        return ground.applyAsInt(column - 1) - here > CLIFF || lying(here) > level;
    }

    /** How many columns ahead the floor looks. */
    public static final int AHEAD = 8;

    /** The drop, in blocks, past which the stair ends. */
    public static final int CLIFF = 8;

    /** How far out the first column the stair can step off from is searched for. */
    public static final int FLIGHT = 32;

    /** The most columns the stair walks. */
    public static final int MAX_STEPS = 64;

    private static final int GRID = 8;

    /** Distances from the centre at which the stair's rise is judged. */
    private static final int[] STAIR_JUDGED_AT = {24, 32, 40};

    public static final int LAG = 2;

    public static final int MOVES = 16;

    /** The lowest level the stair may take at a column: clear of the ground up to {@link #AHEAD} columns ahead. */
    private static int floor(IntUnaryOperator ground, int column) {
        // The floor is the highest slab level over this column and the AHEAD columns after it, so
        // the stair never descends into ground it would meet later.
        int floor = lying(ground.applyAsInt(column));
        for (int c = 1; c <= AHEAD; c++) {
            floor = Math.max(floor, lying(ground.applyAsInt(column + c)));
        }
        return floor;
    }

    /**
     * The stair's levels, one per column, going out from the paving at {@code pavingY} over the
     * ground {@code top} gives for each column. The stair is cut back to the last column from which
     * one can step off onto the ground.
     */
    public static List<Integer> stair(int pavingY, IntUnaryOperator top) {
        Map<Integer, Integer> read = new HashMap<>();
        // Cached per column, since floor reads each column up to AHEAD + 1 times.
        IntUnaryOperator ground = column -> read.computeIfAbsent(column, top::applyAsInt);

        // The first column from which one could step off onto the ground.
        int flight = 0;
        int level = esplanade(pavingY);
        for (int column = 1; column <= FLIGHT && flight == 0; column++) {
            if (ends(ground, column, level)) break;
            // The stair drops at most one half block per column and never below the floor, and
            // never rises.
            level = Math.min(level, Math.max(floor(ground, column), level - 1));
            // flight stays 0 when no column within FLIGHT comes within two half blocks of the next
            // ground, so every column may then drop two.
            if (level - surface(ground.applyAsInt(column + 1)) <= 2) flight = column;
        }
        // The stair's levels, column by column; past the flight, odd levels may drop two at once.
        List<Integer> levels = new ArrayList<>();
        int walkedOff = 0;
        level = esplanade(pavingY);
        for (int column = 1; column <= MAX_STEPS; column++) {
            if (ends(ground, column, level)) break;
            int floor = floor(ground, column);
            // Double drops only happen past flight and from an odd level, so each lands on another
            // odd level and is built as stairs.
            boolean steep = column > flight && (level & 1) == 1
                    && (level - floor > 2 || level - floor == 2 && floor(ground, column + 1) < floor);
            level = Math.min(level, Math.max(floor, level - (steep ? 2 : 1)));
            levels.add(level);
            int down = level - surface(ground.applyAsInt(column + 1));
            if (down <= 2) walkedOff = column;
            boolean open = true;
            for (int c = 1; c <= AHEAD && open; c++) {
                open = ground.applyAsInt(column + c) >= ground.applyAsInt(column) - 1;
            }
            // The walk stops once the ground ahead is at most one half block below and no column
            // within AHEAD falls more than a block below this one.
            if (down <= 1 && open) break;
        }

        // Columns after the last one that comes within two half blocks of the next ground are
        // dropped; with none, the stair is empty and no stair piece is placed.
        return List.copyOf(levels.subList(0, walkedOff));
    }

    // The unevenness under a spot, plus how far the ground out front falls short of the stair's reach.
    private static double cost(Ground ground, int x, int z, Rotation rotation) {
        int[] way = UpperYardLandmarks.stairOf(rotation);
        int[] side = {-way[1], way[0]};
        int low = Integer.MAX_VALUE;
        int high = Integer.MIN_VALUE;
        for (int along = -HALF_WIDTH; along <= HALF_WIDTH; along += GRID) {
            for (int across = -HALF_WIDTH; across <= HALF_WIDTH; across += GRID) {
                int top = ground.top(
                        x + way[0] * along + side[0] * across,
                        z + way[1] * along + side[1] * across);
                low = Math.min(low, top);
                high = Math.max(high, top);
            }
        }
        double cost = high - low;

        // The paving is assumed a block above the highest sample, as site later computes it more
        // finely.
        int pavingY = high + 1;
        int left = 0;
        for (int i = 0; i < STAIR_JUDGED_AT.length; i++) {
            int at = STAIR_JUDGED_AT[i];
            // The stair is taken to fall one block per two columns; left is how far the ground at
            // that distance stays below that line.
            left = pavingY - (at - HALF_DEPTH) / 2 - ground.top(x + way[0] * at, z + way[1] * at);
            // Reaching the ground already at 24 adds a penalty of 3, so a stair that is too short
            // is avoided; reaching it at 32 or 40 costs nothing extra.
            if (left <= 1) return cost + (i == 0 ? 3.0 : 0.0);
        }
        // If the ground is not reached by 40, the shortfall there is added in blocks.
        return cost + left;
    }

    @Override
    protected Optional<Structure.GenerationStub> m_214086_(Structure.GenerationContext context) {
        UpperYardLandmarks.GodShrine anchor = UpperYardLandmarks.godShrineIn(context.f_226627_(),
                context.f_226628_().f_45578_, context.f_226628_().f_45579_);
        // Chunks without a shrine anchor make no structure.
        if (anchor == null) return Optional.empty();

        Site site = site(anchor, (x, z) -> context.f_226622_().m_223235_(x, z,
                Heightmap.Types.OCEAN_FLOOR_WG, context.f_226629_(), context.f_226624_()));
        // The stub's position sits at the paving height, not the base.
        BlockPos centre = new BlockPos(site.x(), site.pavingY(), site.z());
        return Optional.of(new Structure.GenerationStub(centre, builder -> {
            builder.m_142679_(new GodShrinePiece(context.f_226625_(), site));
            if (site.steps() > 0) {
                builder.m_142679_(new GodShrineStairPiece(site));
            }
        }));
    }

    @Override
    public StructureType<?> m_213658_() {
        return SkyStructures.GOD_SHRINE.get();
    }
}
