/*
 * Places one rotated ruin template and then backs it with dirt. The constructor converts a centre
 * column and ground height into the template origin: it sinks the template FOUNDATIONS blocks and
 * subtracts the rotation pivot. Loading rebuilds the same settings from the "Rot" tag. After the
 * template is placed for a chunk, each column whose bottom-layer block is solid gets the air
 * beneath it filled with dirt, down to FILL_DEPTH blocks. The static size and pivot helpers read
 * the unrotated template size, so the placer and the piece agree on the footprint.
 */
package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.SuspiciousGroundProcessor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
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
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 *{@link TemplateStructurePiece} for a shandora ruin template.
 *
 * <p>
 *The template is rotated about its centre; the rotation is stored in the NBT. Placement runs
 * through the {@link SuspiciousGroundProcessor}.</p>
 */
public class RuinPiece extends TemplateStructurePiece {

    /** How far the template sinks below the ground height. */
    public static final int FOUNDATIONS = 5;

    /** How far below the template's bottom layer air is filled with dirt. */
    private static final int FILL_DEPTH = 12;

    /**
     * Subtracting the pivot puts the template's middle on the given centre column. Example: a 15×9
     * template has pivot (7,0,4), so centre (100,·,200) with groundY 70 gives origin (93,65,196).
     * Because rotation turns the template about that same pivot, the centre stays put for every
     * rotation.
     */
    public RuinPiece(StructureTemplateManager templates, String variant, BlockPos centre, int groundY, Rotation rotation) {
        super(SkyStructures.RUIN_PIECE.get(), 0, templates, id(variant), id(variant).toString(),
                settings(rotation, pivot(templates, id(variant))),
                new BlockPos(centre.m_123341_(), groundY - FOUNDATIONS, centre.m_123343_())
                        .m_121996_(pivot(templates, id(variant))));
    }

    /**
     * The superclass supplies the stored template id to the lambda, and the rotation comes from
     * the tag that the save method writes. The rebuilt settings therefore match the ones used
     * before saving.
     */
    public RuinPiece(StructureTemplateManager templates, CompoundTag tag) {
        super(SkyStructures.RUIN_PIECE.get(), tag, templates,
                id -> settings(Rotation.valueOf(tag.m_128461_("Rot")), pivot(templates, id)));
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        super.m_183620_(context, tag);
        // The rotation is stored by enum name, so Rotation.valueOf in the loading constructor
        // reads it back exactly.
        tag.m_128359_("Rot", f_73657_.m_74404_().name());
    }

    @Override
    public void m_213694_(
            WorldGenLevel level,
            StructureManager structures,
            ChunkGenerator generator,
            RandomSource random,
            BoundingBox chunkBox,
            ChunkPos chunk,
            BlockPos pivot) {
        // The template goes down first, so the fill loop below sees the bottom layer it has just
        // placed.
        super.m_213694_(level, structures, generator, random, chunkBox, chunk, pivot);

        // fill the air under each solid column of the bottom layer with dirt
        BlockState dirt = Blocks.f_50493_.m_49966_();
        // This is the piece's whole box, not the chunk's, so the loops cover the full footprint
        // and rely on the chunkBox test to stay inside the current chunk.
        BoundingBox box = f_73383_;
        for (int x = box.m_162395_(); x <= box.m_162399_(); x++) {
            for (int z = box.m_162398_(); z <= box.m_162401_(); z++) {
                BlockPos bottom = new BlockPos(x, box.m_162396_(), z);
                // Columns outside this chunk are left for the pass of the chunk that owns them.
                // Columns whose bottom block is air get no fill, so gaps in the template stay
                // open.
                if (!chunkBox.m_71051_(bottom) || level.m_8055_(bottom).m_60795_())
                    continue;
                // The fill starts one block under the bottom layer. Example: with the bottom layer
                // at y 65, it covers y 64 down to 53.
                for (int y = box.m_162396_() - 1; y >= box.m_162396_() - FILL_DEPTH; y--) {
                    BlockPos pos = bottom.m_175288_(y);
                    // The fill stops at the first non-air block, so existing terrain is never
                    // overwritten and the fill only bridges the gap down to it.
                    if (!level.m_8055_(pos).m_60795_())
                        break;
                    level.m_7731_(pos, dirt, 2);
                }
            }
        }
    }

    /**
     * Data markers in the template are ignored, so they produce no extra blocks.
     */
    @Override
    protected void m_213704_(
            String name, BlockPos pos, ServerLevelAccessor level, RandomSource random, BoundingBox box) {}

    /** The full footprint along the template's axes, {x, z}, for the placer to size and centre it. */
    public static int[] size(StructureTemplateManager templates, String variant) {
        // This is the unrotated size, so callers must swap x and z themselves for quarter turns.
        Vec3i size = templates.m_230359_(id(variant)).m_163801_();
        return new int[] {size.m_123341_(), size.m_123343_()};
    }

    private static ResourceLocation id(String variant) {
        return new ResourceLocation("inosky", "shandora/ruines/" + variant);
    }

    /** Rotated about the template's centre. */
    private static BlockPos pivot(StructureTemplateManager templates, ResourceLocation id) {
        Vec3i size = templates.m_230359_(id).m_163801_();
        // Odd sizes round down. Example: a width of 15 gives a pivot x of 7.
        return new BlockPos(size.m_123341_() / 2, 0, size.m_123343_() / 2);
    }

    private static StructurePlaceSettings settings(Rotation rotation, BlockPos pivot) {
        // Both processors apply to every placement, including a piece loaded from NBT, because the
        // loading constructor rebuilds the same settings.
        return new StructurePlaceSettings()
                .m_74379_(rotation)
                .m_74385_(pivot)
                .m_74402_(true)
                .m_74383_(BlockIgnoreProcessor.f_74046_)
                .m_74383_(SuspiciousGroundProcessor.INSTANCE);
    }
}
