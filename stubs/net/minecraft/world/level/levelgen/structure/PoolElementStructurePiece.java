// Stand-in for Minecraft's PoolElementStructurePiece: a piece placed from one pool element.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;

/** The stand-in assembles no jigsaw structures, so these pieces are only made by hand. */
public class PoolElementStructurePiece extends StructurePiece {
    protected final StructurePoolElement f_72598_;
    protected BlockPos f_72599_;
    protected final Rotation f_72601_;

    public PoolElementStructurePiece(StructurePieceType type, StructurePoolElement element, BlockPos position,
                                     Rotation rotation, BoundingBox box) {
        super(type, 0, box);
        this.f_72598_ = element;
        this.f_72599_ = position;
        this.f_72601_ = rotation;
    }

    /**
     * Writes only the position and rotation, which is less than the game's piece saves. The game
     * also writes the ground level delta, the encoded pool element and the junctions, so those are
     * not in this stub's tag.
     */
    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.m_128405_("PosX", f_72599_.m_123341_());
        tag.m_128405_("PosY", f_72599_.m_123342_());
        tag.m_128405_("PosZ", f_72599_.m_123343_());
        tag.m_128359_("rotation", f_72601_.name());
    }

    /** Places nothing: the element's template is not assembled here. */
    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                          RandomSource random, BoundingBox chunkBox, ChunkPos chunk, BlockPos pivot) {
    }

    /** getElement */
    public StructurePoolElement m_209918_() {
        return f_72598_;
    }

    @Override
    public Rotation m_6830_() {
        return f_72601_;
    }
}
