// Stand-in for Minecraft's StructurePieceType: the loader a saved piece is rebuilt with.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public interface StructurePieceType {
    /** load: rebuilds a piece from its save. */
    StructurePiece load(StructurePieceSerializationContext context, CompoundTag tag);

    /** A piece rebuilt from its save alone. */
    interface ContextlessType extends StructurePieceType {
        StructurePiece load(CompoundTag tag);

        @Override
        default StructurePiece load(StructurePieceSerializationContext context, CompoundTag tag) {
            return load(tag);
        }
    }

    /** A piece that also needs the template manager to reload its template. */
    interface StructureTemplateType extends StructurePieceType {
        StructurePiece load(StructureTemplateManager templates, CompoundTag tag);

        @Override
        default StructurePiece load(StructurePieceSerializationContext context, CompoundTag tag) {
            return load(context.f_192763_(), tag);
        }
    }
}
