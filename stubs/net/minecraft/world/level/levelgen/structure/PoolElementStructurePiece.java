// Stand-in for Minecraft's PoolElementStructurePiece: only what the mod uses.
package net.minecraft.world.level.levelgen.structure;

public class PoolElementStructurePiece extends StructurePiece {
}
