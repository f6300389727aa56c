// Stand-in for Minecraft's StructurePlacement: only what the mod uses.
package net.minecraft.world.level.levelgen.structure.placement;

public abstract class StructurePlacement {
}
