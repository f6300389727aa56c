package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.init.SkyVillageBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * A trail of single slabs set into the ground from one altar towards the next, with optional posts topped by a slab.
 */
public class AltarTrailPiece extends StructurePiece {

	/**
	 * Distances from the trail's start, in blocks, at which slabs are laid.
	 */
	public static final int[] SLABS = {5, 7, 9, 11, 13};

	/**
	 * Default vertical search range for trail columns, also used for trails read from saves that
	 * lack a stored reach.
	 */
	public static final int REACH = 6;

	public static final int GREAT_REACH = 12;

	private final List<int[]> posts; // columns that get a post block with a slab on top
	private final List<int[]> slabs; // columns that get a single slab in the ground

	/** The height around which the ground of every column is searched. */
	private final int groundY;

	/** How far above and below {@link #groundY} the ground of a column may lie. */
	private final int reach;

	public AltarTrailPiece(final List<int[]> slabs, final List<int[]> posts, final int groundY, final int reach) {
		super(SkyStructures.ALTAR_TRAIL_PIECE.get(), 0, box(slabs, posts, groundY, reach));

		// Copies keep the stored columns from changing if the caller's lists are later modified.
		this.slabs = List.copyOf(slabs);
		this.posts = List.copyOf(posts);
		this.groundY = groundY;
		this.reach = reach;
	}

	public AltarTrailPiece(final CompoundTag tag) {
		super(SkyStructures.ALTAR_TRAIL_PIECE.get(), tag);

		this.groundY = tag.m_128451_("Ground");

		// The presence of "FX" marks the older save format; newer saves write Slabs, Posts and
		// Reach instead.
		if (tag.m_128441_("FX")) {
			// Older saves only store the trail's end points.
			this.slabs = columns(tag.m_128451_("FX"), tag.m_128451_("FZ"), tag.m_128451_("TX"), tag.m_128451_("TZ"));
			this.posts = List.of();
			this.reach = REACH;
		} else {
			this.slabs = unpack(tag.m_128465_("Slabs"));
			this.posts = unpack(tag.m_128465_("Posts"));
			this.reach = tag.m_128451_("Reach");
		}
	}

	@Override
	protected void m_183620_(final StructurePieceSerializationContext context, final CompoundTag tag) {
		// Columns are stored flattened as x,z pairs; see pack and unpack.
		tag.m_128385_("Slabs", pack(this.slabs));
		tag.m_128385_("Posts", pack(this.posts));
		tag.m_128405_("Ground", this.groundY);
		tag.m_128405_("Reach", this.reach);
	}

	private static int[] pack(final List<int[]> columns) {
		final int[] packed = new int[columns.size() * 2];

		for (int i = 0; i < columns.size(); i++) {
			packed[i * 2] = columns.get(i)[0];
			packed[i * 2 + 1] = columns.get(i)[1];
		}

		return packed;
	}

	private static List<int[]> unpack(final int[] packed) {
		final List<int[]> columns = new ArrayList<>();

		// A trailing odd value is dropped instead of read past the end of the array.
		for (int i = 0; i + 1 < packed.length; i += 2) {
			columns.add(new int[]{packed[i], packed[i + 1]});
		}

		return columns;
	}

	/**
	 * The slab columns at the {@link #SLABS} distances along the line from one point towards another, stopping once a slab would come within
	 * four blocks of the end.
	 */
	public static List<int[]> columns(final int fromX, final int fromZ, final int toX, final int toZ) {
		final List<int[]> columns = new ArrayList<>();
		final double length = Math.hypot(toX - fromX, toZ - fromZ);

		// Coincident or nearly coincident end points give no direction, and dividing by a length
		// near zero would be meaningless.
		if (length < 1) {
			return columns;
		}

		for (final int distance : SLABS) {
			// With a length of 12, only the slabs at 5 and 7 are laid, since 9 is not below 8.
			if (distance >= length - 4.0) {
				break;
			}

			columns.add(new int[]{
					fromX + (int) Math.round((toX - fromX) / length * distance),
					fromZ + (int) Math.round((toZ - fromZ) / length * distance)
			});
		}

		return columns;
	}

	private static BoundingBox box(final List<int[]> slabs, final List<int[]> posts, final int groundY, final int reach) {
		int minX = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int minZ = Integer.MAX_VALUE;
		int maxZ = Integer.MIN_VALUE;

		for (final List<int[]> columns : List.of(slabs, posts)) {
			for (final int[] column : columns) {
				minX = Math.min(minX, column[0]);
				maxX = Math.max(maxX, column[0]);
				minZ = Math.min(minZ, column[1]);
				maxZ = Math.max(maxZ, column[1]);
			}
		}

		// With no columns at all, min stays above max and the box is inverted. The extra 2 above
		// the reach leaves room for a post and its slab.
		return new BoundingBox(minX, groundY - reach, minZ, maxX, groundY + reach + 2, maxZ);
	}

	@Override
	public void m_213694_(final WorldGenLevel level, final StructureManager structureManager, final ChunkGenerator generator, final RandomSource random,
			final BoundingBox chunkBox, final ChunkPos chunkPos, final BlockPos blockPos) {
		final BlockState slab = SkyVillageBlocks.GILDED_STONE_BRICKS.get().m_49966_();

		// Posts: one block above the ground, with a slab on top of it.
		for (final int[] post : this.posts) {
			// Posts are placed before slabs, so a slab column that shares a post's column then
			// sees the post as its ground.
			final BlockPos ground = ground(level, chunkBox, post);

			if (ground != null) {
				level.m_7731_(ground.m_7494_(), Blocks.f_50225_.m_49966_(), Block.UPDATE_CLIENTS);
				level.m_7731_(ground.m_6630_(2), slab, Block.UPDATE_CLIENTS);
			}
		}

		for (final int[] column : this.slabs) {
			final BlockPos ground = ground(level, chunkBox, column);

			if (ground != null) {
				level.m_7731_(ground, slab, Block.UPDATE_CLIENTS);
			}
		}
	}

	/**
	 * The ground block of a column: searching down from the ocean floor heightmap past air, tagged cover blocks and replaceable blocks. Null when the
	 * column lies outside this chunk, the ground is not within {@link #reach} of {@link #groundY}, or it does not carry the required tag.
	 */
	private BlockPos ground(final WorldGenLevel level, final BoundingBox chunkBox, final int[] column) {
		final int x = column[0];
		final int z = column[1];

		// Only columns inside the chunk being generated are touched, so each column is written
		// exactly once across chunks.
		if (x < chunkBox.m_162395_() || x > chunkBox.m_162399_() || z < chunkBox.m_162398_() || z > chunkBox.m_162401_()) {
			return null;
		}

		final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, level.m_6924_(Heightmap.Types.OCEAN_FLOOR_WG, x, z) - 1, z);

		// The search stops at the bottom of the reach, so a column with no solid ground nearby
		// ends out of range or untagged and is skipped.
		while (pos.m_123342_() > this.groundY - this.reach) {
			final BlockState at = level.m_8055_(pos);

			if (at.m_60795_() || at.m_204336_(BlockTags.f_13035_) || at.m_247087_()) {
				pos.m_122184_(0, -1, 0);
			} else {
				break;
			}
		}

		// An immutable copy is returned because the mutable position is reused.
		return Math.abs(pos.m_123342_() - this.groundY) <= this.reach && level.m_8055_(pos).m_204336_(BlockTags.f_144274_) ? pos.m_7949_() : null;
	}
}
