// Stand-in for Minecraft's BlockIgnoreProcessor: only what the mod uses.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class BlockIgnoreProcessor extends StructureProcessor {
}
