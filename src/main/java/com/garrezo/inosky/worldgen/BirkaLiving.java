package com.garrezo.inosky.worldgen;

import com.garrezo.akumalib.worldgen.AkumaCells;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.jetbrains.annotations.Nullable;

/**
 * The town on a spared birka island.
 *
 * <p>A temple stands at the great scar, a shop and a workshop before it, a ring of
 * posts around it, and houses in rings further out.
 *
 * <p>A lot whose corners leave the island, fall below the plateau or lie within the
 * geyser's clearance is dropped.
 *
 * <p>Every lot declares the ground it asks the terrain for--its aprons--and a lot
 * that crowds one already taken, or whose aprons do, is dropped.
 */
public final class BirkaLiving {
	/**
	 * The shops stand ahead of the temple at the larger of 0.62 times the scar radius and 17
	 * blocks. A radius of 20 gives 17 (not 12.4), and a radius of 40 gives 24.8. The shop and
	 * workshop then sit 9 blocks to either side, 18 apart.
	 */
	public static final double SHOPS_AT = 0.62;
	public static final double SHOPS_NEAREST = 17.0;
	public static final double SHOPS_APART = 9.0;
	public static final int POSTS = 8;
	public static final double POSTS_AT = 0.8;

	/**
	 * One home prefab. Its south wall takes the lot's rotation, so one prefab serves
	 * four facings.
	 */
	public enum Home {
		LOW_HOUSE("low_house", 7, 7, 5, 0, 5, Entry.door(3, 4, Direction.SOUTH)),
		STEPPED_HOUSE("stepped_house", 11, 12, 8, 0, 3, Entry.door(4, 7, Direction.SOUTH),
				Entry.door(10, 7, Direction.SOUTH)),
		TOWER_HOUSE("tower_house", 7, 15, 7, 0, 2, Entry.door(3, 6, Direction.SOUTH)),
		TEMPLE("temple", 17, 19, 10, 4, 0, Entry.step(6, 9, Direction.SOUTH), Entry.step(7, 9, Direction.SOUTH),
				Entry.step(8, 9, Direction.SOUTH), Entry.step(9, 9, Direction.SOUTH),
				Entry.step(10, 9, Direction.SOUTH)),
		SHOP("shop", 7, 7, 5, 0, 0, Entry.door(6, 2, Direction.EAST)),
		WORKSHOP("workshop", 7, 9, 5, 0, 0, Entry.door(3, 4, Direction.SOUTH)),
		/** Posts circling the plaza; two of them are guard posts. */
		LAMP_POST("lamp_post", 1, 4, 1, 0, 0),
		GUARD_POST("guard_post", 1, 4, 2, 0, 0);

		public final String template;
		public final int width, height, depth, sunk, weight;
		public final List<Entry> entries;

		Home(String template, int w, int h, int d, int sunk, int weight, Entry... entries) {
			this.template = template;
			this.width = w;
			this.height = h;
			this.depth = d;
			this.sunk = sunk;
			this.weight = weight;
			this.entries = List.of(entries);
		}
	}

	/** A doorway or step, and the way it opens out. */
	public record Entry(int x, int z, Direction out, boolean step) {
		static Entry door(int x, int z, Direction out) { return new Entry(x, z, out, false); }
		static Entry step(int x, int z, Direction out) { return new Entry(x, z, out, true); }
	}

