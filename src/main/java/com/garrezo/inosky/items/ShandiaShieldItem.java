package com.garrezo.inosky.items;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ShieldItem;

/**
 * The Shandia's round shield. It is a shield like any other: raised with the use key (or by a
 * warrior's {@code startUsingItem}), it stops blows from the front and none from behind, and it
 * wears down with the blows it takes.
 */
public class ShandiaShieldItem extends ShieldItem {

    /**
     * Blocking and wear are ShieldItem's own; this class adds no behaviour.
     */
    public ShandiaShieldItem(Item.Properties properties) {
        super(properties);
    }
}
