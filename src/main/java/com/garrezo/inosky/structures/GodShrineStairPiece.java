/*
 * Builds a straight stair leading out from the shrine's centre along way, one tread per entry in
 * levels. Each column is found by stepping out along way and sideways along way's clockwise
 * neighbour. The bounding box, the NBT fields and the drawing all derive from the same column
 * helper. Drawing visits treads in order because each tread's surface depends on the level of the
 * one before it, or the esplanade level for the first tread. Only columns inside the chunk being
 * generated are written, so each chunk draws its own share of the stair.
 */
package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.init.SkyVillageBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/**
 * The stair leading away from the shrine: one row of treads per level, a
 * stringer on each side, headroom cleared above and brick filled below.
 */
public class GodShrineStairPiece extends StructurePiece {
    /**
     * Depth of the brick fill below each tread, counted from that tread's y; the box also reaches
     * this far below the last tread.
     */
    private static final int FOOTING = 48;
    /** How many blocks above each tread are kept clear. */
    private static final int HEADROOM = 4;
    /** Half-width of the stair; the outermost columns are the stringers. */
    private static final int STRINGER = 5;

    /**
     * Horizontal centre of the site; every column is measured out from here.
     */
    private final int x, z;
    private final Direction way;
    private final int pavingY;
    /**
     * One tread level per step, step 1 at index 0; treadY turns each into a block y.
     */
    private final int[] levels;

    /**
     * The site's stair list is unboxed in list order; it must hold at least one level, since box
     * reads its last element.
     */
    public GodShrineStairPiece(GodShrineStructure.Site site) {
        this(site.x(), site.z(), site.way(), site.pavingY(),
                site.stair().stream().mapToInt(Integer::intValue).toArray());
    }

    private GodShrineStairPiece(int x, int z, Direction way, int pavingY, int[] levels) {
        // The box is computed before the fields are assigned, so it takes every value as an
        // argument.
        super(SkyStructures.GOD_SHRINE_STAIR_PIECE.get(), 0, box(x, z, way, pavingY, levels));
        this.x = x;
        this.z = z;
        this.way = way;
        this.pavingY = pavingY;
        this.levels = levels;
    }

    public GodShrineStairPiece(CompoundTag tag) {
        super(SkyStructures.GOD_SHRINE_STAIR_PIECE.get(), tag);
        this.x = tag.m_128451_("X");
        this.z = tag.m_128451_("Z");
        // Way is read back from the int the save method writes; the keys here and in the save
        // method must match.
        this.way = Direction.m_122407_(tag.m_128451_("Way"));
        this.pavingY = tag.m_128451_("Paving");
        this.levels = tag.m_128465_("Levels");
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.m_128405_("X", x);
        tag.m_128405_("Z", z);
        tag.m_128405_("Way", way.m_122416_());
        tag.m_128405_("Paving", pavingY);
        tag.m_128385_("Levels", levels);
    }

    /** The number of treads. */
    public int steps() {
        return levels.length;
    }

    private static BoundingBox box(int x, int z, Direction way, int pavingY, int[] levels) {
        Direction side = way.m_122427_();
        // Opposite corners are used, step 1 on the -STRINGER side and the last step on the
        // +STRINGER side. Min and max of them then give the right box whichever way the stair
        // points.
        BlockPos near = column(x, z, way, side, 1, -STRINGER);
        BlockPos far = column(x, z, way, side, levels.length, STRINGER);
        int lowest = GodShrineStructure.treadY(levels[levels.length - 1]);
        // Vertically the box runs from FOOTING below the last tread to one block above the
        // headroom over the paving.
        return new BoundingBox(
                Math.min(near.m_123341_(), far.m_123341_()), lowest - FOOTING,
                Math.min(near.m_123343_(), far.m_123343_()),
                Math.max(near.m_123341_(), far.m_123341_()), pavingY + HEADROOM + 1,
                Math.max(near.m_123343_(), far.m_123343_()));
    }

