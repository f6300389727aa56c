// Stand-in for Minecraft's StructureStart: one structure's pieces in the world, placed chunk by chunk.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;

import org.jetbrains.annotations.Nullable;

public final class StructureStart {
    /** INVALID_START: no structure, no pieces. */
    public static final StructureStart f_73561_ = new StructureStart(null, new ChunkPos(0, 0), 0,
            new PiecesContainer(List.of()));

    @Nullable
    private final Structure structure;
    private final PiecesContainer pieces;
    private final ChunkPos chunkPos;
    private int references;
    @Nullable
    private BoundingBox box;

    public StructureStart(@Nullable Structure structure, ChunkPos chunkPos, int references, PiecesContainer pieces) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.references = references;
        this.pieces = pieces;
    }

    /** getBoundingBox: the box of every piece, grown as the structure's terrain fitting asks. */
    public BoundingBox m_73601_() {
        if (box == null) {
            // With no structure the pieces' box is kept as is, where the game always asks its
            // structure to adjust it.
            box = structure == null ? pieces.m_192758_() : structure.m_226570_(pieces.m_192758_());
        }
        return box;
    }

    /**
     * placeInChunk: every piece that meets {@code chunkBox} places its part there, about the first
     * piece's centre at its floor, then the structure's afterPlace runs.
     */
    public void m_226850_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                          RandomSource random, BoundingBox chunkBox, ChunkPos chunk) {
        List<StructurePiece> list = pieces.f_192741_();
        if (list.isEmpty()) {
            return;
        }
        BoundingBox first = list.get(0).m_73547_();
        BlockPos centre = first.m_162394_();
        BlockPos pivot = new BlockPos(centre.m_123341_(), first.m_162396_(), centre.m_123343_());
        for (StructurePiece piece : list) {
            if (piece.m_73547_().m_71049_(chunkBox)) {
                piece.m_213694_(level, structures, generator, random, chunkBox, chunk, pivot);
            }
        }
        if (structure != null) {
            structure.m_214110_(level, structures, generator, random, chunkBox, chunk, pieces);
        }
    }


    /** isValid */
    public boolean m_73603_() {
        return !pieces.m_192751_();
    }

    /** getPieces */
    public List<StructurePiece> m_73602_() {
        return pieces.f_192741_();
    }



}
