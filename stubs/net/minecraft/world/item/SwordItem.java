// Stand-in for Minecraft's SwordItem: a sword of a tier, with its attack damage and speed.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;

public class SwordItem extends TieredItem {
    private final float attackDamage;
    private final float attackSpeed;

    public SwordItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(tier, properties);
        this.attackDamage = (float) attackDamage + tier.m_6631_();
        this.attackSpeed = attackSpeed;
    }

    /** getDamage */
    public float m_43299_() {
        return attackDamage;
    }

    /** The attack speed modifier. */
    public float attackSpeed() {
        return attackSpeed;
    }

    /** hurtEnemy: wears one point */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        stack.m_41622_(1, attacker, entity -> { });
        return true;
    }
}
