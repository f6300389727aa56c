package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyStructures;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BubbleColumnBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/**
 * A water-filled crater with a magma vent at its heart, a knock-up core below the vent and an
 * upward bubble column rising through the water above it.
 */
public class KnockUpStreamPiece extends StructurePiece {

    private static final int CRATER_RADIUS = 5;
    private static final int CRATER_DEPTH = 3;
    private static final int VENT_RADIUS = 1;

    private static final String CENTER_X = "CenterX";
    private static final String CENTER_Y = "CenterY";
    private static final String CENTER_Z = "CenterZ";

    private final BlockPos center;

    /** How far below the crater's centre the knock-up core is placed. */
    public static final int CORE_DEPTH = 4;

    public KnockUpStreamPiece(BlockPos center) {
        // The box spans the crater rim horizontally. Vertically it runs from two blocks under the
        // deepest floor up to the top of the water.
        super(SkyStructures.KNOCK_UP_STREAM_PIECE.get(), 0, boxAround(center));
        this.center = center;
    }

    public KnockUpStreamPiece(CompoundTag tag) {
        super(SkyStructures.KNOCK_UP_STREAM_PIECE.get(), tag);
        // These tag keys must match the ones written in the save method. Otherwise a reloaded
        // piece would lose its centre.
        this.center = new BlockPos(tag.m_128451_(CENTER_X), tag.m_128451_(CENTER_Y), tag.m_128451_(CENTER_Z));
    }

    private static BoundingBox boxAround(BlockPos center) {
        return new BoundingBox(center.m_123341_() - CRATER_RADIUS, center.m_123342_() - CRATER_DEPTH - 2,
                center.m_123343_() - CRATER_RADIUS, center.m_123341_() + CRATER_RADIUS, center.m_123342_() + 1,
                center.m_123343_() + CRATER_RADIUS);
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.m_128405_(CENTER_X, center.m_123341_());
        tag.m_128405_(CENTER_Y, center.m_123342_());
        tag.m_128405_(CENTER_Z, center.m_123343_());
    }

    /**
     * Whether a floor column is tuff rather than prismarine. A seedless hash of the column, so the
     * choice is the same every time the column is written.
     */
    private static boolean isTuff(int x, int z) {
        // The result depends only on the coordinates, so chunks writing the same column at
        // different times agree on its block. The mixed value's bits 11 to 18 are compared against
        // 70 out of 256, making roughly 27% of columns tuff.
        int h = x * 73856093 ^ z * 19349663;
        h = (h ^ (h >>> 13)) * 1274126177;
        return ((h >>> 11) & 0xFF) < 70;
    }

    /**
     * Lays out the crater around {@code center}: a magma vent round soul sand at the heart, a tuff
     * and prismarine floor over a prismarine layer, and water up to one block above the centre.
     */
    public static void crater(BlockPos center, BiConsumer<BlockPos, BlockState> set) {
        BlockState bed = Blocks.f_50379_.m_49966_();
        BlockState rock = Blocks.f_152496_.m_49966_();
        BlockState vent = Blocks.f_50450_.m_49966_();
        // Soul sand under the very centre, so the column above it keeps its upward stream.
        BlockState stream = Blocks.f_50135_.m_49966_();
        BlockState water = Blocks.f_49990_.m_49966_();

        for (int dx = -CRATER_RADIUS; dx <= CRATER_RADIUS; dx++) {
            for (int dz = -CRATER_RADIUS; dz <= CRATER_RADIUS; dz++) {
                double distance = Math.sqrt(dx * dx + dz * dz);
                if (distance > CRATER_RADIUS) {
                    continue;
                }
                // Deepest at the centre, feathering out to the rim so the bowl has walls.
                int depth = (int) Math.round(CRATER_DEPTH * (1.0 - distance / (double) CRATER_RADIUS));
                BlockPos floor = center.m_7918_(dx, -depth, dz);
                boolean atVent = distance <= VENT_RADIUS;
                set.accept(floor, dx == 0 && dz == 0 ? stream
                        : atVent ? vent : (isTuff(floor.m_123341_(), floor.m_123343_()) ? rock : bed));
                // A second layer under the floor, except beneath the very centre.
                if (dx != 0 || dz != 0) {
                    set.accept(floor.m_7495_(), bed);
                }
                // Fill with water up to one block above the centre.
                for (int y = floor.m_123342_() + 1; y <= center.m_123342_() + 1; y++) {
                    set.accept(new BlockPos(floor.m_123341_(), y, floor.m_123343_()), water);
                }
            }
        }
    }

    /** The crater's radius. */
    public static int radius() {
        return CRATER_RADIUS;
    }

    @Override
    public void m_213694_(
            WorldGenLevel level,
            StructureManager structureManager,
            ChunkGenerator chunkGenerator,
            RandomSource random,
            BoundingBox chunkBox,
            ChunkPos chunkPos,
            BlockPos pos) {

        // Every block write is clipped to the chunk being generated, so the piece can be placed
        // chunk by chunk.
        crater(center, (target, state) -> set(level, chunkBox, target, state));
        set(level, chunkBox, center.m_6625_(CORE_DEPTH), SkyBlocks.KNOCK_UP_CORE.get().m_49966_());

        // An upward bubble column over the vent, through the water up to sea level.
        BlockState column = Blocks.f_50628_.m_49966_().m_61124_(BubbleColumnBlock.f_50956_, false);
        // The column starts just above the deepest floor, which is the soul sand block at the centre.
        for (int y = center.m_123342_() - CRATER_DEPTH + 1; y < level.m_5736_(); y++) {
            BlockPos at = new BlockPos(center.m_123341_(), y, center.m_123343_());
            if (chunkBox.m_71051_(at)) {
                // The column stops at the first block that is not water.
                if (!level.m_8055_(at).m_60713_(Blocks.f_49990_)) {
                    // The loop returns instead of continuing, so water higher up, past any gap, is
                    // never given a column.
                    return;
                }
                // Flag 2 sends the change to clients without a block update, so the column does
                // not trigger neighbouring updates during generation.
                level.m_7731_(at, column, 2);
            }
        }
    }

    private static void set(WorldGenLevel level, BoundingBox chunkBox, BlockPos at, BlockState state) {
        if (chunkBox.m_71051_(at)) {
            level.m_7731_(at, state, 2);
        }
    }

    public BlockPos center() {
        return center;
    }
}
