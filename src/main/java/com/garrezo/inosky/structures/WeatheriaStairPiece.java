/*
 * Rebuilds one stair each time it is placed, using only the island centre and the stair record it
 * keeps. The design map passed in sets the bounding box and is not stored. m_213694_ looks the
 * island up again at the saved centre, regenerates the stair's blocks through WeatheriaTown.stair,
 * and writes those that fall in the current box. Saving stores six ints, and loading rebuilds the
 * record from them.
 */
package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.WeatheriaShape;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/**
 * One stair of a {@link WeatheriaTown}, rebuilt from its island and stair
 * record whenever it is placed.
 */
public class WeatheriaStairPiece extends StructurePiece {
    /**
     * These keys are read back by the tag constructor, so renaming any of them stops saved pieces
     * from loading.
     */
    private static final String CENTRE_X = "CentreX";
    private static final String CENTRE_Z = "CentreZ";
    private static final String TIER      = "Tier";
    private static final String QUARTER   = "Quarter";
    private static final String D         = "D";
    private static final String S         = "S";

    private final int centreX;
    private final int centreZ;
    private final WeatheriaTown.Stair stair;

    public WeatheriaStairPiece( final WeatheriaShape.Island island, final WeatheriaTown.Stair stair,
            final Map<BlockPos, BlockState> design ) {
        // The box comes from the design's keys and throws on an empty design. Blocks regenerated
        // later that lie outside this box never reach the level.
        super( SkyStructures.WEATHERIA_STAIR_PIECE.get(), 0, box( design ) );

        this.centreX = island.x();
        this.centreZ = island.z();
        this.stair   = stair;
    }

    public WeatheriaStairPiece( final CompoundTag tag ) {
        super( SkyStructures.WEATHERIA_STAIR_PIECE.get(), tag );

        this.centreX = tag.m_128451_( CENTRE_X );
        this.centreZ = tag.m_128451_( CENTRE_Z );
        // The record's fifth component is not saved; a loaded piece rebuilds it with 0.
        this.stair   = new WeatheriaTown.Stair(
                tag.m_128451_( TIER ), tag.m_128451_( QUARTER ), tag.m_128451_( D ), tag.m_128451_( S ), 0 );
    }

    private static BoundingBox box( final Map<BlockPos, BlockState> design ) {
        return BoundingBox.m_162378_( design.keySet() )
                         .orElseThrow( () -> new IllegalStateException( "an empty stair" ) );
    }

    @Override
    protected void m_183620_( final StructurePieceSerializationContext context, final CompoundTag tag ) {
        tag.m_128405_( CENTRE_X, this.centreX );
        tag.m_128405_( CENTRE_Z, this.centreZ );
        tag.m_128405_( TIER, this.stair.tier() );
        tag.m_128405_( QUARTER, this.stair.quarter() );
        tag.m_128405_( D, this.stair.d() );
        tag.m_128405_( S, this.stair.s() );
    }

    @Override
    public void m_213694_( final WorldGenLevel level, final StructureManager structures, final ChunkGenerator generator,
            final RandomSource random, final BoundingBox box, final ChunkPos chunkPos, final BlockPos pivot ) {
        // The island is found again from the level and the stored centre rather than kept in the
        // piece. If no island is found there, the piece places nothing.
        final WeatheriaShape.Island island =
                WeatheriaShape.cellAt( level.m_7328_(), this.centreX, this.centreZ );
        if ( island == null ) {
            return;
        }

        // Only the blocks inside the box being generated.
        WeatheriaTown.stair( island, this.stair ).forEach( ( at, state ) -> {
            if ( box.m_71051_( at ) ) {
                // Flag 2 sets the block and notifies clients without triggering neighbour updates.
                level.m_7731_( at, state, 2 );
            }
        } );
    }
}
