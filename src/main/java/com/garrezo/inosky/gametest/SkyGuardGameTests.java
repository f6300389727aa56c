/*
 * Game tests for the White Beret recruits and captain. Most tests place entities in the "empty"
 * template, wait a few ticks for the entities to set themselves up, then check their haki, Doriki,
 * max HP, attributes, kill reward, looks and save round-trip. Other tests check whom a guard
 * targets and which blows are cancelled. `post` and `spawn` place entities at positions relative
 * to the test structure. `postedIn` reads the village piece templates instead of the world, and
 * `defenceState` only builds text for failure messages.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.akumalib.util.AkumaStats;
import com.garrezo.inosky.entities.WhiteBeretCaptainEntity;
import com.garrezo.inosky.entities.WhiteBeretGuardEntity;
import com.garrezo.inosky.init.SkyEntities;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

import xyz.pixelatedw.mineminenomi.data.entity.haki.HakiCapability;
import xyz.pixelatedw.mineminenomi.data.entity.haki.IHakiData;

/** Game tests for the White Beret guards and their captain. */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyGuardGameTests {

    /**
     * Template name shared by every test that builds its scene on an empty floor.
     */
    private static final String FLOOR = "empty";

    /**
     * Only static tests live here, so the class is never instantiated.
     */
    private SkyGuardGameTests() { }

    /** Only the captain carries armament haki; recruits have observation haki alone. */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 100)
    public static void onlyTheCaptainHasArmamentHaki(GameTestHelper helper) {
        // Both placed by hand rather than through a spawner.
        WhiteBeretGuardEntity recruit = post(helper, new BlockPos(1, 2, 1));
        // The captain is placed the same way `post` places a recruit: created, centred on its
        // block and added with no finalizeSpawn call.
        WhiteBeretCaptainEntity captain = SkyEntities.WHITE_BERET_CAPTAIN.get().m_20615_(helper.m_177100_());
        BlockPos capPos = helper.m_177449_(new BlockPos(3, 2, 1));
        captain.m_7678_(capPos.m_123341_() + 0.5, capPos.m_123342_(), capPos.m_123343_() + 0.5, 0, 0);
        helper.m_177100_().m_7967_(captain);

        // A few ticks in, once the spawn-time stats have been applied.
        helper.m_177306_(5, () -> {
            // A missing haki capability gives -1. That value fails every range check below, so the
            // check reports it instead of throwing.
            float recruitHaki = HakiCapability.get(recruit).map(IHakiData::getBusoshokuHakiExp).orElse(-1.0F);
            float recruitKenbun = HakiCapability.get(recruit).map(IHakiData::getKenbunshokuHakiExp).orElse(-1.0F);
            float captainHaki = HakiCapability.get(captain).map(IHakiData::getBusoshokuHakiExp).orElse(-1.0F);
            // The captain's Doriki is read straight from its own entity stats, not through the
            // capability.
            double captainDoriki = captain.getEntityStats().getDoriki();

            // Exactly zero is required, so even a small random armament haki on a recruit fails.
            helper.m_246336_(recruitHaki == 0.0F,
                    "a recruit has " + recruitHaki + " busoshoku - only the captain has armament haki");
            // The bounds are inclusive, so 30.0 and 40.0 both pass.
            helper.m_246336_(recruitKenbun >= 30.0F && recruitKenbun <= 40.0F,
                    "a recruit's Mantra is " + recruitKenbun + ", out of its range");
            helper.m_246336_(captainHaki >= 60.0F && captainHaki <= 70.0F,
                    "a captain has " + captainHaki + " busoshoku, wanted 60.0-70.0");
            helper.m_246336_(captainDoriki >= 3000.0 && captainDoriki <= 4000.0,
                    "a captain has " + captainDoriki + " Doriki, out of his range");
            // Reached only when no check above has thrown; it marks the test as passed.
            helper.m_177412_();
        });
    }

    /**
     * A guard added to the world without finalizeSpawn must still get its Doriki, the matching max HP
     * and its base attack and armor.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 100)
    public static void aGuardIsEnlistedHoweverItArrives(GameTestHelper helper) {
        WhiteBeretGuardEntity guard = post(helper, new BlockPos(1, 2, 1));

        helper.m_177306_(5, () -> {
            // Read after five ticks, because a guard added without finalizeSpawn must have had its
            // stats set by then.
            double doriki = guard.getEntityStats().getDoriki();

            helper.m_246336_(doriki >= 1500 && doriki <= 2500,
                    "a guard posted without finalizeSpawn has " + doriki + " Doriki, wanted 1500-2500");
            // Max HP is expected to be Doriki / 40.
            helper.m_246336_(Math.abs(guard.m_21233_() - doriki / 40.0) < 0.01,
                    "a guard of " + doriki + " Doriki has " + guard.m_21233_() + " max HP, wanted Doriki / 40 ="
                    + " " + (doriki / 40.0) + " as on the base mod's own NPCs");
            // Both base values are compared exactly with ==, so 5.5 attack or 8.1 armor fails.
            helper.m_246336_(guard.m_21051_(Attributes.f_22281_).m_22115_() == 5
                    && guard.m_21051_(Attributes.f_22284_).m_22115_() == 8,
                    "a recruit's base attack and armor are not 5 and 8");
            helper.m_177412_();
        });
    }

    /** Killing a guard rewards the killer with 1 % of the guard's Doriki. */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 100)
    public static void beatingAGuardIsWorthDoriki(GameTestHelper helper) {
        WhiteBeretGuardEntity guard = post(helper, new BlockPos(1, 2, 1));

        helper.m_177306_(5, () -> {
            // A fake player, so the kill's reward can be measured.
            ServerLevel level = helper.m_177100_();
            // The fake player comes from a new random profile on each run. The gain is still
            // measured as a difference, so its starting Doriki does not matter.
            ServerPlayer killer = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), "guard_test"));
            double doriki = guard.getEntityStats().getDoriki();
            // Read before the blow so that only the reward for this kill is counted.
            double before = AkumaStats.getDoriki(killer);

            // A Float.MAX_VALUE blow kills the guard whatever its health and armor. The damage
            // source names the killer so that the reward can be credited to that player.
            guard.m_6469_(level.m_269111_().m_269075_(killer), Float.MAX_VALUE);

            double gained = AkumaStats.getDoriki(killer) - before;
            helper.m_246336_(guard.m_21224_(), "the guard survived a blow of Float.MAX_VALUE");
            // The margin is a tenth of the expected reward. For a guard with 2000 Doriki the
            // expected reward is 20, so any gain strictly between 18 and 22 passes.
            helper.m_246336_(Math.abs(gained - doriki / 100.0) < doriki / 1000.0,
                    "beating a guard of " + doriki + " Doriki gave " + gained + ", wanted 1 % = " + (doriki / 100.0));
            helper.m_177412_();
        });
    }

    /**
     * A guard attacks nobody on sight, but turns on a zombie once it strikes a Skypiean beside it.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 200, m_177043_ = "inosky_guard_alone")
    public static void aGuardDefendsASkypiean(GameTestHelper helper) {
        // The scene has three actors. The civilian is at (1,2,1), the guard is two blocks east of
        // it and the zombie is two blocks south of it.
        ServerLevel level = helper.m_177100_();
        SkyOrdealGameTests.shutIn(helper, 6);

        Mob civilian = spawn(helper, new ResourceLocation("mineminenomi", "skypiean_civilian"), new BlockPos(1, 2, 1));
        WhiteBeretGuardEntity guard = post(helper, new BlockPos(3, 2, 1));
        Zombie zombie = helper.m_177176_(EntityType.f_20501_, new BlockPos(1, 2, 3));
        zombie.m_21557_(true);
        zombie.m_21530_();

        // Before the blow the guard must have no target; then the zombie strikes the civilian.
        helper.m_177306_(20, () -> {
            // Checked at tick 20, before the blow scheduled in this same step. Any target found
            // here was picked without provocation.
            helper.m_246336_(guard.m_5448_() == null, "the guard took " + guard.m_5448_() + " as a target before anybody "
                + "was hurt - it must attack nobody on sight");
            // A single point of damage attributed to the zombie is the only provocation in the
            // scene.
            civilian.m_6469_(level.m_269111_().m_269333_(zombie), 1.0F);
        });

        // Snapshot of the guard's state two seconds after the blow, reported if the test fails.
        String[] then = { "not reached" };
        // Sixty ticks is forty ticks after the blow at 20, which is two seconds at twenty ticks a
        // second.
        helper.m_177306_(60, () -> then[0] =
            "target " + guard.m_5448_()
            + ", sees the zombie " + guard.m_21574_().m_148306_(zombie)
            + ", may attack it " + guard.m_6779_(zombie)
            + ", zombie " + zombie.m_20183_().m_123344_()
            + "; " + defenceState(guard, civilian, zombie));

        // The check is retried until it holds. The comparison with 20 matches the delay of the
        // blow, so a target taken before the blow cannot pass it.
        helper.m_177361_(() -> helper.m_246336_(helper.m_177436_() > 20
            && guard.m_5448_() == zombie,
            "the guard did not turn on the zombie that struck a Skypiean beside it (target: " + guard.m_5448_()
            + "; " + defenceState(guard, civilian, zombie) + ") - two seconds after the blow: " + then[0]));
    }

    /** Describes the guard, the civilian, the zombie and their surroundings for failure messages. */
    private static String defenceState(WhiteBeretGuardEntity guard, Mob civilian, Zombie zombie) {
        // Type ids of the other living entities within eight blocks of the guard's box. The three
        // actors are filtered out, so only stray entities that might draw the guard's attention
        // are listed.
        String near = guard.m_9236_()
            .m_6443_(LivingEntity.class, guard.m_20191_().m_82400_(8.0),
                e -> e != guard && e != civilian && e != zombie).stream()
            .map(e -> e.m_6095_().m_147048_()).toList().toString();
        // Where the civilian stands and what block it is in, with its health, the last damage that
        // reached it, its remaining invulnerability and whether it is alive.
        near += "; the civilian at " + civilian.m_20183_().m_123344_()
            + " in " + civilian.m_146900_().m_60734_()
            + ", health " + civilian.m_21223_() + "/" + civilian.m_21233_()
            + ", last damaged by " + (civilian.m_21225_() == null ? "nothing" : civilian.m_21225_().m_19385_())
            + ", invulnerable for " + civilian.f_19802_
            + ", alive " + civilian.m_6084_();

        // The eleven placeholders match the eleven arguments in order. Distances print with one
        // decimal place and the restriction radius as a whole number. The goal list shows the
        // class names of the guard's goals.
        return String.format("guard at %s on the ground: %s, %.1f blocks from the civilian and %.1f from "
            + "the zombie (alive: %s), civilian last hurt by %s %d ticks ago, guard restricted to %s within %.0f, "
            + "its goals %s, other living things within 8: %s",
            guard.m_20183_().m_123344_(), guard.m_20096_(), guard.m_20270_(civilian), guard.m_20270_(zombie),
            zombie.m_6084_(), civilian.m_21188_(), civilian.f_19797_ - civilian.m_21213_(),
            guard.m_21534_().m_123344_(), guard.m_21535_(),
            guard.f_21345_.m_25386_().map(g -> g.m_26015_().getClass().getSimpleName()).toList(),
            near);
    }

    /** A guard's blow hurts neither a fellow guard nor a Skypiean, and sets nobody on another guard. */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 100)
    public static void aGuardsBlowNeverLandsOnItsOwn(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        // The striker is two blocks from the colleague and two blocks from the civilian.
        WhiteBeretGuardEntity striker = post(helper, new BlockPos(1, 2, 1));
        WhiteBeretGuardEntity colleague = post(helper, new BlockPos(3, 2, 1));
        Mob civilian = spawn(helper, new ResourceLocation("mineminenomi", "skypiean_civilian"),
            new BlockPos(1, 2, 3));

        helper.m_177306_(5, () -> {
            // Equal health before and after is the check that the blow was cancelled.
            float colleagueHealth = colleague.m_21223_();
            float civilianHealth = civilian.m_21223_();

            // Both blows deal 10 damage and are checked in the same tick, before any regeneration
            // could hide a hit.
            colleague.m_6469_(level.m_269111_().m_269333_(striker), 10.0F);
            civilian.m_6469_(level.m_269111_().m_269333_(striker), 10.0F);

            // Exact float equality works here because a cancelled blow leaves the health value
            // untouched.
            helper.m_246336_(colleague.m_21223_() == colleagueHealth,
                "a guard's blow took " + (colleagueHealth - colleague.m_21223_()) + " HP from a colleague");
            helper.m_246336_(civilian.m_21223_() == civilianHealth,
                "a guard's blow took " + (civilianHealth - civilian.m_21223_()) + " HP from a Skypiean");
        });

        // Twenty ticks after the blows, neither guard may have taken a protected entity as its
        // target.
        helper.m_177306_(25, () -> {
            helper.m_246336_(!WhiteBeretGuardEntity.isProtected(colleague.m_5448_())
                && !WhiteBeretGuardEntity.isProtected(striker.m_5448_()),
                "a stray blow set guards on each other: " + colleague.m_5448_() + " / " + striker.m_5448_());
            helper.m_177412_();
        });
    }

    /** The village pieces post the expected number of recruits and captains through their spawners. */
    @GameTest(m_177046_ = FLOOR)
    public static void theVillagePostsItsGuards(GameTestHelper helper) {
        // Full registry ids, because the spawner data is compared against these strings exactly.
        String recruit = "inosky:white_beret_guard";
        String captain = "inosky:white_beret_captain";

        // The station must post exactly one recruit and exactly one captain. Each `postedIn` call
        // looks the template up again.
        helper.m_246336_(postedIn(helper, "poste_des_berets_blancs", recruit) == 1
                && postedIn(helper, "poste_des_berets_blancs", captain) == 1,
            "the White Berets' station must post its captain at the desk and a recruit in the seizures room");
        helper.m_246336_(postedIn(helper, "place_du_vearth", recruit) == 1
                && postedIn(helper, "place_du_vearth", captain) == 0,
            "the Vearth square must post one recruit");
        helper.m_246336_(postedIn(helper, "place_du_vearth_capitaine", captain) == 1
                && postedIn(helper, "place_du_vearth_capitaine", recruit) == 0,
            "the captain's square must post one captain");
        // Only templates are read, so the test passes at once without waiting any ticks.
        helper.m_177412_();
    }

    /** Counts the custom spawners in a village piece's template that spawn the given entity. */
    private static int postedIn(GameTestHelper helper, String piece, String entity) {
        // The piece is looked up by the id inosky:village/<piece>. A missing template throws an
        // AssertionError that names the piece, which fails the test.
        StructureTemplate template = helper.m_177100_().m_7654_()
            .m_236738_().m_230407_(new ResourceLocation("inosky", "village/" + piece))
            .orElseThrow(() -> new AssertionError("no village piece " + piece));
        // The block whose template entries are counted as spawners.
        Block spawner = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("mineminenomi", "custom_spawner"));

        int posted = 0;

        // Only spawner entries are kept. They are placed at the origin with default settings,
        // because only their count and data matter, not where they land.
        for (StructureTemplate.StructureBlockInfo info : template.m_74603_(BlockPos.f_121853_,
                new StructurePlaceSettings(), spawner)) {
            // Entries without block data are skipped, and a spawner whose data names another
            // entity is not counted.
            CompoundTag nbt = info.f_74677_();

            if (nbt != null && nbt.m_128461_("entityToSpawn").equals(entity)) {
                posted++;
            }
        }

        return posted;
    }

    /**
     * Creates a recruit and centres it on the given block, converted from test-relative to world
     * coordinates. It adds the recruit to the level without finalizeSpawn, which is the path some
     * tests exercise. It returns the same instance so later checks can read its state.
     */
    private static WhiteBeretGuardEntity post(GameTestHelper helper, BlockPos relative) {
        WhiteBeretGuardEntity guard = SkyEntities.WHITE_BERET_GUARD.get().m_20615_(helper.m_177100_());
        BlockPos pos = helper.m_177449_(relative);
        guard.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0, 0);
        helper.m_177100_().m_7967_(guard);
        return guard;
    }

    /**
     * White Berets draw one of eight looks, keep it through a save, and draw a fresh one when a save
     * carries no look at all.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 200)
    public static void whiteBeretsComeInEveryLookAndKeepTheirs(GameTestHelper helper) {
        // Far more recruits than looks, so every look should turn up.
        List<WhiteBeretGuardEntity> recruits = new ArrayList<>();
        // Each of the 80 recruits runs finalizeSpawn as if from a spawn egg, with no spawn data or
        // tag. None of them is added to the level.
        for (int i = 0; i < 80; i++) {
            WhiteBeretGuardEntity recruit = SkyEntities.WHITE_BERET_GUARD.get().m_20615_(helper.m_177100_());
            recruit.m_6518_(helper.m_177100_(), helper.m_177100_().m_6436_(recruit.m_20183_()),
                MobSpawnType.SPAWN_EGG, null, null);
            recruits.add(recruit);
        }

        WhiteBeretGuardEntity posted = post(helper, new BlockPos(1, 2, 1));
        WhiteBeretCaptainEntity captain = SkyEntities.WHITE_BERET_CAPTAIN.get().m_20615_(helper.m_177100_());
        BlockPos capPos = helper.m_177449_(new BlockPos(3, 2, 3));
        captain.m_7678_(capPos.m_123341_() + 0.5, capPos.m_123342_(), capPos.m_123343_() + 0.5, 0, 0);
        helper.m_177100_().m_7967_(captain);

        helper.m_177306_(5, () -> {
            Set<Integer> drawn = new HashSet<>();
            for (WhiteBeretGuardEntity recruit : recruits) {
                // Each look must lie in 0 to 7, the eight looks the test expects.
                helper.m_246336_(recruit.variant() >= 0 && recruit.variant() < 8,
                    "a recruit drew the look " + recruit.variant() + ", out of 0-7");
                drawn.add(recruit.variant());
            }
            // All eight looks must appear among the eighty draws.
            helper.m_246336_(drawn.size() == 8, "eighty recruits wore only "
                + drawn.size() + " of the 8 looks: " + drawn);

            helper.m_246336_(captain.variant() >= 0 && captain.variant() < 8,
                "the captain drew the look " + captain.variant());
            helper.m_246336_(posted.variant() >= 0 && posted.variant() < 8,
                "a recruit posted as a spawner posts it drew the look " + posted.variant());

            // A saved look must come back unchanged.
            WhiteBeretGuardEntity first = recruits.get(0);
            // The first recruit is written into an empty tag and read back into a new guard, which
            // must come back with the same look.
            CompoundTag saved = first.m_20240_(new CompoundTag());

            WhiteBeretGuardEntity loaded = SkyEntities.WHITE_BERET_GUARD.get().m_20615_(helper.m_177100_());
            loaded.m_20258_(saved);
            helper.m_246336_(loaded.variant() == first.variant(),
                "a recruit of look " + first.variant() + " came back from a save in look " + loaded.variant());

            // A save without a look must draw one per guard rather than give them all the same.
            saved.m_128473_("InoskyVariant");
            Set<Integer> legacy = new HashSet<>();
            for (int i = 0; i < 40; i++) {
                WhiteBeretGuardEntity old = SkyEntities.WHITE_BERET_GUARD.get().m_20615_(helper.m_177100_());
                old.m_20258_(saved);
                legacy.add(old.variant());
            }
            helper.m_246336_(legacy.size() > 1, "every guard saved without a look came back in the same look "
                + legacy + " - they must draw one each");

            // Only these two were added to the level, so only they are removed before the test
            // passes.
            posted.m_146870_();
            captain.m_146870_();
            helper.m_177412_();
        });
    }

    /**
     * The type is found by registry id and the new entity is cast to Mob. A type whose entities
     * are not mobs fails at the cast.
     */
    private static Mob spawn(GameTestHelper helper, ResourceLocation id, BlockPos relative) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
        return (Mob) helper.m_177176_(type, relative);
    }
}
