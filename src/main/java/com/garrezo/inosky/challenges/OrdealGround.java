package com.garrezo.inosky.challenges;

import com.garrezo.inosky.init.SkyBlocks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The forest ground the Ordeals share, with each Ordeal's own fixtures laid on top of it.
 */
public final class OrdealGround {
	/** The floor lies this far below the arena position. */
	public static final int FLOOR_BELOW = 4;

	/** Radius of the ground. */
	public static final int REACH = 48;

	/**
	 * Radius in blocks of the open centre.
	 */
	public static final int CLEARING = 22;

	public static final Vec3 CHALLENGERS = new Vec3(13, 1, 15);
	public static final Vec3 ENEMIES = new Vec3(-15, 1, -15);

	public static final int CLOUDS  = 26;
	public static final double CLOUD_FROM_SPAWN = 5;

	public static final double YOUNG_FROM_SPAWN = 8;
	public static final double ROOT_FROM_SPAWN = 5;

	public static final int POSTS = 14;
	public static final double POSTS_APART = 6;
	public static final double POST_FROM_SPAWN = 7;

	public static final double STRING_SPAN = 12;
	public static final double STRING_FROM_SPAWN = 4.5;

	public static final int POOLS = 96;
	public static final double POOL_SMALL = 2;
	public static final double POOL_LARGE = 3.2;
	public static final int POOL_DEPTH = 2;
	public static final double POOLS_APART = 2;
	public static final double POOL_FROM_SPAWN = 5;

	public static final int PLATES = 22;
	public static final double PLATES_WITHIN = 20;
	public static final double PLATES_APART = 4.5;
	public static final double PLATE_FROM_SPAWN = 4.5;

	/** Mean radius and height of the Milky Cloud road. */
	public static final double ROAD_OUT = 29;
	public static final double ROAD_HEIGHT = 7;

	/**
	 * @param blocks the fixtures, keyed relative to the floor block
	 * @param clouds where the clouds hang, the same way up
	 */
	public record Plan(Map<BlockPos, BlockState> blocks, List<Vec3> clouds) { }

	private OrdealGround() { }

	/** The forest with a ring of young trees, the Milky Cloud road and loose clouds. */
	public static Plan balls(RandomSource random) {
		Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
		double turn = forest(blocks, random);

		// Young trees spread evenly around the ring, offset from the giants.
		for (int i = 0; i < 7; i++) {
			// The half step puts each young tree between two giants; up to about 0.2 radians of
			// jitter either way.
			double angle = turn + Math.PI * 2 * (i + 0.5) / 7 + (random.m_188500_() - 0.5) * 0.4;
			double distance = 26 + random.m_188500_() * 3;
			int x = (int) Math.round(Math.cos(angle) * distance);
			int z = (int) Math.round(Math.sin(angle) * distance);
			int height = 6 + random.m_188503_(4);
			// Trees too close to a spawn are dropped, so fewer than seven may grow.
			if (farFromSpawns(x, z, YOUNG_FROM_SPAWN)) {
				young(blocks, random, x, z, height);
			}
		}
		milkyRoad(blocks, random);

		// Clouds kept off the spawns and apart from each other.
		List<Vec3> clouds = new ArrayList<>();
		int attempts = 0;
		// The attempt cap ends the loop even when no more clouds fit, leaving fewer than CLOUDS.
		while (attempts < 2000 && clouds.size() < CLOUDS) {
			attempts++;
			double angle = random.m_188500_() * Math.PI * 2;
			double distance = 4 + random.m_188500_() * 17;
			Vec3 where = new Vec3(Math.cos(angle) * distance, 1.5 + random.m_188500_() * 5, Math.sin(angle) * distance);

			boolean crowded = !farFromSpawns(where.f_82479_, where.f_82481_, CLOUD_FROM_SPAWN);
			for (Vec3 other : clouds) {
				// Clouds closer than three blocks to any kept cloud are rejected.
				crowded |= other.m_82554_(where) < 3;
			}
			if (!crowded) {
				clouds.add(where);
			}
		}
		return new Plan(blocks, clouds);
	}

