// Stand-in for Minecraft's StructurePieceType: only what the mod uses.
package net.minecraft.world.level.levelgen.structure.pieces;

public interface StructurePieceType {
}
