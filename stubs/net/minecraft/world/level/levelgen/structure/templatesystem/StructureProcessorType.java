// Stand-in for Minecraft's StructureProcessorType: only what the mod uses.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public interface StructureProcessorType<P extends StructureProcessor> {
}
