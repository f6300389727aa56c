// Stand-in for Minecraft's StructureSet: only what the mod uses.
package net.minecraft.world.level.levelgen.structure;

public class StructureSet {
}
