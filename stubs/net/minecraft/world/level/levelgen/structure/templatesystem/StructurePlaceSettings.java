// Stand-in for Minecraft's StructurePlaceSettings: only what the mod uses.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructurePlaceSettings {
}
