// Stand-in for Minecraft's StructureTemplatePool: only what the mod uses.
package net.minecraft.world.level.levelgen.structure.pools;

public class StructureTemplatePool {
}
