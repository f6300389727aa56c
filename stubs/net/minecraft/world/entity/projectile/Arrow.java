// Stand-in for Minecraft's Arrow: only what the mod uses.
package net.minecraft.world.entity.projectile;

public class Arrow extends AbstractArrow {
}
