// Stand-in for Minecraft's PiecesContainer: the pieces of one structure start.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

/**
 * @param f_192741_ pieces
 */
public record PiecesContainer(List<StructurePiece> f_192741_) {
    public PiecesContainer(List<StructurePiece> f_192741_) {
        this.f_192741_ = List.copyOf(f_192741_);
    }

    /** isEmpty */
    public boolean m_192751_() {
        return f_192741_.isEmpty();
    }

    /** calculateBoundingBox: the box holding every piece. */
    public BoundingBox m_192758_() {
        Optional<BoundingBox> box = BoundingBox.m_162388_(f_192741_.stream().map(StructurePiece::m_73547_)::iterator);
        return box.orElseThrow(() -> new IllegalStateException("Unable to calculate boundingbox without pieces"));
    }
}
