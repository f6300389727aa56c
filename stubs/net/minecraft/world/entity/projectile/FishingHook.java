// Stand-in for Minecraft's FishingHook: only what the mod uses.
package net.minecraft.world.entity.projectile;

public class FishingHook extends Projectile {
}
