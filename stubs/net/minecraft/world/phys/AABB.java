// Stand-in for Minecraft's AABB: only what the mod uses.
package net.minecraft.world.phys;

public class AABB {
}