	/** The forest with young trees as posts, and String Cloud lines run between nearby posts. */
	public static Plan strings(RandomSource random) {
		Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
		forest(blocks, random);

		// Scattered widely and kept apart.
		List<int[]> pads = new ArrayList<>();
		int attempts = 0;
		// Capped at 800 attempts, so fewer than POSTS posts may be placed.
		while (attempts < 800 && pads.size() < POSTS) {
			attempts++;
			double angle = random.m_188500_() * Math.PI * 2;
			double distance = 6 + random.m_188500_() * 14;
			int x = (int) Math.round(Math.cos(angle) * distance);
			int z = (int) Math.round(Math.sin(angle) * distance);

			boolean crowded = !farFromSpawns(x, z, POST_FROM_SPAWN);
			for (int[] other : pads) {
				crowded |= Math.hypot(other[0] - x, other[1] - z) < POSTS_APART;
			}
			if (!crowded) {
				pads.add(new int[] { x, z });
			}
		}
		for (int[] where : pads) {
			young(blocks, random, where[0], where[1], 5 + random.m_188503_(4));
		}

		// Lines only between posts close enough, and not every pair of those.
		BlockState line = SkyBlocks.STRING_CLOUD.get().m_49966_();
		for (int i = 0; i < pads.size(); i++) {
			for (int u = i + 1; u < pads.size(); u++) {
				int[] a = pads.get(i);
				int[] b = pads.get(u);
				double span = Math.hypot(b[0] - a[0], b[1] - a[1]);
				// One in five close pairs is skipped at random as well.
				if (span > STRING_SPAN || random.m_188503_(5) == 0) {
					continue;
				}

				// 0: low line only, 1: high line only, 2: both.
				int deck = random.m_188503_(3);
				// The first and last block of the span are left out so the line stops short of
				// each post.
				for (double along = 1; along <= span - 1; along += 0.5) {
					int x = (int) Math.round(a[0] + (b[0] - a[0]) * along / span);
					int z = (int) Math.round(a[1] + (b[1] - a[1]) * along / span);
					if (!farFromSpawns(x, z, STRING_FROM_SPAWN)) {
						continue;
					}
					for (int rise = 1; rise <= 2; rise++) {
						// rise 1 is laid for deck 0 or 2, rise 2 for deck 1 or 2.
						if (deck != 2 && deck != rise - 1) {
							continue;
						}
						BlockPos pos = new BlockPos(x, rise, z);
						// Only replaces air, grass or ferns.
						BlockState there = blocks.get(pos);
						if (there == null || there.m_60713_(Blocks.f_50034_) || there.m_60713_(Blocks.f_50035_)) {
							blocks.put(pos, line);
						}
					}
				}
			}
		}
		return new Plan(blocks, List.of());
	}

