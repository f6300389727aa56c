/*
 * Carries a fixed map of block positions to states and writes them into the world, keeping only
 * the blocks inside whatever box is being generated. The map constructor derives the bounding box
 * from the keys once and throws on an empty map. The tag constructor rebuilds the map from the
 * palette, positions and indices that m_183620_ writes, in the same order. blocks() returns the
 * stored map itself.
 */
package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyStructures;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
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
 * The paths and furniture of a Weatheria, carried block by block in one piece.
 */
public class WeatheriaPathPiece extends StructurePiece {
    private final Map<BlockPos, BlockState> blocks;

    public WeatheriaPathPiece( final Map<BlockPos, BlockState> blocks ) {
        super( SkyStructures.WEATHERIA_PATH_PIECE.get(), 0,
               BoundingBox.m_162378_( blocks.keySet() )
                          .orElseThrow( () -> new IllegalStateException( "a Weatheria with no path" ) ) );

        // The map is kept as given, not copied, while the bounding box was fixed from its keys
        // above. Positions the caller adds later can therefore fall outside the box.
        this.blocks = blocks;
    }

    public WeatheriaPathPiece( final CompoundTag tag ) {
        super( SkyStructures.WEATHERIA_PATH_PIECE.get(), tag );

        final List<BlockState> palette = new ArrayList<>();

        // Type 10 is the NBT compound id, so only compound entries of "Palette" are read, each
        // decoded against the block registry.
        for ( final Tag entry : tag.m_128437_( "Palette", 10 ) ) {
            palette.add( NbtUtils.m_247651_( BuiltInRegistries.f_256975_.m_255303_(), (CompoundTag) entry ) );
        }

        final long[] positions = tag.m_128467_( "Positions" );
        final int[] states = tag.m_128465_( "States" );

        // A LinkedHashMap keeps the saved order, which is the order the blocks are placed in.
        this.blocks = new LinkedHashMap<>();

        // The loop stops at the shorter array, so a surplus position or index is dropped. An index
        // past the palette's end makes palette.get throw.
        for ( int i = 0; i < positions.length && i < states.length; i++ ) {
            this.blocks.put( BlockPos.m_122022_( positions[ i ] ), palette.get( states[ i ] ) );
        }
    }

    @Override
    protected void m_183620_( final StructurePieceSerializationContext context, final CompoundTag tag ) {
        // Saved as a palette of states plus packed positions and palette
        // indices, in the blocks' order.
        final List<BlockState> palette = new ArrayList<>();
        final long[] positions = new long[ this.blocks.size() ];
        final int[] states = new int[ this.blocks.size() ];

        int i = 0;

        for ( final Map.Entry<BlockPos, BlockState> entry : this.blocks.entrySet() ) {
            // indexOf scans linearly and matches states by equals, so each distinct state is
            // stored once. For example, states A, B, A give a palette of [A, B] and States [0, 1,
            // 0].
            int index = palette.indexOf( entry.getValue() );

            if ( index < 0 ) {
                index = palette.size();
                palette.add( entry.getValue() );
            }

            // Each position is packed into one long, which BlockPos.m_122022_ unpacks on load.
            positions[ i ] = entry.getKey().m_121878_();
            states[ i ] = index;
            i++;
        }

        final ListTag list = new ListTag();

        palette.forEach( state -> list.add( NbtUtils.m_129202_( state ) ) );

        tag.m_128365_( "Palette", list );
        tag.m_128388_( "Positions", positions );
        tag.m_128385_( "States", states );
    }

    public Map<BlockPos, BlockState> blocks() {
        return this.blocks;
    }

    @Override
    public void m_213694_( final WorldGenLevel level, final StructureManager structures, final ChunkGenerator generator,
            final RandomSource random, final BoundingBox box, final ChunkPos chunkPos, final BlockPos pivot ) {
        // Only the blocks inside the box being generated.
        for ( final Map.Entry<BlockPos, BlockState> entry : this.blocks.entrySet() ) {
            // Every chunk's call walks the whole map and places only what falls in its box, so a
            // block spanning no chunk's box is never placed.
            if ( box.m_71051_( entry.getKey() ) ) {
                level.m_7731_( entry.getKey(), entry.getValue(), 2 );
            }
        }
    }
}