	/**
	 * The footprint is inclusive, minX..maxX by minZ..maxZ. Its size is already swapped for
	 * sideways rotations. The ring is -1 for every lot that is not a ring house.
	 */
	public record Lot(Home home, int minX, int minZ, int sizeX, int sizeZ, Rotation rotation, int ring) {
		public int maxX() { return minX + sizeX - 1; }
		public int maxZ() { return minZ + sizeZ - 1; }
		/** Where the template's origin lands for ground level {@code groundY}, sunk by the home's {@code sunk}. */
		public BlockPos origin(int groundY) {
			int y = groundY - home.sunk;
			return switch (rotation) {
				// Each rotation sends the template origin to a different corner, so the rotated
				// prefab still fills exactly minX..maxX and minZ..maxZ.
				case NONE -> new BlockPos(minX, y, minZ);
				case CLOCKWISE_90 -> new BlockPos(maxX(), y, minZ);
				case CLOCKWISE_180 -> new BlockPos(maxX(), y, maxZ());
				case COUNTERCLOCKWISE_90 -> new BlockPos(minX, y, maxZ());
			};
		}
		/** The facing the prefab's south wall takes in the world. */
		public Direction front() { return rotation.m_55954_(Direction.SOUTH); }
		/** Where a template cell lands in the world, ground not yet known. */
		public BlockPos inTheWorld(int x, int z) {
			// Uses ground level 0, so the height of the result means nothing. Only x and z are
			// used.
			return origin(0).m_121955_(StructureTemplate.m_74563_(
					new StructurePlaceSettings().m_74379_(rotation), new BlockPos(x, 0, z)));
		}
		/**
		 * The ground this lot asks the terrain for, as AABBs in ground-zero world
		 * space: the five blocks before every door and step.
		 */
		public List<int[]> aprons() {
			List<int[]> boxes = new ArrayList<>();
			for (Entry entry : home.entries) {
				BlockPos sill = inTheWorld(entry.x(), entry.z());
				Direction out = rotation.m_55954_(entry.out());
				BlockPos near = sill.m_121945_(out);
				// An apron covers blocks 1 to APRON out from the sill, not the sill itself. A sill
				// at x=10 opening east gives x 11..15.
				BlockPos far = sill.m_5484_(out, APRON);
				boxes.add(new int[] { Math.min(near.m_123341_(), far.m_123341_()),
						Math.min(near.m_123343_(), far.m_123343_()),
						Math.max(near.m_123341_(), far.m_123341_()),
						Math.max(near.m_123343_(), far.m_123343_()) });
			}
			return boxes;
		}
		private boolean covers(int[] box) {
			return minX <= box[2] && box[0] <= maxX() && minZ <= box[3] && box[1] <= maxZ();
		}
		boolean crowds(Lot other) {
			// Growing by BETWEEN makes lots that touch crowd each other. A lot ending at x=9
			// crowds one starting at x=10, while one ending at x=8 leaves the one-block gap and
			// passes.
			if (minX - BETWEEN <= other.maxX() && other.minX - BETWEEN <= maxX()
					&& minZ - BETWEEN <= other.maxZ() && other.minZ - BETWEEN <= maxZ()) return true;
			// The aprons are checked both ways: mine against their footprint and their aprons,
			// then theirs against my footprint. Two aprons that overlap also crowd.
			List<int[]> mine = aprons(), theirs = other.aprons();
			for (int[] area : mine) {
				if (other.covers(area)) return true;
				for (int[] far : theirs) if (area[0] <= far[2] && far[0] <= area[2]
						&& area[1] <= far[3] && far[1] <= area[3]) return true;
			}
			for (int[] far : theirs) if (covers(far)) return true;
			return false;
		}
	}

	public record Town(AkumaCells.Cell cell, int heartX, int heartZ, double radius,
			Direction front, List<Lot> lots) {
		public boolean stands() { return !lots.isEmpty(); }
		/**
		 * The temple is always first, because plan adds it before anything else and add keeps
		 * insertion order.
		 */
		@Nullable public Lot temple() { return stands() ? lots.get(0) : null; }
	}

	private BirkaLiving() { }

	public static boolean spared(AkumaCells.Cell cell) {
		return cell.active() && SkyOcean.FILTER.accepts(cell.centerX(), cell.centerZ())
				&& IslandCells.kindOf(cell) == IslandCells.IslandKind.BIRKA
				&& !IslandCells.ravaged(cell);
	}

	/** Post indices that hold a guard post instead of a lamp-post. */
	private static final int[] GUARDS = { 2, 6 };

	/** Blocks of gap kept between two lots. */
	private static final int BETWEEN = 1;
	/** Ground kept clear before every doorway and step. */
	public static final int APRON = 5;
	/** Island mask every corner of a lot must exceed. */
	private static final double PLATEAU = 0.36;
	/** Clearance kept from the geyser. */
	private static final int GEYSER_CLEARANCE = 24;
	private static final long TOWN_SALT = 4776439363293632334L;

	private static final int KEPT = 24;
	/**
	 * This is an access-ordered map per thread, so each worldgen thread keeps its own 24 most
	 * recently used towns without locking.
	 */
	private static final ThreadLocal<Map<Long, Town>> CACHE = ThreadLocal.withInitial(
			() -> new LinkedHashMap<Long, Town>(48, 0.75f, true) {
				@Override protected boolean removeEldestEntry(Map.Entry<Long, Town> entry) {
					return size() > KEPT;
				}
			});
	/**
	 * Starts at Long.MIN_VALUE, so the first call on a thread always records its seed. A new seed
	 * empties the cache, since keys from different worlds could collide.
	 */
	private static final ThreadLocal<long[]> CACHED_FOR = ThreadLocal.withInitial(() -> new long[] { Long.MIN_VALUE });

	@Nullable
	public static Town townAt(long seed, int x, int z) {
		AkumaCells.Cell cell = IslandCells.islandAt(seed, x, z, SkyOcean.FILTER);
		Town town = cell != null && spared(cell) ? of(seed, cell) : null;
		return town != null && town.stands() ? town : null;
	}