	/** The forest with its corners filled in and Swamp Cloud pools dug into it. */
	public static Plan swamp(RandomSource random) {
		Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
		forest(blocks, random);

		for (int x = -REACH; x <= REACH; x++) {
			for (int z = -REACH; z <= REACH; z++) {
				// Fills the corners outside the disc so the square is covered out to REACH.
				if (Math.hypot(x, z) > REACH) {
					blocks.put(new BlockPos(x, 0, z), turf(random.m_188503_(100)));
				}
			}
		}

		// Pools kept off the spawns, inside the edge, apart from each other and clear of fixtures.
		List<double[]> spots = new ArrayList<>();
		int attempts = 0;
		while (attempts < 20000 && spots.size() < POOLS) {
			attempts++;
			double wide = POOL_SMALL + random.m_188500_() * (POOL_LARGE - POOL_SMALL);
			double x = random.m_188503_(REACH * 2 + 1) - REACH;
			double z = random.m_188503_(REACH * 2 + 1) - REACH;
			// The pool's width is added to the spawn distance, and the pool must end at least one
			// block inside the square's edge.
			boolean crowded = !farFromSpawns(x, z, POOL_FROM_SPAWN + wide) || Math.max(Math.abs(x), Math.abs(z)) + wide > REACH - 1;
			for (double[] other : spots) {
				// Spacing adds both widths to POOLS_APART, so larger pools sit further apart.
				crowded |= Math.hypot(other[0] - x, other[1] - z) < other[2] + wide + POOLS_APART;
			}
			// Pools are refused where trees, roots or leaves stand above the floor within the
			// pool's reach plus one.
			if (!crowded && open(blocks, (int) x, (int) z, (int) Math.ceil(wide) + 1)) {
				// Entries are x, z, width and a random phase for the wavy bank.
				spots.add(new double[] { x, z, wide, random.m_188500_() * Math.PI * 2 });
			}
		}

		// Each pool has a wavy bank, is POOL_DEPTH deep and has a dirt bed.
		BlockState pool = SkyBlocks.SWAMP_CLOUD.get().m_49966_();
		BlockState bed = Blocks.f_50493_.m_49966_();
		for (double[] spot : spots) {
			int reach = (int) Math.ceil(spot[2]) + 1;
			for (int dx = -reach; dx <= reach; dx++) {
				for (int dz = -reach; dz <= reach; dz++) {
					// The bank swings between 0.72 and 1.0 of the width, with three lobes around
					// the pool.
					double bank = spot[2] * (0.86 + 0.14 * Math.sin(3 * Math.atan2(dz, dx) + spot[3]));
					if (Math.hypot(dx, dz) > bank) {
						continue;
					}
					int x = (int) spot[0] + dx;
					int z = (int) spot[1] + dz;
					// Grass or ferns above the pool are cleared; open() allowed only those there.
					blocks.remove(new BlockPos(x, 1, z));
					for (int depth = 0; depth > -POOL_DEPTH; depth--) {
						blocks.put(new BlockPos(x, depth, z), pool);
					}
					blocks.put(new BlockPos(x, -POOL_DEPTH, z), bed);
				}
			}
		}
		return new Plan(blocks, List.of());
	}

	/** The forest strewn with single Iron Plates. */
	public static Plan iron(RandomSource random) {
		Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
		forest(blocks, random);

		List<int[]> patches = new ArrayList<>();
		int attempts = 0;
		while (attempts < 4000 && patches.size() < PLATES) {
			attempts++;
			double angle = random.m_188500_() * Math.PI * 2;
			// The square root spreads the plates evenly over the disc.
			double distance = Math.sqrt(random.m_188500_()) * PLATES_WITHIN;
			int x = (int) Math.round(Math.cos(angle) * distance);
			int z = (int) Math.round(Math.sin(angle) * distance);
			boolean crowded = !farFromSpawns(x, z, PLATE_FROM_SPAWN);
			for (int[] other : patches) {
				crowded |= Math.hypot(other[0] - x, other[1] - z) < PLATES_APART;
			}
			if (!crowded) {
				patches.add(new int[] { x, z });
			}
		}

		BlockState plate = SkyBlocks.IRON_PLATE.get().m_49966_();
		for (int[] where : patches) {
			blocks.put(new BlockPos(where[0], 1, where[1]), plate);
		}
		return new Plan(blocks, List.of());
	}

