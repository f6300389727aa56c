package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyStructures;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * One Stele structure piece: a template from {@code shandora/steles/}, centred on its column,
 * sunk {@link #FOUNDATIONS} blocks into the ground and rotated about its centre column.
 * <p>
 * Registered as a {@code StructurePieceType} in {@link SkyStructures}.
 */
public class StelePiece extends TemplateStructurePiece {

    /** The model's footprint side, in blocks. */
    public static final int SIDE = 9;

    /** How far the model reaches below the ground level, in blocks. */
    public static final int FOUNDATIONS = 5;

    /** The poneglyph's side, in blocks. */
    public static final int PONEGLYPH_SIDE = 3;

    /** Blocks above the ground level where the poneglyph starts. */
    public static final int PONEGLYPH_OVER_GROUND = 2;

    /** How many blocks below the piece's base the dirt fill reaches at most. */
    private static final int FILL_DEPTH = 12;

    /** The model's centre column, also its rotation pivot. */
    private static final BlockPos PIVOT = new BlockPos(4, 0, 4);

    /**
     * Places one Stele's model into the world.
     * <p>
     * @param structureTemplateManager template manager to load the model from
     * @param column the Stele's centre column
     * @param y ground level at the column
     * @param rotation the rotation the Stele is placed with
     */
    public StelePiece(StructureTemplateManager structureTemplateManager, String template, BlockPos column, int y, Rotation rotation) {
        // The template origin is the column minus PIVOT and is sunk FOUNDATIONS blocks, so the
        // centre column, at x and z plus 4 in the model, sits on the column. For example, column
        // (100, _, 200) with y 70 gives origin (96, 65, 196).
        super(SkyStructures.STELE_PIECE.get(), 0, structureTemplateManager, id(template), id(template).toString(),
            settings(rotation), new BlockPos(column.m_123341_(), y - FOUNDATIONS, column.m_123343_()).m_121996_(PIVOT));
    }

    /**
     * Loads a piece from saved data; the rotation comes from "Rot", which the save step below
     * writes, so the two must keep the same key and enum name.
     */
    public StelePiece(StructureTemplateManager structureTemplateManager, CompoundTag tag) {
        super(SkyStructures.STELE_PIECE.get(), tag, structureTemplateManager,
            id -> settings(Rotation.valueOf(tag.m_128461_("Rot"))));
    }

    private static ResourceLocation id(String template) {
        return new ResourceLocation("inosky", "shandora/steles/" + template);
    }

    /** The poneglyph's lowest corner for a stele centred at (x, z) on ground level groundY. */
    public static BlockPos poneglyph(int x, int groundY, int z) {
        // Moving one block back on x and z centres the 3-wide poneglyph on the column: x - 1 to x
        // + 1.
        return new BlockPos(x - 1, groundY + PONEGLYPH_OVER_GROUND, z - 1);
    }

    /** The ground level the piece was placed at. */
    public int groundY() {
        // This reverses the sink done in the constructor: the box's minimum Y plus FOUNDATIONS
        // gives back the y that was passed in.
        return f_73383_.m_162396_() + FOUNDATIONS;
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        super.m_183620_(context, tag);
        // Save the Rotation
        tag.m_128359_("Rot", this.f_73657_.m_74404_().name());
    }

    /** Places the model and backfills under it. */
    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator, RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos rpos) {
        // The model is placed first so that the backfill can read its base blocks from the level.
        super.m_213694_(level, structures, generator, random, chunkBox, chunkPos, rpos);
        // Under every non-air base block inside this chunk, fill air with dirt down to the first
        // solid block, at most FILL_DEPTH blocks deep.
        BlockState fill = Blocks.f_50493_.m_49966_();
        BoundingBox box = this.f_73383_;
        for (int x = box.m_162395_(); x <= box.m_162399_(); x++) {
            for (int z = box.m_162398_(); z <= box.m_162401_(); z++) {
                BlockPos base = new BlockPos(x, box.m_162396_(), z);
                // Only base columns inside the chunk being generated are filled, so a piece
                // spanning several chunks fills each part once, in that part's own pass.
                if (!chunkBox.m_71051_(base) || level.m_8055_(base).m_60795_()) {
                    continue;
                }
                // The fill stops at the first non-air block or after FILL_DEPTH blocks. Water
                // counts as non-air, so it is never replaced.
                for (int y = box.m_162396_() - 1; y >= box.m_162396_() - FILL_DEPTH; y--) {
                    BlockPos p = base.m_175288_(y);
                    if (!level.m_8055_(p).m_60795_()) {
                        break;
                    }
                    // Flag 2 sends the change to clients without updating neighbouring blocks.
                    level.m_7731_(p, fill, 2);
                }
            }
        }
    }

    @Override
    protected void m_213704_(String function, BlockPos structureMarker, ServerLevelAccessor level, RandomSource random, BoundingBox chunkBox) {
        // Data markers are ignored.
    }

    /**
     * Rotation turns about PIVOT, the centre column, so the footprint stays over the column for
     * every rotation. The third setting is passed true, and the processor ignores structure
     * blocks.
     */
    private static StructurePlaceSettings settings(Rotation rotation) {
        return new StructurePlaceSettings()
            .m_74379_(rotation)
            .m_74385_(PIVOT)
            .m_74402_(true)
            .m_74383_(BlockIgnoreProcessor.f_74046_);
    }
}
