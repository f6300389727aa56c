/*
 * Places the offering-altar template as a structure piece, sunk FOUNDATIONS blocks below the given
 * ground height and rotated about the template's horizontal centre. The rotation is the piece's
 * only extra saved state: it is written as Rot and parsed back to rebuild identical placement
 * settings on load. After the template is placed in a chunk, each column whose bottom-layer block
 * is not air gets dirt poured beneath it down to solid ground.
 */
package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyStructures;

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
 * The offering altar, placed from its template and rotated about its centre, with dirt filled in
 * under whatever of its bottom layer hangs over air.
 */
public class AltarPiece extends TemplateStructurePiece {

    /** How many blocks of the template sit below the ground height. */
    public static final int FOUNDATIONS = 5;

    /**
     * This is the most dirt poured under one column, so a column over a deeper drop stays partly
     * hanging.
     */
    private static final int FILL_DEPTH = 12;

    private static final ResourceLocation TEMPLATE =
            new ResourceLocation("inosky", "shandora/autels/autel_des_offrandes");

    /** The template's horizontal centre, used as the rotation pivot. */
    private static BlockPos pivot(StructureTemplateManager templates) {
        // The template is looked up from the manager on every call, both here and in size.
        Vec3i size = templates.m_230359_(TEMPLATE).m_163801_();
        // Integer division puts a 9-wide template's pivot at 4 and an 8-wide one's at 4 too, half
        // a block past its true centre.
        return new BlockPos(size.m_123341_() / 2, 0, size.m_123343_() / 2);
    }

    /** @param groundY the ground height at the altar's centre. */
    public AltarPiece(StructureTemplateManager templates, BlockPos centre, int groundY, Rotation rotation) {
        // Subtracting the pivot from the centre at foundation depth makes the pivot land on the
        // centre column whatever the rotation. For example, a centre at x 100, z 200, groundY 70
        // and pivot (4, 0, 4) give an origin of (96, 65, 196).
        super(SkyStructures.ALTAR_PIECE.get(), 0, templates, TEMPLATE, TEMPLATE.toString(),
                settings(rotation, pivot(templates)),
                new BlockPos(centre.m_123341_(), groundY - FOUNDATIONS, centre.m_123343_())
                        .m_121996_(pivot(templates)));
    }

    public AltarPiece(StructureTemplateManager templates, CompoundTag tag) {
        // Only the rotation comes from the tag, and the pivot is recomputed from the template, so
        // a loaded piece gets the same settings as a new one.
        super(SkyStructures.ALTAR_PIECE.get(), tag, templates,
                id -> settings(Rotation.valueOf(tag.m_128461_("Rot")), pivot(templates)));
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        super.m_183620_(context, tag);
        // The rotation is stored by enum name, which the loading constructor turns back with
        // Rotation.valueOf.
        tag.m_128359_("Rot", this.f_73657_.m_74404_().name());
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                          RandomSource random, BoundingBox chunkBox, ChunkPos chunk, BlockPos pivot) {
        // The template goes down first, so the fill below sees the altar's own bottom layer.
        super.m_213694_(level, structures, generator, random, chunkBox, chunk, pivot);

        BlockState dirt = Blocks.f_50493_.m_49966_();
        BoundingBox box = this.f_73383_;
        for (int x = box.m_162395_(); x <= box.m_162399_(); x++) {
            for (int z = box.m_162398_(); z <= box.m_162401_(); z++) {
                BlockPos beneath = new BlockPos(x, box.m_162396_(), z);
                // Columns outside this chunk are left to their own chunk's call, and air at the
                // bottom layer means nothing hangs there.
                if (!chunkBox.m_71051_(beneath) || level.m_8055_(beneath).m_60795_()) continue;
                // The loop stops at the first non-air block. For example, a bottom at y 65 over
                // ground at y 60 gets dirt at y 64 down to 61.
                for (int y = box.m_162396_() - 1; y >= box.m_162396_() - FILL_DEPTH; y--) {
                    BlockPos fill = beneath.m_175288_(y);
                    if (!level.m_8055_(fill).m_60795_()) break;
                    level.m_7731_(fill, dirt, 2);
                }
            }
        }
    }

    /** Data markers in the template are ignored. */
    @Override
    protected void m_213704_(String data, BlockPos pos, ServerLevelAccessor level, RandomSource random, BoundingBox box) {
    }

    /** The template's footprint: its size along x and z. */
    public static int[] size(StructureTemplateManager templates) {
        // The size comes straight from the template, so these are its unrotated x and z extents.
        Vec3i size = templates.m_230359_(TEMPLATE).m_163801_();
        return new int[]{size.m_123341_(), size.m_123343_()};
    }

    /**
     * Both constructors build their settings here, which keeps a loaded piece's placement
     * identical to a new one's.
     */
    private static StructurePlaceSettings settings(Rotation rotation, BlockPos pivot) {
        return new StructurePlaceSettings()
                .m_74379_(rotation)
                .m_74385_(pivot)
                .m_74402_(true)
                .m_74383_(BlockIgnoreProcessor.f_74046_);
    }
}
