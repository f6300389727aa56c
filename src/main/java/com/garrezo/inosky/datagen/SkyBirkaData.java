/*
 * Generates Birka's assets and data for a datagen runner, reading every block from the holders in
 * SkyBirkaBlocks and keeping no state of its own. Models, names and tags come from plain static
 * hooks that take the runner's provider or tag lookup, while trade tables and block loot are
 * sub-providers. Trades writes one small table for each pairing of common dials, and the
 * merchant's table points at those tables by id, so the pair tables and the merchant table come
 * out of the same pass. Trade items are looked up in the Forge item registry, so that registry
 * must already hold every dial item when Trades runs.
 */
package com.garrezo.inosky.datagen;

import com.garrezo.inosky.entities.BirkanCraftsmanEntity;
import com.garrezo.inosky.entities.BirkanMerchantEntity;
import com.garrezo.inosky.init.SkyBirkaBlocks;

import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.data.loot.LootTableSubProvider;
import net.minecraft.data.tags.IntrinsicHolderTagsProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.entries.LootTableReference;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;
import net.minecraftforge.client.model.generators.BlockStateProvider;
import net.minecraftforge.common.data.LanguageProvider;
import net.minecraftforge.registries.ForgeRegistries;

import xyz.pixelatedw.mineminenomi.data.functions.SetPriceFunction;

/**
 * Birka's datagen: block states and models, names, block tags, the
 * merchant's and the craftsman's trade tables, and block loot.
 */
public final class SkyBirkaData {

	/**
	 * Only static members and nested classes live here, so the class is never instantiated.
	 */
	private SkyBirkaData() {
	}

	/** Block models, item models, and the spawn egg models of Birka's people. */
	public static void states(BlockStateProvider p) {
		// A plain block gets one texture on all six faces, named after its registry path, and its
		// item reuses that block model.
		for (var block : SkyBirkaBlocks.plain()) {
			String name = block.getId().m_135815_();
			var model = p.models().cubeAll(name, p.modLoc("block/" + name));
			p.simpleBlock(block.get(), model);
			p.simpleBlockItem(block.get(), model);
		}
		// carved blocks: their own texture on the sides, plaster on the ends
		for (var block : SkyBirkaBlocks.carved()) {
			String name = block.getId().m_135815_();
			var model = p.models().cubeColumn(name, p.modLoc("block/" + name), p.modLoc("block/birkan_plaster"));
			p.simpleBlock(block.get(), model);
			p.simpleBlockItem(block.get(), model);
		}
		// slabs and stairs reuse their full block's texture
		p.slabBlock(SkyBirkaBlocks.PLASTER_SLAB.get(), p.modLoc("block/birkan_plaster"),
				p.modLoc("block/birkan_plaster"));
		// The item model is read back by path, so this path must match the model name slabBlock
		// writes for this block.
		p.simpleBlockItem(SkyBirkaBlocks.PLASTER_SLAB.get(),
				p.models().getExistingFile(p.modLoc("block/birkan_plaster_slab")));
		p.slabBlock(SkyBirkaBlocks.BRICK_SLAB.get(), p.modLoc("block/birkan_brick"),
				p.modLoc("block/birkan_brick"));
		p.simpleBlockItem(SkyBirkaBlocks.BRICK_SLAB.get(),
				p.models().getExistingFile(p.modLoc("block/birkan_brick_slab")));
		p.stairsBlock(SkyBirkaBlocks.BRICK_STAIRS.get(), p.modLoc("block/birkan_brick"));
		p.simpleBlockItem(SkyBirkaBlocks.BRICK_STAIRS.get(),
				p.models().getExistingFile(p.modLoc("block/birkan_brick_stairs")));

		// spawn eggs on the vanilla template
		for (String who : PEOPLE) {
			// Each id yields the item model <id>_spawn_egg, the same item id that person() names,
			// so PEOPLE and the person() calls in names() must list the same four ids.
			p.itemModels().withExistingParent(who + "_spawn_egg", p.mcLoc("item/template_spawn_egg"));
		}
	}

	/**
	 * Only states() reads this list; names() spells the same ids out by hand.
	 */
	private static final java.util.List<String> PEOPLE = java.util.List.of(
			"birkan", "birkan_guard", "birkan_merchant", "birkan_craftsman");

