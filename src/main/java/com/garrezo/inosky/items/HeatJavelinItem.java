package com.garrezo.inosky.items;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;

/**
 * Shura's Heat Javelin: a lance held and swung like a sword. It is made fire-resistant where it is
 * registered; the burn its blows give is Shura's own ({@code ShuraEntity.heat}).
 */
public class HeatJavelinItem extends SwordItem {

    /**
     * Tier, damage and speed go straight to SwordItem; any fire resistance comes from the
     * properties passed in.
     */
    public HeatJavelinItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(tier, attackDamage, attackSpeed, properties);
    }
}
