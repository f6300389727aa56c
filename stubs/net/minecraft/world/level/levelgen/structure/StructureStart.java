// Stand-in for Minecraft's StructureStart: only what the mod uses.
package net.minecraft.world.level.levelgen.structure;

public class StructureStart {
}
