/*
 * Places one structure template so that the middle of its horizontal footprint lands on a given
 * centre, rotated about that same point and never mirrored. The first constructor derives both the
 * placement settings and the corner from the template's size. The tag constructor rebuilds the
 * settings from the rotation name that m_183620_ stores under "Rot" after the superclass's data.
 * Both paths go through settings(), so a reloaded piece pivots and filters blocks exactly as a
 * fresh one does. Data markers found in the template place nothing.
 */
package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyStructures;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * A template building of a Weatheria, placed by its centre and rotated
 * about it.
 */
public class WeatheriaBuildingPiece extends TemplateStructurePiece {
    /**
     * Tag key shared by the save method and the tag constructor; renaming it stops older saved
     * pieces from loading their rotation.
     */
    private static final String ROTATION = "Rot";

    public WeatheriaBuildingPiece( final StructureTemplateManager templates, final ResourceLocation template,
            final BlockPos centre, final Rotation rotation ) {
        super( SkyStructures.WEATHERIA_BUILDING_PIECE.get(), 0, templates, template, template.toString(),
                settings( templates, template, rotation ), corner( templates, template, centre ) );
    }

    /** The template this piece places. */
    public ResourceLocation templateName() {
        return m_142415_();
    }

    /**
     * Rotation.valueOf throws if the saved text is not the name of a Rotation constant, so the tag
     * must have been written by m_183620_ below.
     */
    public WeatheriaBuildingPiece( final StructureTemplateManager templates, final CompoundTag tag ) {
        super( SkyStructures.WEATHERIA_BUILDING_PIECE.get(), tag, templates,
               template -> settings( templates, template, Rotation.valueOf( tag.m_128461_( ROTATION ) ) ) );
    }

    /**
     * The rotation turns about the same pivot that corner() subtracts, so the pivot stays on the
     * centre for every rotation and the corner needs no rotation-specific adjustment.
     */
    static StructurePlaceSettings settings( final StructureTemplateManager templates, final ResourceLocation template,
            final Rotation rotation ) {
        return new StructurePlaceSettings()
                .m_74379_( rotation )
                .m_74377_( Mirror.NONE )
                .m_74385_( pivot( templates.m_230359_( template ) ) )
                .m_74383_( BlockIgnoreProcessor.f_74046_ );
    }

    /**
     * Integer division floors each half: a size of 7 along the first axis and 10 along the third
     * gives a pivot of (3, 0, 5).
     */
    static BlockPos pivot( final StructureTemplate template ) {
        return new BlockPos( template.m_163801_().m_123341_() / 2, 0, template.m_163801_().m_123343_() / 2 );
    }

    static BlockPos corner( final StructureTemplateManager templates, final ResourceLocation template,
            final BlockPos centre ) {
        // The template's corner, so that its pivot lands on the centre.
        return centre.m_121996_( pivot( templates.m_230359_( template ) ) );
    }

    @Override
    protected void m_183620_( final StructurePieceSerializationContext context, final CompoundTag tag ) {
        super.m_183620_( context, tag );

        // Stores the rotation's enum name from the piece's placement settings so that valueOf in
        // the tag constructor can read it back.
        tag.m_128359_( ROTATION, this.f_73657_.m_74404_().name() );
    }

    @Override
    protected void m_213704_( final String marker, final BlockPos pos, final ServerLevelAccessor level,
            final RandomSource random, final BoundingBox box ) {
        // Data markers are ignored.
    }
}
