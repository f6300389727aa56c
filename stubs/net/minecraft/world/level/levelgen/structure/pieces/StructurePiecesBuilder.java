// Stand-in for Minecraft's StructurePiecesBuilder: collects the pieces a structure start lays out.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructurePieceAccessor;

import org.jetbrains.annotations.Nullable;

public class StructurePiecesBuilder implements StructurePieceAccessor {
    private final List<StructurePiece> pieces = new ArrayList<>();

    /** addPiece */
    @Override
    public void m_142679_(StructurePiece piece) {
        pieces.add(piece);
    }

    /** findCollisionPiece: the first piece whose box meets this one. */
    @Nullable
    @Override
    public StructurePiece m_141921_(BoundingBox box) {
        for (StructurePiece piece : pieces) {
            if (piece.m_73547_().m_71049_(box)) {
                return piece;
            }
        }
        return null;
    }

    /** build */
    public PiecesContainer m_192780_() {
        return new PiecesContainer(pieces);
    }
}
