// Stand-in for Minecraft's StructurePiece: only what the mod uses.
package net.minecraft.world.level.levelgen.structure;

public abstract class StructurePiece {
}
