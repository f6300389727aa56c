package com.garrezo.inosky.items;

import net.minecraft.world.item.Item;

/**
 * The Shandia's Burn Bazooka: a heavy launcher held in both hands. The item itself does nothing
 * when used; the warriors who carry it fire its salvo themselves
 * ({@link com.garrezo.inosky.entities.ShandiaSkills}), and the client poses the arms that hold it.
 */
public class BurnBazookaItem extends Item {

    /**
     * No method is overridden, so using it does only what a plain Item does.
     */
    public BurnBazookaItem(Item.Properties properties) {
        super(properties);
    }
}
