// Stand-in for Minecraft's RandomSpreadStructurePlacement: only what the mod uses.
package net.minecraft.world.level.levelgen.structure.placement;

public class RandomSpreadStructurePlacement extends StructurePlacement {
}
