/*
 * Registers six weapon items on SkyRegistry.ITEMS as static fields, each created by the supplier
 * passed to register. SHANDIA_SPEAR and EISEN_WHIP are both plain iron-tier SwordItems that differ
 * only in attack speed, -2.6 against -2.4. The other four use their own item classes or a BowItem
 * with custom Item.Properties.
 */
package com.garrezo.inosky.init;

import com.garrezo.inosky.items.BurnBazookaItem;
import com.garrezo.inosky.items.HeatJavelinItem;
import com.garrezo.inosky.items.ShandiaShieldItem;
import com.garrezo.inosky.util.SkyRegistry;

import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraftforge.registries.RegistryObject;

/**
 * Sky weapon items.
 */
public final class SkyWeapons {

	/**
	 * Holds only static registrations, so it is never instantiated.
	 */
	private SkyWeapons() {}

	/** Iron-tier sword, +3 damage, -2.6 attack speed. */
	public static final RegistryObject<SwordItem> SHANDIA_SPEAR =
			SkyRegistry.ITEMS.register("shandia_spear",
					() -> new SwordItem(Tiers.IRON, 3, -2.6f, new Item.Properties()));

	/** Launcher; does not stack. */
	public static final RegistryObject<BurnBazookaItem> BURN_BAZOOKA =
			SkyRegistry.ITEMS.register("burn_bazooka",
					() -> new BurnBazookaItem(new Item.Properties().m_41487_(1)));

	/** Bow with 384 durability. */
	public static final RegistryObject<BowItem> SHANDIA_BOW =
			SkyRegistry.ITEMS.register("shandia_bow",
					() -> new BowItem(new Item.Properties().m_41503_(384)));

	/** Shield with 336 durability. */
	public static final RegistryObject<ShandiaShieldItem> SHANDIA_SHIELD =
			SkyRegistry.ITEMS.register("shandia_shield",
					() -> new ShandiaShieldItem(new Item.Properties().m_41503_(336)));

	/** Fire-resistant iron-tier javelin, +4 damage, -2.8 attack speed. */
	public static final RegistryObject<HeatJavelinItem> HEAT_JAVELIN =
			SkyRegistry.ITEMS.register("heat_javelin",
					() -> new HeatJavelinItem(Tiers.IRON, 4, -2.8f,
							new Item.Properties().m_41486_()));

	/** Iron-tier sword-class whip, +3 damage, -2.4 attack speed. */
	public static final RegistryObject<SwordItem> EISEN_WHIP =
			SkyRegistry.ITEMS.register("eisen_whip",
					() -> new SwordItem(Tiers.IRON, 3, -2.4f, new Item.Properties()));

	/**
	 * Has no body. Calling it loads and initialises the class, so every register call above runs.
	 */
	public static void init() {}
}
