package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.init.SkyVillageBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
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
 * The god's shrine, stamped from the {@code upper_yard/gods_shrine} template.
 *
 * <p>The template is rotated about its horizontal centre, and after placing it
 * every open column under the piece is filled with cloud brick down to solid
 * ground or the footing depth.</p>
 */
public class GodShrinePiece extends TemplateStructurePiece {
    /** How far below the piece's base the brick fill may reach. */
    private static final int FOOTING = 48;

    private static final ResourceLocation TEMPLATE = new ResourceLocation("inosky", "upper_yard/gods_shrine");

    public GodShrinePiece(StructureTemplateManager templates, GodShrineStructure.Site site) {
        // The stored position is the site minus the pivot, so after rotation about the pivot the
        // template's centre lands on the site's x and z.
        super(SkyStructures.GOD_SHRINE_PIECE.get(), 0, templates, TEMPLATE, TEMPLATE.toString(),
                settings(site.rotation(), pivot(templates)),
                new BlockPos(site.x(), site.baseY(), site.z()).m_121996_(pivot(templates)));
    }

    public GodShrinePiece(StructureTemplateManager templates, CompoundTag tag) {
        // The rotation is not kept by the base tag, so it is read back from "Rot"; this must match
        // the key written in m_183620_.
        super(SkyStructures.GOD_SHRINE_PIECE.get(), tag, templates,
                id -> settings(Rotation.valueOf(tag.m_128461_("Rot")), pivot(templates)));
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        super.m_183620_(context, tag);
        // Saves the rotation so the loading constructor can rebuild the same settings.
        tag.m_128359_("Rot", f_73657_.m_74404_().name());
    }

    /**
     * The level the floor is paved to: the eighth layer above the bottom of
     * the piece's bounding box.
     */
    public int pavingY() {
        // Subtracting one makes the bottom layer count as the first: a box starting at y 64 paves
        // at 71.
        return this.f_73383_.m_162396_() + GodShrineStructure.PODIUM - 1;
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                          RandomSource random, BoundingBox chunkBox, ChunkPos chunk, BlockPos pivot) {
        super.m_213694_(level, structures, generator, random, chunkBox, chunk, pivot);

        BoundingBox box = this.f_73383_;
        BlockState fill = SkyVillageBlocks.CLOUD_BRICK.get().m_49966_();
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();

        // Under every column of the piece inside this chunk, fill downwards
        // with brick until a solid block is met or the footing depth is reached.
        for (int x = Math.max(chunkBox.m_162395_(), box.m_162395_());
             x <= Math.min(chunkBox.m_162399_(), box.m_162399_()); x++) {
            for (int z = Math.max(chunkBox.m_162398_(), box.m_162398_());
                 z <= Math.min(chunkBox.m_162401_(), box.m_162401_()); z++) {
                // Works down from just under the box; the first block that is not open ends the
                // column, so existing ground is never overwritten.
                for (int y = box.m_162396_() - 1; y >= box.m_162396_() - FOOTING; y--) {
                    if (!isOpen(level.m_8055_(at.m_122178_(x, y, z))))
                        break;
                    level.m_7731_(at, fill, 2);
                }
            }
        }
    }

    /** Air, replaceable blocks and blocks holding a fluid count as open. */
    static boolean isOpen(BlockState state) {
        // A block holding fluid is open even when solid, so brick replaces water and lava under
        // the shrine.
        return state.m_60795_() || state.m_247087_() || !state.m_60819_().m_76178_();
    }

    @Override
    protected void m_213704_(String mark, BlockPos at, ServerLevelAccessor level, RandomSource random, BoundingBox box) {
        // Data markers are ignored.
    }

    private static BlockPos pivot(StructureTemplateManager templates) {
        Vec3i size = templates.m_230359_(TEMPLATE).m_163801_();
        // Integer halving: a template 17 wide pivots at 8, so odd sizes lean one block towards the
        // low side.
        return new BlockPos(size.m_123341_() / 2, 0, size.m_123343_() / 2);
    }

    private static StructurePlaceSettings settings(Rotation rotation, BlockPos pivot) {
        return new StructurePlaceSettings()
                .m_74379_(rotation)
                .m_74385_(pivot)
                .m_74402_(true)
                .m_74383_(BlockIgnoreProcessor.f_74046_);
    }
}
