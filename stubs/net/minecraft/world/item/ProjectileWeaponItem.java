// Stand-in for Minecraft's ProjectileWeaponItem: only what the mod uses.
package net.minecraft.world.item;

public abstract class ProjectileWeaponItem extends Item {
}
