// Stand-in for Minecraft's SwordItem: a sword of a tier, with its attack damage and speed.
package net.minecraft.world.item;

public class SwordItem extends TieredItem {
    private final float attackDamage;
    private final float attackSpeed;

    public SwordItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(tier, properties);
        this.attackDamage = (float) attackDamage + tier.m_6631_();
        this.attackSpeed = attackSpeed;
    }
}
