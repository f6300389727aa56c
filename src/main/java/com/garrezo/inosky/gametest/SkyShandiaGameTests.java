/*
 * Game tests that spawn Shandia warriors, chiefs and vanilla mobs on a bare test structure, then
 * check their stats, saved data, grudges, skills, arms and projectiles, along with the spawner
 * blocks in the Shandora structure pieces. Nearly every test places its mobs through post, waits a
 * few ticks with the helper's delayed runnable, and then drives ShandiaSkills, ShandiaAlarm or
 * GoldenBell directly. Results are read back from health, motion, targets, held items and written
 * tags. The guardian test instead reads structure templates through postedIn, so it needs no
 * waiting.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.akumalib.util.AkumaStats;
import com.garrezo.inosky.entities.ShandiaAlarm;
import com.garrezo.inosky.entities.ShandiaChiefEntity;
import com.garrezo.inosky.entities.ShandiaSkills;
import com.garrezo.inosky.entities.ShandiaWarriorEntity;
import com.garrezo.inosky.events.GoldenBell;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.init.SkyWeapons;
import com.mojang.authlib.GameProfile;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

import xyz.pixelatedw.mineminenomi.data.entity.haki.HakiCapability;
import xyz.pixelatedw.mineminenomi.entities.projectiles.NormalBulletProjectile;
import xyz.pixelatedw.mineminenomi.init.ModWeapons;

/**
 * Game tests for the Shandia tribe: their stats, arms, skills, grudges and the guardians Shandora posts.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyShandiaGameTests {

    /**
     * Name of the structure template that every test in this class is built on.
     */
    private static final String FLOOR = "empty";

    /**
     * Only static test methods live here, so the class is never instantiated.
     */
    private SkyShandiaGameTests() {}

    /**
     * A posted warrior and chief come with their Doriki, haki, look and arms.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 100)
    public static void aWarriorAndAChiefAreEnlistedHoweverTheyArrive(GameTestHelper helper) {
        // Positions are relative to the test structure; post turns them into world positions and
        // centres the mob on the block.
        ShandiaWarriorEntity warrior = post(helper, SkyEntities.SHANDIA_WARRIOR.get(), new BlockPos(1, 2, 1));
        ShandiaChiefEntity chief = post(helper, SkyEntities.SHANDIA_CHIEF.get(), new BlockPos(3, 2, 1));

        // The checks run five ticks after the mobs join the level, not at once.
        helper.m_177306_(5L, () -> {
            double doriki = warrior.getEntityStats().getDoriki();
            // The bounds are inclusive, so a warrior with exactly 2500 or 3500 Doriki passes.
            helper.m_246336_(doriki >= 2500 && doriki <= 3500,
                    "a warrior has " + doriki + " Doriki, out of its range");
            // Max health must track Doriki: a warrior with 3000 Doriki needs 75 max HP, give or
            // take 0.01.
            helper.m_246336_(Math.abs(warrior.m_21233_() - (doriki / 40.0)) < 0.01,
                    "a warrior of " + doriki + " Doriki has " + warrior.m_21233_() + " max HP, not Doriki / 40");
            // only the chief has busoshoku
            float warriorBuso = HakiCapability.get(warrior).map(h -> h.getBusoshokuHakiExp()).orElse(-1f);
            // The orElse(-1f) makes a warrior with no haki capability fail this check, instead of
            // passing as if its busoshoku were zero.
            helper.m_246336_(warriorBuso == 0,
                    "a warrior has " + warriorBuso + " busoshoku - only the chief has it");
            // it carries one of the six warrior looks, and the look is saved
            helper.m_246336_(warrior.variant() >= 0 && warrior.variant() < 6,
                    "a warrior drew the look " + warrior.variant() + ", out of 0-5");
            // Writes the warrior's save data into a fresh tag, so the check below reads what would
            // actually be stored.
            CompoundTag saved = new CompoundTag();
            warrior.m_7380_(saved);
            // The look read back from the saved tag must equal the look the living warrior
            // reports.
            helper.m_246336_(saved.m_128451_("InoskyVariant") == warrior.variant(),
                    "a warrior's look is not saved - it would change on reload");
            // and it holds the same items as a fresh warrior equipped with its arms
            ShandiaWarriorEntity.Arms arms = warrior.arms();
            // The probe is created but never added to the level; it exists only so that its hands,
            // filled by equip, can be compared with the warrior's.
            ShandiaWarriorEntity probe = SkyEntities.SHANDIA_WARRIOR.get().m_20615_(helper.m_177100_());
            probe.equip(arms);
            // Both the main hand and the off hand must match the probe, so a warrior that holds
            // the right weapon but the wrong second item still fails.
            helper.m_246336_(
                    ItemStack.m_41656_(warrior.m_21205_(), probe.m_21205_())
                            && ItemStack.m_41656_(warrior.m_21206_(), probe.m_21206_()),
                    "a warrior holds " + warrior.m_21205_() + " and " + warrior.m_21206_()
                                    + ", not a Shandia's arms");

            double chiefDoriki = chief.getEntityStats().getDoriki();
            float chiefBuso = HakiCapability.get(chief).map(h -> h.getBusoshokuHakiExp()).orElse(-1f);
            // The chief's Doriki band, 4500 to 5500, lies entirely above the warrior's 2500 to
            // 3500.
            helper.m_246336_(chiefDoriki >= 4500 && chiefDoriki <= 5500,
                    "a chief has " + chiefDoriki + " Doriki, out of his range");
            // Unlike the warrior, the chief must carry between 50 and 60 busoshoku experience.
            helper.m_246336_(chiefBuso >= 50 && chiefBuso <= 60,
                    "a chief has " + chiefBuso + " busoshoku, out of his range");
            helper.m_246336_(chief.m_21205_().m_150930_(SkyWeapons.BURN_BAZOOKA.get()),
                    "the chief holds " + chief.m_21205_() + ", not his burn bazooka");
            // Success is reported only after every check above has passed; a failed check throws
            // first.
            helper.m_177412_();
        });
    }

    /**
     * A player who beats a chief gains a hundredth of the chief's Doriki.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 100)
    public static void beatingAChiefIsWorthDoriki(GameTestHelper helper) {
        ShandiaChiefEntity chief = post(helper, SkyEntities.SHANDIA_CHIEF.get(), new BlockPos(1, 2, 1));

        helper.m_177306_(5L, () -> {
            ServerLevel level = helper.m_177100_();
            // A fake player stands in as the attacker, so the Doriki reward has a player to go to.
            ServerPlayer player = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), "shandia_test"));
            double doriki = chief.getEntityStats().getDoriki();
            // Doriki is read before the kill, so only the gain is measured, whatever the player
            // starts with.
            double before = AkumaStats.getDoriki(player);

            // A player-attack source with Float.MAX_VALUE damage kills the chief in one call and
            // credits the kill to the player.
            chief.m_6469_(level.m_269111_().m_269075_(player), Float.MAX_VALUE);

            double gained = AkumaStats.getDoriki(player) - before;
            // The tolerance is a tenth of the expected gain: a 5000-Doriki chief must give 50, and
            // anything from 45 to 55 passes.
            helper.m_246336_(Math.abs(gained - (doriki / 100.0)) < (doriki / 1000.0),
                    "beating a chief of " + doriki + " Doriki gave " + gained + ", wanted " + (doriki / 100.0));
            helper.m_177412_();
        });
    }

    /**
     * A warrior leaves visitors alone until the alarm names them a looter; then it turns on them and saves them among
     * its enemies.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 200)
    public static void aShandiaTurnsOnLootersOnly(GameTestHelper helper) {
        ShandiaWarriorEntity warrior = post(helper, SkyEntities.SHANDIA_WARRIOR.get(), new BlockPos(1, 2, 1));
        ServerLevel level = helper.m_177100_();
        // A fake player stands in as the looter whom the alarm will name.
        ServerPlayer looter = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), "shandia_looter"));
        // The house position is the spot the alarm is raised about; the looter stands centred on
        // that block.
        BlockPos house = helper.m_177449_(new BlockPos(3, 2, 1));
        looter.m_6027_(house.m_123341_() + 0.5, house.m_123342_(), house.m_123343_() + 0.5);

        // Forty ticks give the warrior time to pick a target on its own, if it were going to.
        helper.m_177306_(40L, () -> {
            // no loot, no crime - the warrior must not turn on a player who touched nothing
            helper.m_246336_(warrior.m_5448_() == null, "a warrior turned on " + warrior.m_5448_()
                    + " with nothing looted - it must leave visitors be");

            // The alarm returns how many warriors it reached; the warrior stands two blocks from
            // the house, at x 1 against x 3.
            int alerted = ShandiaAlarm.alarm(level, looter, house);
            helper.m_246336_(alerted >= 1, "the alarm reached no warrior standing two blocks away");
            // Being marked an enemy is not enough: the warrior must also be targeting the looter
            // right now.
            helper.m_246336_(warrior.isEnemy(looter) && warrior.m_5448_() == looter,
                    "the warrior did not turn on the looter");
            // the enemy is kept in the saved data
            CompoundTag saved = new CompoundTag();
            warrior.m_7380_(saved);
            // List type 11 is the NBT id for int arrays; exactly one entry means the looter was
            // stored once, with no duplicate.
            helper.m_246336_(saved.m_128437_("InoskyEnemies", 11).size() == 1,
                    "the looter is not in the warrior's saved enemies - it would forget them on reload");
            helper.m_177412_();
        });
    }

    /**
     * Ringing the golden bell ends the grudge against the player, keeps them from being made an enemy again, and
     * still lets the warrior defend itself when struck.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 200)
    public static void aShandiaHoldsNothingAgainstWhoRangTheBell(GameTestHelper helper) {
        ShandiaWarriorEntity warrior = post(helper, SkyEntities.SHANDIA_WARRIOR.get(), new BlockPos(1, 2, 1));
        ServerLevel level = helper.m_177100_();
        ServerPlayer looter = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), "shandia_bell"));
        BlockPos house = helper.m_177449_(new BlockPos(3, 2, 1));
        looter.m_6027_(house.m_123341_() + 0.5, house.m_123342_(), house.m_123343_() + 0.5);

        // The grudge is set up after twenty ticks; the success poll at the end of the test relies
        // on this tick.
        helper.m_177306_(20L, () -> {
            // swearVengeance makes the looter an enemy directly, without going through the alarm.
            warrior.swearVengeance(looter);
            helper.m_246336_(warrior.isEnemy(looter) && warrior.m_5448_() == looter,
                    "the warrior did not turn on the looter");

            // the bell rings - the grudge ends
            helper.m_246336_(GoldenBell.makePeace(level, looter, warrior.m_20185_(), warrior.m_20189_()),
                    "peace was already made before the bell rang");
            // Peace must clear both the current target and the stored grudge.
            helper.m_246336_(warrior.m_5448_() == null && !warrior.isEnemy(looter),
                    "the bell has rung and the warrior is still after the looter: target " + warrior.m_5448_());

            // after the bell, a second theft no longer turns it on the player
            warrior.swearVengeance(looter);
            // A new call to swearVengeance after the bell must leave the warrior calm.
            helper.m_246336_(warrior.m_5448_() == null && !warrior.isEnemy(looter),
                    "after the bell, looting again turned the warrior on the player");

            // struck by the player at peace, the warrior swears no vengeance
            warrior.m_6469_(level.m_269111_().m_269075_(looter), 1f);
            helper.m_246336_(!warrior.isEnemy(looter),
                    "struck after the bell, the warrior swore vengeance");
            // the peace is kept in the data that survives the player's death
            helper.m_246336_(looter.getPersistentData().m_128469_("PlayerPersisted")
                            .m_128467_("InoskyBellPeace").length == 1,
                    "the peace is not kept with what survives the player's death");
            // peace is made only once per island
            helper.m_246336_(!GoldenBell.makePeace(level, looter, warrior.m_20185_(), warrior.m_20189_()),
                    "peace was made twice on one island");
        });
        // once struck, the warrior still defends itself against the player
        helper.m_177361_(() -> helper.m_246336_(helper.m_177436_() > 20L && warrior.m_5448_() == looter,
                "struck by a player at peace, the warrior does not defend itself: target " + warrior.m_5448_()));
    }

    /**
     * A Shandia's blow does no harm to another Shandia, nor turns it on its own.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 100)
    public static void aShandiasBlowNeverLandsOnAnother(GameTestHelper helper) {
        // Two warriors stand side by side, one block apart.
        ShandiaWarriorEntity a = post(helper, SkyEntities.SHANDIA_WARRIOR.get(), new BlockPos(1, 2, 1));
        ShandiaWarriorEntity b = post(helper, SkyEntities.SHANDIA_WARRIOR.get(), new BlockPos(2, 2, 1));

        helper.m_177306_(5L, () -> {
            float before = b.m_21223_();
            // A mob-attack source from warrior a for six damage.
            b.m_6469_(helper.m_177100_().m_269111_().m_269333_(a), 6f);
            // Health must be exactly unchanged; even a partly absorbed blow fails.
            helper.m_246336_(b.m_21223_() == before,
                    "a Shandia's blow landed on another: " + before + " -> " + b.m_21223_());
            // Being struck by another Shandia must not give b a target.
            helper.m_246336_(b.m_5448_() == null, "the struck Shandia turned on its own");
            helper.m_177412_();
        });
    }

    /**
     * The impact and reject dials, the sky step and the burn bazooka each do what they are named for.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 100)
    public static void theDialsDoWhatTheySay(GameTestHelper helper) {
        ShandiaWarriorEntity warrior = post(helper, SkyEntities.SHANDIA_WARRIOR.get(), new BlockPos(1, 2, 1));
        ShandiaChiefEntity chief = post(helper, SkyEntities.SHANDIA_CHIEF.get(), new BlockPos(1, 2, 4));
        // A villager and an iron golem serve as targets for the warrior's skills and the chief's
        // skills.
        Villager villager = post(helper, EntityType.f_20492_, new BlockPos(3, 2, 1));
        IronGolem other = post(helper, EntityType.f_20460_, new BlockPos(3, 2, 4));
        // the targets stand still
        villager.m_21557_(true);
        other.m_21557_(true);

        helper.m_177306_(5L, () -> {
            // the impact dial both hurts and throws its target away
            float villagerBefore = villager.m_21223_();
            ShandiaSkills.use(ShandiaSkills.Skill.IMPACT, warrior, villager);
            helper.m_246336_(villagerBefore - villager.m_21223_() >= 4f,
                    "the impact dial dealt " + (villagerBefore - villager.m_21223_()));
            // The villager stands at x 3, two blocks on the warrior's +x side, so being thrown
            // away shows as +x motion above 0.1.
            helper.m_246336_(villager.m_20184_().f_82479_ > 0.1,
                    "the impact dial did not throw its target away: " + villager.m_20184_());

            float otherBefore = other.m_21223_();
            float chiefBefore = chief.m_21223_();
            ShandiaSkills.use(ShandiaSkills.Skill.REJECT, chief, other);
            // The reject dial must take at least 15 health off the iron golem.
            helper.m_246336_(otherBefore - other.m_21223_() >= 15f,
                    "the reject dial dealt " + (otherBefore - other.m_21223_()));
            // the reject dial costs its user a fifth of his max health
            helper.m_246336_(chiefBefore - chief.m_21223_()
                            >= chief.m_21233_() * 0.2f * 0.9f,
                    "the reject dial cost the chief nothing: " + chiefBefore + " -> " + chief.m_21223_());

            // the sky step lifts its user
            ShandiaSkills.use(ShandiaSkills.Skill.SKY_STEP, warrior, villager);
            // Upward motion above 0.5 right after the skill counts as being lifted.
            helper.m_246336_(warrior.m_20184_().f_82480_ > 0.5,
                    "the sky step did not lift the warrior: " + warrior.m_20184_());

            // the burn bazooka lets fly a salvo of fireballs
            ShandiaSkills.use(ShandiaSkills.Skill.BURN_BAZOOKA, chief, other);
            // Counts the small fireballs within four blocks of the chief's block straight after
            // firing, before they can fly out of range.
            int fire = helper.m_177100_().m_45976_(SmallFireball.class,
                    new AABB(chief.m_20183_()).m_82400_(4)).size();
            // At least five must be found; more also pass.
            helper.m_246336_(fire >= 5, "the burn bazooka let fly " + fire + " fireballs, wanted 5");
            helper.m_177412_();
        });
    }

    /**
     * Shandora posts its guardians in the square and the two halls, and nowhere else.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void shandoraPostsItsGuardians(GameTestHelper helper) {
        // Registry ids exactly as the spawners store them in their entityToSpawn field.
        String warrior = "inosky:shandia_warrior";
        String chief = "inosky:shandia_chief";

        // the chief and a warrior watch the square
        helper.m_246336_(postedIn(helper, "place_de_shandora", warrior) == 1
                        && postedIn(helper, "place_de_shandora", chief) == 1,
                "the square must post the chief and one warrior");
        // each of these halls posts one warrior
        for (String hall : new String[] {"temple_a_degres", "tour_brisee"}) {
            // Each hall must post exactly one warrior.
            helper.m_246336_(postedIn(helper, hall, warrior) == 1, "the " + hall + " must post one warrior");
        }
        // and the rest of the city posts nobody
        for (String quiet : new String[] {"salle_effondree", "salle_hypostyle", "voie_aux_colonnes", "porte_effondree"}) {
            // The counts of warriors and chiefs are summed, so a single guardian of either kind in
            // these pieces fails.
            helper.m_246336_(postedIn(helper, quiet, warrior) + postedIn(helper, quiet, chief) == 0,
                    "the " + quiet + " must post nobody - a city of guardians is a mess");
        }
        helper.m_177412_();
    }

    /**
     * Each arm wields its own skills, on top of the ones every warrior shares.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void eachWeaponWieldsItsOwnSkills(GameTestHelper helper) {
        ShandiaWarriorEntity warrior = post(helper, SkyEntities.SHANDIA_WARRIOR.get(), new BlockPos(1, 2, 1));
        // With its AI off, the warrior does not change its own arms while the loop below re-equips
        // it.
        warrior.m_21557_(true);

        helper.m_177306_(2L, () -> {
            // Every Arms value needs an entry here; otherwise own.get returns null and the loop
            // throws.
            Map<ShandiaWarriorEntity.Arms, Set<ShandiaSkills.Skill>> own = Map.of(
                    ShandiaWarriorEntity.Arms.SPEAR, Set.of(ShandiaSkills.Skill.IMPACT),
                    ShandiaWarriorEntity.Arms.BOW, Set.of(ShandiaSkills.Skill.FLAME_ARROW, ShandiaSkills.Skill.VOLLEY),
                    ShandiaWarriorEntity.Arms.PISTOLS, Set.of(ShandiaSkills.Skill.IMPACT_BULLET, ShandiaSkills.Skill.SIDESTEP),
                    ShandiaWarriorEntity.Arms.RIFLE, Set.of(ShandiaSkills.Skill.RECOIL),
                    ShandiaWarriorEntity.Arms.SHIELD, Set.of(ShandiaSkills.Skill.IMPACT, ShandiaSkills.Skill.SHIELD_BASH,
                            ShandiaSkills.Skill.EISEN_WALL),
                    ShandiaWarriorEntity.Arms.BAZOOKA, Set.of(ShandiaSkills.Skill.BURN_BAZOOKA));
            // Skills that every arm wields, whatever the warrior holds.
            Set<ShandiaSkills.Skill> everyone = Set.of(ShandiaSkills.Skill.BREATH_DASH, ShandiaSkills.Skill.SKY_STEP,
                    ShandiaSkills.Skill.REJECT);

            // One warrior is re-equipped with each kind of arms in turn, and each time its whole
            // skill set is checked.
            for (ShandiaWarriorEntity.Arms arms : ShandiaWarriorEntity.Arms.values()) {
                warrior.equip(arms);
                // equip must also change what arms() reports, not just the items held.
                helper.m_246336_(warrior.arms() == arms, "a warrior equipped with " + arms + " reads as " + warrior.arms());
                for (ShandiaSkills.Skill skill : ShandiaSkills.Skill.values()) {
                    // For example, with SHIELD, IMPACT is expected to be wielded; with BOW, IMPACT
                    // is not.
                    boolean expected = everyone.contains(skill) || own.get(arms).contains(skill);
                    helper.m_246336_(warrior.wields(skill) == expected,
                            "a warrior with " + arms + (expected ? " cannot use " : " can use ") + skill);
                }
            }
            helper.m_177412_();
        });
    }

    /**
     * Warriors draw their arms by the arms' weights out of ten; the chief always draws the bazooka.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void theArmsAreDrawnByTheirWeights(GameTestHelper helper) {
        // The warrior is created but never spawned; only its drawArms is called.
        ShandiaWarriorEntity warrior = SkyEntities.SHANDIA_WARRIOR.get().m_20615_(helper.m_177100_());
        Map<ShandiaWarriorEntity.Arms, Integer> drawn = new EnumMap<>(ShandiaWarriorEntity.Arms.class);
        // With 6000 draws the measured share of each arm settles close to its weight.
        int draws = 6_000;
        for (int i = 0; i < draws; i++) {
            drawn.merge(warrior.drawArms(), 1, Integer::sum);
        }
        for (ShandiaWarriorEntity.Arms arms : ShandiaWarriorEntity.Arms.values()) {
            // getOrDefault counts an arm that was never drawn as a share of zero instead of
            // failing on a missing key.
            double share = drawn.getOrDefault(arms, 0) / (double) draws;
            // An arm of weight 2 must land between 0.17 and 0.23 of the draws, that is 1020 to
            // 1380 of the 6000.
            helper.m_246336_(Math.abs(share - (arms.weight / 10.0)) < 0.03,
                    arms + " drawn in " + String.format("%.3f", share) + " of the warriors, weighed " + arms.weight + "/10");
        }

        // The chief is created in the same way and must draw the bazooka on a single call.
        ShandiaChiefEntity chief = SkyEntities.SHANDIA_CHIEF.get().m_20615_(helper.m_177100_());
        helper.m_246336_(chief.drawArms() == ShandiaWarriorEntity.Arms.BAZOOKA,
                "the chief does not carry the bazooka");
        helper.m_177412_();
    }

    /**
     * The bow shoots a burning arrow or a volley of three, and no Shandia arrow can be picked up.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void theBowShootsFlameAndVolleys(GameTestHelper helper) {
        ShandiaWarriorEntity archer = post(helper, SkyEntities.SHANDIA_WARRIOR.get(), new BlockPos(1, 2, 1));
        // The target stands five blocks along +z from the archer.
        Villager target = post(helper, EntityType.f_20492_, new BlockPos(1, 2, 6));
        archer.m_21557_(true);
        target.m_21557_(true);

        helper.m_177306_(2L, () -> {
            archer.equip(ShandiaWarriorEntity.Arms.BOW);
            // Arrows are counted in a box three blocks around the archer's block, right after each
            // shot, while they are still near the archer.
            var around = new AABB(archer.m_20183_()).m_82400_(3);

            ShandiaSkills.use(ShandiaSkills.Skill.FLAME_ARROW, archer, target);
            var arrows = helper.m_177100_().m_45976_(AbstractArrow.class, around);
            // Exactly one arrow, and that arrow must be on fire.
            helper.m_246336_(arrows.size() == 1 && arrows.get(0).m_6060_(),
                    "the flame arrow: " + arrows.size() + " arrows, on fire "
                            + arrows.stream().map(AbstractArrow::m_6060_).toList());

            ShandiaSkills.use(ShandiaSkills.Skill.VOLLEY, archer, target);
            arrows = helper.m_177100_().m_45976_(AbstractArrow.class, around);
            // Four arrows: the flame arrow still in the box plus the three of the volley; the
            // message subtracts the first.
            helper.m_246336_(arrows.size() == 4, "a volley let fly " + (arrows.size() - 1) + " arrows, wanted 3");
            // Every arrow counted, the flame arrow included, must be impossible to pick up.
            helper.m_246336_(arrows.stream().allMatch(a -> a.f_36705_ == AbstractArrow.Pickup.DISALLOWED),
                    "a Shandia's arrow can be picked up");
            helper.m_177412_();
        });
    }

    /**
     * The pistols fire one bullet from each hand, an impact bullet, and leap aside.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void thePistolsFireBurstsAndStepAside(GameTestHelper helper) {
        ShandiaWarriorEntity gunner = post(helper, SkyEntities.SHANDIA_WARRIOR.get(), new BlockPos(1, 2, 1));
        Villager target = post(helper, EntityType.f_20492_, new BlockPos(1, 2, 6));
        gunner.m_21557_(true);
        target.m_21557_(true);

        helper.m_177306_(2L, () -> {
            gunner.equip(ShandiaWarriorEntity.Arms.PISTOLS);
            // The off hand is checked because the burst counts on a pistol in each hand.
            helper.m_246336_(gunner.m_21206_().m_150930_(ModWeapons.FLINTLOCK.get()),
                    "the pistoleer has no pistol in its left hand");
            var around = new AABB(gunner.m_20183_()).m_82400_(3);

            // A ranged attack at power 1 must fire the two-bullet burst.
            gunner.m_6504_(target, 1f);
            int bullets = helper.m_177100_().m_45976_(NormalBulletProjectile.class, around).size();
            helper.m_246336_(bullets == 2, "a burst fired " + bullets + " bullets, wanted one from each hand");

            ShandiaSkills.use(ShandiaSkills.Skill.IMPACT_BULLET, gunner, target);
            // The count is cumulative: the two burst bullets plus one impact bullet make three.
            bullets = helper.m_177100_().m_45976_(NormalBulletProjectile.class, around).size();
            helper.m_246336_(bullets == 3, "the impact bullet was not fired");

            ShandiaSkills.use(ShandiaSkills.Skill.SIDESTEP, gunner, target);
            // The target lies straight along +z, so a leap aside shows up as x motion above 0.5
            // with z motion below 0.1.
            Vec3 v = gunner.m_20184_();
            double along = v.f_82481_;
            helper.m_246336_(Math.abs(v.f_82479_) > 0.5 && Math.abs(along) < 0.1,
                    "the sidestep did not leap aside: " + v);
            helper.m_177412_();
        });
    }

    /**
     * The rifle aims before it fires a heavy shot, and its recoil leaps the rifleman back from the target.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 200)
    public static void theRifleAimsBeforeItShoots(GameTestHelper helper) {
        ShandiaWarriorEntity rifleman = post(helper, SkyEntities.SHANDIA_WARRIOR.get(), new BlockPos(1, 2, 1));
        // The target stands seven blocks along +z.
        Villager target = post(helper, EntityType.f_20492_, new BlockPos(1, 2, 8));
        rifleman.m_21557_(true);
        target.m_21557_(true);

        helper.m_177306_(2L, () -> {
            rifleman.equip(ShandiaWarriorEntity.Arms.RIFLE);
            // The box stretches 12 blocks along z so that it covers the whole line between the
            // rifleman and the target.
            var around = new AABB(rifleman.m_20183_()).m_82377_(4, 3, 12);

            // The ranged attack starts the aim instead of firing at once, and aiming() must report
            // it straight away.
            rifleman.m_6504_(target, 1f);
            helper.m_246336_(rifleman.aiming(), "the rifleman fired without aiming");
            // Nested delays count from when the outer block runs, so this check runs about five
            // ticks into the aim.
            helper.m_177306_(5L, () -> {
                // mid-aim, no bullet has left yet
                helper.m_246336_(helper.m_177100_().m_45976_(NormalBulletProjectile.class, around).isEmpty(),
                        "the rifleman fired before the end of his aim");
            });
            // Thirty-three ticks after the attack, the aim should be over and the shot fired.
            helper.m_177306_(33L, () -> {
                var shots = helper.m_177100_().m_45976_(NormalBulletProjectile.class, around);
                boolean hit = target.m_21223_() < target.m_21233_();
                // Either the shot has already hit, or exactly one bullet dealing at least 12
                // damage is still in flight.
                helper.m_246336_(hit || (shots.size() == 1 && shots.get(0).getDamage() >= 12f),
                        "after its aim the rifle fired " + shots.size() + " shots and the target is unhurt");

                ShandiaSkills.use(ShandiaSkills.Skill.RECOIL, rifleman, target);
                // The target lies in +z, so leaping back means z motion below -0.5.
                helper.m_246336_(rifleman.m_20184_().f_82481_ < -0.5,
                        "the rifleman did not leap back from the target: " + rifleman.m_20184_());
                helper.m_177412_();
            });
        });
    }

    /**
     * The shield stops blows from the front but not from behind, bashes, and raises an eisen wall that stops arrows.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 200)
    public static void theShieldGuardsItsFrontBashesAndWalls(GameTestHelper helper) {
        // The bearer stands at (3, 2, 3), one zombie two blocks on its +z side, one two blocks on
        // its -z side, and the villager two blocks on its +x side.
        ShandiaWarriorEntity bearer = post(helper, SkyEntities.SHANDIA_WARRIOR.get(), new BlockPos(3, 2, 3));
        Zombie front = post(helper, EntityType.f_20501_, new BlockPos(3, 2, 5));
        Zombie behind = post(helper, EntityType.f_20501_, new BlockPos(3, 2, 1));
        Villager bashed = post(helper, EntityType.f_20492_, new BlockPos(5, 2, 3));
        for (Mob mob : new Mob[] {bearer, front, behind, bashed}) {
            mob.m_21557_(true);
        }

        helper.m_177306_(2L, () -> {
            bearer.equip(ShandiaWarriorEntity.Arms.SHIELD);
            // face the front attacker, so "from the front" and "from behind" are known
            bearer.m_146922_(0);
            bearer.m_5616_(0);
            bearer.f_20883_ = 0;
            // The bearer is given a target so that it raises its shield.
            bearer.m_6710_(front);
        });
        // Ten ticks after equipping, the shield should be up.
        helper.m_177306_(12L, () -> {
            // with a target, the bearer raises its shield
            helper.m_246336_(bearer.m_21254_(),
                    "the shield-bearer does not raise its shield: using " + bearer.m_21211_()
                            + ", after " + bearer.f_19797_ + " ticks of its own");

            float before = bearer.m_21223_();
            bearer.m_6469_(bearer.m_269291_().m_269333_(front), 6f);
            float fromFront = before - bearer.m_21223_();
            // Up to a tenth of the six-point blow may get past the shield.
            helper.m_246336_(fromFront < 0.6f, "a blow from the front went through the shield: " + fromFront);

            // from behind, the body takes the blow
            bearer.f_19802_ = 0;
            float middle = bearer.m_21223_();
            bearer.m_6469_(bearer.m_269291_().m_269333_(behind), 6f);
            float fromBehind = middle - bearer.m_21223_();
            helper.m_246336_(fromBehind > 2f, "a blow from behind was stopped by the shield: " + fromBehind);

            float bashedBefore = bashed.m_21223_();
            ShandiaSkills.use(ShandiaSkills.Skill.SHIELD_BASH, bearer, bashed);
            // The bash must deal two damage, apply the checked effect, and push the villager along
            // +x, away from the bearer.
            helper.m_246336_(bashedBefore - bashed.m_21223_() >= 2f
                            && bashed.m_21023_(MobEffects.f_19597_) && bashed.m_20184_().f_82479_ > 0.1,
                    "the shield bash: dealt " + (bashedBefore - bashed.m_21223_())
                            + ", slowed " + bashed.m_21023_(MobEffects.f_19597_)
                            + ", thrown " + bashed.m_20184_());

            ShandiaSkills.use(ShandiaSkills.Skill.EISEN_WALL, bearer, front);
            helper.m_246336_(bearer.walled(), "the eisen wall did not go up");

            // with the shield lowered and no target, the eisen wall alone must stop an arrow from behind
            bearer.m_5810_();
            bearer.m_6710_(null);
            // The arrow belongs to the rear zombie, starts at the zombie's x and z at the bearer's
            // mid-height, and flies along +z with no spread, straight into the bearer's back.
            var arrow = new Arrow(helper.m_177100_(), behind);
            arrow.m_6034_(behind.m_20185_(), bearer.m_20227_(0.5), behind.m_20189_());
            arrow.m_6686_(0, 0, 1, 1.5f, 0);
            helper.m_177100_().m_7967_(arrow);
            // Health is taken just after the arrow is spawned, before it can reach the bearer.
            float walled = bearer.m_21223_();
            helper.m_177306_(15L, () -> {
                helper.m_246336_(bearer.m_21223_() == walled,
                        "the arrow hurt the warrior behind its eisen wall");
                // Any one of these counts as stopped: the bearer now owns the arrow, it is flying
                // back along -z, or it is gone.
                helper.m_246336_(arrow.m_19749_() == bearer || arrow.m_20184_().f_82481_ < 0 || !arrow.m_6084_(),
                        "the eisen wall did not send the arrow back: owner " + arrow.m_19749_()
                                + ", moving " + arrow.m_20184_());
                helper.m_177412_();
            });
        });
    }

    /**
     * A Shandia's arrows and bullets do not hurt another Shandia.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 200)
    public static void noShandiaShootsAnother(GameTestHelper helper) {
        ShandiaWarriorEntity shooter = post(helper, SkyEntities.SHANDIA_WARRIOR.get(), new BlockPos(1, 2, 1));
        ShandiaWarriorEntity ally = post(helper, SkyEntities.SHANDIA_WARRIOR.get(), new BlockPos(1, 2, 5));
        shooter.m_21557_(true);
        ally.m_21557_(true);

        helper.m_177306_(2L, () -> {
            float before = ally.m_21223_();
            // One arrow and one burst are aimed straight at the ally, four blocks away along +z.
            ShandiaSkills.arrow(helper.m_177100_(), shooter, ally, 0);
            ShandiaSkills.burst(helper.m_177100_(), shooter, ally);

            // Twenty ticks give the arrow and the bullets time to reach the ally.
            helper.m_177306_(20L, () -> {
                // The ally's health must be exactly unchanged.
                helper.m_246336_(ally.m_21223_() == before,
                        "a Shandia's arrows and bullets hurt another Shandia: " + before + " -> " + ally.m_21223_());
                helper.m_177412_();
            });
        });
    }

    /**
     * Creates the mob, moves it to the centre of the block at its feet with yaw and pitch zero,
     * and adds it to the level; the caller keeps the reference for its checks.
     */
    private static <T extends Mob> T post(GameTestHelper helper, EntityType<T> type, BlockPos relative) {
        T mob = type.m_20615_(helper.m_177100_());
        var absolute = helper.m_177449_(relative);
        mob.m_7678_(absolute.m_123341_() + 0.5, absolute.m_123342_(), absolute.m_123343_() + 0.5, 0, 0);
        helper.m_177100_().m_7967_(mob);
        return mob;
    }

    /** How many mineminenomi custom spawners of a piece are set to post this entity. */
    private static int postedIn(GameTestHelper helper, String piece, String entity) {
        // Reads the piece inosky:shandora/<piece> from the server's template manager without
        // placing it; a missing piece throws an AssertionError, which fails the test.
        StructureTemplate template = helper.m_177100_().m_7654_().m_236738_()
                .m_230407_(new ResourceLocation("inosky", "shandora/" + piece))
                .orElseThrow(() -> new AssertionError("no Shandora piece " + piece));
        // The spawner block is looked up by its registry id, so only blocks of that type are
        // listed below.
        Block spawner = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("mineminenomi", "custom_spawner"));

        int posted = 0;
        // The template is listed at the origin with default placement settings; only the count
        // matters here, not where the blocks stand.
        for (StructureTemplate.StructureBlockInfo info : template.m_74603_(BlockPos.f_121853_,
                new StructurePlaceSettings(), spawner)) {
            CompoundTag nbt = info.f_74677_();
            // A spawner with no block entity data is skipped, and one with no entityToSpawn reads
            // as an empty string, which matches no id.
            if (nbt != null && nbt.m_128461_("entityToSpawn").equals(entity)) {
                posted++;
            }
        }
        return posted;
    }
}
