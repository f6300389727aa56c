package com.garrezo.inosky.worldgen;

import com.garrezo.inosky.init.SkyBirkaBlocks;
import com.garrezo.inosky.init.SkyBlocks;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The broken town: knocks a birka town plot down into a ruin.
 */
public final class BirkaRuin {
	private BirkaRuin() { }

	/** Share of the height a column keeps before the blast takes its part. */
	private static final double STANDS = 1.15;
	/** Least share of the height a column keeps. */
	private static final double LEAST = 0.12;
	/** Most share of the height a column keeps. */
	private static final double MOST = 1.2;
	/** Weight of the noise on how much of a column stands. */
	private static final double LUMPS = 0.5;
	private static final double LUMP_PERIOD = 4.0;
	/** Rubble lands no higher than this above the floor. */
	private static final int RUBBLE_UP_TO = 2;
	/** Where the chest stands, in template cells, if it stands at all. */
	private static final BlockPos CHEST_AT = new BlockPos(1, 0, 1);

	@FunctionalInterface
	public interface Struck {
		/** Whether the ground at {@code (x,z)} was dug out. */
		boolean at(int x, int z);
	}

	public record Ruin(Map<BlockPos, BlockState> blocks, Set<BlockPos> rubble, @Nullable BlockPos chest,
			int fell) {
		@Nullable public BlockPos chest() { return chest; }
	}

	/**
	 * Knocks a plot down from its intact blocks: columns are cut along the blast,
	 * whatever is no longer joined to the floor falls, and fallen columns leave
	 * rubble on the floor.
	 */
	public static Ruin of(Map<BlockPos, BlockState> intact, BirkaTown.Plot plot, int floorY, Struck struck) {
		Map<BlockPos, BlockState> standing = new HashMap<>(intact);
		// Blocks lost per column, for the rubble.
		Map<Long, Integer> fallen = new HashMap<>();
		// Starting at floorY gives a height of 0 when the intact map is empty or lies wholly at
		// the floor.
		int top = floorY;
		for (BlockPos at : intact.keySet()) top = Math.max(top, at.m_123342_());
		int height = top - floorY;

		double centreX = plot.minX() + (plot.sizeX() - 1) / 2.0;
		double centreZ = plot.minZ() + (plot.sizeZ() - 1) / 2.0;
		double span = Math.max(1.0, Math.abs(plot.blastX()) * (plot.sizeX() - 1)
				+ Math.abs(plot.blastZ()) * (plot.sizeZ() - 1));
		for (int x = plot.minX(); x <= plot.maxX(); x++) for (int z = plot.minZ(); z <= plot.maxZ(); z++) {
			boolean dug = struck.at(x, z);
			// u runs from 0 at the lead side of the blast to 1 at the far side, and is 0.5 at the
			// centre. A 9-wide plot blasted along x gives a span of 8, so minX has u=0.
			double u = Mth.m_14008_(0.5 + ((x - centreX) * plot.blastX() + (z - centreZ) * plot.blastZ()) / span, 0, 1);
			// Higher u loses more. At severity 1 with no noise, u=0 keeps 0.8 of the height, while
			// u=1 gives -0.1, which is clamped to LEAST.
			double stand = STANDS - plot.severity() * (0.35 + 0.9 * u)
					+ LUMPS * BirkaScars.noise(plot.seed(), x - plot.minX(), z - plot.minZ(), LUMP_PERIOD);
			// A cut of -1 also removes the floor block of a dug column. What it loses leaves no
			// rubble.
			int cut = dug ? -1 : (int) Math.round(Mth.m_14008_(stand, LEAST, MOST) * height);
			int gone = 0;
			for (int y = top; y > floorY + cut; y--) gone += standing.remove(new BlockPos(x, y, z)) != null ? 1 : 0;
			if (gone > 0 && !dug) fallen.merge(column(x, z), gone, Integer::sum);
		}

		// Whatever is no longer joined to the floor falls.
		Set<BlockPos> held = new HashSet<>();
		ArrayDeque<BlockPos> open = new ArrayDeque<>();
		// This flood fill runs six ways from every block at floor level. Anything it cannot reach
		// falls and adds to its column's rubble count.
		for (BlockPos at : standing.keySet()) if (at.m_123342_() == floorY) {
			held.add(at);
			open.add(at);
		}
		while (!open.isEmpty()) {
			BlockPos at = open.poll();
			for (Direction dir : Direction.values()) {
				BlockPos next = at.m_121945_(dir);
				if (standing.containsKey(next) && held.add(next)) open.add(next);
			}
		}
		// Iterates over a copy because blocks are removed while iterating.
		for (BlockPos at : Set.copyOf(standing.keySet())) if (!held.contains(at)) {
			standing.remove(at);
			fallen.merge(column(at.m_123341_(), at.m_123343_()), 1, Integer::sum);
		}

		BlockPos chest = null;
		if (plot.chest()) {
			BlockPos at = CHEST_AT.m_7954_(plot.rotation()).m_121955_(plot.origin(floorY));
			// A chest is placed only on ground that was not dug and where no block remains.
			if (!struck.at(at.m_123341_(), at.m_123343_()) && !standing.containsKey(at)) chest = at;
		}

		// This is counted before rubble is placed, so rubble never lowers the number that fell.
		int gone = intact.size() - standing.size();
		Set<BlockPos> rubble = new HashSet<>();
		for (var column : fallen.entrySet()) {
			int x = BlockPos.m_121983_(column.getKey()), z = BlockPos.m_122015_(column.getKey());
			int y = floorY;
			while (standing.containsKey(new BlockPos(x, y, z))) y++;
			BlockPos at = new BlockPos(x, y, z);
			// Rubble lands on the first empty cell of its column. It is skipped if that cell is
			// more than 2 above the floor, if something overhangs it, or if it is the chest's
			// cell.
			if (y > floorY + RUBBLE_UP_TO || standing.containsKey(at.m_7494_()) || at.equals(chest)) continue;
			double roll = roll(plot.seed(), x, z);
			// Out of each roll, 20% gives a brick slab, 10% a plaster slab, 6% a brick and 10%
			// ashen cloud. The remaining 54%, and the ashen share above the floor, give nothing.
			BlockState fell = roll < 0.2 ? SkyBirkaBlocks.BRICK_SLAB.get().m_49966_()
					: roll < 0.3 ? SkyBirkaBlocks.PLASTER_SLAB.get().m_49966_()
							: roll < 0.36 ? SkyBirkaBlocks.BRICK.get().m_49966_()
									// Ashen cloud only on the floor itself.
									: roll < 0.46 && y == floorY ? SkyBlocks.ASHEN_CLOUD.get().m_49966_() : null;
			if (fell == null) continue;
			standing.put(at, fell);
			rubble.add(at);
		}
		return new Ruin(Map.copyOf(standing), Set.copyOf(rubble), chest, gone);
	}

