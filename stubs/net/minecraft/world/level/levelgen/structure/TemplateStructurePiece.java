// Stand-in for Minecraft's TemplateStructurePiece: a piece that places one template, saved by its name and corner.
package net.minecraft.world.level.levelgen.structure;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class TemplateStructurePiece extends StructurePiece {
    /** templateName */
    protected final String f_163658_;
    /** template */
    protected StructureTemplate f_73656_;
    /** placeSettings */
    protected StructurePlaceSettings f_73657_;
    /** templatePosition */
    protected BlockPos f_73658_;

    public TemplateStructurePiece(StructurePieceType type, int genDepth, StructureTemplateManager templates,
                                  ResourceLocation location, String templateName, StructurePlaceSettings settings,
                                  BlockPos position) {
        super(type, genDepth, templates.m_230359_(location).m_74633_(settings, position));
        m_73519_(Direction.NORTH);
        this.f_163658_ = templateName;
        this.f_73658_ = position;
        this.f_73656_ = templates.m_230359_(location);
        this.f_73657_ = settings;
    }

    /** Reads back "Template", "TPX", "TPY" and "TPZ"; the box comes again from the template. */
    public TemplateStructurePiece(StructurePieceType type, CompoundTag tag, StructureTemplateManager templates,
                                  Function<ResourceLocation, StructurePlaceSettings> settings) {
        super(type, tag);
        m_73519_(Direction.NORTH);
        this.f_163658_ = tag.m_128461_("Template");
        this.f_73658_ = new BlockPos(tag.m_128451_("TPX"), tag.m_128451_("TPY"), tag.m_128451_("TPZ"));
        ResourceLocation location = m_142415_();
        this.f_73656_ = templates.m_230359_(location);
        this.f_73657_ = settings.apply(location);
        this.f_73383_ = f_73656_.m_74633_(f_73657_, f_73658_);
    }

    /** makeTemplateLocation */
    protected ResourceLocation m_142415_() {
        return new ResourceLocation(f_163658_);
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.m_128405_("TPX", f_73658_.m_123341_());
        tag.m_128405_("TPY", f_73658_.m_123342_());
        tag.m_128405_("TPZ", f_73658_.m_123343_());
        tag.m_128359_("Template", f_163658_);
    }

    /**
     * Places the template's blocks inside {@code chunkBox}, then hands each data structure block's
     * metadata to {@link #m_213704_}. The box is worked out again from the template first.
     */
    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                          RandomSource random, BoundingBox chunkBox, ChunkPos chunk, BlockPos pivot) {
        f_73657_.m_74381_(chunkBox);
        f_73383_ = f_73656_.m_74633_(f_73657_, f_73658_);
        // Unlike the game's class, which then also swaps each jigsaw block of the placed template
        // for the block state named in its final_state tag, this stub only handles data markers.
        if (f_73656_.m_230328_(level, f_73658_, pivot, f_73657_, random, 2)) {
            for (StructureTemplate.StructureBlockInfo info : f_73656_.m_74603_(f_73658_, f_73657_, Blocks.f_50677_)) {
                CompoundTag data = info.f_74677_();
                if (data != null && "DATA".equals(data.m_128461_("mode"))) {
                    m_213704_(data.m_128461_("metadata"), info.f_74675_(), level, random, chunkBox);
                }
            }
        }
    }

    /** handleDataMarker */
    protected abstract void m_213704_(String name, BlockPos pos, ServerLevelAccessor level, RandomSource random,
                                      BoundingBox box);

    @Override
    public void m_6324_(int dx, int dy, int dz) {
        super.m_6324_(dx, dy, dz);
        f_73658_ = f_73658_.m_7918_(dx, dy, dz);
    }

    @Override
    public Rotation m_6830_() {
        return f_73657_.m_74404_();
    }
}
