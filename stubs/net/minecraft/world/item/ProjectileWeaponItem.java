// Stand-in for Minecraft's ProjectileWeaponItem: a weapon that shoots ammunition.
package net.minecraft.world.item;

public abstract class ProjectileWeaponItem extends Item {
    public ProjectileWeaponItem(Item.Properties properties) {
        super(properties);
    }
}
