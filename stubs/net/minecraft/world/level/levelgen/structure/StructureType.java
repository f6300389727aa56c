// Stand-in for Minecraft's StructureType: only what the mod uses.
package net.minecraft.world.level.levelgen.structure;

public interface StructureType<S extends Structure> {
}
