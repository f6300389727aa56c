// Stand-in for Minecraft's StructureProcessorList: only what the mod uses.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructureProcessorList {
}
