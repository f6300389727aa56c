/*
 * Places the great-altar template so that its horizontal centre sits on a given column and its
 * bottom on a given height, then builds a footing under it. The rotation is stored under "Rot" on
 * save and read back in the tag constructor, so a reloaded piece is placed with the same settings.
 * After the template is placed, each column under a solid part of the altar's bottom layer is
 * filled downward while the blocks there are air or sea cloud. Footing blocks come from a hash of
 * their position.
 */
package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyStructures;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * The great altar, placed from the {@code shandora/autels/grand_autel} template and set on a
 * footing that fills the lake beneath it.
 */
public class GreatAltarPiece extends TemplateStructurePiece {

    /** How deep the footing reaches below the altar. */
    private static final int FOOTING = 12;

    private static final ResourceLocation TEMPLATE = new ResourceLocation("inosky", "shandora/autels/grand_autel");

    /**
     * The template's origin is the target column minus the pivot: for a template 15 wide and 9
     * deep, the pivot is (7, 0, 4), so the origin lies 7 blocks west and 4 blocks north of centre
     * at surfaceY.
     */
    public GreatAltarPiece(StructureTemplateManager templates, BlockPos centre, int surfaceY, Rotation rotation) {
        // Centred on centre, its bottom at surfaceY.
        super(SkyStructures.GREAT_ALTAR_PIECE.get(), 0, templates, TEMPLATE, TEMPLATE.toString(),
                settings(rotation, pivot(templates)),
                new BlockPos(centre.m_123341_(), surfaceY, centre.m_123343_()).m_121996_(pivot(templates)));
    }

    /**
     * Rebuilds a saved piece. Rotation.valueOf throws if the tag lacks a valid rotation name, so
     * "Rot" must be written on every save.
     */
    public GreatAltarPiece(StructureTemplateManager templates, CompoundTag tag) {
        super(SkyStructures.GREAT_ALTAR_PIECE.get(), tag, templates,
                id -> settings(Rotation.valueOf(tag.m_128461_("Rot")), pivot(templates)));
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        super.m_183620_(context, tag);
        // Keeps the rotation for the tag constructor, which cannot rebuild the settings without
        // it.
        tag.m_128359_("Rot", f_73657_.m_74404_().name());
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                          RandomSource random, BoundingBox chunkBox, ChunkPos chunk, BlockPos pivot) {
        // The template goes in first, so the bottom-layer test below sees the altar's own blocks.
        super.m_213694_(level, structures, generator, random, chunkBox, chunk, pivot);

        // The footing, under the altar's own footprint.
        BoundingBox box = f_73383_;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // Only the overlap of this chunk's box and the piece's box is visited, so each call writes
        // inside the chunk being generated.
        for (int x = Math.max(chunkBox.m_162395_(), box.m_162395_());
             x <= Math.min(chunkBox.m_162399_(), box.m_162399_()); x++) {
            for (int z = Math.max(chunkBox.m_162398_(), box.m_162398_());
                 z <= Math.min(chunkBox.m_162401_(), box.m_162401_()); z++) {
                // Only where the altar's bottom layer is solid.
                if (isLake(level.m_8055_(cursor.m_122178_(x, box.m_162396_(), z)))) continue;
                // Down to FOOTING blocks, stopping at the first block that is not lake.
                for (int y = box.m_162396_() - 1; y >= box.m_162396_() - FOOTING; y--) {
                    // Stops at the first block that is neither air nor sea cloud, so the footing
                    // fills at most 12 blocks and never replaces ground.
                    if (!isLake(level.m_8055_(cursor.m_122178_(x, y, z)))) break;
                    // Flag 2 sends the change to clients.
                    level.m_7731_(cursor, footing(x, y, z), 2);
                }
            }
        }
    }

    private static boolean isLake(BlockState state) {
        return state.m_60795_() || state.m_60713_(SkyBlocks.SEA_CLOUD.get());
    }

    private static BlockState footing(int x, int y, int z) {
        // Bits 4 to 11 of the position hash give a roll from 0 to 255: below 60 picks the first
        // block, 60 to 109 the second, and 110 or more the third. A roll of 75 gives the second.
        // The same position always gives the same block.
        int roll = (int) (Mth.m_14130_(x, y, z) >>> 4 & 0xFFL);
        return (roll < 60 ? Blocks.f_50223_ : roll < 110 ? Blocks.f_50224_ : Blocks.f_50222_).m_49966_();
    }

    // Data markers are ignored.
    @Override
    protected void m_213704_(String name, BlockPos pos, ServerLevelAccessor level,
                             RandomSource random, BoundingBox box) {
    }

    private static BlockPos pivot(StructureTemplateManager templates) {
        // Half the template's x and z size, rounded down, with y at 0. It serves as both the
        // rotation pivot and the offset from the centre.
        Vec3i size = templates.m_230359_(TEMPLATE).m_163801_();
        return new BlockPos(size.m_123341_() / 2, 0, size.m_123343_() / 2);
    }

    // Rotated about the template's centre.
    private static StructurePlaceSettings settings(Rotation rotation, BlockPos pivot) {
        return new StructurePlaceSettings().m_74379_(rotation).m_74385_(pivot).m_74402_(true)
                .m_74383_(BlockIgnoreProcessor.f_74046_);
    }
}