    /** The column for stair {@code step} ({@code 1..N}) at signed {@code across}
     *  offset, with {@code 0} on the stair's axis; its y is 0. */
    private static BlockPos column(int x, int z, Direction way, Direction side, int step, int across) {
        // For way EAST, side is SOUTH; step 2 at across -5 lands HALF_DEPTH + 2 blocks east of x
        // and 5 blocks north of z.
        int out = GodShrineStructure.HALF_DEPTH + step;
        return new BlockPos(x + way.m_122429_() * out + side.m_122429_() * across, 0,
                z + way.m_122431_() * out + side.m_122431_() * across);
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                          RandomSource random, BoundingBox chunkBox, ChunkPos chunk, BlockPos pivot) {
        BlockState brick = SkyVillageBlocks.CLOUD_BRICK.get().m_49966_();
        BlockState cut = SkyVillageBlocks.CUT_CLOUD.get().m_49966_();
        BlockState slab = SkyVillageBlocks.CUT_CLOUD_SLAB.get().m_49966_();
        // The stairs face opposite to way, back toward the shrine.
        BlockState stairs = SkyVillageBlocks.CUT_CLOUD_STAIRS.get().m_49966_()
                .m_61124_(StairBlock.f_56841_, way.m_122424_());
        BlockState post = SkyVillageBlocks.CLOUD_PILLAR_WALL.get().m_49966_();

        Direction side = way.m_122427_();
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int step = 1; step <= levels.length; step++) {
            int tread = levels[step - 1];
            // The first tread is compared with the esplanade level, and each later tread with the
            // previous tread's level.
            int before = step == 1 ? GodShrineStructure.esplanade(pavingY) : levels[step - 2];
            int y = GodShrineStructure.treadY(tread);
            BlockState surface = switch (GodShrineStructure.tread(before, tread)) {
                case STAIRS -> stairs;
                case SLAB -> slab;
                case BLOCK -> cut;
            };

            for (int across = -STRINGER; across <= STRINGER; across++) {
                BlockPos cell = column(x, z, way, side, step, across);
                // Columns outside this chunk's box are left for the chunk that contains them.
                if (cell.m_123341_() < chunkBox.m_162395_() || cell.m_123341_() > chunkBox.m_162399_()
                        || cell.m_123343_() < chunkBox.m_162398_() || cell.m_123343_() > chunkBox.m_162401_())
                    continue;

                // Of the eleven columns from -5 to 5, only the two outermost are stringers.
                boolean stringer = Math.abs(across) == STRINGER;
                int top;
                if (stringer) {
                    // The stringer: brick at tread height with cut cloud on top.
                    level.m_7731_(at.m_122178_(cell.m_123341_(), y, cell.m_123343_()), brick, 2);
                    level.m_7731_(at.m_142448_(y + 1), cut, 2);
                    top = y + 1;
                    // The last step's stringers carry a two-block post with a cap.
                    if (step == levels.length) {
                        // With top at y + 4, the clearing loop below starts above y + HEADROOM and
                        // does nothing for these posts. An ordinary stringer clears y + 2 to y +
                        // 4, and a tread clears y + 1 to y + 4.
                        level.m_7731_(at.m_142448_(y + 2), post, 2);
                        level.m_7731_(at.m_142448_(y + 3), post, 2);
                        level.m_7731_(at.m_142448_(y + 4), Blocks.f_50683_.m_49966_(), 2);
                        top = y + 4;
                    }
                } else {
                    // The tread itself.
                    level.m_7731_(at.m_122178_(cell.m_123341_(), y, cell.m_123343_()), surface, 2);
                    top = y;
                }

                // Clear anything above the column up to the headroom.
                for (int clearY = top + 1; clearY <= y + HEADROOM; clearY++) {
                    // Only blocks that are not already air are overwritten.
                    if (!level.m_8055_(at.m_142448_(clearY)).m_60795_()) {
                        level.m_7731_(at, Blocks.f_50016_.m_49966_(), 2);
                    }
                }

                // Fill open space under the column with brick, down to the
                // footing depth.
                for (int fillY = y - 1; fillY >= y - FOOTING
                        && GodShrinePiece.isOpen(level.m_8055_(at.m_142448_(fillY))); fillY--) {
                    // Setting only y keeps this column's x and z in the shared cursor, so the fill
                    // stays under the same column. It stops at the first solid block.
                    level.m_7731_(at, brick, 2);
                }
            }
        }
    }
}
