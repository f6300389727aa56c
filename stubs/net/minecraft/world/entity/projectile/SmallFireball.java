// Stand-in for Minecraft's SmallFireball: only what the mod uses.
package net.minecraft.world.entity.projectile;

public class SmallFireball extends Projectile {
}
