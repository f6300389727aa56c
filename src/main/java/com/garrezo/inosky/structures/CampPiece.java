package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyStructures;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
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
 * A single piece that places the whole camp template, sunk FOUNDATIONS
 * blocks below the given ground level. After placing, {@link #m_213694_}
 * extends every bottom block made of the footing material down with more
 * footing, through air, for at most FILL_DEPTH blocks.
 */
public class CampPiece extends TemplateStructurePiece {

    /** Blocks the template anchor sits below ground. */
    public static final int FOUNDATIONS = 4;

    /** How far footing columns may fall below the template. */
    private static final int FILL_DEPTH = 12;

    private final Block footing;

    /** Placed on the given ground level. The template pivots on the centre of its
     *  footprint, so the anchor is that pivot offset from the footprint centre. */
    public CampPiece(StructureTemplateManager templates, String template, BlockPos origin,
                     int baseY, Rotation rotation, Block footing) {
        // The template id is derived three times from the same name. The anchor is the origin
        // lowered FOUNDATIONS blocks, minus the pivot. For a 29x29 template at origin (100, 70,
        // 200), the pivot is (14, 0, 14) and the anchor is (86, 66, 186).
        super(SkyStructures.CAMP_PIECE.get(), 0, templates, id(template), id(template).toString(),
              settings(rotation, pivot(templates, id(template))),
              new BlockPos(origin.m_123341_(), baseY - FOUNDATIONS, origin.m_123343_())
                      .m_121996_(pivot(templates, id(template))));
        this.footing = footing;
    }

    public CampPiece(StructureTemplateManager templates, CompoundTag tag) {
        // The rotation comes back from "Rot" and the pivot is recomputed from the template id, so
        // a reloaded piece rotates the same way only while the template keeps its size.
        super(SkyStructures.CAMP_PIECE.get(), tag, templates,
              id -> settings(Rotation.valueOf(tag.m_128461_("Rot")), pivot(templates, id)));
        // The footing is looked up by the registry name written under "Footing".
        this.footing = BuiltInRegistries.f_256975_
                .m_7745_(new ResourceLocation(tag.m_128461_("Footing")));
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        super.m_183620_(context, tag);
        // This uses the enum name so that Rotation.valueOf in the loading constructor can read it
        // back.
        tag.m_128359_("Rot", this.f_73657_.m_74404_().name());
        tag.m_128359_("Footing", BuiltInRegistries.f_256975_.m_7981_(this.footing).toString());
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                          RandomSource random, BoundingBox chunk, ChunkPos chunkPos, BlockPos pos) {
        // The template is placed first, so the bottom-layer check below sees the camp's own blocks
        // rather than the terrain.
        super.m_213694_(level, structures, generator, random, chunk, chunkPos, pos);

        BlockState post = this.footing.m_49966_();
        BoundingBox box = this.f_73383_;
        for (int x = box.m_162395_(); x <= box.m_162399_(); x++) {
            for (int z = box.m_162398_(); z <= box.m_162401_(); z++) {
                // Each column starts at the lowest layer of the piece's bounding box.
                BlockPos column = new BlockPos(x, box.m_162396_(), z);
                // Only columns whose bottom block is the footing get extended downward.
                if (!chunk.m_71051_(column)
                        || !level.m_8055_(column).m_60713_(this.footing)) {
                    // Columns outside the chunk being generated are skipped, so each column is
                    // filled once, by the pass for its own chunk.
                    continue;
                }
                // This scans down at most FILL_DEPTH blocks. With a bottom at y=66 it checks y=65
                // down to y=54.
                for (int y = box.m_162396_() - 1; y >= box.m_162396_() - FILL_DEPTH; y--) {
                    BlockPos fill = column.m_175288_(y);
                    if (!level.m_8055_(fill).m_60795_()) {
                        // The post stops at the first block that is not air, so it never replaces
                        // terrain or other blocks.
                        break;
                    }
                    // Flag 2 sends the change to clients without a block update.
                    level.m_7731_(fill, post, 2);
                }
            }
        }
    }

    @Override
    protected void m_213704_(String id, BlockPos pos, ServerLevelAccessor level,
                             RandomSource random, BoundingBox box) {
        // Data markers are ignored.
    }

    private static ResourceLocation id(String template) {
        return new ResourceLocation("inosky", "shandia/camps/" + template);
    }

    /** The pivot the template is rotated and placed about: the centre of its footprint. */
    private static BlockPos pivot(StructureTemplateManager templates, ResourceLocation id) {
        Vec3i size = templates.m_230359_(id).m_163801_();
        // Integer division rounds the centre down. A width of 29 or 28 both give 14, so an even
        // footprint sits one block off true centre.
        return new BlockPos(size.m_123341_() / 2, 0, size.m_123343_() / 2);
    }

    /** Footprint of a camp template, as {x, z}. */
    public static int[] size(StructureTemplateManager templates, String template) {
        // This gives the unrotated footprint as {x, z}, which is the same size the pivot is
        // derived from.
        Vec3i size = templates.m_230359_(id(template)).m_163801_();
        return new int[]{size.m_123341_(), size.m_123343_()};
    }

    private static StructurePlaceSettings settings(Rotation rotation, BlockPos pivot) {
        return new StructurePlaceSettings()
                .m_74379_(rotation).m_74385_(pivot).m_74402_(true)
                .m_74383_(BlockIgnoreProcessor.f_74046_);
    }
}
