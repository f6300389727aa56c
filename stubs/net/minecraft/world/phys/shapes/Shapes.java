// Stand-in for Minecraft's Shapes: only what the mod uses.
package net.minecraft.world.phys.shapes;

public class Shapes {
}