	/** Whether the square around the point holds nothing above the floor but grass or ferns. */
	private static boolean open(Map<BlockPos, BlockState> blocks, int x, int z, int within) {
		for (int dx = -within; dx <= within; dx++) {
			for (int dz = -within; dz <= within; dz++) {
				BlockState there = blocks.get(new BlockPos(x + dx, 1, z + dz));
				if (there != null && !there.m_60713_(Blocks.f_50034_) && !there.m_60713_(Blocks.f_50035_)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Lays the turf disc with scattered grass, and a ring of giant trees around it.
	 *
	 * @return the random turn of the giant ring
	 */
	private static double forest(Map<BlockPos, BlockState> blocks, RandomSource random) {
		for (int x = -REACH; x <= REACH; x++) {
			for (int z = -REACH; z <= REACH; z++) {
				double distance = Math.hypot(x, z);
				if (distance > REACH) {
					continue;
				}
				int turf = random.m_188503_(100);
				blocks.put(new BlockPos(x, 0, z), turf(turf));

				// Grass or ferns on plain grass only, away from the centre and the spawns.
				if (distance > 6 && turf >= 15 && random.m_188503_(100) < 5 && farFromSpawns(x, z, 4)) {
					blocks.put(new BlockPos(x, 1, z), (random.m_188503_(3) == 0 ? Blocks.f_50035_ : Blocks.f_50034_).m_49966_());
				}
			}
		}

		int giants = 9;
		double slant = random.m_188500_() * Math.PI * 2;
		for (int i = 0; i < giants; i++) {
			double angle = slant + Math.PI * 2 * i / giants + (random.m_188500_() - 0.5) * 0.3;
			double distance = 31 + random.m_188500_() * 7;
			int rootX = (int) Math.round(Math.cos(angle) * distance);
			int rootZ = (int) Math.round(Math.sin(angle) * distance);
			giant(blocks, random, rootX, rootZ, 20 + random.m_188503_(7));
		}
		return slant;
	}

	private static BlockState turf(int turf) {
		// Out of 100: 0–7, 8–11 and 12–14 give the three other ground blocks, 15 up gives grass.
		return (turf < 8 ? Blocks.f_152544_
				: turf < 12 ? Blocks.f_50546_
				: turf < 15 ? Blocks.f_50599_
				: Blocks.f_50440_).m_49966_();
	}

	/** Far enough from both landing points. */
	private static boolean farFromSpawns(double x, double z, double minimum) {
		return Math.hypot(x - CHALLENGERS.f_82479_, z - CHALLENGERS.f_82481_) >= minimum
				&& Math.hypot(x - ENEMIES.f_82479_, z - ENEMIES.f_82481_) >= minimum;
	}

	/** A three-by-three trunk with roots, a patch of ground around it and two crowns. */
	private static void giant(Map<BlockPos, BlockState> blocks, RandomSource random, int x, int z, int height) {
		BlockState bark = Blocks.f_50002_.m_49966_();
		for (int y = 1; y <= height; y++) {
			for (int dx = -1; dx <= 1; dx++) {
				for (int dz = -1; dz <= 1; dz++) {
					blocks.put(new BlockPos(x + dx, y, z + dz), bark);
				}
			}
		}

		// Roots that sink as they stretch, stopping short of the centre and the spawns.
		BlockState wood = Blocks.f_50014_.m_49966_();
		for (int[] way : ROOT_WAYS) {
			if (random.m_188503_(4) == 0) {
				continue;
			}
			int run = 3 + random.m_188503_(3);
			for (int steps = 1; steps <= run; steps++) {
				int rx = x + way[0] * (1 + steps);
				int rz = z + way[1] * (1 + steps);
				// Roots shorten as they go out, never below one block.
				int tall = Math.max(1, run - steps + 1 + random.m_188503_(2));
				// Roots stop at radius 23.5 so they stay out of the 22-block clearing; a stopped
				// root keeps the blocks already laid.
				if (Math.hypot(rx, rz) <= 23.5 || !farFromSpawns(rx, rz, ROOT_FROM_SPAWN)) {
					break;
				}
				for (int y = 1; y <= tall; y++) {
					blocks.put(new BlockPos(rx, y, rz), wood);
				}
				if (random.m_188503_(3) != 0) {
					blocks.put(new BlockPos(rx, tall + 1, rz), Blocks.f_152543_.m_49966_());
				}
			}
		}

		// A ragged patch of ground around the trunk, kept inside the disc.
		for (int dx = -6; dx <= 6; dx++) {
			for (int dz = -6; dz <= 6; dz++) {
				double from = Math.hypot(dx, dz);
				if (from <= 4 + random.m_188503_(3) && Math.hypot(x + dx, z + dz) <= REACH) {
					blocks.put(new BlockPos(x + dx, 0, z + dz), Blocks.f_152544_.m_49966_());
				}
			}
		}
		// The block under the trunk's centre is set last so it overrides the patch.
		blocks.put(new BlockPos(x, 0, z), Blocks.f_50599_.m_49966_());
		crown(blocks, random, x, height, z, 7, 4);
		// The lower crown sits six below the top, shifted up to two blocks either way.
		crown(blocks, random, x + random.m_188503_(5) - 2, height - 6, z + random.m_188503_(5) - 2, 5, 2);
	}

	private static final int[][] ROOT_WAYS = {
			{ 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 },
			{ 1, 1 }, { 1, -1 }, { -1, 1 }, { -1, -1 },
	};

	/** A closed ring of Milky Cloud, three wide, that bends in and out and rises and falls. */
	private static void milkyRoad(Map<BlockPos, BlockState> blocks, RandomSource random) {
		BlockState milky = SkyBlocks.MILKY_CLOUD.get().m_49966_();
		double bend = random.m_188500_() * Math.PI * 2;
		double lift = random.m_188500_() * Math.PI * 2;
		int steps = 900;
		for (int step = 0; step < steps; step++) {
			// 900 steps around a radius near 29 put points well under a block apart, so the ring
			// has no gaps.
			double angle = Math.PI * 2 * step / steps;
			double out = ROAD_OUT + 2 * Math.sin(3 * angle + bend);
			int y = (int) Math.round(ROAD_HEIGHT + 3 * Math.sin(2 * angle + lift));
			for (double side = -1; side <= 1; side += 0.5) {
				int x = (int) Math.round(Math.cos(angle) * (out + side));
				int z = (int) Math.round(Math.sin(angle) * (out + side));

				// putIfAbsent rather than put: the road goes around the trees.
				blocks.putIfAbsent(new BlockPos(x, y, z), milky);
			}
		}
	}

	/** A single-log stem with a small crown on top. */
	private static void young(Map<BlockPos, BlockState> blocks, RandomSource random, int x, int z, int height) {
		BlockState bark = Blocks.f_50002_.m_49966_();
		for (int y = 1; y <= height; y++) {
			blocks.put(new BlockPos(x, y, z), bark);
		}
		crown(blocks, random, x, height, z, 3, 2);
	}

	/** A persistent leaf ellipsoid with a ragged outer shell. */
	private static void crown(Map<BlockPos, BlockState> blocks, RandomSource random, int x, int y, int z, int spread, int rise) {
		// Persistent leaves so the crowns do not decay without logs nearby.
		BlockState leaves = Blocks.f_50053_.m_49966_().m_61124_(LeavesBlock.f_54419_, true);
		for (int dx = -spread; dx <= spread; dx++) {
			for (int dy = -rise; dy <= rise; dy++) {
				for (int dz = -spread; dz <= spread; dz++) {
					double d = Math.sqrt((double) (dx * dx + dz * dz) / (spread * spread)
							+ (double) (dy * dy) / (rise * rise));
					if (d > 1) {
						continue;
					}
					// Not every cell of the shell: a crown that is all edge is an egg, not a tree.
					if (d < 0.8 || random.m_188503_(3) != 0) {
						// putIfAbsent keeps trunks and earlier crowns from being overwritten by
						// leaves.
						blocks.putIfAbsent(new BlockPos(x + dx, y + dy, z + dz), leaves);
					}
				}
			}
		}
	}

	/**
	 * Lays the plan relative to the Ordeal's floor block. Only the planned cells are set.
	 */
	public static void lay(ServerLevel level, BlockPos floor, Plan plan) {
		BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
		for (Map.Entry<BlockPos, BlockState> build : plan.blocks().entrySet()) {
			// Plan keys are offsets; each is added to the floor position.
			at.m_175306_(floor, build.getKey());

			// Flag 2: sent to clients without neighbour updates.
			level.m_7731_(at, build.getValue(), 2);
		}
	}
}