	public static void names(LanguageProvider p) {
		p.addBlock(SkyBirkaBlocks.PLASTER, "Birkan Plaster");
		p.addBlock(SkyBirkaBlocks.PLASTER_SLAB, "Birkan Plaster Slab");
		p.addBlock(SkyBirkaBlocks.BRICK, "Birkan Brick");
		p.addBlock(SkyBirkaBlocks.BRICK_SLAB, "Birkan Brick Slab");
		p.addBlock(SkyBirkaBlocks.BRICK_STAIRS, "Birkan Brick Stairs");
		p.addBlock(SkyBirkaBlocks.CHEVRON_FRIEZE, "Birkan Chevron Frieze");
		p.addBlock(SkyBirkaBlocks.DIAMOND_FRIEZE, "Birkan Diamond Frieze");
		p.addBlock(SkyBirkaBlocks.CROSS_FRIEZE, "Birkan Cross Frieze");
		p.addBlock(SkyBirkaBlocks.ROSE_WINDOW, "Birkan Rose Window");
		person(p, "birkan", "Birkan");
		person(p, "birkan_guard", "Birkan Guard");
		person(p, "birkan_merchant", "Birkan Merchant");
		person(p, "birkan_craftsman", "Birkan Dial Craftsman");
		p.add("message.inosky.birkan_merchant.bought", "The merchant takes %s burnt cloud for %s extol.");
		p.add("message.inosky.birkan_merchant.enough", "The merchant has all the burnt cloud his kilns can fire.");
		p.add("message.inosky.birkan_merchant.purse_full", "Your purse cannot hold a block's price.");
	}

	/** The entity name and its spawn egg's name. */
	private static void person(LanguageProvider p, String id, String name) {
		// For birkan_guard this writes entity.inosky.birkan_guard as Birkan Guard and
		// item.inosky.birkan_guard_spawn_egg as Birkan Guard Spawn Egg.
		p.add("entity.inosky." + id, name);
		p.add("item.inosky." + id + "_spawn_egg", name + " Spawn Egg");
	}

	/**
	 * The caller supplies the lookup from tag key to appender, so this hook works with whichever
	 * block tags provider calls it. Every Birka block goes into one shared tag, and the two slabs
	 * and the stairs each join one further tag.
	 */
	public static void tags(Function<TagKey<Block>, IntrinsicHolderTagsProvider.IntrinsicTagAppender<Block>> tag) {
		for (var block : SkyBirkaBlocks.all()) {
			tag.apply(BlockTags.f_144282_).m_255245_(block.get());
		}
		tag.apply(BlockTags.f_13031_)
				.m_255179_(SkyBirkaBlocks.PLASTER_SLAB.get(), SkyBirkaBlocks.BRICK_SLAB.get());
		tag.apply(BlockTags.f_13030_).m_255245_(SkyBirkaBlocks.BRICK_STAIRS.get());
	}

	public static class Trades implements LootTableSubProvider {

		/**
		 * Count and price bounds for one common dial; the name fills the item id, so eisen becomes
		 * mineminenomi:eisen_dial.
		 */
		private record Dial(String name, float fewest, float most, float cheapest, float dearest) {
		}

		/**
		 * Five dials give ten unordered pairs, so the loop below writes ten pair tables.
		 */
		private static final List<Dial> COMMON = List.of(
				new Dial("eisen", 5, 15, 700_000, 1_000_000),
				new Dial("flash", 5, 15, 1_000_000, 1_500_000),
				new Dial("breath", 5, 10, 2_000_000, 2_500_000),
				new Dial("milky", 1, 10, 2_000_000, 3_000_000),
				new Dial("axe", 5, 10, 2_000_000, 2_500_000));

		/** Id of the trade table that stocks the two given dials. */
		public static ResourceLocation pair(String first, String second) {
			// For eisen and flash this gives inosky:entities/trader/birkan_dials/eisen_flash.
			// Argument order changes the id, and the loop always passes the dial that comes
			// earlier in COMMON first.
			return new ResourceLocation("inosky", "entities/trader/birkan_dials/" + first + "_" + second);
		}

		@Override
		public void m_245126_(BiConsumer<ResourceLocation, LootTable.Builder> out) {
			// the merchant: Birka's blocks, and one pairing of common dials
			var merchant = LootTable.m_79147_()
					.m_79161_(shelf(ware(SkyBirkaBlocks.PLASTER.get(), 64, 3_200.0f, 6_200.0f)))
					.m_79161_(shelf(ware(SkyBirkaBlocks.BRICK.get(), 64, 3_200.0f, 6_200.0f)))
					.m_79161_(shelf(ware(SkyBirkaBlocks.BRICK_STAIRS.get(), 32, 3_200.0f, 6_200.0f)))
					.m_79161_(shelf(ware(SkyBirkaBlocks.PLASTER_SLAB.get(), 32, 1_600.0f, 3_100.0f)))
					.m_79161_(shelf(ware(SkyBirkaBlocks.BRICK_SLAB.get(), 32, 1_600.0f, 3_100.0f)))
					.m_79161_(shelf(ware(SkyBirkaBlocks.CHEVRON_FRIEZE.get(), 32, 10_000.0f, 18_000.0f)))
					.m_79161_(shelf(ware(SkyBirkaBlocks.DIAMOND_FRIEZE.get(), 32, 10_000.0f, 18_000.0f)))
					.m_79161_(shelf(ware(SkyBirkaBlocks.CROSS_FRIEZE.get(), 32, 10_000.0f, 18_000.0f)))
					.m_79161_(shelf(ware(SkyBirkaBlocks.ROSE_WINDOW.get(), 16, 10_000.0f, 18_000.0f)));

			// one table per unordered pair of common dials; the merchant's pool
			// picks one of them
			var pairs = LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1.0f));
			// Starting second at first + 1 keeps each pair once and never pairs a dial with
			// itself, running from (0,1) to (3,4), ten pairs in all.
			for (int first = 0; first < COMMON.size(); first++) {
				for (int second = first + 1; second < COMMON.size(); second++) {
					var pair = pair(COMMON.get(first).name(), COMMON.get(second).name());
					// Each pair table holds two shelves, one per dial, so whichever pair is picked
					// puts both of its dials in stock.
					out.accept(pair, LootTable.m_79147_().m_79165_(LootContextParamSets.f_81410_)
							.m_79161_(shelf(dial(COMMON.get(first))))
							.m_79161_(shelf(dial(COMMON.get(second)))));
					pairs.m_79076_(LootTableReference.m_79776_(pair));
				}
			}
			// The pairs pool is added only here, after the loop has filled it with all ten
			// references; the merchant table's id comes from the entity class.
			out.accept(BirkanMerchantEntity.TRADES,
					merchant.m_79161_(pairs).m_79165_(LootContextParamSets.f_81410_));

