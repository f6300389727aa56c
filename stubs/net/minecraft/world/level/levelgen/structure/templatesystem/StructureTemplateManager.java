// Stand-in for Minecraft's StructureTemplateManager: only what the mod uses.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructureTemplateManager {
}
