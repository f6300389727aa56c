// Stand-in for Minecraft's StructureManager: only what the mod uses.
package net.minecraft.world.level;

public class StructureManager {
}
