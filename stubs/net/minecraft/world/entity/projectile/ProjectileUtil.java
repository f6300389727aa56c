// Stand-in for Minecraft's ProjectileUtil: only what the mod uses.
package net.minecraft.world.entity.projectile;

public class ProjectileUtil {
}
