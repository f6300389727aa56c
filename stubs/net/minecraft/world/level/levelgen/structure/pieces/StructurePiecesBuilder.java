// Stand-in for Minecraft's StructurePiecesBuilder: collects the pieces a structure start lays out.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructurePieceAccessor;

public class StructurePiecesBuilder implements StructurePieceAccessor {
    private final List<StructurePiece> pieces = new ArrayList<>();

    /** addPiece */
    @Override
    public void m_142679_(StructurePiece piece) {
        pieces.add(piece);
    }

    /** build */
    public PiecesContainer m_192780_() {
        return new PiecesContainer(pieces);
    }
}
