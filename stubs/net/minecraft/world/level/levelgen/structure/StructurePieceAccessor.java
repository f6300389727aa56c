// Stand-in for Minecraft's StructurePieceAccessor: where a structure's pieces are added.
package net.minecraft.world.level.levelgen.structure;

import org.jetbrains.annotations.Nullable;

public interface StructurePieceAccessor {
    /** addPiece */
    void m_142679_(StructurePiece piece);

    /** findCollisionPiece */
    @Nullable
    StructurePiece m_141921_(BoundingBox box);
}
