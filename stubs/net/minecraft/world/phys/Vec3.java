// Stand-in for Minecraft's Vec3: only what the mod uses.
package net.minecraft.world.phys;

public class Vec3 {
}