			// the craftsman: dials by the sixteen
			var craftsman = LootTable.m_79147_()
					.m_79161_(shelf(ware(item("mineminenomi:flame_dial"), 16, 1_500_000.0f, 2_000_000.0f)))
					.m_79161_(shelf(ware(item("mineminenomi:impact_dial"), 16, 3_000_000.0f, 4_000_000.0f)))
					.m_79161_(shelf(ware(item("inosky:jet_dial"), 16, 2_500_000.0f, 3_500_000.0f)))
					.m_79161_(shelf(ware(item("inosky:vision_dial"), 16, 2_000_000.0f, 3_000_000.0f)));
			// Unlike the merchant's dials, the craftsman's counts are fixed at sixteen, and the
			// jet and vision dials come from this mod's namespace rather than mineminenomi.
			out.accept(BirkanCraftsmanEntity.TRADES,
					craftsman.m_79165_(LootContextParamSets.f_81410_));
		}

		/** A pool that always yields the given ware once. */
		private static LootPool.Builder shelf(LootPoolSingletonContainer.Builder<?> ware) {
			return LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1.0f)).m_79076_(ware);
		}

		/**
		 * The count is fixed while the price is drawn uniformly between cheapest and dearest; for
		 * plaster that is 64 blocks for 3,200 to 6,200.
		 */
		private static LootPoolSingletonContainer.Builder<?> ware(ItemLike item,
				int count, float cheapest, float dearest) {
			return LootItem.m_79579_(item)
					.m_79078_(SetItemCountFunction.m_165412_(ConstantValue.m_165692_(count)))
					.m_79078_(SetPriceFunction.builder(UniformGenerator.m_165780_(cheapest, dearest)));
		}

		/**
		 * Both count and price are drawn from uniform ranges; milky yields 1 to 10 dials priced
		 * between 2,000,000 and 3,000,000.
		 */
		private static LootPoolSingletonContainer.Builder<?> dial(Dial dial) {
			return LootItem.m_79579_(item("mineminenomi:" + dial.name() + "_dial"))
					.m_79078_(SetItemCountFunction.m_165412_(
							UniformGenerator.m_165780_(dial.fewest(), dial.most())))
					.m_79078_(SetPriceFunction.builder(UniformGenerator.m_165780_(dial.cheapest(), dial.dearest())));
		}

		/**
		 * The containsKey check makes a misspelt or absent item id stop data generation with an
		 * IllegalStateException that names the id, before getValue is ever reached.
		 */
		private static Item item(String id) {
			var location = new ResourceLocation(id);
			if (!ForgeRegistries.ITEMS.containsKey(location))
				throw new IllegalStateException("no such item for Birka's trades: " + id);
			return ForgeRegistries.ITEMS.getValue(location);
		}
	}

	/** Every Birka block drops itself; slabs drop two when doubled. */
	public static class Loot extends BlockLootSubProvider {

		public Loot() {
			super(Set.of(), FeatureFlags.f_244280_.m_247355_());
		}

		@Override
		protected void m_245660_() {
			for (var block : SkyBirkaBlocks.all()) {
				// The instanceof test, not a fixed list, picks the slab case, so a new SlabBlock
				// added to SkyBirkaBlocks.all() gets the two-drop table with no change here.
				if (block.get() instanceof SlabBlock slab)
					m_247577_(block.get(), m_247233_(slab));
				else
					m_245724_(block.get());
			}
		}

		@Override
		protected Iterable<Block> getKnownBlocks() {
			// This list is built from the same SkyBirkaBlocks.all() call as the loop above, so the
			// known blocks and the tables made stay in step.
			return SkyBirkaBlocks.all().stream().map(holder -> (Block) holder.get()).toList();
		}
	}
}
