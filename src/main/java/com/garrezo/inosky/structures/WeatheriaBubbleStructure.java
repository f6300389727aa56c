package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.SkyOcean;
import com.garrezo.inosky.worldgen.WeatheriaCells;
import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * A Weatheria footprint: one bubble piece, centred on the site whose centre
 * falls in the chunk being generated.
 */
public class WeatheriaBubbleStructure extends Structure {
    /**
     * The codec comes from the structure settings alone, so this structure has no fields of its
     * own to save.
     */
    public static final Codec<WeatheriaBubbleStructure> CODEC = m_226607_( WeatheriaBubbleStructure::new );

    public WeatheriaBubbleStructure( final Structure.StructureSettings settings ) {
        super( settings );
    }

    @Override
    protected Optional<Structure.GenerationStub> m_214086_( final Structure.GenerationContext context ) {
        final WeatheriaCells.Site site =
                WeatheriaBubblePlacement.siteWhoseCentreIsIn( context.f_226627_(), context.f_226628_().f_45578_, context.f_226628_().f_45579_ );
        // Only the chunk holding a site's centre starts the structure, so each site makes one
        // bubble and no more.
        if ( site == null ) {
            return Optional.empty();
        }

        // A site less than half covered by the sky ocean keeps its bubble whole.
        final boolean whole = SkyOcean.coverage( site.x(), site.z() ) < 0.5;

        // Only the site's x and z come from the cells; the height is fixed at 65 for every bubble.
        final BlockPos centre = new BlockPos( site.x(), 65, site.z() );
        return Optional.of( new Structure.GenerationStub( centre, builder -> builder.m_142679_( new WeatheriaBubblePiece( centre, whole ) ) ) );
    }

    @Override
    public StructureType<?> m_213658_() {
        return SkyStructures.WEATHERIA_BUBBLE.get();
    }
}
