// Stand-in for Minecraft's TemplateStructurePiece: only what the mod uses.
package net.minecraft.world.level.levelgen.structure;

public abstract class TemplateStructurePiece extends StructurePiece {
}