	/**
	 * The standing town of a spared birka whose heart lies in chunk {@code (cx,cz)}.
	 * A town is owned by the chunk holding its heart, so it spans many chunks yet is
	 * realised once.
	 */
	@Nullable
	public static Town townIn(long seed, int cx, int cz) {
		// The chunk's block coordinate is bucketed by 704, and the 3x3 cells around it are
		// searched, because a heart in this chunk may belong to a neighbouring cell.
		int gx = Math.floorDiv(cx << 4, IslandCells.CELL_SIZE), gz = Math.floorDiv(cz << 4, IslandCells.CELL_SIZE);
		for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
			AkumaCells.Cell cell = IslandCells.grid().cell(seed, gx + dx, gz + dz);
			if (!spared(cell)) continue;
			Town town = of(seed, cell);
			// The arithmetic shift floors, so negative hearts map to the right chunk.
			if (town.stands() && town.heartX() >> 4 == cx && town.heartZ() >> 4 == cz) return town;
		}
		return null;
	}

	public static Town of(long seed, AkumaCells.Cell cell) {
		long key = AkumaCells.cellSeed(seed, cell.cx(), cell.cz());
		Map<Long, Town> cache = CACHE.get();
		long[] world = CACHED_FOR.get();
		if (world[0] != seed) {
			cache.clear();
			world[0] = seed;
		}
		return cache.computeIfAbsent(key, unused -> plan(seed, cell));
	}

	private static Town plan(long seed, AkumaCells.Cell cell) {
		BirkaScars.Great great = BirkaScars.of(seed, cell).great;
		BlockPos geyser = IslandCells.geyserSpot(seed, cell);
		RandomSource rng = cell.random(TOWN_SALT);
		// This is the only draw from rng. Adding draws before it would change every town's facing.
		Direction drawn = Direction.m_122407_(rng.m_188503_(4));
		List<Lot> lots = new ArrayList<>();

		// Try each of the four facings, starting from the drawn one, until the temple fits.
		Direction front = drawn;
		Lot temple = null;
		for (int turn = 0; turn < 4 && temple == null; turn++) {
			// Addition binds tighter than &, so this wraps the index into 0..3. Drawn EAST with
			// turn 2, for example, tries WEST.
			front = Direction.m_122407_(drawn.m_122416_() + turn & 3);
			temple = lot(seed, cell, geyser, Home.TEMPLE, great.x(), great.z(), front, -1);
		}
		// No site for the temple: the town stands empty.
		if (temple == null) return new Town(cell, Mth.m_14107_(great.x()), Mth.m_14107_(great.z()),
				great.radius(), drawn, List.of());
		lots.add(temple);

		Direction side = front.m_122427_();
		double before = Math.max(SHOPS_AT * great.radius(), SHOPS_NEAREST);
		double shopsX = great.x() + front.m_122429_() * before, shopsZ = great.z() + front.m_122431_() * before;
		add(lots, lot(seed, cell, geyser, Home.SHOP,
				shopsX + side.m_122429_() * SHOPS_APART, shopsZ + side.m_122431_() * SHOPS_APART,
				front.m_122424_(), -1));
		add(lots, lot(seed, cell, geyser, Home.WORKSHOP,
				shopsX - side.m_122429_() * SHOPS_APART, shopsZ - side.m_122431_() * SHOPS_APART,
				front.m_122424_(), -1));

		// Post 0 sits straight in front of the temple. With 8 posts 45 degrees apart, the guard
		// posts at 2 and 6 stand at its two sides.
		double portal = Math.atan2(front.m_122431_(), front.m_122429_());
		for (int i = 0; i < POSTS; i++) {
			double angle = portal + Math.PI * 2 * i / POSTS;
			double x = great.x() + Math.cos(angle) * POSTS_AT * great.radius();
			double z = great.z() + Math.sin(angle) * POSTS_AT * great.radius();
			boolean guard = i == GUARDS[0] || i == GUARDS[1];
			add(lots, lot(seed, cell, geyser, guard ? Home.GUARD_POST : Home.LAMP_POST,
					x, z, towards(great.x() - x, great.z() - z), -1));
		}

		for (int ring = 0; ring < BirkaTown.RING_AT.length; ring++) {
			int slots = BirkaTown.count(great, ring);
			// Every ring and every slot draws from its own stream, so dropping or adding a slot
			// never shifts the others. Salts step by 0x1000 per ring, leaving room for 4095 slots
			// before two rings share a stream.
			RandomSource placement = cell.random(TOWN_SALT + 0x1000L * (ring + 1));
			double turn = placement.m_188500_() * Math.PI * 2;
			for (int slot = 0; slot < slots; slot++) {
				RandomSource draft = cell.random(TOWN_SALT + 0x1000L * (ring + 1) + 1 + slot);
				// The draws are made in a fixed order: empty check, distance jitter, home, facing.
				// Reordering them changes every house.
				if (draft.m_188500_() < BirkaTown.RING_EMPTY[ring]) continue;
				double heading = turn + Math.PI * 2 * slot / slots;
				// The jitter keeps a house within 2 blocks either side of its ring.
				double away = BirkaTown.RING_AT[ring] * great.radius() + (draft.m_188500_() * 4 - 2);
				double x = great.x() + Math.cos(heading) * away;
				double z = great.z() + Math.sin(heading) * away;
				// The weights 5, 3 and 2 give a pick of 0..9: 0-4 is a low house, 5-7 a stepped
				// house, 8-9 a tower house. The other homes weigh 0 and are never picked.
				int pick = draft.m_188503_(Home.LOW_HOUSE.weight + Home.STEPPED_HOUSE.weight + Home.TOWER_HOUSE.weight);
				Home home = pick < Home.LOW_HOUSE.weight ? Home.LOW_HOUSE
						: pick < Home.LOW_HOUSE.weight + Home.STEPPED_HOUSE.weight
								? Home.STEPPED_HOUSE : Home.TOWER_HOUSE;
				Direction toTheHeart = towards(great.x() - x, great.z() - z);
				double turned = draft.m_188500_();
				// Half of the houses face the heart and a quarter face each side. None faces away.
				Direction face = turned < 0.5 ? toTheHeart : turned < 0.75 ? toTheHeart.m_122427_() : toTheHeart.m_122428_();
				add(lots, lot(seed, cell, geyser, home, x, z, face, ring));
			}
		}
		return new Town(cell, Mth.m_14107_(great.x()), Mth.m_14107_(great.z()), great.radius(),
				front, List.copyOf(lots));
	}

	/** Adds a lot unless it would stand on--or against--one already taken. */
	private static void add(List<Lot> lots, @Nullable Lot lot) {
		if (lot == null) return;
		// Earlier lots win: temple, shop, workshop, posts, then rings from the inside out.
		for (Lot other : lots) if (lot.crowds(other)) return;
		lots.add(lot);
	}

	/**
	 * Sites one home, or refuses if any corner leaves the island, lies at or below
	 * the plateau mask, or falls within the geyser's clearance.
	 */
	@Nullable
	private static Lot lot(long seed, AkumaCells.Cell cell, BlockPos geyser, Home home,
			double cx, double cz, Direction toTheStreet, int ring) {
		// Throws only for a vertical facing, since SOUTH can be turned to each horizontal one.
		Rotation rotation = turned(Direction.SOUTH, toTheStreet);
		boolean sideways = rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90;
		int sizeX = sideways ? home.depth : home.width;
		int sizeZ = sideways ? home.width : home.depth;
		// The lot is centred by rounding. cx=100.3 with sizeX 7 gives 96.8, so minX is 97 and the
		// lot spans 97..103.
		int minX = (int) Math.round(cx - sizeX / 2.0), minZ = (int) Math.round(cz - sizeZ / 2.0);
		// Only the four corners are tested. The interior is assumed to follow.
		for (int x : new int[] { minX, minX + sizeX - 1 }) for (int z : new int[] { minZ, minZ + sizeZ - 1 }) {
			if (!cell.equals(IslandCells.islandAt(seed, x, z, SkyOcean.FILTER))
					|| IslandCells.mask(seed, x, z, SkyOcean.FILTER) <= PLATEAU
					|| (Math.abs(x - geyser.m_123341_()) < GEYSER_CLEARANCE
							&& Math.abs(z - geyser.m_123343_()) < GEYSER_CLEARANCE)) return null;
		}
		return new Lot(home, minX, minZ, sizeX, sizeZ, rotation, ring);
	}

	private static Direction towards(double dx, double dz) {
		// Ties go to the x axis, and a zero offset gives EAST.
		return Math.abs(dx) >= Math.abs(dz)
				? dx >= 0 ? Direction.EAST : Direction.WEST
				: dz >= 0 ? Direction.SOUTH : Direction.NORTH;
	}

	/** The {@link Rotation} carrying a prefab's {@code from} wall to {@code to}. */
	private static Rotation turned(Direction from, Direction to) {
		for (Rotation rotation : Rotation.values()) if (rotation.m_55954_(from) == to) return rotation;
		throw new IllegalArgumentException(from + " -> " + to);
	}
}
