// Stand-in for Minecraft's ProjectileWeaponItem: a weapon that shoots ammunition.
package net.minecraft.world.item;

import java.util.function.Predicate;

public abstract class ProjectileWeaponItem extends Item {
    /** ARROW_ONLY */
    public static final Predicate<ItemStack> f_43005_ = stack -> stack.m_150930_(Items.f_42412_);

    public ProjectileWeaponItem(Item.Properties properties) {
        super(properties);
    }

    /** getAllSupportedProjectiles */
    public abstract Predicate<ItemStack> m_6437_();

    /** getDefaultProjectileRange */
    public abstract int m_6615_();
}
