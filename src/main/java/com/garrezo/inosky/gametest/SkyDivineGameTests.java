/*
 * Game tests that post divine soldiers and commanders on a walled floor and check their stats,
 * saved data, hostility, rallying, natural spawning, dial skills and mountain moves. Each test
 * walls the area in with shutIn, creates mobs through post and training pigs through dummy, then
 * checks either after a fixed delay or tick by tick. The per-tick tests keep counters in
 * one-element arrays, because the lambda cannot reassign locals. Failures are reported through
 * messages built with by(), and the tests that drive the commander's moves by hand call witless()
 * each tick.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.akumalib.util.AkumaStats;
import com.garrezo.inosky.entities.DivineAlarm;
import com.garrezo.inosky.entities.DivineCommanderEntity;
import com.garrezo.inosky.entities.DivineSkills;
import com.garrezo.inosky.entities.DivineSoldierEntity;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.worldgen.SkyWorldgenKeys;
import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

import xyz.pixelatedw.mineminenomi.data.entity.haki.HakiCapability;
import xyz.pixelatedw.mineminenomi.data.entity.haki.IHakiData;

/**
 * Game tests for the divine soldiers, their commander and the dials they fight with.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyDivineGameTests {
	/**
	 * The template every test here stands on.
	 */
	private static final String FLOOR = "empty";

	/**
	 * Private, so the class is never instantiated; every test is static and takes only the helper.
	 */
	private SkyDivineGameTests() {
	}

	/**
	 * The guard is enlisted when it is posted, with its stats, its look and its post.
	 */
	@GameTest(m_177046_ = FLOOR, m_177042_ = 100)
	public static void aSoldierAndACommanderAreEnlistedHoweverTheyArrive(GameTestHelper context) {
		// The shell goes up before anything is posted, so the mobs start inside a closed room six
		// blocks high.
		shutIn(context, 6);
		// The soldier's block position is read right after posting, before it can move, so it can
		// be compared with the post it saved.
		DivineSoldierEntity soldier = post(context, SkyEntities.DIVINE_SOLDIER.get(), new Vec3(1, 2, 1));
		DivineCommanderEntity commander = post(context, SkyEntities.DIVINE_COMMANDER.get(), new Vec3(3.5D, 2, 3.5D));
		BlockPos posted = soldier.m_20183_();

		// The five-tick delay lets the mobs be enlisted and their stats settle before anything is
		// read.
		context.m_177306_(5, () -> {
			// The Doriki range here is the soldier's; a value of 3000, for example, must give 75
			// max HP under the Doriki / 40 rule below.
			double doriki = soldier.getEntityStats().getDoriki();
			context.m_246336_(doriki >= 2500 && doriki <= 3500, "a soldier has "
					+ doriki + " Doriki, out of its range");
			// Max HP follows Doriki / 40.
			context.m_246336_(Math.abs(soldier.m_21233_() - doriki / 40.0F) < 0.01,
					"a soldier of " + doriki + " Doriki has " + soldier.m_21233_()
							+ " max HP, not Doriki / 40");
			// A missing haki capability maps to -1, which fails the zero check rather than passing
			// silently.
			float buso = HakiCapability.get(soldier).map(IHakiData::getBusoshokuHakiExp).orElse(-1F);
			context.m_246336_(buso == 0F, "a soldier has " + buso
					+ " busoshoku - nobody under Enel has haki");
			// No dial is carried in the hand.
			context.m_246336_(soldier.m_21205_().m_41619_() && soldier.m_21206_().m_41619_(),
					"a soldier holds " + soldier.m_21205_() + " and " + soldier.m_21206_()
							+ ": no dial is carried in the hand");

			// The look is chosen when it is made, and it stays.
			context.m_246336_(soldier.variant() >= 0 && soldier.variant() < 6,
					"a soldier drew the look " + soldier.variant() + ", out of 0-5");
			// The soldier writes its save data into a fresh tag, and the keys read back below must
			// match what it wrote.
			net.minecraft.nbt.CompoundTag saved = new net.minecraft.nbt.CompoundTag();
			soldier.m_7380_(saved);
			// The variant must round-trip exactly, and the enlisted flag must read true; an absent
			// boolean key reads false.
			context.m_246336_(saved.m_128451_("InoskyVariant") == soldier.variant()
							&& saved.m_128471_("InoskyEnlisted"),
					"a soldier's look or its enlisting is not saved - it would change on reload");
			// Its post is its own spot, and it is saved.
			context.m_246336_(posted.equals(soldier.post())
							&& saved.m_128454_("InoskyPost") == posted.m_121878_(),
					"a soldier posted at " + posted + " keeps " + soldier.post()
							+ " for its post, saved as " + net.minecraft.core.BlockPos.m_122022_(saved.m_128454_("InoskyPost")));

			// The commander's range is 5500 to 6500; 6000 Doriki must give 150 max HP.
			double commanderDoriki = commander.getEntityStats().getDoriki();
			context.m_246336_(commanderDoriki >= 5500 && commanderDoriki <= 6500, "a commander has "
					+ commanderDoriki + " Doriki, out of his range");
			context.m_246336_(Math.abs(commander.m_21233_() - commanderDoriki / 40.0F) < 0.01,
					"a commander of " + commanderDoriki + " Doriki has " + commander.m_21233_()
							+ " max HP, not Doriki / 40");
			context.m_246336_(commander.m_21205_().m_41619_() && commander.m_21206_().m_41619_(),
					"the commander holds " + commander.m_21205_()
							+ ": his dials are on his sash");
			// Both the width and the height bounds must hold, so a commander with a soldier's
			// hitbox fails.
			context.m_246336_(commander.m_20206_() > 3.0F && commander.m_20205_() > 1.4F,
					"the commander is " + commander.m_20205_() + " wide and " + commander.m_20206_()
							+ " tall: no mountain");
			// Every check has passed by this point, so the test ends as a success.
			context.m_177412_();
		});
	}

	/**
	 * Beating the commander gives a hundredth of his Doriki.
	 */
	@GameTest(m_177046_ = FLOOR, m_177042_ = 100, m_177043_ = "inosky_divine_doriki")
	public static void beatingACommanderIsWorthDoriki(GameTestHelper context) {
		// The commander is posted alone, so no soldier can step in before the killing blow.
		shutIn(context, 6);
		DivineCommanderEntity commander = post(context, SkyEntities.DIVINE_COMMANDER.get(), new Vec3(2.5D, 2, 2.5D));

		context.m_177306_(5, () -> {
			ServerLevel world = context.m_177100_();
			// The fake player gets a random profile each run, so it starts with no Doriki left
			// over from another test.
			ServerPlayer playerA = FakePlayerFactory.get(world, new GameProfile(UUID.randomUUID(), "divine_test"));
			double doriki = commander.getEntityStats().getDoriki();
			// The gain is measured as a difference from this starting value, not as an absolute
			// total.
			double before = AkumaStats.getDoriki(playerA);

			// Float.MAX_VALUE from a player attack source kills in one blow and credits the
			// player.
			commander.m_6469_(world.m_269111_().m_269075_(playerA), Float.MAX_VALUE);

			double gained = AkumaStats.getDoriki(playerA) - before;
			// The tolerance is a thousandth of the commander's Doriki: at 6000 the gain must be
			// 60, within 6.
			context.m_246336_(Math.abs(gained - doriki / 100.0D) < doriki / 1000.0D, "beating a commander of "
					+ doriki + " Doriki gave " + gained + ", wanted " + doriki / 100.0D);
			context.m_177412_();
		});
	}

	/**
	 * A player in creative is left alone; once in survival, both of them go for the player and strike.
	 */
	@GameTest(m_177046_ = FLOOR, m_177042_ = 400, m_177043_ = "inosky_divine_hostile")
	public static void theDivineSoldiersGoForThePlayerTheySee(GameTestHelper context) {
		// The room is closed on every side, so the player cannot be pushed out of sight while the
		// mobs hunt it.
		shutIn(context, 6);
		DivineSoldierEntity soldier = post(context, SkyEntities.DIVINE_SOLDIER.get(), new Vec3(1, 2, 1));
		DivineCommanderEntity commander = post(context, SkyEntities.DIVINE_COMMANDER.get(), new Vec3(3.5D, 2, 3.5D));
		ServerLevel world = context.m_177100_();

		// The player starts in creative, which the guard must ignore for the whole calm period.
		ServerPlayer playerC = FakePlayerFactory.get(world, new GameProfile(UUID.randomUUID(), "divine_quarry"));
		playerC.m_143403_(GameType.CREATIVE);
		// The player stands at the near edge, three blocks from the soldier and three from the
		// commander.
		playerC.m_20219_(context.m_177227_(new Vec3(3.5D, 2, 0.5D)));
		// Health is topped up to the maximum so the player survives the blows it is meant to draw.
		playerC.m_21153_(playerC.m_21233_());
		world.m_8834_(playerC);

		// The test runs in two stages: sixty ticks in creative, then up to three hundred in
		// survival, ending at tick 360 in all, inside the 400-tick limit.
		final int calm = 60;
		final int patience = 300;
		final int[] ticks = new int[1];
		// Minus one means not yet seen; once set, each value holds the tick, counted from the
		// switch to survival, at which that mob first targeted the player.
		final int[] soldierSaw = { -1 };
		final int[] commanderSaw = { -1 };
		final boolean[] soldierStruck = new boolean[1];
		final boolean[] commanderStruck = new boolean[1];
		final boolean[] leashed = new boolean[1];

		// This runs on every tick, and the tick counter drives each stage.
		context.m_177423_(() -> {
			ticks[0]++;
			if (ticks[0] < calm) {
				return;
			}
			// At tick 60 the soldier must still be held to a six-block radius around its own post.
			if (ticks[0] == calm) {
				// In creative the guard keeps to its post.
				context.m_246336_(soldier.m_5448_() == null && commander.m_5448_() == null,
						"the guard went for " + soldier.m_5448_() + " / " + commander.m_5448_()
								+ ", a player in creative");
				context.m_246336_(soldier.m_21536_() && soldier.m_21534_().equals(soldier.post())
								&& soldier.m_21535_() == 6.0F,
						"a soldier with no quarry is not held to its post: " + soldier.m_21536_()
								+ ", round " + soldier.m_21534_() + " for " + soldier.m_21535_());
				// The switch to survival is the event the rest of the test measures from.
				playerC.m_143403_(GameType.SURVIVAL);
				return;
			}
			if (soldierSaw[0] < 0 && soldier.m_5448_() == playerC) {
				soldierSaw[0] = ticks[0] - calm;
			}
			if (commanderSaw[0] < 0 && commander.m_5448_() == playerC) {
				commanderSaw[0] = ticks[0] - calm;
			}
			// Once it has a quarry, the soldier must no longer be held to its post.
			leashed[0] |= soldierSaw[0] >= 0 && ticks[0] - calm > soldierSaw[0] + 1
					&& soldier.m_5448_() == playerC
					&& soldier.m_21536_();
			// A flying blade or a swinging arm counts as a strike, but only while the player is
			// the target.
			soldierStruck[0] |= soldier.m_5448_() == playerC
					&& (soldier.bladeFlying() || soldier.f_20911_);
			commanderStruck[0] |= commander.m_5448_() == playerC
					&& (commander.busy() || commander.f_20911_);
			boolean all = soldierStruck[0] && commanderStruck[0];

			// Wait until both have struck, or until patience runs out.
			if (!all && ticks[0] < calm + patience) {
				return;
			}

			// All three entities are discarded before the assertions, so a failed check still
			// leaves the level empty.
			playerC.m_146870_();
			soldier.m_146870_();
			commander.m_146870_();
			// The message reports each delay, or never, so a failure shows which mob missed the
			// player.
			context.m_246336_(soldierSaw[0] >= 0 && commanderSaw[0] >= 0,
					"a player in survival stood " + patience + " ticks before them: the soldier took them for its quarry "
							+ (soldierSaw[0] < 0 ? "never" : "after " + soldierSaw[0] + " ticks") + ", the commander "
							+ (commanderSaw[0] < 0 ? "never" : "after " + commanderSaw[0] + " ticks"));
			context.m_246336_(all, "they saw the player and did not strike in " + patience
					+ " ticks: the soldier " + soldierStruck[0] + ", the commander " + commanderStruck[0]);
			context.m_246336_(!leashed[0], "a soldier with a quarry is still held to its post:"
					+ " one outruns it by stepping 7 blocks away");

			context.m_177412_();
		});
	}

	/**
	 * One call rallies them all, but a blow from one of them is not a call.
	 */
	@GameTest(m_177046_ = FLOOR, m_177042_ = 100, m_177043_ = "inosky_divine_rally")
	public static void aBlowAtOneCallsThemAllAndTheirOwnBlowsSpareThem(GameTestHelper context) {
		// Two soldiers and the commander are posted so that both sides of the rally can be seen:
		// the one struck and the others called.
		shutIn(context, 6);
		DivineSoldierEntity soldier = post(context, SkyEntities.DIVINE_SOLDIER.get(), new Vec3(1, 2, 1));
		DivineSoldierEntity other = post(context, SkyEntities.DIVINE_SOLDIER.get(), new Vec3(1, 2, 4));
		DivineCommanderEntity commander = post(context, SkyEntities.DIVINE_COMMANDER.get(), new Vec3(3.5D, 2, 2.5D));

		context.m_177306_(5, () -> {
			ServerLevel world = context.m_177100_();
			// A soldier's blow does not land on its own.
			float before = other.m_21223_();
			float commanderBefore = commander.m_21223_();
			// A mob attack source from a soldier must neither hurt its allies nor give them a
			// target.
			other.m_6469_(world.m_269111_().m_269333_(soldier), 6);
			commander.m_6469_(world.m_269111_().m_269333_(soldier), 6);
			context.m_246336_(other.m_21223_() == before && commander.m_21223_() == commanderBefore
							&& other.m_5448_() == null,
					"a soldier's blow landed on its own: " + before + " -> " + other.m_21223_()
							+ ", the commander " + commanderBefore + " -> " + commander.m_21223_());

			// A blow at the commander calls his soldiers.
			ServerPlayer playerA = FakePlayerFactory.get(world, new GameProfile(UUID.randomUUID(), "divine_striker"));
			// A single point of player damage is enough to rally every member of the guard onto
			// the striker.
			commander.m_6469_(world.m_269111_().m_269075_(playerA), 1);
			context.m_246336_(commander.m_5448_() == playerA && soldier.m_5448_() == playerA
							&& other.m_5448_() == playerA,
					"a blow at the commander did not call his soldiers: he is after " + commander.m_5448_()
							+ ", they after " + soldier.m_5448_() + " and " + other.m_5448_());

			// A second player's blow does not take them off their quarry.
			ServerPlayer playerB = FakePlayerFactory.get(world, new GameProfile(UUID.randomUUID(), "divine_other"));
			// The soldier struck by the second player is not checked, only the two still chasing
			// the first player.
			soldier.m_6469_(world.m_269111_().m_269075_(playerB), 1);
			context.m_246336_(other.m_5448_() == playerA && commander.m_5448_() == playerA,
					"a second player's blow took them off their quarry: " + other.m_5448_() + ", "
							+ commander.m_5448_());

			// With nobody targeted, a blow at one soldier calls the others.
			for (DivineSoldierEntity one : new DivineSoldierEntity[] { soldier, other, commander }) {
				one.m_6710_(null);
			}
			// With every target cleared, this blow must bring the whole guard onto the second
			// player.
			soldier.m_6469_(world.m_269111_().m_269075_(playerB), 1);
			context.m_246336_(soldier.m_5448_() == playerB && other.m_5448_() == playerB
							&& commander.m_5448_() == playerB,
					"a blow at a soldier did not call the others: it is after " + soldier.m_5448_()
							+ ", the other after " + other.m_5448_() + ", the commander after " + commander.m_5448_());

			for (DivineSoldierEntity one : new DivineSoldierEntity[] { soldier, other, commander }) {
				one.m_6710_(null);
			}
			// The rally is called by hand against a player in creative, and it must find nobody
			// willing to answer.
			playerA.m_143403_(GameType.CREATIVE);

			int answered = DivineAlarm.rally(world, playerA, soldier.m_20183_());
			// The player is put back in survival before any assertion, so a failure leaves no
			// creative player behind.
			playerA.m_143403_(GameType.SURVIVAL);

			context.m_246336_(answered == 0 && soldier.m_5448_() == null,
					answered + " of them answered a call against a player in creative");
			context.m_177412_();
		});
	}

	/**
	 * Patrols are listed only in the Upper Yard, rarely, and come down on lit grass but never on the canopy.
	 */
	@GameTest(m_177046_ = FLOOR, m_177042_ = 100)
	public static void patrolsOfDivineSoldiersAppearInTheUpperYardRarely(GameTestHelper context) {
		// Registry and category checks run first, with no delay, and only the placement checks
		// wait for the world.
		ServerLevel world = context.m_177100_();
		EntityType<DivineSoldierEntity> type = SkyEntities.DIVINE_SOLDIER.get();

		// Not MISC: the game never sets a MISC down of its own accord.
		context.m_246336_(type.m_20674_() != MobCategory.MISC && type.m_20654_(),
				"a divine soldier is of " + type.m_20674_().m_21607_()
						+ ": a biome that lists a MISC lists a pig, and the game never sets a MISC down of its own accord");

		// Every biome registered in this world is scanned, not only the mod's, so a stray listing
		// anywhere is caught.
		Registry<Biome> biomes = world.m_9598_().m_175515_(Registries.f_256952_);
		for (Map.Entry<ResourceKey<Biome>, Biome> entry : biomes.m_6579_()) {
			boolean yard = entry.getKey().equals(SkyWorldgenKeys.UPPER_YARD)
					|| entry.getKey().equals(SkyWorldgenKeys.UPPER_YARD_HEIGHTS);
			String who = entry.getKey().m_135782_().toString();

			// Every category is checked for each biome, so a patrol listed under the wrong
			// category also fails.
			for (MobCategory category : MobCategory.values()) {
				List<MobSpawnSettings.SpawnerData> listed = entry.getValue().m_47518_()
						.m_151798_(category).m_146338_();

				// The commander is never listed in any biome.
				context.m_246336_(listed.stream().noneMatch(
								spawn -> spawn.f_48404_ == SkyEntities.DIVINE_COMMANDER.get()),
						who + " lists the commander among its " + category.m_21607_() + ": he is posted by his throne, nowhere else");

				List<MobSpawnSettings.SpawnerData> patrols = listed.stream()
						.filter(spawn -> spawn.f_48404_ == type).toList();

				// Only the Upper Yard and its heights may list patrols, and only as creatures;
				// everywhere else the list must be empty.
				if (yard && category == MobCategory.CREATURE) {
					context.m_246336_(patrols.size() == 1 && patrols.get(0).f_48405_ == 2
									&& patrols.get(0).f_48406_ == 3,
							who + " lists " + patrols.size() + " patrols of divine soldiers"
									+ (patrols.isEmpty() ? "" : ", of " + patrols.get(0).f_48405_ + " to "
									+ patrols.get(0).f_48406_) + ": wanted one, of two or three");
					// The patrol is the rarest draw there, one in fifteen at most.
					int weight = patrols.get(0).m_142631_().m_146281_();
					int total = listed.stream().mapToInt(s -> s.m_142631_().m_146281_()).sum();
					context.m_246336_(listed.stream().allMatch(
											spawn -> spawn.m_142631_().m_146281_() >= weight) && weight * 15 <= total,
							who + ": a patrol is " + weight + " draws in " + total
									+ " - wanted the rarest there, one in fifteen at most");
				} else {
					context.m_246336_(patrols.isEmpty(), who + " lists divine soldiers among its " + category.m_21607_());
				}
			}
		}

		// The ground placement type is what lets the on-ground spawn check below pass.
		context.m_246336_(SpawnPlacements.m_21752_(type) == SpawnPlacements.Type.ON_GROUND,
				"divine soldiers are set down " + SpawnPlacements.m_21752_(type));

		shutIn(context, 6);
		// Lit grass, and a lit tree crown.
		BlockPos ground = context.m_177449_(new BlockPos(2, 2, 2));
		BlockPos canopy = context.m_177449_(new BlockPos(4, 2, 4));
		// Grass goes under the ground spot, and persistent leaves under the canopy spot, so the
		// leaves do not decay during the test.
		world.m_46597_(ground.m_7495_(), Blocks.f_50440_.m_49966_());
		world.m_46597_(canopy.m_7495_(), Blocks.f_50050_.m_49966_()
				.m_61124_(LeavesBlock.f_54419_, true));
		// A light block three above each spot raises the light level there, and the check after
		// the delay confirms it took.
		world.m_46597_(ground.m_6630_(3), Blocks.f_152480_.m_49966_());
		world.m_46597_(canopy.m_6630_(3), Blocks.f_152480_.m_49966_());

		// The soldier arrives the way the game brings one: checked and finalized as a natural spawn.
		DivineSoldierEntity patrol = type.m_20615_(world);
		patrol.m_7678_(ground.m_123341_() + 0.5, ground.m_123342_(), ground.m_123343_() + 0.5, 0, 0);
		patrol.m_21557_(true);
		context.m_246336_(ForgeEventFactory.checkSpawnPosition(patrol, world, MobSpawnType.NATURAL),
				"a divine soldier refuses the place the game picked for it");
		// Finalizing as a natural spawn is what gives the patrol its sixteen-block beat around the
		// spot where it was set down.
		ForgeEventFactory.onFinalizeSpawn(patrol, world, world.m_6436_(ground),
				MobSpawnType.NATURAL, null, null);
		world.m_7967_(patrol);
		// The posted soldier is the control: it comes through post, not as a natural spawn, and
		// must keep the six-block beat.
		DivineSoldierEntity posted = post(context, type, new Vec3(1, 2, 4));
		posted.m_21557_(true);

		// Twenty ticks give the light time to spread before the light levels are read.
		context.m_177306_(20, () -> {
			context.m_246336_(world.m_45524_(ground, 0) > 8
							&& world.m_45524_(canopy, 0) > 8,
					"the test's own lights did not take: " + world.m_45524_(ground, 0)
							+ " and " + world.m_45524_(canopy, 0));

			// All three conditions must hold: a valid on-ground place, the type's own spawn rule,
			// and room for its hitbox at the spot's centre.
			context.m_246336_(NaturalSpawner.m_47051_(SpawnPlacements.Type.ON_GROUND, world, ground, type)
							&& SpawnPlacements.m_217074_(type, world, MobSpawnType.NATURAL, ground, world.m_213780_())
							&& world.m_45772_(type.m_20585_(ground.m_123341_() + 0.5, ground.m_123342_(), ground.m_123343_() + 0.5)),
					"the game would not set a divine soldier down on open grass in the light: a place for one "
							+ NaturalSpawner.m_47051_(SpawnPlacements.Type.ON_GROUND, world, ground, type)
							+ ", its rule " + SpawnPlacements.m_217074_(type, world,
							MobSpawnType.NATURAL, ground, world.m_213780_()));
			// The same spawn rule must refuse the leaves, even in the same light.
			context.m_246336_(!SpawnPlacements.m_217074_(type, world, MobSpawnType.NATURAL,
							canopy, world.m_213780_()),
					"a patrol can come down on the canopy: a soldier stuck in a tree");

			// A patrol's man roams 16 blocks round the spot he was set down on.
			context.m_246336_(patrol.beat() == 16
							&& patrol.m_21536_() && patrol.m_21535_() == 16.0F
							&& ground.equals(patrol.m_21534_()),
					"a patrol's man roams " + patrol.beat() + " blocks, held to " + patrol.m_21535_()
							+ " round " + patrol.m_21534_() + ": wanted 16 round " + ground);
			double doriki = patrol.getEntityStats().getDoriki();
			context.m_246336_(doriki >= 2500 && doriki <= 3500, "a patrol's man has "
					+ doriki + " Doriki: no soldier");

			// How far he roams survives a reload.
			CompoundTag saved = new CompoundTag();
			patrol.m_7380_(saved);
			DivineSoldierEntity back = type.m_20615_(world);
			back.m_7378_(saved);
			context.m_246336_(saved.m_128451_("InoskyBeat") == 16
							&& back.beat() == 16,
					"a patrol's man forgets how far he roams on reload: saved "
							+ saved.m_128451_("InoskyBeat") + ", read " + back.beat());
			// The reloaded copy was never added to the level; it is discarded all the same.
			back.m_146870_();

			// A posted soldier keeps the smaller beat of his post.
			context.m_246336_(posted.beat() == 6
							&& posted.m_21535_() == 6.0F,
					"a posted soldier roams " + posted.beat() + " blocks, held to " + posted.m_21535_()
							+ ": wanted its post's 6");
			context.m_177412_();
		});
	}

	/**
	 * The Axe Dial's blade flies, cuts the first one in its way and no other, spares allies and stops at walls.
	 */
	@GameTest(m_177046_ = FLOOR, m_177042_ = 100)
	public static void theAxeDialsBladeFliesAndCutsTheFirstInItsWay(GameTestHelper context) {
		ServerLevel world = context.m_177100_();
		shutIn(context, 6);
		// The thrower's line to its mark runs along z = 1, past the soldier at x = 2, so the blade
		// has to pass through an ally.
		DivineSoldierEntity thrower = post(context, SkyEntities.DIVINE_SOLDIER.get(), new Vec3(0.5D, 2, 1));
		DivineSoldierEntity inTheWay = post(context, SkyEntities.DIVINE_SOLDIER.get(), new Vec3(2, 2, 1));
		DivineSoldierEntity misser = post(context, SkyEntities.DIVINE_SOLDIER.get(), new Vec3(0.5D, 2, 4));
		for (DivineSoldierEntity soldier : new DivineSoldierEntity[] { thrower, inTheWay, misser }) {
			soldier.m_21557_(true);
		}
		// The mark is four blocks from the thrower; the pig beside it is half a block off the
		// line, close enough to catch a blade that cut more than once.
		Pig cut = dummy(world, context.m_177227_(new Vec3(4.5D, 2, 1)));
		Pig beside = dummy(world, context.m_177227_(new Vec3(4.5D, 2, 0.5D)));
		// The second throw goes from the far side to this pig, which then steps out of the line.
		Pig leaves = dummy(world, context.m_177227_(new Vec3(4.5D, 2, 4)));
		// The blade is thrown at tick 3; the final checks run at tick 20, which is its 14 ticks of
		// flight plus 3 spare.
		final int thrownAt = 3;
		final int[] ticks = new int[1];
		final int[] cutAt = { -1 };
		final float[] ally = new float[1];

		context.m_177423_(() -> {
			ticks[0]++;
			// The ally's health is read just before the throw, so only the blade can account for a
			// change.
			if (ticks[0] == thrownAt) {
				ally[0] = inTheWay.m_21223_();
				context.m_246336_(DivineSkills.use(DivineSkills.Skill.AXE, thrower, cut)
						&& DivineSkills.use(DivineSkills.Skill.AXE, misser, leaves), "the Axe Dial did not fire");
				// The mark must still be whole on the throw's own tick; a cut at once would mean
				// the blade never crossed the four blocks.
				context.m_246336_(cut.m_21223_() == 200.0F && thrower.bladeFlying(),
						"the blade cut at once, from four blocks: " + cut.m_21223_() + ", flying "
								+ thrower.bladeFlying());
				// The second mark steps out of the blade's line.
				leaves.m_7678_(leaves.m_20185_(), leaves.m_20186_(), leaves.m_20189_() - 1.4, 0, 0);
			}
			// The delay is counted from the throw to the first tick the mark's health drops.
			if (ticks[0] > thrownAt && cutAt[0] < 0 && cut.m_21223_() < 200.0F) {
				cutAt[0] = ticks[0] - thrownAt;
			}
			if (ticks[0] != thrownAt + 14 + 3) {
				return;
			}
			// A cut between 2 and 7 ticks after the throw, for exactly 7 damage, proves the blade
			// flew and hit once.
			context.m_246336_(cutAt[0] >= 2 && cutAt[0] <= 7 && Math.abs(200.0F - cut.m_21223_() - 7.0F) < 0.01F,
					"the blade cut its mark " + cutAt[0] + " ticks after it left, for " + (200.0F - cut.m_21223_())
							+ ": wanted 7.0, once, after the four blocks it had to cross" + by(cut));
			context.m_246336_(inTheWay.m_21223_() == ally[0],
					"the blade cut the soldier standing in its way: " + ally[0] + " -> " + inTheWay.m_21223_());
			context.m_246336_(beside.m_21223_() == 200.0F,
					"the blade cut a second one, beside its mark: " + beside.m_21223_() + by(beside));
			context.m_246336_(leaves.m_21223_() == 200.0F,
					"the blade followed the one who stepped out of its line: " + leaves.m_21223_() + by(leaves));
			context.m_246336_(!thrower.bladeFlying() && !misser.bladeFlying(),
					"a blade is still in the air after its 14 ticks, or past the wall: " + thrower.bladeFlying() + ", "
							+ misser.bladeFlying());
			// A blade one step from the wall still cuts the body standing against it, then is spent.
			Vec3 before = beside.m_20182_().m_82520_(-0.2, 0.45, 0.0);
			// A null from advance means the blade is spent; it must still have cut the pig before
			// stopping at the wall.
			Vec3 after = DivineSkills.advance(world, thrower, before, new Vec3(1, 0, 0));
			context.m_246336_(after == null && Math.abs(200.0F - beside.m_21223_() - 7.0F) < 0.01F,
					"a body with its back to a wall, the blade a step from that wall: it took "
							+ (200.0F - beside.m_21223_()) + by(beside) + ", and the blade is "
							+ (after == null ? "spent" : "flying on"));
			context.m_177412_();
		});
	}

	/**
	 * At arm's length a soldier cuts with the Axe Dial in his palm; the commander strikes with his fist.
	 */
	@GameTest(m_177046_ = FLOOR, m_177042_ = 100)
	public static void atArmsLengthTheAxeDialInThePalmCuts(GameTestHelper context) {
		ServerLevel world = context.m_177100_();
		shutIn(context, 6);
		DivineSoldierEntity soldier = post(context, SkyEntities.DIVINE_SOLDIER.get(), new Vec3(1, 2, 1));
		DivineCommanderEntity commander = post(context, SkyEntities.DIVINE_COMMANDER.get(), new Vec3(1.5D, 2, 3.5D));
		soldier.m_21557_(true);
		commander.m_21557_(true);
		// The pig stands 1.2 blocks ahead of the soldier, at arm's length, so a melee attack
		// reaches it.
		Pig cut = dummy(world, context.m_177227_(new Vec3(2.2D, 2, 1)));
		Pig struck = dummy(world, context.m_177227_(new Vec3(3.6D, 2, 3.5D)));

		context.m_177306_(5, () -> {
			context.m_246336_(soldier.m_7327_(cut), "the palm's Axe Dial cut nothing, a block from its mark" + by(cut));
			// The damage must be the dial's 7, and the soldier must be recorded as its source; the
			// message also reports the plain punch value to tell the two apart.
			context.m_246336_(Math.abs(200.0F - cut.m_21223_() - 7.0F) < 0.01F && cut.m_21225_() != null
							&& cut.m_21225_().m_7639_() == soldier,
					"at arm's length a soldier dealt " + (200.0F - cut.m_21223_()) + by(cut)
							+ ": wanted the Axe Dial's 7.0 - its punch is worth " + soldier.m_21133_(Attributes.f_22281_));
			// The commander's pig is 2.1 blocks ahead, inside his longer reach.
			context.m_246336_(commander.m_7327_(struck), "the commander's fist struck nothing" + by(struck));
			// The expected blow is read from the commander's attack attribute, so the check
			// follows any change to his stats.
			float fist = (float) commander.m_21133_(Attributes.f_22281_);
			context.m_246336_(Math.abs(200.0F - struck.m_21223_() - fist) < 0.01F,
					"the commander's blow dealt " + (200.0F - struck.m_21223_()) + ": wanted his arm's " + fist
							+ ", not a palm dial he does not have");
			context.m_177412_();
		});
	}

	/**
	 * The Flash Dial glints first, then blinds only those looking at it, in sight, who are not divine soldiers.
	 */
	@GameTest(m_177046_ = FLOOR, m_177042_ = 100)
	public static void theFlashDialGlintsThenBlindsWhoeverLooksAtIt(GameTestHelper context) {
		ServerLevel world = context.m_177100_();
		shutIn(context, 6);
		// The soldier stands at x = 0.5; the pig looking at it is three blocks ahead on the same
		// line.
		DivineSoldierEntity soldier = post(context, SkyEntities.DIVINE_SOLDIER.get(), new Vec3(0.5D, 2, 2.5D));
		DivineSoldierEntity ally = post(context, SkyEntities.DIVINE_SOLDIER.get(), new Vec3(2.5D, 2, 4.2D));
		soldier.m_21557_(true);
		ally.m_21557_(true);
		Pig looks = dummy(world, context.m_177227_(new Vec3(3.5D, 2, 2.5D)));
		// This pig stands beside the line and faces directly away from the soldier.
		Pig turned = dummy(world, context.m_177227_(new Vec3(2.5D, 2, 1)));
		Pig hidden = dummy(world, context.m_177227_(new Vec3(4.5D, 2, 4.5D)));
		// A wall between the soldier and the hidden one.
		for (int up = 2; up <= 3; up++) {
			context.m_177245_(new BlockPos(3, up, 4), Blocks.f_50069_);
			context.m_177245_(new BlockPos(3, up, 3), Blocks.f_50069_);
		}
		// The dial is raised at tick 5 and must glint for 14 ticks; the final checks run at tick
		// 21.
		final int raisedAt = 5;
		final int windup = 14;
		final int[] ticks = new int[1];
		final boolean[] early = new boolean[1];

		context.m_177423_(() -> {
			ticks[0]++;
			// Facing is reapplied every tick, so each body keeps looking where the test wants it
			// to.
			face(looks, soldier.m_20182_());
			face(hidden, soldier.m_20182_());
			face(ally, soldier.m_20182_());
			// Facing a point mirrored through the pig's own position turns it to look straight
			// away from the soldier.
			face(turned, turned.m_20182_().m_82549_(turned.m_20182_().m_82546_(soldier.m_20182_())));
			if (ticks[0] == raisedAt) {
				context.m_246336_(DivineSkills.use(DivineSkills.Skill.FLASH, soldier, looks) && soldier.flashRaised(),
						"the Flash Dial was not held up");
			}
			// Between ticks 6 and 17 nobody may yet be blind, and the dial must stay raised.
			if (ticks[0] > raisedAt && ticks[0] < raisedAt + windup - 1) {
				early[0] |= looks.m_21023_(MobEffects.f_19610_) || !soldier.flashRaised();
			}
			if (ticks[0] != raisedAt + windup + 2) {
				return;
			}
			// The window must be at least ten ticks, half a second, long enough for someone to
			// look away.
			context.m_246336_(!early[0] && windup >= 10,
					"the Flash Dial burst before its " + windup
							+ " ticks of glint, or they are under half a second: no time to look away");
			MobEffectInstance blind = looks.m_21124_(MobEffects.f_19610_);
			// More than 54 ticks of blindness left, at most 60, means the burst came a few ticks
			// before this check and lasts three seconds.
			context.m_246336_(!soldier.flashRaised() && blind != null && blind.m_19557_() > 54 && blind.m_19557_() <= 60,
					"the one looking at the Flash Dial, three blocks off, is blind for "
							+ (blind == null ? "nothing" : blind.m_19557_() + " ticks") + ": wanted 60 - still held up: "
							+ soldier.flashRaised());
			context.m_246336_(!turned.m_21023_(MobEffects.f_19610_),
					"the Flash Dial blinded the one who had turned away from it");
			context.m_246336_(!hidden.m_21023_(MobEffects.f_19610_), "the Flash Dial blinded the one behind a wall");
			context.m_246336_(!ally.m_21023_(MobEffects.f_19610_), "the Flash Dial blinded a divine soldier");
			context.m_246336_(looks.m_21223_() == 200.0F, "the Flash Dial hurt: " + looks.m_21223_() + by(looks));
			context.m_177412_();
		});
	}

	/**
	 * The Breath Dial throws back whoever stands before him, spreading, and spares those behind and his own.
	 */
	@GameTest(m_177046_ = FLOOR, m_177042_ = 100)
	public static void theBreathDialThrowsBackWhoeverStandsBeforeHim(GameTestHelper context) {
		ServerLevel world = context.m_177100_();
		shutIn(context, 6);
		// The soldier faces +X, so the pig at x = 3.8 stands 1.8 blocks ahead of it.
		DivineSoldierEntity soldier = post(context, SkyEntities.DIVINE_SOLDIER.get(), new Vec3(2, 2, 2.5D));
		// The ally stands ahead and off to the side, in the gust's path, so it is spared only for
		// being a divine soldier.
		DivineSoldierEntity ally = post(context, SkyEntities.DIVINE_SOLDIER.get(), new Vec3(3.6D, 2, 3.8D));
		soldier.m_21557_(true);
		ally.m_21557_(true);
		Pig before = dummy(world, context.m_177227_(new Vec3(3.8D, 2, 2.5D)));
		// This pig is 1.4 ahead and 1.3 to the -z side, inside the spreading gust.
		Pig aside = dummy(world, context.m_177227_(new Vec3(3.4D, 2, 1.2D)));
		// This pig stands 1.4 blocks behind the soldier, outside the gust.
		Pig behind = dummy(world, context.m_177227_(new Vec3(0.6D, 2, 2.5D)));

		context.m_177306_(5, () -> {
			context.m_246336_(DivineSkills.use(DivineSkills.Skill.BREATH, soldier, before),
					"the Breath Dial did not blow");
			Vec3 thrown = before.m_20184_();
			// The push must go mostly in +X, almost none sideways, and somewhat upward.
			context.m_246336_(thrown.f_82479_ > 0.6 && Math.abs(thrown.f_82481_) < 0.05 && thrown.f_82480_ > 0.2,
					"the one before him, under two blocks off, was thrown " + thrown
							+ ": wanted straight back at 0.9, a little up");
			Vec3 swept = aside.m_20184_();
			// The sideways pig must be driven away from the soldier, in +X and in -z together.
			context.m_246336_(swept.f_82479_ > 0.3 && swept.f_82481_ < -0.3,
					"the one before him and to his side was thrown " + swept
							+ ": wanted away from him, as the gust spreads");
			// Horizontal speed under 0.01 counts as not thrown.
			context.m_246336_(behind.m_20184_().m_165924_() < 0.01,
					"the Breath Dial threw the one behind him: " + behind.m_20184_());
			context.m_246336_(ally.m_20184_().m_165924_() < 0.01,
					"the Breath Dial threw a divine soldier: " + ally.m_20184_());
			context.m_246336_(before.m_21223_() == 200.0F && aside.m_21223_() == 200.0F,
					"the Breath Dial hurt: " + before.m_21223_() + by(before) + ", " + aside.m_21223_() + by(aside));
			context.m_177412_();
		});
	}

	/**
	 * Punch Mountain winds up in place, then falls where he fixed it; one who stepped aside is missed.
	 */
	@GameTest(m_177046_ = FLOOR, m_177042_ = 200)
	public static void punchMountainIsAnnouncedAndFallsWhereHeFixedIt(GameTestHelper context) {
		ServerLevel world = context.m_177100_();
		shutIn(context, 6);
		// The commander's start is kept as an absolute position, to check that he does not move
		// during the wind-up.
		Vec3 stand = context.m_177227_(new Vec3(1, 2, 1.5D));
		DivineCommanderEntity commander = post(context, SkyEntities.DIVINE_COMMANDER.get(), new Vec3(1, 2, 1.5D));
		// The first mark stands 2.5 blocks ahead; the second starts five blocks up, out of reach,
		// until the second round.
		Pig stays = dummy(world, stand.m_82520_(2.5, 0.0, 0.0));
		Pig leaves = dummy(world, stand.m_82520_(2.5, 5.0, 0.0));
		final int windup = DivineCommanderEntity.Move.PUNCH.windup;
		// The second round starts after the wind-up, 12 ticks of striking and 10 of slack: with a
		// wind-up of 20, at tick 42.
		final int second = windup + 12 + 10;
		final int[] ticks = new int[1];
		final int[] struckAt = { -1 };
		final Vec3[] thrown = new Vec3[1];
		final boolean[] early = new boolean[1];
		// The move is begun by hand on a chosen mark; witless then keeps the AI from picking
		// another target or move.
		commander.begin(DivineCommanderEntity.Move.PUNCH, stays);

		context.m_177423_(() -> {
			ticks[0]++;
			// The goals are stripped again and the target cleared each tick, so only the move
			// already begun can act.
			witless(commander);
			// Until one tick before the end of the wind-up, the mark must be whole, the phase must
			// be WINDUP and he must stay within 0.3 blocks of his start.
			if (ticks[0] < windup - 1) {
				early[0] |= stays.m_21223_() < 200.0F || commander.phase() != DivineCommanderEntity.Phase.WINDUP
						|| commander.m_20182_().m_82554_(stand) > 0.3;
			}
			// The first tick the mark is hurt, its speed is recorded as the knockback the blow
			// gave.
			if (struckAt[0] < 0 && stays.m_21223_() < 200.0F) {
				struckAt[0] = ticks[0];
				thrown[0] = stays.m_20184_();
			}
			if (ticks[0] == second) {
				context.m_246336_(!early[0],
						"Punch Mountain fell, or he moved, before its " + windup + " ticks of wind-up");
				// The blow must fall within a tick before, or two ticks after, the end of the
				// wind-up, for exactly 12 damage.
				context.m_246336_(struckAt[0] >= windup - 1 && struckAt[0] <= windup + 2
								&& Math.abs(200.0F - stays.m_21223_() - 12.0F) < 0.01F,
						"Punch Mountain struck at tick " + struckAt[0] + " for " + (200.0F - stays.m_21223_())
								+ ": wanted 12.0 at the end of its wind-up");
				context.m_246336_(thrown[0] != null && thrown[0].f_82479_ > 1.5 && thrown[0].f_82480_ > 0.3,
						"Punch Mountain did not throw its mark along his line: " + thrown[0]);
				context.m_246336_(!commander.busy(),
						"a punch that landed still holds him " + second + " ticks on: " + commander.move() + " "
								+ commander.phase());
				stays.m_146870_();
				// The second mark is set where the first stood, and the new punch is aimed at it.
				leaves.m_7678_(stand.f_82479_ + 2.5, stand.f_82480_, stand.f_82481_, 0, 0);
				commander.begin(DivineCommanderEntity.Move.PUNCH, leaves);
			}
			// The second mark steps aside during the wind-up.
			if (ticks[0] == second + 3) {
				// Three ticks into the new wind-up, the mark steps three blocks to the side.
				leaves.m_7678_(stand.f_82479_ + 2.5, stand.f_82480_, stand.f_82481_ + 3.0, 0, 0);
			}
			if (ticks[0] == second + windup + 4) {
				context.m_246336_(leaves.m_21223_() == 200.0F,
						"Punch Mountain turned after the one who stepped aside: " + leaves.m_21223_() + by(leaves));
				// A miss must leave him in RECOVER from the punch, not turned onto a new move.
				context.m_246336_(commander.move() == DivineCommanderEntity.Move.PUNCH
								&& commander.phase() == DivineCommanderEntity.Phase.RECOVER,
						"a punch that found nobody did not leave him standing: " + commander.move() + " "
								+ commander.phase());
			}
			if (ticks[0] == second + windup + 30 + 3) {
				// Thirty ticks after the miss's wind-up he is free again, but the punch is still
				// not ready.
				context.m_246336_(!commander.busy() && !commander.ready(DivineCommanderEntity.Move.PUNCH),
						"after his miss he is " + commander.phase() + ", his punch ready again at once: "
								+ commander.ready(DivineCommanderEntity.Move.PUNCH));
				context.m_177412_();
			}
		});
	}

	/**
	 * Stomach Mountain leaps and comes down on the spot he fixed, crushing the ring round it but not his own.
	 */
	@GameTest(m_177046_ = FLOOR, m_177042_ = 300)
	public static void stomachMountainComesDownOnTheRingHeFixed(GameTestHelper context) {
		ServerLevel world = context.m_177100_();
		// A ten-high room leaves space for the leap.
		shutIn(context, 10);
		Vec3 stand = context.m_177227_(new Vec3(1, 2, 1));
		DivineCommanderEntity commander = post(context, SkyEntities.DIVINE_COMMANDER.get(), new Vec3(1, 2, 1));
		// The spot he fixes is three blocks ahead; the pig in the ring stands 2.5 blocks to its
		// side.
		Vec3 spot = stand.m_82520_(3.0, 0.0, 0.0);
		Pig under = dummy(world, spot);
		Pig inTheRing = dummy(world, spot.m_82520_(0.0, 0.0, 2.5));
		Pig leaves = dummy(world, stand.m_82520_(0.0, 7.0, 0.0));
		// The soldier stands 1.2 blocks from the spot, well inside the ring, to check that the
		// crush spares allies.
		DivineSoldierEntity soldier = post(context, SkyEntities.DIVINE_SOLDIER.get(), new Vec3(4, 2, 2.2D));
		soldier.m_21557_(true);
		final int windup = DivineCommanderEntity.Move.STOMACH.windup;
		// The second round starts after the wind-up plus 18, 14, 12 and 10 ticks, 54 in all.
		final int second = windup + 18 + 14 + 12 + 10;
		final int[] ticks = new int[1];
		final int[] landedAt = { -1 };
		final boolean[] early = new boolean[1];
		final double[] highest = new double[1];
		final float[] ally = { -1.0F };
		commander.begin(DivineCommanderEntity.Move.STOMACH, under);

		context.m_177423_(() -> {
			ticks[0]++;
			witless(commander);
			// The ally's health is read at the end of the wind-up, just before he leaves the
			// ground.
			if (ticks[0] == windup) {
				ally[0] = soldier.m_21223_();
			}
			if (ticks[0] < windup - 1) {
				early[0] |= under.m_21223_() < 200.0F || commander.phase() != DivineCommanderEntity.Phase.WINDUP
						|| commander.m_20182_().m_82554_(stand) > 0.3;
			}
			// The greatest height above his start is tracked to show that he really leapt.
			highest[0] = Math.max(highest[0], commander.m_20186_() - stand.f_82480_);
			// The first tick he enters RECOVER in the first round is taken as his landing.
			if (landedAt[0] < 0 && ticks[0] < second && commander.phase() == DivineCommanderEntity.Phase.RECOVER) {
				landedAt[0] = ticks[0];
			}
			if (ticks[0] == second) {
				context.m_246336_(!early[0],
						"Stomach Mountain fell, or he moved, before its " + windup + " ticks of wind-up");
				// Landing more than eight ticks after the wind-up, having risen over 1.5 blocks,
				// shows a real leap.
				context.m_246336_(landedAt[0] > windup + 8 && highest[0] > 1.5,
						"he landed at tick " + landedAt[0] + " having risen " + highest[0] + " blocks: no leap");
				context.m_246336_(commander.m_20182_().m_82546_(spot).m_165924_() < 1.0,
						"he came down " + commander.m_20182_().m_82546_(spot).m_165924_()
								+ " blocks from the place he fixed");
				float crushed = 10.0F;
				// The pig right under him must take the crush of 10 plus the dials' cut of 6, 16
				// in all.
				context.m_246336_(Math.abs(200.0F - under.m_21223_() - crushed - 6.0F) < 0.01F,
						"the one under him took " + (200.0F - under.m_21223_())
								+ ": wanted the crush and the ten dials' cut, " + (crushed + 6.0F));
				// The pig in the ring takes only the crush, 10.
				context.m_246336_(Math.abs(200.0F - inTheRing.m_21223_() - crushed) < 0.01F,
						"the one in the ring, two and a half blocks off, took " + (200.0F - inTheRing.m_21223_())
								+ ": wanted the crush, " + crushed);
				context.m_246336_(soldier.m_21223_() == ally[0],
						"he crushed his own soldier: " + ally[0] + " -> " + soldier.m_21223_());
				context.m_246336_(!commander.busy(), "a leap that landed still holds him " + second + " ticks on");
				under.m_146870_();
				inTheRing.m_146870_();
				// For the second round the mark is set on his own spot, so he fixes the place
				// where he is standing.
				leaves.m_7678_(stand.f_82479_, stand.f_82480_, stand.f_82481_, 0, 0);
				commander.begin(DivineCommanderEntity.Move.STOMACH, leaves);
			}
			// The second mark leaves the ring during the wind-up.
			if (ticks[0] == second + 3) {
				// The mark steps 3.6 blocks off, beyond the 2.5 that the first ring reached.
				leaves.m_7678_(stand.f_82479_, stand.f_82480_, stand.f_82481_ + 3.6, 0, 0);
			}
			// The check waits the wind-up plus 34 ticks, time enough for the leap and the landing.
			if (ticks[0] == second + windup + 18 + 16) {
				context.m_246336_(leaves.m_21223_() == 200.0F,
						"Stomach Mountain followed the one who left the ring: " + leaves.m_21223_() + by(leaves));
				// He must land within a block of the spot he fixed, not follow the mark.
				context.m_246336_(commander.m_20182_().m_82546_(stand).m_165924_() < 1.0,
						"he came down " + commander.m_20182_().m_82546_(stand).m_165924_()
								+ " blocks from the place he fixed, after the one who left it");
				context.m_246336_(commander.move() == DivineCommanderEntity.Move.STOMACH
								&& commander.phase() == DivineCommanderEntity.Phase.RECOVER,
						"a leap that found nobody did not leave him standing: " + commander.move() + " "
								+ commander.phase());
				context.m_177412_();
			}
		});
	}

	/**
	 * Drop Mountain flies along the line he fixed, shown up to the wall; one who stepped aside is missed.
	 */
	@GameTest(m_177046_ = FLOOR, m_177042_ = 300)
	public static void dropMountainFliesAlongTheLineHeFixed(GameTestHelper context) {
		ServerLevel world = context.m_177100_();
		// The room's far wall is at x = 5, four blocks ahead of his start at x = 1.
		shutIn(context, 8);
		Vec3 stand = context.m_177227_(new Vec3(1, 2, 1.5D));
		DivineCommanderEntity commander = post(context, SkyEntities.DIVINE_COMMANDER.get(), new Vec3(1, 2, 1.5D));
		// The first mark stands 3.5 blocks along his line, just before the wall.
		Pig stays = dummy(world, stand.m_82520_(3.5, 0.0, 0.0));
		Pig leaves = dummy(world, stand.m_82520_(0.0, 6.5, 0.0));
		final int windup = DivineCommanderEntity.Move.DROP.windup;
		// The second round starts after the wind-up plus 12, 12 and 10 ticks.
		final int second = windup + 12 + 12 + 10;
		final int[] ticks = new int[1];
		final int[] struckAt = { -1 };
		final Vec3[] thrown = new Vec3[1];
		final boolean[] early = new boolean[1];
		commander.begin(DivineCommanderEntity.Move.DROP, stays);
		// The line shown is cut off at the wall, so it must measure about four blocks.
		context.m_246336_(Math.abs(commander.lineLength() - 4.0) < 0.2,
				"his line is shown over " + commander.lineLength() + " blocks, with a wall four blocks ahead of him");

		context.m_177423_(() -> {
			ticks[0]++;
			witless(commander);
			if (ticks[0] < windup - 1) {
				early[0] |= stays.m_21223_() < 200.0F || commander.phase() != DivineCommanderEntity.Phase.WINDUP
						|| commander.m_20182_().m_82554_(stand) > 0.3;
			}
			if (struckAt[0] < 0 && stays.m_21223_() < 200.0F) {
				struckAt[0] = ticks[0];
				thrown[0] = stays.m_20184_();
			}
			if (ticks[0] == second) {
				context.m_246336_(!early[0], "Drop Mountain left, or struck, before its " + windup + " ticks of wind-up");
				// The kick must land in the first five ticks of his flight, for exactly 12 damage.
				context.m_246336_(struckAt[0] >= windup && struckAt[0] <= windup + 5
								&& Math.abs(200.0F - stays.m_21223_() - 12.0F) < 0.01F,
						"Drop Mountain struck at tick " + struckAt[0] + " for " + (200.0F - stays.m_21223_())
								+ ": wanted 12.0 in the first ticks of his flight");
				context.m_246336_(thrown[0] != null && thrown[0].f_82479_ > 1.5,
						"Drop Mountain did not throw its mark along his line: " + thrown[0]);
				context.m_246336_(!commander.busy(), "a kick that landed still holds him " + second + " ticks on");
				stays.m_146870_();
				// He is put back at his start and stopped, so the second flight begins from the
				// same place.
				commander.m_7678_(stand.f_82479_, stand.f_82480_, stand.f_82481_, 0, 0);
				commander.m_20256_(Vec3.f_82478_);
				leaves.m_7678_(stand.f_82479_ + 3.5, stand.f_82480_, stand.f_82481_, 0, 0);
				commander.begin(DivineCommanderEntity.Move.DROP, leaves);
			}
			// The second mark steps off the line during the wind-up.
			if (ticks[0] == second + 3) {
				// Three ticks into the wind-up, the mark steps 2.8 blocks off the line.
				leaves.m_7678_(stand.f_82479_ + 3.5, stand.f_82480_, stand.f_82481_ + 2.8, 0, 0);
			}
			if (ticks[0] == second + windup + 12 + 2) {
				context.m_246336_(leaves.m_21223_() == 200.0F,
						"Drop Mountain turned after the one who stepped aside: " + leaves.m_21223_() + by(leaves));
				// He must still fly along z, at least two blocks forward, even though the mark has
				// left the line.
				context.m_246336_(Math.abs(commander.m_20189_() - stand.f_82481_) < 0.5
								&& commander.m_20185_() > stand.f_82479_ + 2.0,
						"he did not fly along his line: from " + stand + " to " + commander.m_20182_());
				context.m_246336_(commander.move() == DivineCommanderEntity.Move.DROP
								&& commander.phase() == DivineCommanderEntity.Phase.RECOVER,
						"a kick that found nobody did not leave him standing: " + commander.move() + " "
								+ commander.phase());
				context.m_177412_();
			}
		});
	}

	/**
	 * At arm's length he punches; farther off he leaps.
	 */
	@GameTest(m_177046_ = FLOOR, m_177042_ = 200)
	public static void theCommanderPicksHisAttackByDistance(GameTestHelper context) {
		ServerLevel world = context.m_177100_();
		shutIn(context, 10);
		Vec3 stand = context.m_177227_(new Vec3(1, 2, 1));
		DivineCommanderEntity commander = post(context, SkyEntities.DIVINE_COMMANDER.get(), new Vec3(1, 2, 1));
		// The near pig is 2.2 blocks ahead; the far one waits six blocks up until its turn.
		Pig near = dummy(world, stand.m_82520_(2.2, 0.0, 0.0));
		Pig far = dummy(world, stand.m_82520_(3.3, 6.0, 3.3));
		final int[] ticks = new int[1];
		final DivineCommanderEntity.Move[] first = { DivineCommanderEntity.Move.NONE };
		final DivineCommanderEntity.Move[] then = { DivineCommanderEntity.Move.NONE };

		context.m_177423_(() -> {
			ticks[0]++;
			// For the first 29 ticks he is kept on the near pig, and the first move he chooses is
			// recorded.
			if (ticks[0] < 30) {
				commander.m_6710_(near);
				if (first[0] == DivineCommanderEntity.Move.NONE) {
					first[0] = commander.move();
				}
			}
			if (ticks[0] == 30) {
				context.m_246336_(first[0] == DivineCommanderEntity.Move.PUNCH,
						"at arm's length his first attack was " + first[0]);
				// The near pig is removed, he is put back, and the far pig comes down to stand
				// sqrt(3.3² + 3.3²), about 4.67 blocks off.
				near.m_146870_();
				commander.m_7678_(stand.f_82479_, stand.f_82480_, stand.f_82481_, 0, 0);
				far.m_7678_(stand.f_82479_ + 3.3, stand.f_82480_, stand.f_82481_ + 3.3, 0, 0);
			}
			if (ticks[0] >= 30 && ticks[0] < 110) {
				commander.m_6710_(far);
				// A punch still running from the first stage is skipped; the first other move he
				// begins is recorded.
				if (then[0] == DivineCommanderEntity.Move.NONE && commander.move() != DivineCommanderEntity.Move.PUNCH) {
					then[0] = commander.move();
				}
			}
			if (ticks[0] == 110) {
				context.m_246336_(then[0] == DivineCommanderEntity.Move.STOMACH,
						"four and a half blocks off his attack was " + then[0]);
				context.m_177412_();
			}
		});
	}

	/**
	 * The Sanctuary's spawners post four soldiers, two of them by the stair, and one commander, all far-sighted.
	 */
	@GameTest(m_177046_ = FLOOR)
	public static void theSanctuaryPostsItsGuard(GameTestHelper context) {
		// The template is loaded by name from the server's template manager, and a missing
		// template fails the test at once.
		StructureTemplate template = context.m_177100_().m_7654_().m_236738_()
				.m_230407_(new ResourceLocation("inosky", "upper_yard/gods_shrine"))
				.orElseThrow(() -> new AssertionError("no template for the Sanctuary of God"));
		// The spawner block is looked up by its registry name, and only spawner blocks are listed
		// below.
		Block spawner = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("mineminenomi", "custom_spawner"));
		int soldiers = 0;
		int commanders = 0;
		int others = 0;
		int byTheStair = 0;
		int shortSighted = 0;
		// Each spawner must keep its mob while a player is within 45 blocks or more of it.
		int reach = 45;
		for (StructureTemplate.StructureBlockInfo info : template.m_74603_(BlockPos.f_121853_,
				new StructurePlaceSettings(), spawner)) {
			// A spawner with no block data reads as an empty name and counts as an other.
			String posted = info.f_74677_() == null ? "" : info.f_74677_().m_128461_("entityToSpawn");
			// A spawner with no data, or a player distance under 45, counts as short-sighted.
			shortSighted += info.f_74677_() != null && info.f_74677_().m_128451_("playerDistance") >= reach ? 0 : 1;
			if (posted.equals("inosky:divine_soldier")) {
				soldiers++;
				// Soldier spawners at z of 4 or less, in the template's own coordinates, count as
				// standing by the stair.
				byTheStair += info.f_74675_().m_123343_() <= 4 ? 1 : 0;
				continue;
			}
			if (posted.equals("inosky:divine_commander")) {
				commanders++;
				continue;
			}
			others++;
		}
		context.m_246336_(soldiers == 4 && commanders == 1 && others == 0 && byTheStair == 2,
				"the Sanctuary posts " + soldiers + " soldiers (" + byTheStair + " at the head of the stair), "
						+ commanders + " commanders and " + others
						+ " others: wanted four, two of them at the stair, and one commander");
		context.m_246336_(shortSighted == 0,
				shortSighted + " of the guard's posts keep their man only while a player is within less than " + reach
						+ " blocks of them: he would vanish under the eyes of someone on the esplanade");
		context.m_177412_();
	}

	/** Describes what last hurt a body, for the failure messages. */
	private static String by(LivingEntity body) {
		// Null means nothing has hurt the body, which is reported plainly rather than as a null
		// source.
		DamageSource last = body.m_21225_();
		return last == null ? " (nothing hurt it)"
				: " (last hurt by " + last.m_19385_() + " of " + last.m_7639_() + ")";
	}

	/**
	 * Creates a mob at a position relative to the test, facing along +X, and adds it to the level.
	 */
	private static <T extends Mob> T post(GameTestHelper context, EntityType<T> type, Vec3 relative) {
		// The entity is created in the test's level and placed at the absolute position, converted
		// from the test-relative one.
		T mob = type.m_20615_(context.m_177100_());
		Vec3 at = context.m_177227_(relative);
		// A yaw of -90 faces along +X, the direction the dial and mountain tests aim along.
		mob.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, -90, 0);
		context.m_177100_().m_7967_(mob);
		return mob;
	}

	/** Turns a body, head and eyes level, toward a point. */
	private static void face(LivingEntity body, Vec3 toward) {
		// Yaw comes from atan2 of the x and z offsets, negated to fit the game's convention: a
		// point straight along +X gives atan2(1, 0) = 90 degrees, so a yaw of -90.
		float yaw = (float) -Math.toDegrees(Math.atan2(toward.f_82479_ - body.m_20185_(), toward.f_82481_ - body.m_20189_()));
		// Body, head and rotation are all set, and the pitch is zeroed, so the eyes look level
		// along the yaw.
		body.m_146922_(yaw);
		body.m_5616_(yaw);
		body.m_5618_(yaw);
		body.m_146926_(0);
	}

	/**
	 * Strips a mob of all its goals and its target, for the tests that drive its moves by hand.
	 */
	private static void witless(Mob mob) {
		// Every goal is removed from both selectors, and the target is cleared; the per-tick
		// callers repeat this so nothing can be picked up again.
		mob.f_21345_.m_262460_(goal -> true);
		mob.f_21346_.m_262460_(goal -> true);
		mob.m_6710_(null);
	}

	/**
	 * A still, silent pig with 200 health, for the tests to hurt.
	 */
	private static Pig dummy(ServerLevel world, Vec3 at) {
		Pig body = EntityType.f_20510_.m_20615_(world);
		// No AI and no sound keep the pig standing where it was placed.
		body.m_21557_(true);
		body.m_20225_(true);
		body.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0, 0);
		// The max health attribute is raised before the health, because health is capped at the
		// maximum and would otherwise stay at the pig's default.
		body.m_21051_(Attributes.f_22276_).m_22100_(200);
		body.m_21153_(200);
		world.m_7967_(body);
		return body;
	}

	/**
	 * Walls and roofs the test area in, filling gaps in the shell and draining fluids inside it.
	 */
	private static void shutIn(GameTestHelper context, int height) {
		ServerLevel world = context.m_177100_();
		// The area runs from -1 to 5 on x and z and from y = 2 up to 2 + height, relative to the
		// test.
		BlockPos low = context.m_177449_(new BlockPos(-1, 2, -1));
		BlockPos high = context.m_177449_(new BlockPos(5, 2 + height, 5));
		// The corners are reordered with min and max, because the relative-to-absolute conversion
		// can swap them when the test is rotated.
		int minX = Math.min(low.m_123341_(), high.m_123341_()), maxX = Math.max(low.m_123341_(), high.m_123341_());
		int minZ = Math.min(low.m_123343_(), high.m_123343_()), maxZ = Math.max(low.m_123343_(), high.m_123343_());
		for (BlockPos at : BlockPos.m_121976_(minX, low.m_123342_(), minZ, maxX, high.m_123342_(), maxZ)) {
			// The shell is the four side walls plus the top layer; the floor below y = 2 is not
			// part of it.
			boolean shell = at.m_123341_() == minX || at.m_123341_() == maxX
					|| at.m_123343_() == minZ || at.m_123343_() == maxZ || at.m_123342_() == high.m_123342_();
			BlockState there = world.m_8055_(at);
			// Shell blocks that are air, replaceable or holding fluid are replaced with the wall
			// block, flag 2 sending the change to clients.
			if (shell && (there.m_60795_() || there.m_247087_() || !there.m_60819_().m_76178_())) {
				world.m_7731_(at, Blocks.f_50375_.m_49966_(), 2);
			} else if (!shell && !there.m_60819_().m_76178_()) {
				world.m_7731_(at, Blocks.f_50016_.m_49966_(), 2);
			}
		}
	}
}
