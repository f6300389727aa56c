// Stand-in for Minecraft's StructurePlacementType: only what the mod uses.
package net.minecraft.world.level.levelgen.structure.placement;

public interface StructurePlacementType<SP extends StructurePlacement> {
}
