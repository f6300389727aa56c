package com.garrezo.inosky.init;

import com.garrezo.inosky.blocks.VearthUrnBlockEntity;
import com.garrezo.inosky.items.VearthUrnItem;
import com.garrezo.inosky.items.VearthUrnRecipe;
import com.garrezo.inosky.util.SkyRegistry;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.jetbrains.annotations.Nullable;

/**
 * Motif pottery sherds, the vearth urn item and block entity type, and the
 * vearth urn crafting recipe serializer.
 */
public final class SkyUrns {

	/** Item id of vanilla brick, the plain sherd without a motif. */
	public static final String PLAIN = "minecraft:brick";

	/** Sherd motifs; ids are the lowercase names. */
	public enum Motif {
		BELL, SERPENT, ARK, GEYSER, CLOUD,
		CONCH, THUNDER, BIRD, SHANDIA, BEANSTALK;

		public String id() {
			// Locale.ROOT keeps the ids stable whatever the JVM's default locale, e.g. "BEANSTALK"
			// always becomes "beanstalk".
			return name().toLowerCase(Locale.ROOT);
		}
	}

	/** Motif → sherd item. */
	public static final Map<Motif, RegistryObject<Item>> SHERDS = new EnumMap<>(Motif.class);

	static {
		for (Motif motif : Motif.values()) {
			// Registry names follow the pattern "<motif id>_pottery_sherd", e.g.
			// "bell_pottery_sherd"; sherdId rebuilds the same name, so the two must change
			// together.
			SHERDS.put(motif, SkyRegistry.ITEMS.register(motif.id() + "_pottery_sherd",
					() -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON))));
		}
	}

	/**
	 * The block is looked up lazily inside the supplier, so the urn block must be registered by
	 * the time items are built.
	 */
	public static final RegistryObject<Item> VEARTH_URN_ITEM = SkyRegistry.ITEMS.register(
			"vearth_urn",
			() -> new VearthUrnItem(SkyVillageBlocks.VEARTH_URN.get(), new Item.Properties()));

	/**
	 * Tied to the same urn block as the item; the supplier defers the get() until registration
	 * runs.
	 */
	public static final RegistryObject<BlockEntityType<VearthUrnBlockEntity>> BLOCK_ENTITY =
			SkyRegistry.registerBlockEntityType("vearth_urn",
					() -> BlockEntityType.Builder.m_155273_(VearthUrnBlockEntity::new,
							SkyVillageBlocks.VEARTH_URN.get()).m_58966_(null));

	public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
			DeferredRegister.create(Registries.f_256764_, "inosky");

	/**
	 * Registered on this class's own deferred register, which needs to be attached to the mod
	 * event bus separately from SkyRegistry's registers.
	 */
	public static final RegistryObject<RecipeSerializer<VearthUrnRecipe>> RECIPE =
			RECIPE_SERIALIZERS.register("vearth_urn",
					() -> new SimpleCraftingRecipeSerializer<>(VearthUrnRecipe::new));

	/**
	 * Holder of static registrations only; not instantiable.
	 */
	private SkyUrns() {}

	public static ResourceLocation sherdId(Motif motif) {
		// Must match the name registered in the static block above, or lookups by this id will
		// miss the sherd.
		return new ResourceLocation("inosky", motif.id() + "_pottery_sherd");
	}

	/** Motif of the sherd with the given item id, or {@code null} if the
	 *  id is malformed or does not name a motif sherd (e.g. the plain
	 *  brick). */
	@Nullable
	public static Motif motifOf(String id) {
		ResourceLocation key = ResourceLocation.m_135820_(id);
		// A malformed id yields null here; a well-formed id that names no registered item looks up
		// whatever the registry returns for a missing key, which matches no sherd and so also
		// gives null.
		return key == null ? null : motifOf(new ItemStack(BuiltInRegistries.f_257033_.m_7745_(key)));
	}

	/** Motif of the given stack, or {@code null} if it is not a motif
	 *  sherd. */
	@Nullable
	public static Motif motifOf(ItemStack stack) {
		for (Map.Entry<Motif, RegistryObject<Item>> sherd : SHERDS.entrySet()) {
			// Linear scan over the ten motifs in enum order; the first sherd whose item matches
			// wins, so each motif must keep its own distinct item.
			if (stack.m_150930_(sherd.getValue().get())) return sherd.getKey();
		}
		return null;
	}

	/** Loads the class so the registrations above run. */
	public static void init() {}
}
