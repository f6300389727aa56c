// Stand-in for Minecraft's BowItem: only what the mod uses.
package net.minecraft.world.item;

public class BowItem extends ProjectileWeaponItem {
}