	/**
	 * How hot the ground at {@code (x,z)} runs: noise over the plot, fading by
	 * {@link #HEAT_FADES} for every block away from it.
	 */
	public static double heat(BirkaTown.Plot plot, int x, int z) {
		// The distance outside the plot is measured on the larger axis and is 0 inside it. Four
		// blocks away lowers the heat by 1.0.
		int away = Math.max(0, Math.max(Math.max(plot.minX() - x, x - plot.maxX()),
				Math.max(plot.minZ() - z, z - plot.maxZ())));
		return BirkaScars.noise(plot.seed() ^ 0x48454154L, x - plot.minX(), z - plot.minZ(), 5.0)
				- HEAT_FADES * away;
	}

	private static final double HEAT_FADES = 0.25;

	public static final double SCORCHED_FROM = 0.42;
	public static final double ASHEN_FROM = 0.08;

	/** Hash unit noise at one cell: a rubble decision must not depend on chunk order. */
	private static double roll(long seed, int x, int z) {
		long h = seed ^ x * -7046029254386353131L ^ z * -4417276706812531889L ^ 0x5255424CL;
		h ^= h >>> 32;
		h *= -2960836687051489901L;
		h ^= h >>> 32;
		h *= -2960836687051489901L;
		h ^= h >>> 32;
		// The top 53 bits give a uniform double in [0, 1).
		return (h >>> 11) * 0x1.0p-53;
	}

	private static long column(int x, int z) {
		return BlockPos.m_121882_(x, 0, z);
	}
}
