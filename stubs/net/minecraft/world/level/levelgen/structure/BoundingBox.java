// Stand-in for Minecraft's BoundingBox: only what the mod uses.
package net.minecraft.world.level.levelgen.structure;

public class BoundingBox {
}
