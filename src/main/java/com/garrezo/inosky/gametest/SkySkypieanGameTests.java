/*
 * Game tests that create the mod's Skypiean villager, merchant and weather master in the test
 * level. They check that each extends the base mod's civilian, trader or trainer type, is
 * protected by the White Berets, and keeps the look it drew. Other tests load structure templates
 * from the server's structure manager and read the entityToSpawn tag of every base-mod custom
 * spawner block to count which entity ids each piece posts. Each test runs on its own on the same
 * template and passes only if every assertTrue holds before succeed is called.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.inosky.entities.SkypieanMerchantEntity;
import com.garrezo.inosky.entities.SkypieanVillagerEntity;
import com.garrezo.inosky.entities.WeatherMasterEntity;
import com.garrezo.inosky.entities.WhiteBeretGuardEntity;
import com.garrezo.inosky.init.SkyEntities;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

import xyz.pixelatedw.mineminenomi.entities.mobs.civilians.ArtOfWeatherTrainerEntity;
import xyz.pixelatedw.mineminenomi.entities.mobs.civilians.SkypieanCivilianEntity;
import xyz.pixelatedw.mineminenomi.entities.mobs.civilians.SkypieanTraderEntity;
import xyz.pixelatedw.mineminenomi.init.ModFightingStyles;

/**
 * Checks that our Skypieans are the base mod's Skypieans in our look, and that the structure
 * pieces post ours instead of the base mod's.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkySkypieanGameTests {

	/**
	 * Template shared by all four tests; with the class prefix switched off, this name is looked
	 * up as it stands.
	 */
	private static final String FLOOR = "empty";

	/**
	 * Only static test methods live here, so the class is never instantiated.
	 */
	private SkySkypieanGameTests() {
	}

	/**
	 * Our villager and merchant are the base mod's civilian and trader, the merchant has a trade
	 * table and a currency, the White Berets protect both, and both drop from loot tables that exist.
	 */
	@GameTest(template = FLOOR, timeoutTicks = 100)
	public static void ourSkypieansAreTheBaseModsInOurLook(GameTestHelper helper) {
		// create builds the entity without adding it to the world, so only its own state is
		// inspected here.
		SkypieanVillagerEntity villager = SkyEntities.SKYPIEAN_VILLAGER.get().create(helper.getLevel());
		SkypieanMerchantEntity merchant = SkyEntities.SKYPIEAN_MERCHANT.get().create(helper.getLevel());

		helper.assertTrue(villager instanceof SkypieanCivilianEntity,
				"our villager is no longer the base mod's Skypiean civilian");
		helper.assertTrue(merchant instanceof SkypieanTraderEntity,
				"our merchant is no longer the base mod's Skypiean trader - the dials would leave the game");
		helper.assertTrue(merchant.getTradeTable() != null && merchant.getCurrency() != null,
				"our merchant has no trade table or no currency: " + merchant.getTradeTable() + " / "
						+ merchant.getCurrency());

		// The explicit Mob type argument lets the two different entity types share one list, so
		// both go through the same protection and loot checks.
		for (Mob mob : List.<Mob>of(villager, merchant)) {
			helper.assertTrue(WhiteBeretGuardEntity.isProtected(mob),
					"the White Berets do not stand up for " + mob.getType().getDescriptionId());

			ResourceLocation table = mob.getLootTable();
			// The loot data answers an unknown id with LootTable.EMPTY, so an identity comparison
			// against it detects a table that does not exist.
			helper.assertTrue(helper.getLevel().getServer().getLootData().getLootTable(table) != LootTable.EMPTY,
					mob.getType().getDescriptionId() + " drops from " + table + ", which does not exist");
		}

		helper.succeed();
	}

	/**
	 * Eighty spawned villagers and eighty spawned merchants each show all eight looks, and a
	 * villager added to the world draws a look and keeps it through a save and load.
	 */
	@GameTest(template = FLOOR, timeoutTicks = 100)
	public static void aSkypieanKeepsTheLookItDrew(GameTestHelper helper) {
		// Sets keep only distinct variant numbers, so their sizes count how many different looks
		// appeared.
		Set<Integer> villagers = new HashSet<>();
		Set<Integer> merchants = new HashSet<>();
		// Eighty draws per type: if the eight looks were equally likely, a given look would be
		// missed with chance (7/8)^80, about 0.00002, or about 0.0002 for any of the eight.
		for (int i = 0; i < 80; i++) {
			SkypieanVillagerEntity villager = SkyEntities.SKYPIEAN_VILLAGER.get().create(helper.getLevel());
			// The variant is read only after finalizeSpawn, the spawn-egg path this part of the
			// test relies on to draw a look; group data and tag are passed as null.
			villager.finalizeSpawn(helper.getLevel(), helper.getLevel().getCurrentDifficultyAt(BlockPos.ZERO),
					MobSpawnType.SPAWN_EGG, null, null);
			villagers.add(villager.variant());

			SkypieanMerchantEntity merchant = SkyEntities.SKYPIEAN_MERCHANT.get().create(helper.getLevel());
			merchant.finalizeSpawn(helper.getLevel(), helper.getLevel().getCurrentDifficultyAt(BlockPos.ZERO),
					MobSpawnType.SPAWN_EGG, null, null);
			merchants.add(merchant.variant());
		}
		// Exactly eight distinct values are required, so a ninth unexpected value fails as surely
		// as a missing look.
		helper.assertTrue(villagers.size() == 8,
				"eighty villagers wore only " + villagers.size() + " of the looks: " + villagers);
		helper.assertTrue(merchants.size() == 8,
				"eighty merchants wore only " + merchants.size() + " of the looks: " + merchants);

		// This villager gets no finalizeSpawn call and is only added to the world, so the look
		// must be drawn on that path, as when a spawner posts it.
		SkypieanVillagerEntity posted = SkyEntities.SKYPIEAN_VILLAGER.get().create(helper.getLevel());
		// absolutePos turns the test-relative (1, 2, 1) into world coordinates, and the 0.5
		// offsets centre the villager on that block.
		BlockPos pos = helper.absolutePos(new BlockPos(1, 2, 1));
		posted.moveTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, 0.0F, 0.0F);
		helper.getLevel().addFreshEntity(posted);

		// The checks wait five ticks so they run after the villager has spent time in the level
		// rather than right after it was added.
		helper.runAfterDelay(5, () -> {
			// The InoskyVariant key in the saved tag is the sign that a look was drawn and stored.
			CompoundTag saved = posted.saveWithoutId(new CompoundTag());
			helper.assertTrue(saved.contains("InoskyVariant"),
					"a villager posted as a spawner posts it did not draw a look");

			SkypieanVillagerEntity loaded = SkyEntities.SKYPIEAN_VILLAGER.get().create(helper.getLevel());
			// Loading the saved tag into a freshly created villager shows whether the look
			// survives a save and load cycle.
			loaded.load(saved);
			helper.assertTrue(loaded.variant() == posted.variant(),
					"a villager of look " + posted.variant() + " came back from a save in look " + loaded.variant());
			// Discarding removes the villager from the level once its look has been compared.
			posted.discard();

			helper.succeed();
		});
	}

	/**
	 * Our weather master is the base mod's Art of Weather trainer, wears nothing on the head, is
	 * protected by the White Berets, and the climate terrace posts exactly one of him and none of
	 * the base mod's trainers.
	 */
	@GameTest(template = FLOOR)
	public static void theWeatherMasterIsTheBaseModsTrainerAsHaredas(GameTestHelper helper) {
		WeatherMasterEntity master = SkyEntities.WEATHER_MASTER.get().create(helper.getLevel());
		helper.assertTrue(master instanceof ArtOfWeatherTrainerEntity,
				"our master is no longer the base mod's trainer - the Art of Weather would leave the game");
		// The fighting style is optional: map compares it with the registered Art of Weather style
		// by identity, and orElse(false) makes a missing style fail.
		helper.assertTrue(master.getEntityStats().getFightingStyle()
						.map(style -> style == ModFightingStyles.ART_OF_WEATHER.get()).orElse(false),
				"our master does not teach the Art of Weather: " + master.getEntityStats().getFightingStyle());
		helper.assertTrue(master.getItemBySlot(EquipmentSlot.HEAD).isEmpty(),
				"our master wears " + master.getItemBySlot(EquipmentSlot.HEAD)
						+ " - the base mod's hat would stand over ours");
		helper.assertTrue(WhiteBeretGuardEntity.isProtected(master),
				"the White Berets do not stand up for the master");

		// A missing template throws an AssertionError carrying its own message, which fails the
		// test.
		StructureTemplate terrace = helper.getLevel().getServer().getStructureManager()
				.get(new ResourceLocation("inosky", "village/terrasse_du_climat"))
				.orElseThrow(() -> new AssertionError("no climate terrace"));
		// filterBlocks below returns only blocks of this spawner type, so other blocks in the
		// template are never inspected.
		Block spawner = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("mineminenomi", "custom_spawner"));
		int ours = 0;
		for (StructureTemplate.StructureBlockInfo info : terrace.filterBlocks(BlockPos.ZERO, new StructurePlaceSettings(), spawner)) {
			// A spawner with no NBT yields an empty string, which matches neither id, so it is
			// counted as neither trainer nor master.
			String entity = info.nbt() == null ? "" : info.nbt().getString("entityToSpawn");
			helper.assertTrue(!entity.equals("mineminenomi:art_of_weather_trainer"),
					"the climate terrace still posts the base mod's trainer - export it again from ressources/inosky");
			// Only exact matches of the master's id are counted; any other entity id is ignored.
			ours += entity.equals("inosky:weather_master") ? 1 : 0;
		}
		helper.assertTrue(ours == 1, "the climate terrace posts " + ours
				+ " master(s), not one - it is the only place left to learn the Art of Weather");

		helper.succeed();
	}

	/**
	 * No piece posts the base mod's Skypieans, the dial shop posts exactly one merchant, and the
	 * pieces together post at least ten villagers.
	 */
	@GameTest(template = FLOOR)
	public static void thePiecesPostOurSkypieans(GameTestHelper helper) {
		Block spawner = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("mineminenomi", "custom_spawner"));
		int villagers = 0;
		// PIECES holds sixteen templates but not the climate terrace, which the previous test
		// checks on its own.
		for (String piece : PIECES) {
			StructureTemplate template = helper.getLevel().getServer().getStructureManager()
					.get(new ResourceLocation("inosky", piece))
					.orElseThrow(() -> new AssertionError("no piece " + piece));
			// The merchant count restarts for each piece, while the villager count runs across all
			// pieces.
			int merchants = 0;
			for (StructureTemplate.StructureBlockInfo info : template.filterBlocks(BlockPos.ZERO, new StructurePlaceSettings(), spawner)) {
				// Both base-mod ids are rejected in any piece; one such spawner fails the whole
				// test.
				String entity = info.nbt() == null ? "" : info.nbt().getString("entityToSpawn");
				helper.assertTrue(!entity.equals("mineminenomi:skypiean_civilian")
								&& !entity.equals("mineminenomi:skypiean_trader"),
						piece + " still posts the base mod's " + entity + " - export it again from ressources/inosky");
				villagers += entity.equals("inosky:skypiean_villager") ? 1 : 0;
				merchants += entity.equals("inosky:skypiean_merchant") ? 1 : 0;
			}
			// Only the dial shop's merchant count is checked; the other pieces may post any number
			// of merchants.
			if (piece.equals("village/boutique_a_dials")) {
				helper.assertTrue(merchants == 1, "the dial shop posts " + merchants
						+ " merchant(s), not one - it is the only place left that sells dials");
			}
		}
		// Ten is a minimum for the villager total summed over all sixteen pieces; no single piece
		// needs to post any.
		helper.assertTrue(villagers >= 10, "the pieces post only " + villagers + " villagers");

		helper.succeed();
	}

	/** The structure pieces whose spawners are checked. */
	private static final List<String> PIECES = List.of(
			"village/maison_de_conis",
			"village/maison_de_peche",
			"village/maison_familiale",
			"village/maison_a_dome",
			"village/maison_a_galerie",
			"village/boutique_a_dials",
			"village/place_du_vearth",
			"village/place_du_vearth_capitaine",
			"village/auberge",
			"village/kiosque",
			"village/potager",
			"village/grand/fontaine",
			"village/grand/place_du_vearth",
			"village/grand/place_du_vearth_capitaine",
			"beach/atelier_de_dials",
			"beach/porte_du_ciel"
	);
}
