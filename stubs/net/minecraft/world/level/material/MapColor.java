// Stand-in for Minecraft's MapColor: only what the mod uses.
package net.minecraft.world.level.material;

public class MapColor {
}
