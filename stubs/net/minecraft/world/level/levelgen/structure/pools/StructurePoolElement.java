// Stand-in for Minecraft's StructurePoolElement: only what the mod uses.
package net.minecraft.world.level.levelgen.structure.pools;

public abstract class StructurePoolElement {
}
