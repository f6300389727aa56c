/*
 * Draws a hollow glass sphere of radius 18 as a structure piece. The bounding box is computed once
 * from the centre and the whole flag, cut at FLOOR when the flag is false. Each chunk's generation
 * call then writes only the shell blocks inside that chunk. A saved tag holds just the centre and
 * the flag, and reading it back rebuilds the same box.
 */
package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyStructures;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * One bubble of Weatheria: a one-block glass shell of radius 18 around its centre. Unless
 * {@code whole}, the shell is cut off below {@link #FLOOR}.
 * <p>
 * Registered as a {@code StructurePieceType} in {@link SkyStructures}.
 */
public class WeatheriaBubblePiece extends StructurePiece {

    /** The shell's block. */
    private static final BlockState GLASS = Blocks.f_50203_.m_49966_();

    /** The lowest Y a bubble that is not {@code whole} reaches. */
    private static final int FLOOR = 64;

    /**
     * These keys are written on save and read by the tag constructor, so changing one stops saved
     * pieces from loading their centre or flag.
     */
    private static final String TAG_X = "CentreX";
    private static final String TAG_Y = "CentreY";
    private static final String TAG_Z = "CentreZ";
    private static final String TAG_WHOLE = "Whole";

    private final BlockPos centre;
    /** Whether the shell is kept below {@link #FLOOR} too. */
    private final boolean whole;

    public WeatheriaBubblePiece(BlockPos centre, boolean whole) {
        super(SkyStructures.WEATHERIA_BUBBLE_PIECE.get(), 0, box(centre, whole));
        this.centre = centre;
        this.whole = whole;
    }

    /**
     * Goes through the main constructor so the bounding box is recomputed from the stored centre
     * and flag rather than read from the tag.
     */
    public WeatheriaBubblePiece(CompoundTag tag) {
        this(new BlockPos(tag.m_128451_(TAG_X), tag.m_128451_(TAG_Y), tag.m_128451_(TAG_Z)), tag.m_128471_(TAG_WHOLE));
    }

    private static BoundingBox box(BlockPos centre, boolean whole) {
        int r = 18;
        // Example: centre Y 70 gives 70 - 18 = 52; a whole bubble starts at 52, otherwise at
        // max(64, 52) = 64.
        int bottom = whole ? centre.m_123342_() - r : Math.max(FLOOR, centre.m_123342_() - r);
        return new BoundingBox(centre.m_123341_() - r, bottom, centre.m_123343_() - r, centre.m_123341_() + r, centre.m_123342_() + r, centre.m_123343_() + r);
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.m_128405_(TAG_X, this.centre.m_123341_());
        tag.m_128405_(TAG_Y, this.centre.m_123342_());
        tag.m_128405_(TAG_Z, this.centre.m_123343_());
        tag.m_128379_(TAG_WHOLE, this.whole);
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator chunkGenerator, RandomSource random, BoundingBox chunkBB, ChunkPos chunkPos, BlockPos blockPos) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        double r = 18.0;
        // The loops cover only the overlap of the chunk box and the piece box, so a bubble
        // spanning several chunks is drawn piece by piece, one call per chunk.
        for (int x = Math.max(chunkBB.m_162395_(), this.f_73383_.m_162395_()); x <= Math.min(chunkBB.m_162399_(), this.f_73383_.m_162399_()); x++) {
            for (int z = Math.max(chunkBB.m_162398_(), this.f_73383_.m_162398_()); z <= Math.min(chunkBB.m_162401_(), this.f_73383_.m_162401_()); z++) {
                for (int y = Math.max(chunkBB.m_162396_(), this.f_73383_.m_162396_()); y <= Math.min(chunkBB.m_162400_(), this.f_73383_.m_162400_()); y++) {
                    double dx = x - this.centre.m_123341_();
                    double dy = y - this.centre.m_123342_();
                    double dz = z - this.centre.m_123343_();
                    double d = Math.sqrt(dx*dx + dy*dy + dz*dz);
                    // Keeps a one-block-thick shell: a block 18 away (d = 18) is placed, while one
                    // 17 away (d = 17) fails d > 17 and stays untouched.
                    if (d <= r && d > r - 1) {
                        pos.m_122178_(x,y,z);
                        level.m_7731_(pos, GLASS, 2);
                    }
                }
            }
        }
    }

    public BlockPos centre() {
        return this.centre;
    }

}
