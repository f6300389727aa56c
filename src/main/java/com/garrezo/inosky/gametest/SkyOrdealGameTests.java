/*
 * Game tests for the four Ordeals that this mod adds to the base mod's challenge system: Balls,
 * String, Swamp and Iron. One group checks each Ordeal's registry entry, rating, menu place,
 * record type and loot table, and checks that the base mod's random poneglyph and poster draws and
 * its reward pool leave the Ordeals out. Another group builds each arena plan from four fixed
 * seeds and checks every block and cloud against bounds and spawn points. The rest set up clouds,
 * snares, blocks and bosses in a small room, call their methods directly and check the results at
 * once. Timed tests record values in a callback that the tests count as ticks, then check them in
 * a closing lambda. The static helpers shutIn, witless, dummy, sinker, ring and wireIn share no
 * state; each works only on the level and helper it is given.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.inosky.blocks.IronCloudBlock;
import com.garrezo.inosky.blocks.IronPlateBlock;
import com.garrezo.inosky.challenges.IronBarbs;
import com.garrezo.inosky.challenges.IronCage;
import com.garrezo.inosky.challenges.OrdealChallenge;
import com.garrezo.inosky.challenges.OrdealGround;
import com.garrezo.inosky.challenges.StringSnare;
import com.garrezo.inosky.challenges.SwampSnare;
import com.garrezo.inosky.entities.FuzaEntity;
import com.garrezo.inosky.entities.GedatsuEntity;
import com.garrezo.inosky.entities.HolyEntity;
import com.garrezo.inosky.entities.OhmEntity;
import com.garrezo.inosky.entities.SatoriEntity;
import com.garrezo.inosky.entities.ShuraEntity;
import com.garrezo.inosky.entities.SurpriseCloudEntity;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyChallenges;
import com.garrezo.inosky.init.SkyEffects;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.init.SkyWeapons;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.challenges.Challenge;
import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeCore;
import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeDifficulty;
import xyz.pixelatedw.mineminenomi.blocks.PoneglyphBlock;
import xyz.pixelatedw.mineminenomi.blocks.blockentity.PoneglyphBlockEntity;
import xyz.pixelatedw.mineminenomi.entities.WantedPosterPackageEntity;
import xyz.pixelatedw.mineminenomi.init.ModBlocks;
import xyz.pixelatedw.mineminenomi.init.ModEffects;
import xyz.pixelatedw.mineminenomi.init.ModItems;

@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyOrdealGameTests {

    /**
     * Name of the structure template that every test here is built on. Because the class
     * annotation switches the prefix off, the name is used as written.
     */
    private static final String FLOOR = "empty";

    private SkyOrdealGameTests() {
    }

    /**
     * The base mod's registry of challenge cores, fetched anew on each call. Lookups by id return
     * null for an id that is not registered, which is why the registration tests check for null
     * before anything else.
     */
    private static IForgeRegistry<ChallengeCore<?>> challenges() {
        return WyRegistry.CHALLENGES.get();
    }

    @GameTest(m_177046_ = FLOOR)
    public static void theOrdealOfBallsIsAChallengeOfTheBaseMod(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();

        // Are our two challenges in the base mod's registry?
        ChallengeCore<?> satori = challenges().getValue(new ResourceLocation("inosky", "satori"));
        ChallengeCore<?> hard = challenges().getValue(new ResourceLocation("inosky", "satori_hard"));
        // Checks identity as well as presence: the registry entry must be the very object that
        // SkyChallenges holds, so that later comparisons with SkyChallenges.SATORI.get() by ==
        // stay meaningful.
        helper.m_246336_(satori != null && hard != null && satori == SkyChallenges.SATORI.get() && hard == SkyChallenges.SATORI_HARD.get(),
                "the Ordeal of Balls is not in the base mod's registry of challenges: " + satori + ", " + hard);
        helper.m_246336_(SkyChallenges.isOrdeal(satori) && SkyChallenges.isOrdeal(hard), "the Ordeal of Balls is not told as ours");

        // How they are rated
        helper.m_246336_(satori.getDifficulty() == ChallengeDifficulty.STANDARD && hard.getDifficulty() == ChallengeDifficulty.HARD
                        && satori.getHardVersion() == hard && hard.getHardVersion() == null,
                "Standard and Hard: " + satori.getDifficulty() + " -> " + satori.getHardVersion() + ", " + hard.getDifficulty());
        // The exact numbers pinned here are 2 stars for Standard, 12 for Hard, a rewards factor of
        // 2 for both, and a time limit of 10 (the failure message reports it in minutes). The
        // Ordeal of Iron test later relies on these values, since it requires Ohm to be exactly
        // one star and one factor above them.
        helper.m_246336_(satori.getDifficultyStars() == 2 && hard.getDifficultyStars() == 12
                        && satori.getRewardsFactor() == 2f && hard.getRewardsFactor() == 2f && satori.getTimeLimit() == 10,
                "rated " + satori.getDifficultyStars() + "/" + hard.getDifficultyStars()
                        + " stars, factor " + satori.getRewardsFactor() + ", " + satori.getTimeLimit() + " min");

        // Where they stand in the menu
        helper.m_246336_("challenge.category.gods_priests".equals(satori.getCategory())
                        && "challenge.category.gods_priests".equals(hard.getCategory())
                        && "challenge.category.gods_priests".startsWith("challenge.category."),
                "the Ordeals' category is " + satori.getCategory() + ": the menu reads its icon off what follows 'challenge.category.'");
        // An order of 300 or more puts the Ordeal after the base mod's challenges, and Hard must
        // sort after Standard. The String, Swamp and Iron tests chain on from here, each placing
        // its Ordeal after the previous Ordeal's Hard entry.
        helper.m_246336_(satori.getOrder() >= 300 && hard.getOrder() > satori.getOrder(),
                "the Ordeals come after the base mod's challenges in the menu: " + satori.getOrder() + ", " + hard.getOrder());

        // What they are called
        helper.m_246336_("challenge.inosky.satori".equals(satori.getUnlocalizedTitle())
                        && "challenge.inosky.satori_hard".equals(hard.getUnlocalizedTitle())
                        && "challenge.inosky.satori.objective".equals(satori.getUnlocalizedObjective()),
                "its names are not ours");

        // What a player keeps of it
        helper.m_246336_(satori.createChallenge() instanceof OrdealChallenge,
                "a player's record of it is " + satori.createChallenge());

        // And how the menu draws it
        LivingEntity[] shown = satori.getTargetShowcase(level);
        // Only the first element of the showcase array is checked. An empty array would throw here
        // rather than fail the check.
        helper.m_246336_(shown[0] instanceof SatoriEntity,
                "the menu shows " + shown[0] + " for the Ordeal of Balls");

        // And that its rewards are a loot table of the game
        for (ChallengeCore<?> core : List.of(satori, hard)) {
            // The rewards id must match SkyChallenges.rewards for the core's id. The server's loot
            // table lookup must also return something other than the LootTable constant compared
            // here, which is what an unknown id yields, so a missing loot table file fails this
            // check.
            helper.m_246336_(core.getRewards().equals(SkyChallenges.rewards(core.getId()))
                            && level.m_7654_().m_278653_().m_278676_(core.getRewards()) != LootTable.f_79105_,
                    "the rewards of " + core.getId() + ": " + core.getRewards() + " is not a loot table of the game");
        }

        helper.m_177412_();
    }

    @GameTest(m_177046_ = FLOOR)
    public static void theOrdealsAreKeptOutOfTheBaseModsRandomDraws(GameTestHelper helper) throws ReflectiveOperationException {
        ServerLevel level = helper.m_177100_();

        // Is a Standard Ordeal in the registry at all: otherwise there is nothing to keep out
        helper.m_246336_(challenges().getValues().stream()
                        .anyMatch(core -> SkyChallenges.isOrdeal(core) && core.getDifficulty() == ChallengeDifficulty.STANDARD),
                "no Standard Ordeal in the registry: there is nothing to keep out of the draws");

        // The poneglyph is placed at relative (1, 2, 1) and its block entity is cast directly, so
        // a wrong block entity type would throw a ClassCastException instead of failing a check.
        BlockPos pos = helper.m_177449_(new BlockPos(1, 2, 1));
        level.m_46597_(pos, ModBlocks.PONEGLYPH.get().m_49966_());
        PoneglyphBlockEntity stone = (PoneglyphBlockEntity) level.m_7702_(pos);
        PoneglyphBlock block = (PoneglyphBlock) ModBlocks.PONEGLYPH.get();

        // Does a stone of the base mod's world ever carve one of them
        Set<ChallengeCore<?>> drawn = new HashSet<>();
        // Each of the 400 rounds clears the stone's challenge and asks the block to draw a fresh
        // one. Every draw must be non-null and must not be an Ordeal.
        for (int i = 0; i < 400; i++) {
            stone.setChallenge(null);
            block.initPoneglyph(level, pos);
            helper.m_246336_(stone.getChallenge() != null && !SkyChallenges.isOrdeal(stone.getChallenge()),
                    "a poneglyph of the base mod's world drew " + (stone.getChallenge() == null ? null : stone.getChallenge().getRegistryKey()));
            drawn.add(stone.getChallenge());
        }
        // Can it still carve others at all
        helper.m_246336_(drawn.size() >= 5, "four hundred draws gave " + drawn.size() + " challenges");

        // And when one of them is carved into a stone by hand
        stone.setChallenge(SkyChallenges.SATORI.get());
        // Setting the challenge by hand must still survive a save and load. The saved tag's
        // "entryId" must read "inosky:satori", and after the challenge is cleared, loading that
        // tag must restore the very same core object.
        CompoundTag saved = stone.m_187482_();
        helper.m_246336_("inosky:satori".equals(saved.m_128461_("entryId")),
                "a poneglyph saves its Ordeal as " + saved);
        stone.setChallenge(null);
        stone.m_142466_(saved);
        helper.m_246336_(stone.getChallenge() == SkyChallenges.SATORI.get(),
                "a poneglyph read back carries " + stone.getChallenge());
        // The stone is replaced so that it does not stay in the room after the test.
        level.m_46597_(pos, Blocks.f_50016_.m_49966_());

        // Does a poster package of the base mod ever hold ours
        Method posters = WantedPosterPackageEntity.class.getDeclaredMethod("spawnChallengePosters", Level.class, Vec3.class);
        posters.setAccessible(true);
        WantedPosterPackageEntity box = new WantedPosterPackageEntity(level);
        Vec3 at = helper.m_177227_(new Vec3(1.5, 2.5, 1.5));
        for (int i = 0; i < 150; i++)
            posters.invoke(box, level, at);
        int seen = 0;
        // Only challenge poster items within six blocks of the spawn point are counted. Each
        // poster's "challengeId" tag must not start with "inosky:", and each item is removed once
        // read. At least 50 posters are required, so the check is not met by packages that drop
        // none.
        for (ItemEntity item : level.m_6443_(ItemEntity.class, new AABB(at, at).m_82400_(6.0),
                item -> item.m_32055_().m_150930_(ModItems.CHALLENGE_POSTER.get()))) {
            ItemStack stack = item.m_32055_();
            String id = stack.m_41784_().m_128461_("challengeId");
            helper.m_246336_(!id.startsWith("inosky:"),
                    "a poster package of the base mod held the poster of " + id);
            seen++;
            item.m_146870_();
        }
        helper.m_246336_(seen >= 50, "a hundred and fifty packages gave " + seen + " challenge posters");

        helper.m_177412_();
    }

    @GameTest(m_177046_ = FLOOR)
    public static void anOrdealTakesNothingFromTheBaseModsRewards(GameTestHelper helper) {
        // Factors are summed per difficulty, with base challenges and Ordeals kept apart. The base
        // mod's total scale for that difficulty must equal the base mod's own sum within 1e-4. For
        // example, if the base Standard challenges add up to 40 and the Ordeals to 8, the shared
        // scale must be 40 and not 48, so the Ordeals do not thin out the base mod's rewards.
        for (ChallengeDifficulty difficulty : List.of(ChallengeDifficulty.STANDARD, ChallengeDifficulty.HARD)) {
            float theirs = 0f;
            float ours = 0f;
            for (ChallengeCore<?> core : challenges().getValues()) {
                if (core.getDifficulty() != difficulty)
                    continue;
                theirs += SkyChallenges.isOrdeal(core) ? 0f : core.getRewardsFactor();
                ours += SkyChallenges.isOrdeal(core) ? core.getRewardsFactor() : 0f;
            }
            float shared = Challenge.getTotalScale(difficulty);
            helper.m_246336_(ours > 0f && theirs > 0f && Math.abs(shared - theirs) < 1e-4f,
                    difficulty + ": the base mod shares its pool by " + shared
                            + ", its own challenges add up to " + theirs + " and the Ordeals to " + ours);
        }

        helper.m_177412_();
    }

    // Clearings
    //---------

    @GameTest(m_177046_ = FLOOR)
    public static void theOrdealOfBallsIsAClearingFullOfClouds(GameTestHelper helper) {
        // Four fixed seeds, including a negative one and a large one, make each plan repeatable
        // while still covering several random layouts.
        for (long seed : new long[]{1L, 65L, 1893589904L, -8210346139307510917L}) {
            OrdealGround.Plan plan = OrdealGround.balls(RandomSource.m_216335_(seed));

            int earth = 0;
            int trunks = 0;
            int roots = 0;
            int road = 0;
            for (Map.Entry<BlockPos, BlockState> entry : plan.blocks().entrySet()) {
                BlockPos pos = entry.getKey();
                BlockState state = entry.getValue();
                // Every block must lie within a horizontal radius of 49 and between y 0 and 40,
                // which keeps it inside the arena walls at fifty.
                double out = Math.hypot(pos.m_123341_(), pos.m_123343_());
                helper.m_246336_(out <= 49 && pos.m_123342_() >= 0 && pos.m_123342_() <= 40,
                        "the Ordeal's ground reaches " + pos.m_123344_() + ": the arena's walls are at fifty");

                // Blocks at y 0 form the floor. Each must carry the block tag checked here and is
                // counted toward the disc check below.
                if (pos.m_123342_() == 0) {
                    earth++;
                    helper.m_246336_(state.m_204336_(BlockTags.f_144274_),
                            "the floor at " + pos.m_123344_() + " is " + state.m_60734_());
                    continue;
                }

                // Inside a radius of 22, only the two plant blocks tested here may stand above the
                // floor, so the clearing stays open.
                boolean plant = state.m_60713_(Blocks.f_50034_) || state.m_60713_(Blocks.f_50035_);
                helper.m_246336_(plant || out > 22,
                        state.m_60734_() + " stands in the clearing at " + pos.m_123344_());
                // Below y 11, nothing may stand within four blocks horizontally of either side's
                // spawn point. Blocks higher up are allowed, so canopies may overhang the spawns.
                for (Vec3 spawn : List.of(OrdealGround.CHALLENGERS, OrdealGround.ENEMIES))
                    helper.m_246336_(pos.m_123342_() > 10
                                    || Math.hypot(pos.m_123341_() - spawn.f_82479_, pos.m_123343_() - spawn.f_82481_) >= 4,
                            state.m_60734_() + " at " + pos.m_123344_() + ", where a side is set down");

                // A trunk block is counted only at exactly y 10, which gives one slice across
                // every trunk.
                trunks += state.m_204336_(BlockTags.f_13106_) && pos.m_123342_() == 10 ? 1 : 0;
                roots += state.m_60713_(Blocks.f_50014_) ? 1 : 0;
                // Milky Cloud must form a ring between radius 25 and 33, at heights 4 to 10.
                if (state.m_60713_(SkyBlocks.MILKY_CLOUD.get())) {
                    road++;
                    helper.m_246336_(out >= 25 && out <= 33
                                    && pos.m_123342_() >= 4
                                    && pos.m_123342_() <= 10,
                            "the Milky Road passes at " + pos.m_123344_() + ", " + out
                                    + " from the middle");
                }
            }

            // There are buttress roots, and enough of the road to be walked
            helper.m_246336_(roots >= 60 && road >= 380,
                    "seed " + seed + ": " + roots + " blocks of buttress root, " + road + " of Milky Road");

            // Every column of the disc is floored, and the nine giants stand at full height
            int disc = 0;
            // Counts the integer columns with x and z from -48 to 48 that lie within radius 48.
            // The floor count must equal this number, so every column of the disc is floored
            // exactly once and nothing lies outside it.
            for (int x = -48; x <= 48; x++)
                for (int z = -48; z <= 48; z++)
                    disc += Math.hypot(x, z) <= 48 ? 1 : 0;
            // 81 trunk blocks at y 10 is what nine trunks of nine blocks each give, as the failure
            // message puts it.
            helper.m_246336_(earth == disc && trunks == 81,
                    "seed " + seed + ": " + earth + " columns of earth for " + disc + ", " + trunks
                            + " blocks of trunk at ten blocks up (nine giants of nine)");

            // Exactly 26 clouds are required. Each must lie within radius 22 at heights 1.5 to
            // 6.5, at least five blocks horizontally from either spawn, and at least three blocks
            // from every other cloud. The inner loop runs over earlier clouds only, so each pair
            // is checked once.
            List<Vec3> clouds = plan.clouds();
            helper.m_246336_(clouds.size() == 26,
                    "seed " + seed + ": " + clouds.size() + " Surprise Clouds");
            for (int i = 0; i < clouds.size(); i++) {
                Vec3 cloud = clouds.get(i);
                helper.m_246336_(Math.hypot(cloud.f_82479_, cloud.f_82481_) <= 22
                                && cloud.f_82480_ >= 1.5 && cloud.f_82480_ <= 6.5,
                        "a cloud floats at " + cloud + ", out of the clearing or out of reach");
                for (Vec3 spawn : List.of(OrdealGround.CHALLENGERS, OrdealGround.ENEMIES))
                    helper.m_246336_(Math.hypot(cloud.f_82479_ - spawn.f_82479_, cloud.f_82481_ - spawn.f_82481_) >= 5,
                            "a cloud floats at " + cloud + ", on a side's place");
                for (int j = 0; j < i; j++)
                    helper.m_246336_(clouds.get(j).m_82554_(cloud) >= 3,
                            "two clouds float in one another at " + cloud);
            }
        }

        helper.m_177412_();
    }

    /**
     * Walls and roofs the test's room, and clears falling blocks and fluids from inside it.
     */
    static void shutIn(GameTestHelper helper, int height) {
        ServerLevel level = helper.m_177100_();
        // The room runs from relative (-1, 2, -1) to (5, 2 + height, 5). Converting both corners
        // to absolute positions can swap the order of x or z, so the bounds are taken with min and
        // max.
        BlockPos low = helper.m_177449_(new BlockPos(-1, 2, -1));
        BlockPos high = helper.m_177449_(new BlockPos(5, 2 + height, 5));
        int minX = Math.min(low.m_123341_(), high.m_123341_());
        int maxX = Math.max(low.m_123341_(), high.m_123341_());
        int minZ = Math.min(low.m_123343_(), high.m_123343_());
        int maxZ = Math.max(low.m_123343_(), high.m_123343_());
        for (BlockPos at : BlockPos.m_121976_(minX, low.m_123342_(), minZ, maxX, high.m_123342_(), maxZ)) {
            // The shell is the four side faces plus the top layer. The bottom layer, at y low, is
            // not part of the shell, so the floor under it is left as it is.
            boolean shell = at.m_123341_() == minX || at.m_123341_() == maxX
                    || at.m_123343_() == minZ || at.m_123343_() == maxZ
                    || at.m_123342_() == high.m_123342_();
            BlockState there = level.m_8055_(at);
            boolean falls = there.m_60734_() instanceof FallingBlock;
            // A shell cell is replaced with the wall block only if it would let something through
            // or could move: a falling block, a state that either of the two state tests here
            // accepts, or a cell holding fluid. Inside the room, only falling blocks and fluids
            // are cleared, so the template's other contents stay in place. Flag 2 sets each block
            // without neighbour updates.
            if (shell && (falls || there.m_60795_() || there.m_247087_() || !there.m_60819_().m_76178_())) {
                level.m_7731_(at, Blocks.f_50375_.m_49966_(), 2);
            } else if (!shell && (falls || !there.m_60819_().m_76178_())) {
                level.m_7731_(at, Blocks.f_50016_.m_49966_(), 2);
            }
        }
    }

    /**
     * Strips a mob of its goals, its target and its path, so that it does nothing of its own.
     */
    static void witless(Mob boss) {
        // Removing every goal from both goal selectors, then clearing the target and stopping
        // navigation, leaves the mob standing still. The swamp test calls this on every tick,
        // which undoes anything that brings goals or a target back between ticks.
        boss.f_21345_.m_262460_(goal -> true);
        boss.f_21346_.m_262460_(goal -> true);
        boss.m_6710_(null);
        boss.m_21573_().m_26573_();
    }

    /**
     * A pig whose max and current health are both raised to 200. Because of this, every test reads
     * damage as 200 minus the pig's health. The pig is added to the level before it is returned.
     */
    static Pig dummy(ServerLevel level, Vec3 at) {
        Pig body = EntityType.f_20510_.m_20615_(level);
        body.m_21557_(true);
        body.m_20225_(true);
        body.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0, 0);
        body.m_21051_(Attributes.f_22276_).m_22100_(200);
        body.m_21153_(200);
        level.m_7967_(body);
        return body;
    }

    // Clouds
    //------

    @GameTest(m_177046_ = FLOOR, m_177043_ = "inosky_ordeal_cloud_contents")
    public static void aSurpriseCloudHoldsWhatItHolds(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        // A fixed seed of 65 makes the 4000 draws the same on every run, so the count bounds below
        // can be tight.
        RandomSource random = RandomSource.m_216335_(65L);

        // Do four thousand draws show all a cloud can hold, and how much of it is harmless
        Map<SurpriseCloudEntity.Content, Integer> draws = new EnumMap<>(SurpriseCloudEntity.Content.class);
        int harmless = 0;
        // Every content type must turn up at least once. The harmless count must be strictly
        // between 1200 and 1600 of 4000, that is between 30% and 40%.
        for (int i = 0; i < 4000; i++) {
            SurpriseCloudEntity.Content content = SurpriseCloudEntity.Content.draw(random);
            draws.merge(content, 1, Integer::sum);
            harmless += content.harmless() ? 1 : 0;
        }
        // Is about a third of the clouds harmless, and is every content drawn?
        helper.m_246336_(draws.size() == SurpriseCloudEntity.Content.values().length
                        && harmless > 1200 && harmless < 1600,
                "four thousand clouds: " + draws + ", " + harmless + " harmless - wanted about a third");

        // Do the clouds come in sizes, with a box to match (forty of them)
        float smallest = 9;
        float largest = 0;
        for (int i = 0; i < 40; i++) {
            // Each cloud's hit box must be as wide and as tall as its size, within 1e-4. Over 40
            // clouds, the smallest must be between 0.75 and 0.95 and the largest between 1.35 and
            // 1.6, which shows the sizes vary. Each cloud is dissolved at once so that it does not
            // get in the way of the next.
            SurpriseCloudEntity sized = SurpriseCloudEntity.floating(level,
                    helper.m_177227_(new Vec3(2.5, 6, 2.5)), null, 1f);
            helper.m_246336_(Math.abs(sized.m_20205_() - sized.size()) < 1e-4f
                            && Math.abs(sized.m_20206_() - sized.size()) < 1e-4f,
                    "a cloud " + sized.size() + " across has a box of " + sized.m_20205_() + " by " + sized.m_20206_());
            smallest = Math.min(smallest, sized.size());
            largest = Math.max(largest, sized.size());
            sized.dissolve();
        }
        helper.m_246336_(smallest >= 0.75f && smallest < 0.95f && largest > 1.35f && largest <= 1.6f,
                "forty clouds are from " + smallest + " to " + largest + " across");

        Vec3 middle = helper.m_177227_(new Vec3(2.5, 2, 2.5));

        // For each content in turn, one pig stands 1.5 blocks east and another 9 blocks south. The
        // cloud opens with no opener, and it must then be removed while the far pig keeps all 200
        // health and is not burning.
        for (SurpriseCloudEntity.Content content : SurpriseCloudEntity.Content.values()) {
            Pig near = dummy(level, middle.m_82520_(1.5, 0, 0));
            Pig far = dummy(level, middle.m_82520_(0, 0, 9));
            SurpriseCloudEntity cloud = SurpriseCloudEntity.floating(level, middle.m_82520_(0, 0.5, 0), null, 1);
            cloud.setContent(content);
            cloud.open(null);

            // Does each content do what it is worth, and only to who is at hand
            float lost = 200f - near.m_21223_();
            String what = "a cloud of " + content + " took " + lost + " from a body beside it";
            helper.m_246336_(cloud.m_213877_() && far.m_21223_() == 200f && !far.m_6060_(),
                    content + ": the cloud is " + (cloud.m_213877_() ? "gone" : "still there")
                            + ", a body nine blocks off lost " + (200f - far.m_21223_()));
            AABB around = new AABB(middle, middle).m_82400_(4);
            // Flowers and songbirds must do no harm but leave items or parrots within four blocks.
            // Snake must hurt and poison, powder and blades must take more than 3, and flame must
            // hurt and set alight.
            switch (content) {
                case FLOWERS -> helper.m_246336_(lost == 0
                                && !level.m_45976_(ItemEntity.class, around).isEmpty(),
                        what + ", and left " + level.m_45976_(ItemEntity.class, around).size() + " flowers");
                case SONGBIRD -> helper.m_246336_(lost == 0
                                && !level.m_45976_(Parrot.class, around).isEmpty(),
                        what + ", and let " + level.m_45976_(Parrot.class, around).size() + " birds out");
                case SNAKE -> helper.m_246336_(lost > 0
                                && near.m_21023_(MobEffects.f_19614_),
                        what + ", poisoned " + near.m_21023_(MobEffects.f_19614_));
                case POWDER, BLADES -> helper.m_246336_(lost > 3f,
                        what);
                case FLAME -> helper.m_246336_(lost > 0 && near.m_6060_(),
                        what + ", on fire " + near.m_6060_());
            }

            // The pigs, items and parrots are removed at the end of each round; otherwise the next
            // content's item or parrot checks would count leftovers from the previous one.
            near.m_146870_();
            far.m_146870_();
            level.m_45976_(ItemEntity.class, around).forEach(Entity::m_146870_);
            level.m_45976_(Parrot.class, around).forEach(Entity::m_146870_);
        }

        helper.m_177412_();
    }

    @GameTest(m_177046_ = FLOOR, m_177042_ = 200, m_177043_ = "inosky_ordeal_cloud_meets")
    public static void aCloudOpensOnWhatItMeets(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        Vec3 from = helper.m_177227_(new Vec3(1.5, 2.5, 1.5));

        // Does a cloud a body stands in open on it
        Pig walker = dummy(level, from.m_82520_(4, -0.5, 6));
        SurpriseCloudEntity touched = SurpriseCloudEntity.floating(level, walker.m_20182_().m_82520_(0, 0.5, 0), null, 1);
        touched.setContent(SurpriseCloudEntity.Content.BLADES);

        // Does a cloud sent at a body open on it
        Pig mark = dummy(level, from.m_82520_(7, -0.5, 0));
        SurpriseCloudEntity sent = SurpriseCloudEntity.floating(level, from, null, 1);
        sent.setContent(SurpriseCloudEntity.Content.BLADES);
        // A launched cloud must stop counting as floating at once. Otherwise the cane would still
        // see it as ready to send, as the failure message says.
        helper.m_246336_(sent.isFloating(), "a cloud just set down does not float");
        sent.launch(new Vec3(0.7, 0, 0), 60);
        // a cloud in flight no longer counts as floating
        helper.m_246336_(!sent.isFloating(), "a cloud sent flying still counts as floating: the cane would send it twice");

        // Does one that meets nothing float on where its flight ends, unopened
        SurpriseCloudEntity missed = SurpriseCloudEntity.floating(level, from.m_82520_(0, 0, 3), null, 1);
        missed.setContent(SurpriseCloudEntity.Content.POWDER);
        // The missed cloud rises slowly with nothing in its way. When the closing check runs it
        // must still exist, be floating again, and be more than one block above the launch height.
        missed.launch(new Vec3(0, 0.15, 0), 10);

        helper.m_177361_(() -> {
            helper.m_246336_(touched.m_213877_() && walker.m_21223_() < 200f,
                    "a cloud a body stands in has not opened on it: " + (touched.m_213877_() ? "gone" : "there")
                            + ", health " + walker.m_21223_());
            helper.m_246336_(sent.m_213877_() && mark.m_21223_() < 200f,
                    "a cloud sent at a body seven blocks off: "
                            + (sent.m_213877_() ? "gone" : "at " + sent.m_20182_()) + ", the body's health " + mark.m_21223_());
            helper.m_246336_(!missed.m_213877_() && missed.isFloating()
                            && missed.m_20186_() > from.f_82480_ + 1,
                    "a cloud that met nothing: " + (missed.m_213877_() ? "gone" : "floating " + missed.isFloating()
                            + " at " + missed.m_20182_()));
            walker.m_146870_();
            mark.m_146870_();
            missed.dissolve();
        });
    }

    @GameTest(m_177046_ = FLOOR, m_177042_ = 200, m_177043_ = "inosky_ordeal_ball_dragon")
    public static void theBallDragonGoesUpWhole(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        Vec3 start = helper.m_177227_(new Vec3(1.5, 4, 1.5));

        // Five balls are made travelling along +x. The head is the only one marked as a dragon
        // head, and every ball is powder and not floating.
        List<SurpriseCloudEntity> dragon = SurpriseCloudEntity.dragon(level, start, new Vec3(1, 0, 0),
                null, 5, 0.2, false, 1f);
        // Does it go up with its head first, each ball smaller than the one before
        helper.m_246336_(dragon.size() == 5 && dragon.get(0).isDragonHead() && !dragon.get(1).isDragonHead(),
                "a dragon of five: " + dragon.size() + " balls, the first masked " + dragon.get(0).isDragonHead());
        for (int i = 0; i < dragon.size(); i++) {
            SurpriseCloudEntity ball = dragon.get(i);
            helper.m_246336_(ball.isOfADragon() && !ball.isFloating()
                            && ball.content() == SurpriseCloudEntity.Content.POWDER,
                    "ball " + i + " of a dragon: " + ball.content() + " at " + ball.m_20182_());
            if (i > 0) {
                SurpriseCloudEntity before = dragon.get(i - 1);
                double gap = ball.m_20185_() - before.m_20185_();
                // Each ball must be smaller than the one before, both in size and in box width.
                // Its x must also be exactly 1.25 times the mean of the two sizes further along.
                // For instance, if a second ball were 1.225 across after a head of 1.45, the gap
                // would be 1.25 × 1.3375 = 1.671875.
                helper.m_246336_(ball.size() < before.size()
                                && ball.m_20205_() < before.m_20205_()
                                && Math.abs(gap - 1.25
                                * (ball.size() + before.size()) / 2.0) < 1e-4,
                        "ball " + i + " of a dragon is " + ball.size() + " across (the one before "
                                + before.size() + "), " + gap + " behind it");
            }
        }
        // The head must be exactly 1.45 and the tail within 1e-4 of 0.55. With the strict
        // shrinking above, every other size lies between these two.
        helper.m_246336_(dragon.get(0).size() == 1.45f
                        && Math.abs(dragon.get(4).size() - 0.55f) < 1e-4f,
                "a dragon's head is " + dragon.get(0).size() + " across, the tip of its tail " + dragon.get(4).size());

        Pig beside = dummy(level, start.m_82520_(2.5, -1.5, 1.2));
        // Only the tail is opened here. The closing check requires every ball to be gone, so
        // opening one ball must open the rest of the string.
        dragon.get(4).open(null);

        // Is a dragon gone once its time is over, hurting nobody
        List<SurpriseCloudEntity> old = SurpriseCloudEntity.dragon(level, start.m_82520_(0, 0, 9),
                new Vec3(1, 0, 0), null, 3, 0.2, false, 1f);
        Pig under = dummy(level, start.m_82520_(1, -1.5, 9));

        for (int tick = 0; tick < 402; tick++)
            for (SurpriseCloudEntity ball : old)
                if (!ball.m_213877_())
                    SkyGameTests.tickLikeTheServer(ball);
        helper.m_246336_(old.stream().allMatch(Entity::m_213877_) && under.m_21223_() == 200,
                "a dragon past its time: " + old.stream().filter(b -> !b.m_213877_()).count()
                        + " balls left, the body under it lost " + (200 - under.m_21223_()));

        helper.m_177361_(() -> {
            // Does opening its tail open the whole string ...
            long left = dragon.stream().filter(ball -> !ball.m_213877_()).count();
            helper.m_246336_(left == 0, left + " balls of a dragon are left after its tail was opened");
            // ... and does a body beside it take more than one ball's worth
            float lost = 200f - beside.m_21223_();
            // A whole string must take more than 11.25, the most one ball can take according to
            // the message. Only one ball's worth means the other balls opened without reaching the
            // pig beside them.
            helper.m_246336_(lost > 11.25f,
                    "a body beside a dragon lost " + lost + ": one ball's worth at most (11.25) for a whole string");
            beside.m_146870_();
            under.m_146870_();
        });
    }

    // Satori and his clouds
    //---------------------

    @GameTest(m_177046_ = FLOOR, m_177043_ = "inosky_ordeal_satori")
    public static void satoriKeepsHisDistanceAndSendsHisClouds(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();

        helper.m_246336_(SatoriEntity.createAttributes().m_22265_().m_22245_(Attributes.f_22276_)
                        == 150.0,
                "Satori's health is not a Standard boss's");
        // Standard must give exactly one entry, 0.5. Hard must give two entries, the first larger
        // than the second.
        float[] standard = SatoriEntity.dragonCalls(true);
        float[] hard = SatoriEntity.dragonCalls(false);
        helper.m_246336_(standard.length == 1 && hard.length == 2
                        && hard[0] > hard[1]
                        && standard[0] == 0.5f,
                "his dragons: " + standard.length + " in Standard, "
                        + hard.length + " in Hard");

        SatoriEntity satori = SkyEntities.SATORI.get().m_20615_(level);
        Vec3 at = helper.m_177227_(new Vec3(4.5, 2, 4.5));
        satori.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0, 0);
        // After initBoss, Satori must have at least nine goals and a cloud power of 1.
        satori.initBoss();
        helper.m_246336_(satori.f_21345_.m_148105_().size() >= 9 && satori.power() == 1,
                "Satori has " + satori.f_21345_.m_148105_().size() + " goals, his clouds' power " + satori.power());

        Pig target = dummy(level, at.m_82520_(3, 0, 0));
        satori.m_6710_(target);
        helper.m_246336_(!satori.keepsAway(), "Satori keeps his distance before any bound");
        // The target stands three blocks east. After the bound, Satori must be moving west faster
        // than 1 and upward faster than 0.4, with almost no z motion, and he must report keeping
        // away.
        satori.boundAway(target);
        Vec3 motion = satori.m_20184_();
        helper.m_246336_(satori.keepsAway() && motion.f_82479_ < -1 && motion.f_82480_ > 0.4
                        && Math.abs(motion.f_82481_) < 1e-2,
                "bounding away from a target to his east, Satori goes " + motion + ", keeping away " + satori.keepsAway());
        // The motion is zeroed so that the bound does not carry Satori away before the cloud and
        // dragon checks, which depend on his position.
        satori.m_20256_(Vec3.f_82478_);

        // His own cloud is three blocks west. A stranger's cloud is nearer, at one block, and his
        // other own cloud is 17 blocks off. Picking his three-block cloud shows that the cane
        // checks ownership before distance and has a reach shorter than 17.
        SurpriseCloudEntity his = SurpriseCloudEntity.floating(level, at.m_82520_(-3, 2, 0), satori, 1);
        SurpriseCloudEntity nearerButNotHis = SurpriseCloudEntity.floating(level, at.m_82520_(-1, 2, 0), null, 1);
        SurpriseCloudEntity hisButFar = SurpriseCloudEntity.floating(level, at.m_82520_(-17, 2, 0), satori, 1);
        // his cane takes only a cloud he owns, and only one in reach
        helper.m_246336_(satori.cloudAtHand() == his,
                "his cane takes " + satori.cloudAtHand() + ", not his own cloud three blocks off");

        // The sent cloud must no longer float, must head east faster than 0.5, and must have a
        // speed of exactly 0.7. After that the cane finds no cloud, because the near one is in
        // flight and the far one is out of reach.
        satori.sendCloud(his, target);
        Vec3 flight = his.m_20184_();
        helper.m_246336_(!his.isFloating() && flight.f_82479_ > 0.5
                        && Math.abs(flight.m_82553_() - 0.7) < 1e-6,
                "a cloud sent at a target to its east goes " + flight);
        helper.m_246336_(satori.cloudAtHand() == null,
                "his cane takes a cloud already in flight, or one out of reach: " + satori.cloudAtHand());

        // The dragon has eight balls, with a head he owns. The head must lie west of him by more
        // than 5.5, and the tail further west still, so that it uncoils on the side away from the
        // eastern target.
        List<SurpriseCloudEntity> dragon = satori.callDragon();
        helper.m_246336_(dragon.size() == 8 && dragon.get(0).isDragonHead()
                        && dragon.get(0).owner() == satori,
                "his dragon: " + dragon.size() + " balls");
        SurpriseCloudEntity tail = dragon.get(dragon.size() - 1);
        // does his dragon uncoil behind him, away from his target
        helper.m_246336_(dragon.get(0).m_20185_() < at.f_82479_ - 6.0 + 0.5
                        && tail.m_20185_() < dragon.get(0).m_20185_()
                        && satori.keepsAway(),
                "his dragon uncoils at " + dragon.get(0).m_20182_() + " with its tail at " + tail.m_20182_()
                        + ": not behind him, away from a target to his east");

        // Dissolving removes each cloud he owns, near or far, and every dragon ball. The
        // stranger's cloud must stay, and the target beside them must lose nothing, so dissolving
        // opens nothing.
        satori.dissolveClouds();
        helper.m_246336_(his.m_213877_() && hisButFar.m_213877_()
                        && dragon.stream().allMatch(Entity::m_213877_)
                        && !nearerButNotHis.m_213877_() && target.m_21223_() == 200f,
                "his clouds after he fell: his own " + his.m_213877_() + "/" + hisButFar.m_213877_()
                        + ", a stranger's " + nearerButNotHis.m_213877_()
                        + ", and the body beside them lost " + (200f - target.m_21223_()));
        nearerButNotHis.dissolve();
        target.m_146870_();

        helper.m_177412_();
    }

    // String
    //------

    @GameTest(m_177046_ = FLOOR)
    public static void theOrdealOfStringIsAChallengeOfTheBaseMod(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();

        // Same registration checks as for the Ordeal of Balls, pinned to the same stars and
        // factor.
        ChallengeCore<?> shura = challenges().getValue(new ResourceLocation("inosky", "shura"));
        ChallengeCore<?> hard = challenges().getValue(new ResourceLocation("inosky", "shura_hard"));
        helper.m_246336_(shura != null && hard != null
                        && shura == SkyChallenges.SHURA.get() && hard == SkyChallenges.SHURA_HARD.get()
                        && SkyChallenges.isOrdeal(shura) && SkyChallenges.isOrdeal(hard),
                "the Ordeal of String is not in the base mod's registry of challenges: " + shura + ", " + hard);
        helper.m_246336_(shura.getDifficulty() == ChallengeDifficulty.STANDARD
                        && hard.getDifficulty() == ChallengeDifficulty.HARD
                        && shura.getHardVersion() == hard && hard.getHardVersion() == null
                        && shura.getDifficultyStars() == 2 && hard.getDifficultyStars() == 12
                        && shura.getRewardsFactor() == 2f,
                "Standard and Hard: " + shura.getDifficulty() + " -> " + shura.getHardVersion()
                        + ", stars " + shura.getDifficultyStars() + "/" + hard.getDifficultyStars());
        // Where it stands: with the Ordeal of Balls, after it
        helper.m_246336_("challenge.category.gods_priests".equals(shura.getCategory())
                        && shura.getOrder() > SkyChallenges.SATORI_HARD.get().getOrder() && hard.getOrder() > shura.getOrder(),
                "the Ordeal of String comes after the Ordeal of Balls in the priests' category: " + shura.getOrder());
        helper.m_246336_("challenge.inosky.shura".equals(shura.getUnlocalizedTitle())
                        && "challenge.inosky.shura_hard".equals(hard.getUnlocalizedTitle())
                        && shura.createChallenge() instanceof OrdealChallenge,
                "its names or its record are not ours");

        helper.m_246336_(shura.getTargetShowcase(level)[0] instanceof ShuraEntity,
                "the menu does not show Shura for his Ordeal");
        for (ChallengeCore<?> core : List.of(shura, hard)) {
            helper.m_246336_(core.getRewards().equals(SkyChallenges.rewards(core.getId()))
                            && level.m_7654_().m_278653_().m_278676_(core.getRewards()) != LootTable.f_79105_,
                    "the rewards of " + core.getId() + ": " + core.getRewards() + " is not a loot table of the game");
        }

        helper.m_177412_();
    }

    @GameTest(m_177046_ = FLOOR, m_177043_ = "inosky_ordeal_string_snare")
    public static void theStringsTakeHoldLittleByLittle(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        BlockState string = SkyBlocks.STRING_CLOUD.get().m_49966_();
        BlockPos at = helper.m_177449_(new BlockPos(2, 2, 2));
        level.m_46597_(at, string);

        // Has a String Cloud no shape for an empty hand
        helper.m_246336_(string.m_60812_(level, at).m_83281_() && string.m_60651_(level, at, CollisionContext.m_82749_()).m_83281_(),
                "String Cloud has a shape for an empty hand: a blow aimed through it would land on it");

        Pig body = dummy(level, Vec3.m_82539_(at));
        // Does a fresh body carry no strands
        helper.m_246336_(StringSnare.strands(body) == 0 && !StringSnare.isBound(body),
                "a fresh body carries strands");
        // A crouching pig passing through must leave the block in place and gain no strands.
        body.m_20124_(Pose.CROUCHING);
        string.m_60682_(level, at, body);
        // Does crouching under it leave it be altogether
        helper.m_246336_(level.m_8055_(at).m_60713_(SkyBlocks.STRING_CLOUD.get()) && StringSnare.strands(body) == 0,
                "a body that goes crouching took the string along: " + StringSnare.strands(body) + " strands");

        // A standing pig uses up the block, which turns to air, and gains exactly 12 strands.
        // Twelve strands must not yet slow it.
        body.m_20124_(Pose.STANDING);
        string.m_60682_(level, at, body);
        // Is the string spent on the body that went through it
        helper.m_246336_(level.m_8055_(at).m_60795_() && StringSnare.strands(body) == 12,
                "a body went through a string: the block is " + level.m_8055_(at).m_60734_() + ", "
                        + StringSnare.strands(body) + " strands on it");
        // Does one string already slow
        helper.m_246336_(!body.m_21023_(MobEffects.f_19597_),
                "one string already slows");

        // Does each string wrap it a little more, slowing it more, until it is held
        int slowest = -1;
        // touches starts at 1 because the pass through the block above already counts as one
        // string. Each loop round adds one touch, which must succeed while the pig is not bound.
        // The loop stops on binding, or after 40 touches as a bound on the loop.
        int touches = 1;
        while (!StringSnare.isBound(body) && touches < 40) {
            helper.m_246336_(StringSnare.touch(body), "a string did not wrap round a body that is not bound");
            touches++;
            int strands = StringSnare.strands(body);
            if (StringSnare.isBound(body))
                break;
            int expected = StringSnare.slowness(strands);
            MobEffectInstance slow = body.m_21124_(MobEffects.f_19597_);
            // For a non-zero expected level, the effect's amplifier must be that level minus one
            // and both flags tested must be false. A zero level requires no effect only on the
            // first round, since slowest is at least 0 from then on.
            helper.m_246336_(expected == 0
                            ? slow == null || slowest >= 0
                            : slow != null && slow.m_19564_() == expected - 1 && !slow.m_19572_() && !slow.m_19575_(),
                    strands + " strands: slowness " + (slow == null ? null : slow.m_19564_())
                            + " for a level of " + expected);
            slowest = Math.max(slowest, expected);
        }
        // Binding must happen on the ninth string, counting the first pass, after slowness has
        // reached level 3. Once bound, the pig has the movement-blocked effect, no slowness and
        // zero strands, so binding replaces the strands rather than adding to them.
        int needed = 9;
        // in how many strings does it hold the body, trading the slowness for being held
        helper.m_246336_(touches == needed && slowest == 3
                        && StringSnare.isBound(body)
                        && body.m_21023_(ModEffects.MOVEMENT_BLOCKED.get()) && !body.m_21023_(MobEffects.f_19597_)
                        && StringSnare.strands(body) == 0,
                "bound after " + touches + " strings (wanted " + needed + "), slowest level " + slowest
                        + ", held " + body.m_21023_(ModEffects.MOVEMENT_BLOCKED.get())
                        + ", strands left " + StringSnare.strands(body));
        // does a string wrap it no further once it is held
        helper.m_246336_(!StringSnare.touch(body), "a string wraps round a body already bound");

        // Freeing must clear both the bound state and the movement-blocked effect.
        StringSnare.free(body);
        helper.m_246336_(!StringSnare.isBound(body) && !body.m_21023_(ModEffects.MOVEMENT_BLOCKED.get()),
                "a freed body is still held");

        // With 40 strands wrapped, strandsAt reads 40 at 100 ticks, so the strands hold that long.
        // It reads 25 at 115 ticks, that is 15 fewer over 15 ticks, and 0 at 500 ticks.
        StringSnare.wrap(body, 40);
        long now = level.m_46467_();
        // do the strands loosen little by little, and after a while not at all
        helper.m_246336_(StringSnare.strandsAt(body, now + 100L) == 40
                        && StringSnare.strandsAt(body, now + 100L + 15L) == 25
                        && StringSnare.strandsAt(body, now + 100L + 400L) == 0,
                "forty strands, a while later: " + StringSnare.strandsAt(body, now + 100L + 15L));

        FuzaEntity fuza = SkyEntities.FUZA.get().m_20615_(level);
        ShuraEntity shura = SkyEntities.SHURA.get().m_20615_(level);
        // Does a string spare its master and his bird, and nobody else
        helper.m_246336_(StringSnare.spares(fuza) && StringSnare.spares(shura) && !StringSnare.touch(fuza)
                        && !StringSnare.touch(shura) && !StringSnare.spares(body),
                "the strings catch their master or his bird, or spare a challenger");

        body.m_146870_();
        helper.m_177412_();
    }

    @GameTest(m_177046_ = FLOOR)
    public static void theOrdealOfStringIsAForestOfStrings(GameTestHelper helper) {
        for (long seed : new long[]{1L, 65L, 1893589904L, -8210346139307510917L}) {
            OrdealGround.Plan plan = OrdealGround.strings(RandomSource.m_216335_(seed));

            int earth = 0;
            int strings = 0;
            int posts = 0;
            int knee = 0;
            int chest = 0;
            for (Map.Entry<BlockPos, BlockState> entry : plan.blocks().entrySet()) {
                BlockPos pos = entry.getKey();
                BlockState state = entry.getValue();
                // The same bounds as the clearing test: within radius 49 and between y 0 and 40.
                double out = Math.hypot(pos.m_123341_(), pos.m_123343_());
                helper.m_246336_(out <= 49 && pos.m_123342_() >= 0 && pos.m_123342_() <= 40,
                        "the Ordeal's ground reaches " + pos.m_123344_() + ": the arena's walls are at fifty");

                if (pos.m_123342_() == 0) {
                    earth++;
                    helper.m_246336_(state.m_204336_(BlockTags.f_144274_),
                            "the floor at " + pos.m_123344_() + " is " + state.m_60734_());
                    continue;
                }
                // Below y 11, nothing stands within 3.5 blocks of a spawn. String must keep a
                // wider 4.5 blocks away at any height.
                for (Vec3 spawn : List.of(OrdealGround.CHALLENGERS, OrdealGround.ENEMIES))
                    helper.m_246336_(pos.m_123342_() > 10
                                    || Math.hypot(pos.m_123341_() - spawn.f_82479_, pos.m_123343_() - spawn.f_82481_) >= 3.5,
                            state.m_60734_() + " at " + pos.m_123344_() + ", where a side is set down");
                if (state.m_60713_(SkyBlocks.STRING_CLOUD.get())) {
                    for (Vec3 spawn : List.of(OrdealGround.CHALLENGERS, OrdealGround.ENEMIES))
                        helper.m_246336_(Math.hypot(pos.m_123341_() - spawn.f_82479_, pos.m_123343_() - spawn.f_82481_) >= 4.5,
                                "a string hangs at " + pos.m_123344_() + ", where a side is set down");
                    strings++;
                    knee += pos.m_123342_() == 1 ? 1 : 0;
                    chest += pos.m_123342_() == 2 ? 1 : 0;
                    // String hangs only at y 1 (knee height) or y 2 (chest height), and only
                    // within radius 22.
                    helper.m_246336_((pos.m_123342_() == 1 || pos.m_123342_() == 2) && out <= 22,
                            "a string hangs at " + pos.m_123344_() + ": out of the clearing, or out of a body's way");
                }
                // A post is a trunk-tag block at y 1 inside radius 22. This counts trunks standing
                // in the clearing.
                posts += state.m_204336_(BlockTags.f_13106_) && pos.m_123342_() == 1 && out <= 22
                        ? 1 : 0;
            }

            // 9409 is 97 × 97, every column of the square from -48 to 48. The floor count must be
            // below that and above 7000, so the floor is not a full square; this plan has no
            // Surprise Clouds.
            helper.m_246336_(plan.clouds().isEmpty() && earth > 7000 && earth < 9409,
                    "seed " + seed + ": " + plan.clouds().size() + " Surprise Clouds in the Ordeal of String, " + earth + " columns of earth");
            helper.m_246336_(posts >= 9 && posts <= 14 && strings >= 120 && knee >= 30 && chest >= 30,
                    "seed " + seed + ": " + posts + " trunks in the clearing, " + strings + " strings ("
                            + knee + " at the knee, " + chest + " at the chest)");
        }

        helper.m_177412_();
    }

    // Fuza and his fire
    //-----------------

    @GameTest(m_177046_ = FLOOR, m_177043_ = "inosky_ordeal_fuza_fire")
    public static void fuzaBreathesFireDownTheStrings(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        Vec3 at = helper.m_177227_(new Vec3(2.5, 2, 2.5));
        ShuraEntity shura = SkyEntities.SHURA.get().m_20615_(level);
        shura.m_7678_(at.f_82479_ + 1, at.f_82480_, at.f_82481_ + 2, 0, 0);

        FuzaEntity fuza = SkyEntities.FUZA.get().m_20615_(level);
        fuza.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0, 0);
        // Standard service, with the last argument false, gives 120 health, power 1 and the WAIT
        // flight state, and the last flag check must hold.
        fuza.serve(shura, at, false);
        helper.m_246336_(fuza.m_21233_() == 120f && fuza.power() == 1
                        && fuza.flight() == FuzaEntity.Flight.WAIT && fuza.m_5825_(),
                "Fuza in the Standard Ordeal: " + fuza.m_21233_() + " health");

        Pig quarry = dummy(level, at.m_82520_(6, 0, 0));
        Pig behind = dummy(level, at.m_82520_(-5, 0, 0));
        Pig aside = dummy(level, at.m_82520_(3, 0, 7));
        // The quarry carries 40 strands. One String Cloud is placed on the line from Fuza to the
        // quarry, four blocks east, and another above the aside pig off that line.
        StringSnare.wrap(quarry, 40);
        // a string on the way to the quarry and one over the body aside
        BlockPos hung = BlockPos.m_274446_(at.m_82520_(4, 1.5, 0));
        BlockPos spared = BlockPos.m_274446_(at.m_82520_(3, 1.5, 7));
        level.m_46597_(hung, SkyBlocks.STRING_CLOUD.get().m_49966_());
        level.m_46597_(spared, SkyBlocks.STRING_CLOUD.get().m_49966_());

        // A single breath must take exactly 3 from the quarry and set it alight without touching
        // its 40 strands. The pigs behind and aside must be unhurt and not burning. The string on
        // the line must be burnt and the one aside spared.
        fuza.breathe(level, quarry);
        // Does the fire burn its quarry, and nobody behind it or beside it
        helper.m_246336_(quarry.m_21223_() == 197f && quarry.m_6060_() && StringSnare.strands(quarry) == 40,
                "in Fuza's fire a body lost " + (200 - quarry.m_21223_()) + ", on fire " + quarry.m_6060_()
                        + ", strands left " + StringSnare.strands(quarry));
        helper.m_246336_(behind.m_21223_() == 200 && aside.m_21223_() == 200 && !behind.m_6060_() && !aside.m_6060_(),
                "Fuza's fire burnt a body behind it or beside it");
        // Does it burn the string in its way, and spare the one aside
        helper.m_246336_(level.m_8055_(hung).m_60795_() && level.m_8055_(spared).m_60713_(SkyBlocks.STRING_CLOUD.get()),
                "the String Cloud in the fire is " + level.m_8055_(hung).m_60734_() + ", the one beside it "
                        + level.m_8055_(spared).m_60734_());
        level.m_46597_(spared, Blocks.f_50016_.m_49966_());

        FuzaEntity tough = SkyEntities.FUZA.get().m_20615_(level);
        // Hard service, with the last argument true, gives 260 health at full and power 1.5, even
        // with no master.
        tough.serve(null, at, true);
        helper.m_246336_(tough.m_21233_() == 260f && tough.m_21223_() == 260f
                        && tough.power() == 1.5f,
                "Fuza in the Hard Ordeal: " + tough.m_21233_() + " health, power " + tough.power());

        quarry.m_146870_();
        behind.m_146870_();
        aside.m_146870_();
        helper.m_177412_();
    }

    @GameTest(m_177046_ = FLOOR, m_177042_ = 300, m_177043_ = "inosky_ordeal_fuza_dive")
    public static void fuzaDivesOnWhoeverTheStringsHold(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        Vec3 at = helper.m_177227_(new Vec3(2.5, 2, 2.5));

        Pig quarry = dummy(level, at);
        FuzaEntity fuza = SkyEntities.FUZA.get().m_20615_(level);
        // Fuza is set high above its quarry and aside of it
        fuza.m_7678_(at.f_82479_ + 6, at.f_82480_ + 8, at.f_82481_, 0, 0);
        fuza.serve(null, at, false);
        fuza.m_6710_(quarry);
        level.m_7967_(fuza);

        boolean[] dived = new boolean[1];
        int[] divedAt = {-1};
        // The quarry is bound again whenever it comes free, so Fuza always sees a bound quarry.
        // The first tick Fuza is in DIVE is noted from Fuza's own tick counter.
        helper.m_177423_(() -> {
            // keep the quarry bound, and note when Fuza first dives
            if (!StringSnare.isBound(quarry))
                StringSnare.bind(quarry);
            if (!dived[0] && fuza.flight() == FuzaEntity.Flight.DIVE) {
                dived[0] = true;
                divedAt[0] = fuza.f_19797_;
            }
        });

        helper.m_177361_(() -> {
            // The dive must happen within 40 of Fuza's ticks. Afterwards Fuza must be in CLIMB or
            // CIRCLE, and its claws must have taken exactly 5.
            helper.m_246336_(dived[0] && quarry.m_21223_() < 200,
                    "Fuza is " + fuza.flight() + " at " + fuza.m_20182_().m_82546_(at) + " from its quarry, which lost "
                            + (200 - quarry.m_21223_()));
            // Does it dive soon enough
            helper.m_246336_(divedAt[0] <= 40,
                    "Fuza dived on a bound quarry after " + divedAt[0] + " ticks: in its turn, not at once");
            // And does it rise off its quarry after its pass
            helper.m_246336_(fuza.flight() == FuzaEntity.Flight.CLIMB || fuza.flight() == FuzaEntity.Flight.CIRCLE,
                    "after its pass Fuza is " + fuza.flight());
            // and what its claws took
            helper.m_246336_(200 - quarry.m_21223_() == 5f,
                    "its claws took " + (200 - quarry.m_21223_()));
            fuza.m_146870_();
            quarry.m_146870_();
        });
    }

    @GameTest(m_177046_ = FLOOR, m_177042_ = 200, m_177043_ = "inosky_ordeal_shura")
    public static void shuraRidesHisBirdAndStrikesWhoeverIsBound(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        Vec3 at = helper.m_177227_(new Vec3(2.5, 2, 2.5));

        // Shura's base max health is pinned at 170.
        helper.m_246336_(ShuraEntity.createAttributes().m_22265_().m_22245_(Attributes.f_22276_)
                        == 170.0,
                "Shura's health is not a Standard boss's");

        ShuraEntity shura = SkyEntities.SHURA.get().m_20615_(level);
        shura.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0, 0);
        shura.initBoss();
        // What is in his hand
        helper.m_246336_(shura.m_21205_().m_150930_(SkyWeapons.HEAT_JAVELIN.get()) && shura.power() == 1,
                "Shura holds " + shura.m_21205_() + ", his power " + shura.power());

        Pig free = dummy(level, at.m_82520_(2, 0, 0));
        Pig held = dummy(level, at.m_82520_(-2, 0, 0));
        Pig far = dummy(level, at.m_82520_(0, 0, 8));
        // The held pig is bound, and a String Cloud hangs in the block above it, which the javelin
        // must clear.
        StringSnare.bind(held);
        BlockPos hung = held.m_20183_().m_7494_();
        level.m_46597_(hung, SkyBlocks.STRING_CLOUD.get().m_49966_());

        // How far his javelin carries and what it does to whoever stands in its way
        helper.m_246336_(shura.javelinPass(free) && shura.javelinPass(held) && !shura.javelinPass(far),
                "his javelin reaches a body two blocks off, and not one eight blocks off");
        float freeLost = 200 - free.m_21223_();
        float heldLost = 200 - held.m_21223_();
        helper.m_246336_(freeLost == 7f && Math.abs(heldLost - 10.5f) < 1e-3f
                        && free.m_6060_() && held.m_6060_() && far.m_21223_() == 200,
                "his javelin took " + freeLost + " from a free body and " + heldLost + " from a bound one");
        helper.m_246336_(level.m_8055_(hung).m_60795_(),
                "the String Cloud about a body his javelin struck is still there");

        // What a cast of his string puts on a body
        shura.castString(far);
        // A single cast puts exactly 50 strands on a body, more than the 12 a String Cloud gives.
        helper.m_246336_(StringSnare.strands(far) == 50,
                "a cast put " + StringSnare.strands(far) + " strands on a body");

        free.m_146870_();
        held.m_146870_();
        far.m_146870_();

        // Does he get off his bird once hurt enough?
        ShuraEntity rider = SkyEntities.SHURA.get().m_20615_(level);
        rider.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0, 0);
        FuzaEntity fuza = SkyEntities.FUZA.get().m_20615_(level);
        fuza.m_7678_(at.f_82479_, at.f_82480_ + 5, at.f_82481_, 0, 0);
        fuza.serve(rider, at, false);
        level.m_7967_(fuza);
        rider.ride(fuza);
        level.m_7967_(rider);
        Pig quarry = dummy(level, at);
        rider.m_6710_(quarry);

        boolean[] rode = new boolean[1];
        boolean[] asked = new boolean[1];
        FuzaEntity.Flight[] leftIn = new FuzaEntity.Flight[1];
        double[] leftOver = new double[1];
        helper.m_177423_(() -> {
            rode[0] |= rider.m_20202_() == fuza;
            // keep him on his quarry
            if (rider.m_5448_() != quarry)
                rider.m_6710_(quarry);
            if (asked[0] && leftIn[0] == null && !rider.m_20159_()) {
                leftIn[0] = fuza.flight();
                leftOver[0] = rider.m_20186_() - quarry.m_20186_();
            }
            // The check is made once, after he has ridden and after his own tick counter passes
            // 10. Unhurt, he must not want down. At 55% health he must want down while still
            // riding, so he leaves Fuza later in its flight rather than at once.
            if (rode[0] && !asked[0] && rider.f_19797_ > 10) {
                asked[0] = true;
                helper.m_246336_(!rider.wantsDown(), "unhurt, Shura means to come down");
                rider.m_21153_(rider.m_21233_() * 0.55f);
                helper.m_246336_(rider.wantsDown() && rider.m_20159_(),
                        "hurt enough, Shura does not mean to come down - or jumped from the sky");
            }
        });

        helper.m_177361_(() -> {
            helper.m_246336_(rode[0],
                    "Shura never got on Fuza's back: he rides " + rider.m_20202_());
            helper.m_246336_(asked[0] && !rider.m_20159_() && rider.m_6084_() && fuza.m_6084_(),
                    "hurt enough, Shura is still on " + rider.m_20202_() + " (Fuza " + fuza.flight() + ")");
            // Does he leave his bird as it dives or climbs off, close over his quarry, and
            // land near it
            helper.m_246336_((leftIn[0] == FuzaEntity.Flight.DIVE || leftIn[0] == FuzaEntity.Flight.CLIMB)
                            && leftOver[0] <= 6.0 && rider.m_20270_(quarry) <= 8f,
                    "Shura left his bird while it was " + leftIn[0] + ", " + leftOver[0]
                            + " over his quarry, and is now " + rider.m_20270_(quarry) + " from it");
            // and did the dive strike his quarry
            helper.m_246336_(quarry.m_21223_() < 200,
                    "the dive that set him down struck nobody");
            rider.m_146870_();
            fuza.m_146870_();
            quarry.m_146870_();
        });
    }

    // Swamp
    //-----

    @GameTest(m_177046_ = FLOOR)
    public static void theOrdealOfSwampIsAChallengeOfTheBaseMod(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();

        // Same registration checks as the other Ordeals, placed after the String Ordeal's Hard
        // entry.
        ChallengeCore<?> gedatsu = challenges().getValue(new ResourceLocation("inosky", "gedatsu"));
        ChallengeCore<?> hard = challenges().getValue(new ResourceLocation("inosky", "gedatsu_hard"));
        helper.m_246336_(gedatsu != null && hard != null
                        && gedatsu == SkyChallenges.GEDATSU.get() && hard == SkyChallenges.GEDATSU_HARD.get()
                        && SkyChallenges.isOrdeal(gedatsu) && SkyChallenges.isOrdeal(hard),
                "the Ordeal of Swamp is not in the base mod's registry of challenges: " + gedatsu + ", " + hard);
        helper.m_246336_(gedatsu.getDifficulty() == ChallengeDifficulty.STANDARD
                        && hard.getDifficulty() == ChallengeDifficulty.HARD
                        && gedatsu.getHardVersion() == hard && hard.getHardVersion() == null
                        && gedatsu.getDifficultyStars() == 2 && hard.getDifficultyStars() == 12
                        && gedatsu.getRewardsFactor() == 2f,
                "Standard and Hard: " + gedatsu.getDifficulty() + " -> " + gedatsu.getHardVersion()
                        + ", stars " + gedatsu.getDifficultyStars() + "/" + hard.getDifficultyStars());
        // Where it stands: with the Ordeal of String, after it
        helper.m_246336_("challenge.category.gods_priests".equals(gedatsu.getCategory())
                        && gedatsu.getOrder() > SkyChallenges.SHURA_HARD.get().getOrder() && hard.getOrder() > gedatsu.getOrder(),
                "the Ordeal of Swamp comes after the Ordeal of String in the priests' category: " + gedatsu.getOrder());
        helper.m_246336_("challenge.inosky.gedatsu".equals(gedatsu.getUnlocalizedTitle())
                        && "challenge.inosky.gedatsu_hard".equals(hard.getUnlocalizedTitle())
                        && gedatsu.createChallenge() instanceof OrdealChallenge,
                "its names or its record are not ours");

        helper.m_246336_(gedatsu.getTargetShowcase(level)[0] instanceof GedatsuEntity,
                "the menu does not show Gedatsu for his Ordeal");
        for (ChallengeCore<?> core : List.of(gedatsu, hard)) {
            helper.m_246336_(core.getRewards().equals(SkyChallenges.rewards(core.getId()))
                            && level.m_7654_().m_278653_().m_278676_(core.getRewards()) != LootTable.f_79105_,
                    "the rewards of " + core.getId() + ": " + core.getRewards() + " is not a loot table of the game");
        }

        helper.m_177412_();
    }

    /**
     * A silent pig with no goals of its own, for a body that stays where it is set down
     * and can still be hurt.
     */
    private static Pig sinker(ServerLevel level, Vec3 at) {
        // Unlike dummy, this pig keeps its own max health, so the tests read its loss against its
        // max health rather than 200. Only its first goal selector is cleared; the target selector
        // stays.
        Pig body = EntityType.f_20510_.m_20615_(level);
        // it has no goals of its own
        body.f_21345_.m_262460_(goal -> true);
        body.m_20225_(true);
        body.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0, 0);
        level.m_7967_(body);
        return body;
    }

    @GameTest(m_177046_ = FLOOR, m_177042_ = 400, m_177043_ = "inosky_ordeal_swamp_snare")
    public static void theSwampSwallowsABodyAndBearsItsPriest(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();

        // A walled and roofed room with a pool of Swamp Cloud two blocks deep
        shutIn(helper, 7);
        BlockState swamp = SkyBlocks.SWAMP_CLOUD.get().m_49966_();
        for (BlockPos pos : BlockPos.m_121940_(helper.m_177449_(new BlockPos(1, 2, 1)),
                helper.m_177449_(new BlockPos(3, 3, 3))))
            level.m_46597_(pos, swamp);
        // The pool's top layer is at relative y 3, so its surface is at y 4, the height read here.
        double surface = helper.m_177227_(new Vec3(0, 4, 0)).f_82480_;

        // A body set on the pool, and a priest standing on it
        BlockPos top = helper.m_177449_(new BlockPos(1, 3, 1));
        // The body stands at (1,4,1), on top of the pool. The bearer stands on the pool at
        // (3,4,3), and the sunk priest starts inside the lower layer at (3,2,1).
        Pig body = sinker(level, Vec3.m_82539_(top.m_7494_()));
        GedatsuEntity bearer = SkyEntities.GEDATSU.get().m_20615_(level);
        Vec3 stands = Vec3.m_82539_(helper.m_177449_(new BlockPos(3, 4, 3)));
        bearer.m_7678_(stands.f_82479_, stands.f_82480_, stands.f_82481_, 0, 0);
        level.m_7967_(bearer);

        // and a priest set down in it
        GedatsuEntity sunk = SkyEntities.GEDATSU.get().m_20615_(level);
        Vec3 inIt = Vec3.m_82539_(helper.m_177449_(new BlockPos(3, 2, 1)));
        sunk.m_7678_(inIt.f_82479_, inIt.f_82480_, inIt.f_82481_, 0, 0);
        level.m_7967_(sunk);

        // Has it no shape for an empty hand
        helper.m_246336_(swamp.m_60651_(level, top, CollisionContext.m_82749_()).m_83281_(),
                "Swamp Cloud has a shape for an empty hand: a blow aimed over a pool would land on it, "
                        + "and it could be dug away");
        // is it no floor to a body
        helper.m_246336_(swamp.m_60742_(level, top, CollisionContext.m_82750_(body)).m_83281_(),
                "Swamp Cloud is a floor to a body");
        // and does a priest walking over a pool keep his feet out of it
        helper.m_246336_(!swamp.m_60742_(level, helper.m_177449_(new BlockPos(3, 3, 3)),
                        CollisionContext.m_82750_(bearer)).m_83281_(),
                "Swamp Cloud is no floor to its priest standing on it");
        // and is it no wall to a priest standing in it
        helper.m_246336_(swamp.m_60742_(level, helper.m_177449_(new BlockPos(3, 2, 1)),
                        CollisionContext.m_82750_(sunk)).m_83281_(),
                "Swamp Cloud walls its priest in when he is in it");
        // a ladder to a body it holds, and none to its priest
        helper.m_246336_(swamp.isLadder(level, top, body) && !swamp.isLadder(level, top, bearer),
                "Swamp Cloud is no ladder to a body it holds, or is one to its priest");

        // Does a path shun it, except for its priest
        BlockPathTypes harm = swamp.getBlockPathType(level, top, null);
        BlockPathTypes bank = swamp.getAdjacentBlockPathType(level, top, null, BlockPathTypes.WALKABLE);
        helper.m_246336_(harm != null && bank != null && body.m_21439_(harm) < 0
                        && body.m_21439_(bank) > 0 && bearer.m_21439_(harm) == 0 && bearer.m_21439_(bank) == 0,
                "whoever looks for a path: Swamp Cloud is " + harm + " (a body counts it "
                        + (harm == null ? null : body.m_21439_(harm)) + ", its priest "
                        + (harm == null ? null : bearer.m_21439_(harm)) + "), its bank " + bank);

        // Does it bear and spare its priest, and no one else
        helper.m_246336_(SwampSnare.bears(bearer) && SwampSnare.spares(bearer)
                        && !SwampSnare.bears(body) && !SwampSnare.spares(body),
                "the swamp bears a challenger, or does not bear its priest");

        // Single-element arrays let the tick lambda write values that the closing lambda reads
        // later.
        int[] ticks = new int[1];
        double[] sankAt20 = new double[1];
        boolean[] hurtDry = new boolean[1];
        boolean[] smothered = new boolean[1];
        boolean[] bearerSank = new boolean[1];
        String[] left = new String[1];
        float full = body.m_21233_();
        helper.m_177423_(() -> {
            ticks[0]++;
            // Stripping goals every tick keeps both priests from walking off, so any change in
            // their height comes from the swamp alone.
            witless(bearer);
            witless(sunk);
            // The sink depth is sampled once, at tick 20.
            if (ticks[0] == 20)
                sankAt20[0] = surface - body.m_20186_();
            // once a priest has left the surface, note all that might tell why
            if (left[0] == null && ticks[0] > 30)
                for (GedatsuEntity priest : List.of(bearer, sunk))
                    if (Math.abs(priest.m_20186_() - surface) >= 0.05) {
                        left[0] = " [" + (priest == bearer ? "the one on it" : "the one set down in it") + " left at tick "
                                + ticks[0] + ": at " + priest.m_20182_() + " ("
                                + (priest.m_20186_() - surface) + " over the surface), moving by " + priest.m_20184_()
                                + ", on the ground " + priest.m_20096_() + ", in water " + priest.m_20069_()
                                + ", in lava " + priest.m_20077_() + ", riding " + priest.m_20202_()
                                + ", hurt " + priest.f_20916_ + " by " + priest.m_21225_()
                                + ", health " + priest.m_21223_() + "/" + priest.m_21233_()
                                + ", effects " + priest.m_21220_() + ", target " + priest.m_5448_()
                                + "; feet in " + level.m_8055_(priest.m_20183_()) + " / fluid "
                                + level.m_6425_(priest.m_20183_()).m_76152_()
                                + ", over " + level.m_8055_(priest.m_20183_().m_7495_())
                                + ", under " + level.m_8055_(priest.m_20183_().m_6630_(2)) + "; near:";
                        for (Entity other : level.m_45933_(priest, priest.m_20191_().m_82400_(8)))
                            left[0] += " " + other.m_6095_().m_147048_() + "@" + other.m_20183_().m_123344_();
                        left[0] += "; fluids within six blocks:";
                        Map<String, Integer> fluids = new TreeMap<>();
                        for (BlockPos at : BlockPos.m_121940_(priest.m_20183_().m_7918_(-6, -4, -6),
                                priest.m_20183_().m_7918_(6, 8, 6)))
                            if (!level.m_6425_(at).m_76178_())
                                fluids.merge(String.valueOf(level.m_6425_(at).m_76152_()), 1, Integer::sum);
                        left[0] += " " + fluids + "]";
                    }
            // The body's eyes below the surface mean its head is under.
            boolean under = body.m_20188_() < surface;
            // Any loss of health while the head is out and the body has never been smothered
            // counts as dry harm. The next check also forbids the body becoming smothered before
            // its head first goes under.
            hurtDry[0] |= !under && !smothered[0] && body.m_21223_() < full;
            // a body is smothered only with its head under
            helper.m_246336_(under || smothered[0] || !SwampSnare.isSmothered(body),
                    "a body is smothered with its head out of the swamp");
            smothered[0] |= SwampSnare.isSmothered(body);
            // and does a priest ever sink
            bearerSank[0] |= ticks[0] > 30
                    && (bearer.m_20186_() < surface - 0.05 || sunk.m_20186_() < surface - 0.05);
        });

        helper.m_177361_(() -> {
            helper.m_246336_(ticks[0] >= 20, "not yet");
            // how fast it sinks a body standing in it
            helper.m_246336_(sankAt20[0] > 0.15 && sankAt20[0] < 0.9,
                    "after a second a body has sunk " + sankAt20[0] + " in the swamp");
            // has it hurt the body it buried
            helper.m_246336_(body.m_21223_() < full,
                    "the swamp has not hurt a body with its head under yet: air "
                            + body.m_20146_() + ", " + (surface - body.m_20186_()) + " down");
            // did it hurt nothing while the head was out, then smother it and take its air
            helper.m_246336_(!hurtDry[0] && smothered[0] && body.m_20146_() <= 0,
                    "it hurt a body whose head was out, or left it its air: smothered "
                            + smothered[0] + ", air " + body.m_20146_());
            // one priest stands on it, and one set down in it is held at its surface
            helper.m_246336_(!bearerSank[0]
                            && Math.abs(bearer.m_20186_() - surface) < 0.05
                            && Math.abs(sunk.m_20186_() - surface) < 0.05
                            // his air is whole, and neither of them is smothered
                            && bearer.m_20146_() == bearer.m_6062_()
                            && !SwampSnare.isSmothered(bearer) && !SwampSnare.isSmothered(sunk)
                            // nor can he be smothered at all
                            && !SwampSnare.smother(bearer, 100),
                    "its priest stands " + (bearer.m_20186_() - surface) + " over the swamp, the one set down in it "
                            + (sunk.m_20186_() - surface) + (left[0] == null ? "" : left[0]));
            body.m_146870_();
            bearer.m_146870_();
            sunk.m_146870_();
        });
    }

    @GameTest(m_177046_ = FLOOR)
    public static void theOrdealOfSwampIsAClearingFullOfPools(GameTestHelper helper) {
        for (long seed : new long[]{1L, 65L, 1893589904L, -8210346139307510917L}) {
            OrdealGround.Plan plan = OrdealGround.swamp(RandomSource.m_216335_(seed));
            // The columns of the pools, and the earth about them
            Set<BlockPos> columns = new HashSet<>();
            int earth = 0;
            for (Map.Entry<BlockPos, BlockState> entry : plan.blocks().entrySet()) {
                BlockPos pos = entry.getKey();
                BlockState state = entry.getValue();
                // This plan's bound is a square of half-width 49, not a circle, and pool blocks go
                // down to y -2.
                helper.m_246336_(Math.max(Math.abs(pos.m_123341_()), Math.abs(pos.m_123343_())) <= 49
                                && pos.m_123342_() >= -2 && pos.m_123342_() <= 40,
                        "the Ordeal's ground reaches " + pos.m_123344_() + ": the arena's walls are at fifty");
                if (state.m_60713_(SkyBlocks.SWAMP_CLOUD.get())) {
                    // Swamp Cloud may sit only at y 0 or -1. Each pool block's column is recorded
                    // at y 0, whichever layer it came from.
                    helper.m_246336_(pos.m_123342_() <= 0 && pos.m_123342_() > -2,
                            "Swamp Cloud at " + pos.m_123344_() + ": out of the ground");
                    columns.add(new BlockPos(pos.m_123341_(), 0, pos.m_123343_()));
                    continue;
                }
                // Every other block at or below y 0 must carry the floor tag. Only those at y 0
                // count toward the floor total.
                if (pos.m_123342_() <= 0) {
                    earth += pos.m_123342_() == 0 ? 1 : 0;
                    helper.m_246336_(state.m_204336_(BlockTags.f_144274_),
                            "the floor at " + pos.m_123344_() + " is " + state.m_60734_());
                    continue;
                }
                for (Vec3 spawn : List.of(OrdealGround.CHALLENGERS, OrdealGround.ENEMIES))
                    helper.m_246336_(pos.m_123342_() > 10
                                    || Math.hypot(pos.m_123341_() - spawn.f_82479_, pos.m_123343_() - spawn.f_82481_) >= 3.5,
                            state.m_60734_() + " at " + pos.m_123344_() + ", where a side is set down");
            }

            // Is every pool two blocks deep, its floor in the ground, and nothing growing in it?
            for (BlockPos column : columns) {
                // Each pool column must be Swamp Cloud at both y 0 and -1, have floor-tag ground
                // at y -2, and have nothing at y 1.
                for (int y = 0; y > -2; y--) {
                    BlockState there = plan.blocks().get(column.m_175288_(y));
                    helper.m_246336_(there != null && there.m_60713_(SkyBlocks.SWAMP_CLOUD.get()),
                            "the pool at " + column.m_123344_() + " is not 2 deep: " + there + " at " + y);
                }
                BlockState under = plan.blocks().get(column.m_175288_(-2));
                helper.m_246336_(under != null && under.m_204336_(BlockTags.f_144274_),
                        "the pool at " + column.m_123344_() + " has " + under + " under it");
                helper.m_246336_(plan.blocks().get(column.m_175288_(1)) == null,
                        plan.blocks().get(column.m_175288_(1)) + " grows on the pool at " + column.m_123344_());

                // Do only plants stand on its banks
                for (int dx = -1; dx <= 1; dx++)
                    for (int dz = -1; dz <= 1; dz++) {
                        BlockState bank = plan.blocks().get(column.m_7918_(dx, 1, dz));
                        helper.m_246336_(bank == null || bank.m_60713_(Blocks.f_50034_) || bank.m_60713_(Blocks.f_50035_),
                                "seed " + seed + ": " + bank + " stands on the bank of the pool at " + column.m_123344_());
                    }

                // Each pool column must be at least five blocks horizontally from both spawns.
                for (Vec3 spawn : List.of(OrdealGround.CHALLENGERS, OrdealGround.ENEMIES)) {
                    double from = Math.hypot(column.m_123341_() - spawn.f_82479_, column.m_123343_() - spawn.f_82481_);
                    helper.m_246336_(from >= 5,
                            "seed " + seed + ": a pool reaches " + column.m_123344_() + ", " + from + " from where a side is set down");
                }
            }

            // Group the columns into pools, and keep the pools apart
            Map<BlockPos, Integer> pool = new HashMap<>();
            int pools = 0;
            for (BlockPos start : columns) {
                if (pool.containsKey(start))
                    continue;
                ArrayDeque<BlockPos> open = new ArrayDeque<>(List.of(start));
                pool.put(start, pools);
                while (!open.isEmpty()) {
                    BlockPos at = open.poll();
                    for (int dx = -1; dx <= 1; dx++)
                        for (int dz = -1; dz <= 1; dz++) {
                            BlockPos next = at.m_7918_(dx, 0, dz);
                            if (columns.contains(next) && !pool.containsKey(next)) {
                                pool.put(next, pools);
                                open.add(next);
                            }
                        }
                }
                pools++;
            }

            for (BlockPos column : columns)
                for (int dx = -2; dx <= 2; dx++)
                    for (int dz = -2; dz <= 2; dz++) {
                        Integer other = pool.get(column.m_7918_(dx, 0, dz));
                        helper.m_246336_(other == null || other.equals(pool.get(column))
                                        || Math.hypot(dx, dz) >= 2,
                                "seed " + seed + ": two pools " + Math.hypot(dx, dz) + " apart at " + column.m_123344_());
                    }

            // 9409 is 97 × 97. A floor count of 9409 minus the number of pool columns means every
            // column of the square has ground at y 0 except where there is a pool; with 1500 pool
            // columns it must be 7909.
            helper.m_246336_(plan.clouds().isEmpty()
                            && earth == 9409 - columns.size(),
                    "seed " + seed + ": " + plan.clouds().size()
                            + " Surprise Clouds in the Ordeal of Swamp, " + earth + " columns of earth");
            int[] quarters = new int[4];
            int clearing = 0;
            int beyond = 0;
            for (BlockPos column : columns) {
                // The quarter index is 0 or 1 by the sign of x, plus 0 or 2 by the sign of z. For
                // example, (5, -3) gives 1 + 0 = 1, and (-4, 6) gives 0 + 2 = 2.
                quarters[(column.m_123341_() < 0 ? 0 : 1) + (column.m_123343_() < 0 ? 0 : 2)]++;
                double out = Math.hypot(column.m_123341_(), column.m_123343_());
                clearing += out <= 22 ? 1 : 0;
                beyond += out > 40 ? 1 : 0;
            }
            // There must be 70 to 96 pools covering 1000 to 2600 columns. At least 150 columns
            // must lie within radius 22, at least 150 beyond radius 40, and at least 150 in each
            // quarter, so the pools are spread across the arena.
            helper.m_246336_(pools >= 70 && pools <= 96 && columns.size() >= 1000 && columns.size() <= 2600,
                    "seed " + seed + ": " + pools + " pools, " + columns.size() + " columns of Swamp Cloud");
            helper.m_246336_(clearing >= 150 && beyond >= 150
                            && quarters[0] >= 150 && quarters[1] >= 150 && quarters[2] >= 150 && quarters[3] >= 150,
                    "seed " + seed + ": " + clearing + " columns of swamp in the clearing, " + beyond
                            + " past the giants, by quarter " + Arrays.toString(quarters));
        }
        helper.m_177412_();
    }

    // Gedatsu, Jet Punch and Burger
    //-----------------------------

    @GameTest(m_177046_ = FLOOR, m_177042_ = 300, m_177043_ = "inosky_ordeal_gedatsu")
    public static void gedatsuPunchesFromAfarSmothersAndForgetsHimself(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();

        shutIn(helper, 6);

        // Gedatsu's base max health is pinned at 190.
        helper.m_246336_(GedatsuEntity.createAttributes().m_22265_().m_22245_(Attributes.f_22276_)
                        == 190.0,
                "Gedatsu's health is not a Standard boss's");

        // Does he fight bare-handed, his power at full
        Vec3 middle = helper.m_177227_(new Vec3(2.5, 2, 2.5));
        GedatsuEntity still = SkyEntities.GEDATSU.get().m_20615_(level);
        still.m_7678_(middle.f_82479_, middle.f_82480_, middle.f_82481_, 0, 0);
        still.initBoss();
        helper.m_246336_(still.m_21205_().m_41619_() && still.power() == 1,
                "Gedatsu holds " + still.m_21205_() + ", his power " + still.power());

        // Does his Jet Punch land on a body two blocks off
        Pig struck = dummy(level, middle.m_82520_(2, 0, 0));
        // A pig two blocks east is hit directly. It must lose exactly 10 and be thrown with x
        // motion 1.7, y motion 0.42 and no z motion.
        helper.m_246336_(still.landPunch(struck), "his punch did not hurt a body two blocks off");
        // and what it takes, and how it throws
        Vec3 thrown = struck.m_20184_();
        helper.m_246336_(200 - struck.m_21223_() == 10f
                        && Math.abs(thrown.f_82479_ - 1.7) < 1e-3
                        && Math.abs(thrown.f_82481_) < 1e-3
                        && Math.abs(thrown.f_82480_ - 0.42) < 1e-3,
                "his Jet Punch took " + (200 - struck.m_21223_()) + " and threw its target by " + thrown);
        struck.m_146870_();

        // With a pool ahead of the blow and beside it
        Pig aimed = dummy(level, helper.m_177227_(new Vec3(0.5, 2, 0.5)));
        // Gedatsu is set two blocks west of the aimed pig. A plus-shaped patch of Swamp Cloud is
        // then set into the ground layer near the pig, covering cells both on and beside the line
        // of the blow.
        still.m_7678_(aimed.m_20185_() - 2, aimed.m_20186_(), aimed.m_20189_(), 0, 0);
        // a cross of Swamp Cloud in the turf
        for (BlockPos part : List.of(new BlockPos(2, 1, 3), new BlockPos(1, 1, 3), new BlockPos(3, 1, 3),
                new BlockPos(2, 1, 2), new BlockPos(2, 1, 4)))
            level.m_7731_(helper.m_177449_(part), SkyBlocks.SWAMP_CLOUD.get().m_49966_(), 2);
        helper.m_246336_(still.landPunch(aimed),
                "his punch did not hurt a body two blocks off, a pool beside it");
        // does it still throw straight
        Vec3 past = aimed.m_20184_();
        // The throw must still be 1.7 along x with no z part, so nearby pools do not bend it. The
        // patch is then set back to the block used here for the ground.
        helper.m_246336_(Math.abs(past.f_82479_ - 1.7) < 1e-3 && Math.abs(past.f_82481_) < 1e-3,
                "with a pool ahead and aside of the blow, his punch throws by " + past + ": not straight");
        aimed.m_146870_();
        for (BlockPos part : List.of(new BlockPos(2, 1, 3), new BlockPos(1, 1, 3), new BlockPos(3, 1, 3),
                new BlockPos(2, 1, 2), new BlockPos(2, 1, 4)))
            level.m_7731_(helper.m_177449_(part), Blocks.f_50440_.m_49966_(), 2);

        // A priest in a corner, a quarry at a Jet Punch's distance
        Vec3 corner = helper.m_177227_(new Vec3(0.5, 2, 0.5));
        // From the corner at (0.5, 2, 0.5) to the quarry at (4.5, 2, 4.5) is 4 × √2, about 5.66.
        // That lies in the checked range above 4.6 and up to 11.
        GedatsuEntity gedatsu = SkyEntities.GEDATSU.get().m_20615_(level);
        gedatsu.m_7678_(corner.f_82479_, corner.f_82480_, corner.f_82481_, 0, 0);
        gedatsu.initBoss();
        level.m_7967_(gedatsu);
        Pig quarry = dummy(level, helper.m_177227_(new Vec3(4.5, 2, 4.5)));
        // and a head for his Burger
        Pig head = dummy(level, helper.m_177227_(new Vec3(0.5, 2, 4.5)));
        helper.m_246336_(gedatsu.m_20270_(quarry) > 4.6 && gedatsu.m_20270_(quarry) <= 11,
                "the test's quarry is not at a Jet Punch's distance: " + gedatsu.m_20270_(quarry));

        // Careless for a while, with his Burger on a head
        int careless = 70;
        // Gedatsu is made careless for 70 ticks. The burger on the head must then apply the
        // smothered effect for 100 ticks with the flags checked here, and that effect must have no
        // curative items.
        gedatsu.careless(careless, true);
        boolean took = gedatsu.burger(head);
        MobEffectInstance cloud = head.m_21124_(SkyEffects.SMOTHERED.get());
        helper.m_246336_(gedatsu.isCareless() && took && cloud != null
                        && cloud.m_19557_() == 100 && cloud.m_19575_() && !cloud.m_19572_()
                        && SkyEffects.SMOTHERED.get().getCurativeItems().isEmpty(),
                "careless " + gedatsu.isCareless() + ", his Burger took " + took + ": " + cloud);
        // but a Burger does not smother a priest the swamp bears
        helper.m_246336_(!gedatsu.burger(still) && !SwampSnare.isSmothered(still),
                "a Burger smothers a priest the swamp bears");

        int[] ticks = new int[1];
        boolean[] stirred = new boolean[1];
        float[] first = new float[1];
        int[] breath = {head.m_6062_()};
        helper.m_177423_(() -> {
            ticks[0]++;
            // keep him on the quarry
            if (gedatsu.m_5448_() != quarry)
                gedatsu.m_6710_(quarry);
            // while careless, he neither moves, nor strikes, nor comes to before his time
            if (ticks[0] < careless - 5)
                stirred[0] |= gedatsu.m_20182_().m_82554_(corner) > 0.3
                        || quarry.m_21223_() < 200 || !gedatsu.isCareless();
            // the first blow he lands on the quarry
            if (first[0] == 0 && quarry.m_21223_() < 200)
                first[0] = 200 - quarry.m_21223_();
            // the least air the smothered head has had
            breath[0] = Math.min(breath[0], head.m_20146_());
        });

        helper.m_177361_(() -> {
            helper.m_246336_(ticks[0] > 105, "not yet");
            helper.m_246336_(!stirred[0], "with his eyes rolled back, Gedatsu moved, struck, or saw again too soon");
            // The first blow must take exactly 10, the same as the Jet Punch above, so the first
            // thing he does after coming to is a Jet Punch.
            helper.m_246336_(first[0] == 10f, "the first blow he landed when he saw again took "
                    + first[0] + ": not the Jet Punch");
            // the Burger has come off, having taken the head's air and some of its health
            float lost = 200 - head.m_21223_();
            // By the end the burger must be gone, the head's air must have reached zero, and the
            // head must have lost between 4 and 8.
            helper.m_246336_(!SwampSnare.isSmothered(head) && breath[0] <= 0
                            && lost >= 4f && lost <= 8f,
                    "his Burger: still on its head " + SwampSnare.isSmothered(head)
                            + ", least air " + breath[0] + ", took " + lost);
            gedatsu.m_146870_();
            quarry.m_146870_();
            head.m_146870_();
        });
    }

    @GameTest(m_177046_ = FLOOR, m_177042_ = 200, m_177043_ = "inosky_ordeal_gedatsu_miss")
    public static void aJetPunchThatFindsNothingLeavesHimStanding(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        shutIn(helper, 6);
        // a wall between Gedatsu and his target
        for (BlockPos pos : BlockPos.m_121940_(helper.m_177449_(new BlockPos(3, 2, 0)),
                helper.m_177449_(new BlockPos(3, 4, 4))))
            level.m_46597_(pos, Blocks.f_50069_.m_49966_());

        Vec3 from = helper.m_177227_(new Vec3(0.5, 2, 2.5));
        GedatsuEntity gedatsu = SkyEntities.GEDATSU.get().m_20615_(level);
        gedatsu.m_7678_(from.f_82479_, from.f_82480_, from.f_82481_, 0, 0);
        level.m_7967_(gedatsu);

        // a body on the other side of it, shut in a cell of its own
        BlockPos cell = helper.m_177449_(new BlockPos(7, 2, 2));
        // Around relative (7, 2, 2), the three-by-three box from one below to two above is filled
        // with the wall block. Only the two cells at the centre column, at y 2 and 3, are left as
        // air, so the pig is enclosed on all sides.
        for (BlockPos pos : BlockPos.m_121940_(cell.m_7918_(-1, -1, -1), cell.m_7918_(1, 2, 1))) {
            boolean within = pos.m_123341_() == cell.m_123341_() && pos.m_123343_() == cell.m_123343_()
                    && pos.m_123342_() >= cell.m_123342_() && pos.m_123342_() <= cell.m_123342_() + 1;
            level.m_46597_(pos.m_7949_(), (within ? Blocks.f_50016_ : Blocks.f_50375_).m_49966_());
        }
        Pig behind = dummy(level, helper.m_177227_(new Vec3(7.5, 2, 2.5)));

        // Does a punch that finds nothing leave him careless for a while
        gedatsu.m_6710_(behind);
        gedatsu.jetPunch(behind);

        int[] ticks = new int[1];
        int[] carelessFrom = {-1};
        int[] carelessTo = {-1};
        helper.m_177423_(() -> {
            ticks[0]++;
            if (gedatsu.m_5448_() != behind)
                gedatsu.m_6710_(behind);
            // The first tick he is careless is recorded, and after that the first tick he is not.
            if (gedatsu.isCareless() && carelessFrom[0] < 0)
                carelessFrom[0] = ticks[0];
            if (!gedatsu.isCareless() && carelessFrom[0] >= 0 && carelessTo[0] < 0)
                carelessTo[0] = ticks[0];
        });

        helper.m_177361_(() -> {
            helper.m_246336_(carelessTo[0] >= 0, "not yet: careless from " + carelessFrom[0]);
            // the body behind the wall was not touched
            helper.m_246336_(behind.m_21223_() == 200, "his punch reached a body behind a wall: "
                    + behind.m_21223_() + ", last hurt by "
                    + (behind.m_21225_() == null ? "nothing" : behind.m_21225_().m_19385_() + " of " + behind.m_21225_().m_7639_())
                    + ", standing in " + level.m_8055_(behind.m_20183_()).m_60734_()
                    + " under " + level.m_8055_(behind.m_20183_().m_7494_()).m_60734_());
            // he is careless once his flight is over, for 35 ticks
            int flown = 26;
            // Carelessness must start at 26 ± 2 (16 ticks of wind-up plus 10 of flight, per the
            // message) and last 35 ± 1 ticks. The pig behind the wall must have lost nothing.
            helper.m_246336_(carelessFrom[0] >= flown - 2 && carelessFrom[0] <= flown + 2
                            && Math.abs(carelessTo[0] - carelessFrom[0] - 35) <= 1,
                    "a punch that found nothing left him standing from tick " + carelessFrom[0]
                            + " to " + carelessTo[0] + " (wound up 16, flown 10)");
            gedatsu.m_146870_();
            behind.m_146870_();
        });
    }

    @GameTest(m_177046_ = FLOOR, m_177042_ = 200, m_177043_ = "inosky_ordeal_gedatsu_windup")
    public static void atArmsLengthTheJetPunchIsWoundUp(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        shutIn(helper, 6);

        // Two priests side by side
        Vec3 first = helper.m_177227_(new Vec3(0.5, 2, 0.5));
        Vec3 second = helper.m_177227_(new Vec3(0.5, 2, 4.5));
        GedatsuEntity striker = SkyEntities.GEDATSU.get().m_20615_(level);
        striker.m_7678_(first.f_82479_, first.f_82480_, first.f_82481_, 0, 0);
        level.m_7967_(striker);
        GedatsuEntity misser = SkyEntities.GEDATSU.get().m_20615_(level);
        misser.m_7678_(second.f_82479_, second.f_82480_, second.f_82481_, 0, 0);
        level.m_7967_(misser);

        // bodies an arm's length away
        Pig stays = dummy(level, first.m_82520_(1.5, 0, 0));
        Pig leaves = dummy(level, second.m_82520_(1.5, 0, 0));
        // Both pigs stand 1.5 blocks east of their priests, within the 2.6-block reach.
        helper.m_246336_(striker.m_20270_(stays) <= 2.6 && misser.m_20270_(leaves) <= 2.6,
                "the test's bodies are not within a Jet Punch's reach");

        striker.m_6710_(stays);
        misser.m_6710_(leaves);
        // neither punch lands at once
        striker.jetPunch(stays);
        misser.jetPunch(leaves);
        // Neither punch lands on the call itself; the punch is only started.
        helper.m_246336_(stays.m_21223_() == 200 && leaves.m_21223_() == 200,
                "at arm's length, the Jet Punch landed at once");

        int readAt = 13;
        int[] ticks = new int[1];
        int[] struckAt = {-1};
        float[] struckBy = new float[1];
        int[] stoodFrom = {-1};
        boolean[] early = new boolean[1];
        float[] leftWith = {-1};
        double[] leftAt = new double[1];

        helper.m_177423_(() -> {
            ticks[0]++;
            if (striker.m_5448_() != stays)
                striker.m_6710_(stays);
            if (misser.m_5448_() != leaves)
                misser.m_6710_(leaves);
            // the other body steps out of his reach
            if (ticks[0] == 3)
                leaves.m_7678_(leaves.m_20185_() + 2.5, leaves.m_20186_(), leaves.m_20189_(), 0, 0);
            if (struckAt[0] < 0 && stays.m_21223_() < 200) {
                struckAt[0] = ticks[0];
                struckBy[0] = 200 - stays.m_21223_();
            }
            if (stoodFrom[0] < 0 && misser.isCareless())
                stoodFrom[0] = ticks[0];
            // nothing comes of either punch before its wind-up is over
            early[0] |= ticks[0] < 9
                    && (stays.m_21223_() < 200 || misser.isCareless());
            if (ticks[0] == readAt) {
                leftWith[0] = leaves.m_21223_();
                leftAt[0] = misser.m_20270_(leaves);
            }
        });

        helper.m_177361_(() -> {
            helper.m_246336_(ticks[0] > readAt, "not yet");
            helper.m_246336_(!early[0], "something came of the Jet Punch before its wind-up was over");
            // The staying pig must be struck between ticks 9 and 12, for exactly 10. By tick 13
            // the pig that left must be unhurt and more than 2.6 off, and the priest whose punch
            // found nobody must turn careless between ticks 9 and 12.
            helper.m_246336_(struckAt[0] >= 9 && struckAt[0] <= 12
                            && struckBy[0] == 10f,
                    "the wound-up punch struck the body that stayed at tick " + struckAt[0]
                            + " (wound up 10), taking " + struckBy[0]);
            helper.m_246336_(leftWith[0] == 200 && leftAt[0] > 2.6,
                    "the wound-up punch struck a body that had stepped out of his reach: "
                            + leftWith[0] + " health left, " + leftAt[0] + " blocks off");
            helper.m_246336_(stoodFrom[0] >= 9 && stoodFrom[0] <= 12,
                    "the punch that found nobody left him standing from tick " + stoodFrom[0]);
            striker.m_146870_();
            misser.m_146870_();
            stays.m_146870_();
            leaves.m_146870_();
        });
    }

    @GameTest(m_177046_ = FLOOR, m_177042_ = 200, m_177043_ = "inosky_ordeal_gedatsu_afar")
    public static void fromAfarTheJetPunchIsWoundUpAlongALineFixedAtItsStart(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        shutIn(helper, 6);

        Vec3 first = helper.m_177227_(new Vec3(0.5, 2, 0.5));
        Vec3 second = helper.m_177227_(new Vec3(0.5, 2, 4.5));
        GedatsuEntity striker = SkyEntities.GEDATSU.get().m_20615_(level);
        striker.m_7678_(first.f_82479_, first.f_82480_, first.f_82481_, 0, 0);
        level.m_7967_(striker);
        GedatsuEntity misser = SkyEntities.GEDATSU.get().m_20615_(level);
        misser.m_7678_(second.f_82479_, second.f_82480_, second.f_82481_, 0, 0);
        level.m_7967_(misser);

        // bodies four blocks off, beyond his reach
        Pig stays = dummy(level, first.m_82520_(4, 0, 0));
        Pig leaves = dummy(level, second.m_82520_(4, 0, 0));
        // The pigs are four blocks east, beyond the 2.6 reach and within 11.
        helper.m_246336_(striker.m_20270_(stays) > 2.6 && striker.m_20270_(stays) <= 11 && misser.m_20270_(leaves) > 2.6,
                "the test's bodies are not at a Jet Punch's distance, beyond his reach");

        striker.m_6710_(stays);
        misser.m_6710_(leaves);
        striker.jetPunch(stays);
        misser.jetPunch(leaves);
        // Starting the punch from afar must not set the striker moving at once: his motion value
        // stays below 0.1 and the pig is unhurt.
        helper.m_246336_(striker.m_20184_().m_165924_() < 0.1 && stays.m_21223_() == 200,
                "from afar, the Jet Punch left at once: moving by " + striker.m_20184_());

        // Is his line shown only as far as the way is free: a wall stands four and a half
        // blocks ahead of him
        StringBuilder ahead = new StringBuilder();
        for (int along = 1; along <= 5; along++)
            for (int up = 0; up <= 1; up++)
                ahead.append(' ').append(along).append('/').append(up).append('=')
                        .append(ForgeRegistries.BLOCKS.getKey(level.m_8055_(BlockPos.m_274561_(
                                first.f_82479_ + along, first.f_82480_ + up, first.f_82481_)).m_60734_()).m_135815_());
        // The shown line must be 4.5 ± 0.2 blocks long, ending where the way stops being free.
        helper.m_246336_(Math.abs(striker.lineLength() - 4.5) < 0.2,
                "his line is shown over " + striker.lineLength()
                        + " blocks, with a wall four and a half blocks ahead of him; ahead of him:" + ahead);

        // readAt is 29, three ticks after the expected 26-tick wind-up and flight.
        int flown = 26;
        int readAt = flown + 3;
        int[] ticks = new int[1];
        int[] struckAt = {-1};
        float[] struckBy = new float[1];
        int[] stoodFrom = {-1};
        boolean[] early = new boolean[1];
        float[] leftWith = {-1};
        Vec3[] flewTo = new Vec3[1];

        helper.m_177423_(() -> {
            ticks[0]++;
            if (striker.m_5448_() != stays)
                striker.m_6710_(stays);
            if (misser.m_5448_() != leaves)
                misser.m_6710_(leaves);
            // the other body steps three blocks off the line
            if (ticks[0] == 3)
                leaves.m_7678_(leaves.m_20185_(), leaves.m_20186_(), leaves.m_20189_() - 3, 0, 0);
            if (struckAt[0] < 0 && stays.m_21223_() < 200) {
                struckAt[0] = ticks[0];
                struckBy[0] = 200 - stays.m_21223_();
            }
            if (stoodFrom[0] < 0 && misser.isCareless())
                stoodFrom[0] = ticks[0];
            // Before tick 15, nothing may be hurt, no one may be careless, and neither priest may
            // move more than 0.3.
            early[0] |= ticks[0] < 15
                    && (stays.m_21223_() < 200 || misser.isCareless()
                    || striker.m_20182_().m_82554_(first) > 0.3 || misser.m_20182_().m_82554_(second) > 0.3);
            if (ticks[0] == readAt) {
                leftWith[0] = leaves.m_21223_();
                flewTo[0] = misser.m_20182_();
            }
        });

        helper.m_177361_(() -> {
            helper.m_246336_(ticks[0] > readAt, "not yet");
            helper.m_246336_(!early[0],
                    "something came of the Jet Punch thrown from afar before its wind-up was over");
            // The strike must land between ticks 15 and 20, for 10. The pig that left must keep
            // all its health.
            helper.m_246336_(struckAt[0] >= 15 && struckAt[0] <= 20
                            && struckBy[0] == 10f,
                    "the punch thrown from afar struck the body that stayed on its line at tick " + struckAt[0]
                            + " (wound up 16), taking " + struckBy[0]);
            helper.m_246336_(leftWith[0] == 200,
                    "the punch struck a body that had stepped three blocks aside of its line: "
                            + leftWith[0] + " health left");
            // he flew along the line fixed when the wind-up began, not after the body that left it
            helper.m_246336_(flewTo[0].f_82479_ - second.f_82479_ > 2.5
                            && Math.abs(flewTo[0].f_82481_ - second.f_82481_) < 0.6,
                    "he did not fly along the line fixed when the wind-up began: from " + second + " to " + flewTo[0]);
            helper.m_246336_(stoodFrom[0] >= flown - 2 && stoodFrom[0] <= flown + 2,
                    "the punch that found nobody left him standing from tick " + stoodFrom[0]);
            striker.m_146870_();
            misser.m_146870_();
            stays.m_146870_();
            leaves.m_146870_();
        });
    }

    // Iron
    //----

    @GameTest(m_177046_ = FLOOR)
    public static void theOrdealOfIronIsAChallengeOfTheBaseMod(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();

        ChallengeCore<?> ohm = challenges().getValue(new ResourceLocation("inosky", "ohm"));
        ChallengeCore<?> hard = challenges().getValue(new ResourceLocation("inosky", "ohm_hard"));
        helper.m_246336_(ohm != null && hard != null
                        && ohm == SkyChallenges.OHM.get() && hard == SkyChallenges.OHM_HARD.get()
                        && SkyChallenges.isOrdeal(ohm) && SkyChallenges.isOrdeal(hard),
                "the Ordeal of Iron is not in the base mod's registry of challenges: " + ohm + ", " + hard);
        helper.m_246336_(ohm.getDifficulty() == ChallengeDifficulty.STANDARD
                        && hard.getDifficulty() == ChallengeDifficulty.HARD
                        && ohm.getHardVersion() == hard && hard.getHardVersion() == null,
                "Standard and Hard: " + ohm.getDifficulty() + " -> " + ohm.getHardVersion());
        // one star and one rewards factor above each of the other Ordeals
        for (ChallengeCore<?> other : List.of(SkyChallenges.SATORI.get(), SkyChallenges.SHURA.get(),
                SkyChallenges.GEDATSU.get()))
            helper.m_246336_(ohm.getDifficultyStars() == other.getDifficultyStars() + 1
                            && ohm.getRewardsFactor() == other.getRewardsFactor() + 1,
                    "the Ordeal of Iron: " + ohm.getDifficultyStars() + " stars and a rewards factor of "
                            + ohm.getRewardsFactor() + ", against " + other.getDifficultyStars() + " and "
                            + other.getRewardsFactor() + " for " + other.getId());
        helper.m_246336_(ohm.getDifficultyStars() == 3 && hard.getDifficultyStars() == 13
                        && hard.getRewardsFactor() == 3f,
                "stars " + ohm.getDifficultyStars() + "/" + hard.getDifficultyStars()
                        + ", Hard's factor " + hard.getRewardsFactor());
        // Where it stands: with the Ordeal of Swamp, after it
        helper.m_246336_("challenge.category.gods_priests".equals(ohm.getCategory())
                        && ohm.getOrder() > SkyChallenges.GEDATSU_HARD.get().getOrder() && hard.getOrder() > ohm.getOrder(),
                "the Ordeal of Iron comes last in the priests' category: " + ohm.getOrder());
        helper.m_246336_("challenge.inosky.ohm".equals(ohm.getUnlocalizedTitle())
                        && "challenge.inosky.ohm_hard".equals(hard.getUnlocalizedTitle())
                        && ohm.createChallenge() instanceof OrdealChallenge,
                "its names or its record are not ours");

        helper.m_246336_(ohm.getTargetShowcase(level)[0] instanceof OhmEntity,
                "the menu does not show Ohm for his Ordeal");
        for (ChallengeCore<?> core : List.of(ohm, hard)) {
            helper.m_246336_(core.getRewards().equals(SkyChallenges.rewards(core.getId()))
                            && level.m_7654_().m_278653_().m_278676_(core.getRewards()) != LootTable.f_79105_,
                    "the rewards of " + core.getId() + ": " + core.getRewards() + " is not a loot table of the game");
        }

        helper.m_177412_();
    }

    @GameTest(m_177046_ = FLOOR, m_177042_ = 100, m_177043_ = "inosky_ordeal_iron_wire")
    public static void theIronCloudBarsTheWayAndPricks(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        BlockState wire = SkyBlocks.IRON_CLOUD.get().m_49966_();
        BlockPos stays = helper.m_177449_(new BlockPos(1, 2, 1));
        BlockPos goes = helper.m_177449_(new BlockPos(3, 2, 3));
        level.m_46597_(stays, wire);

        // Does it bar the way, while leaving room round it to be touched
        VoxelShape shape = wire.m_60812_(level, stays);
        helper.m_246336_(!shape.m_83281_() && shape.m_83215_().m_82362_() < 1
                        && shape.m_83215_().m_82362_() > 0.8,
                "Iron Cloud bars no way, or leaves no room to be touched: " + shape);
        // and none to whoever looks for a path
        helper.m_246336_(!wire.m_60647_(level, stays, PathComputationType.LAND)
                        && wire.getBlockPathType(level, stays, null) == BlockPathTypes.BLOCKED,
                "Iron Cloud is a way through to whoever looks for a path: " + wire.getBlockPathType(level, stays, null));
        // and can it not be broken
        helper.m_246336_(wire.m_60800_(level, stays) < 0, "Iron Cloud can be broken: " + wire.m_60800_(level, stays));

        // a body, Ohm and his dog touch it
        Pig body = dummy(level, Vec3.m_82539_(stays.m_6630_(3)));
        OhmEntity ohm = SkyEntities.OHM.get().m_20615_(level);
        HolyEntity holy = SkyEntities.HOLY.get().m_20615_(level);
        ohm.m_21153_(ohm.m_21233_());
        float ohmHealth = ohm.m_21223_();
        float holyHealth = holy.m_21223_();
        // Each of the three calls passes an entity through the block's touch handling. The pig
        // must lose exactly 2, while Ohm and Holy lose nothing and are reported as spared.
        wire.m_60682_(level, stays, body);
        wire.m_60682_(level, stays, ohm);
        wire.m_60682_(level, stays, holy);
        helper.m_246336_(200 - body.m_21223_() == 2f
                        && ohm.m_21223_() == ohmHealth && holy.m_21223_() == holyHealth
                        && IronBarbs.spares(ohm) && IronBarbs.spares(holy) && !IronBarbs.spares(body),
                "a touch of the wire took " + (200 - body.m_21223_()) + " from a body, "
                        + (ohmHealth - ohm.m_21223_()) + " from Ohm, " + (holyHealth - holy.m_21223_()) + " from Holy");
        body.m_146870_();

        // it does not rise in the turf, rises in a free cell as passing wire, and wire set
        // down by hand stays
        helper.m_246336_(!IronCloudBlock.raise(level, helper.m_177449_(new BlockPos(2, 1, 2)), wire, 10),
                "Iron Cloud rose in the turf itself");
        helper.m_246336_(IronCloudBlock.raise(level, goes, wire, 10)
                        && level.m_8055_(goes).m_60713_(SkyBlocks.IRON_CLOUD.get())
                        && level.m_8055_(goes).m_61143_(IronCloudBlock.TEMPORARY),
                "Iron Cloud did not rise in a free cell");
        helper.m_246336_(!level.m_8055_(stays).m_61143_(IronCloudBlock.TEMPORARY),
                "wire set down by hand is of the passing kind");

        int[] ticks = new int[1];
        helper.m_177423_(() -> ticks[0]++);
        helper.m_177361_(() -> {
            // After at least 14 ticks the raised wire must be gone, while the wire placed by hand
            // remains.
            helper.m_246336_(ticks[0] >= 14, "not yet");
            helper.m_246336_(level.m_8055_(goes).m_60795_(),
                    "raised for ten ticks, the wire still stands after " + ticks[0]);
            helper.m_246336_(level.m_8055_(stays).m_60713_(SkyBlocks.IRON_CLOUD.get()),
                    "the wire that was to stay has gone");
        });
    }

    @GameTest(m_177046_ = FLOOR, m_177042_ = 300, m_177043_ = "inosky_ordeal_iron_plate")
    public static void anIronPlateThrowsItsWireUpRoundWhoeverStepsOnIt(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        shutIn(helper, 8);

        BlockPos at = helper.m_177449_(new BlockPos(2, 2, 2));
        BlockState plate = SkyBlocks.IRON_PLATE.get().m_49966_();
        level.m_46597_(at, plate);
        // The default plate state must be armed, with no collision, a non-empty outline and a
        // negative break value.
        helper.m_246336_(plate.m_61143_(IronPlateBlock.ARMED) && plate.m_60812_(level, at).m_83281_()
                        && !plate.m_60808_(level, at).m_83281_() && plate.m_60800_(level, at) < 0,
                "an Iron Plate is not ready when set down, or is in the way, or cannot be seen, or can be broken");

        // the plate does not go off under Ohm or his dog
        OhmEntity ohm = SkyEntities.OHM.get().m_20615_(level);
        HolyEntity holy = SkyEntities.HOLY.get().m_20615_(level);
        // Ohm and Holy pass through the plate. It must stay armed, and the cell east of it must
        // still be air.
        plate.m_60682_(level, at, ohm);
        plate.m_60682_(level, at, holy);
        helper.m_246336_(level.m_8055_(at).m_61143_(IronPlateBlock.ARMED)
                        && level.m_8055_(at.m_122029_()).m_60795_(),
                "an Iron Plate went off under its priest or his dog");

        Pig beside = dummy(level, Vec3.m_82539_(at.m_122029_()));
        Pig far = dummy(level, Vec3.m_82539_(at.m_6630_(4)));
        // a body set down on the plate
        Pig stepping = sinker(level, Vec3.m_82539_(at));

        int[] ticks = new int[1];
        int[] wentOffAt = {-1};
        int[] ringThen = new int[1];
        float[] stabbed = new float[2];
        boolean[] downThen = new boolean[1];
        int[] ringAfter = {-1};
        boolean[] armedAfter = new boolean[1];
        boolean[] readyAgain = new boolean[1];

        helper.m_177423_(() -> {
            ticks[0]++;
            BlockState now = level.m_8055_(at);
            // Ticks when the plate is gone are skipped. On the first tick the plate is unarmed,
            // the ring, both losses and the time are recorded, and both bodies are removed, so
            // later wire cannot hurt them again.
            if (!now.m_60713_(SkyBlocks.IRON_PLATE.get()))
                return;
            if (wentOffAt[0] < 0 && !now.m_61143_(IronPlateBlock.ARMED)) {
                wentOffAt[0] = ticks[0];
                ringThen[0] = ring(level, at);
                stabbed[0] = stepping.m_21233_() - stepping.m_21223_();
                stabbed[1] = 200f - beside.m_21223_();
                downThen[0] = true;
                // take the bodies away once the plate has gone off
                stepping.m_146870_();
                beside.m_146870_();
            }
            // Five ticks after the 60-tick wire time the ring and the armed flag are read, and
            // five ticks after 100 ticks the armed flag is read again.
            if (wentOffAt[0] >= 0 && ticks[0] == wentOffAt[0] + 60 + 5) {
                ringAfter[0] = ring(level, at);
                armedAfter[0] = now.m_61143_(IronPlateBlock.ARMED);
            }
            // later it is ready again
            if (wentOffAt[0] >= 0 && ticks[0] == wentOffAt[0] + 100 + 5)
                readyAgain[0] = now.m_61143_(IronPlateBlock.ARMED);
        });

        helper.m_177361_(() -> {
            helper.m_246336_(wentOffAt[0] >= 0 && ticks[0] > wentOffAt[0] + 100 + 5,
                    "not yet: the plate went off at tick " + wentOffAt[0]);
            helper.m_246336_(wentOffAt[0] <= 5 && downThen[0],
                    "a body on the plate set it off only at tick " + wentOffAt[0]);

            // How much wire sprang up, and what it took from the body on the plate, the one
            // beside it and one four blocks up
            helper.m_246336_(ringThen[0] == 16,
                    "the wire sprang in " + ringThen[0] + " cells round the plate, for 16");
            // The body on the plate must lose exactly 6. The one beside it must lose at least 6,
            // and the one four blocks up nothing.
            helper.m_246336_(stabbed[0] == 6f && stabbed[1] >= 6f
                            && far.m_21223_() == 200,
                    "the wire took " + stabbed[0] + " from the body on the plate, " + stabbed[1]
                            + " from the one beside it, " + (200 - far.m_21223_()) + " from one four blocks up");

            // once the wire has stood its time it is gone, and the plate is not ready yet
            helper.m_246336_(ringAfter[0] == 0 && !armedAfter[0],
                    "once it has stood its time, " + ringAfter[0]
                            + " cells of wire are left, and the plate is ready again already: " + armedAfter[0]);
            helper.m_246336_(readyAgain[0], "the plate is not ready again");

            far.m_146870_();
        });
    }

    /**
     * Counts temporary Iron Cloud in the 3 × 3 × 2 block around the plate at heights 0 and 1. The
     * centre column is skipped, so the count is at most 16.
     */
    private static int ring(ServerLevel level, BlockPos plate) {
        int cells = 0;
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                for (int dy = 0; dy < 2; dy++) {
                    BlockState there = level.m_8055_(plate.m_7918_(dx, dy, dz));
                    cells += dx == 0 && dz == 0 || !there.m_60713_(SkyBlocks.IRON_CLOUD.get())
                            || !there.m_61143_(IronCloudBlock.TEMPORARY) ? 0 : 1;
                }
        return cells;
    }

    @GameTest(m_177046_ = FLOOR)
    public static void theOrdealOfIronIsAClearingSetWithPlates(GameTestHelper helper) {
        for (long seed : new long[]{1L, 65L, 1893589904L, -8210346139307510917L}) {
            OrdealGround.Plan plan = OrdealGround.iron(RandomSource.m_216335_(seed));

            List<BlockPos> plates = new ArrayList<>();
            int earth = 0;
            for (Map.Entry<BlockPos, BlockState> entry : plan.blocks().entrySet()) {
                BlockPos pos = entry.getKey();
                BlockState state = entry.getValue();
                double out = Math.hypot(pos.m_123341_(), pos.m_123343_());
                helper.m_246336_(out <= 49 && pos.m_123342_() >= 0 && pos.m_123342_() <= 40,
                        "the Ordeal's ground reaches " + pos.m_123344_() + ": the arena's walls are at fifty");
                // no wire, swamp or string in the plan
                helper.m_246336_(!state.m_60713_(SkyBlocks.IRON_CLOUD.get()) && !state.m_60713_(SkyBlocks.SWAMP_CLOUD.get())
                                && !state.m_60713_(SkyBlocks.STRING_CLOUD.get()),
                        state.m_60734_() + " in the plan of the Ordeal of Iron, at " + pos.m_123344_());

                if (pos.m_123342_() == 0) {
                    earth++;
                    helper.m_246336_(state.m_204336_(BlockTags.f_144274_),
                            "the floor at " + pos.m_123344_() + " is " + state.m_60734_());
                    continue;
                }

                if (state.m_60713_(SkyBlocks.IRON_PLATE.get())) {
                    plates.add(pos);
                    // it lies on the turf, ready
                    helper.m_246336_(pos.m_123342_() == 1 && state.m_61143_(IronPlateBlock.ARMED)
                                    && plan.blocks().containsKey(pos.m_7495_())
                                    // and well inside the cage's first dome
                                    && out <= 20.8 && out + 2 < IronCage.RADII[0] - 0.5,
                            "an Iron Plate at " + pos.m_123344_() + ": off the turf, not ready, or out of the cage's first dome");
                    for (Vec3 spawn : List.of(OrdealGround.CHALLENGERS, OrdealGround.ENEMIES)) {
                        double from = Math.hypot(pos.m_123341_() - spawn.f_82479_, pos.m_123343_() - spawn.f_82481_);
                        helper.m_246336_(from >= 4.5,
                                "seed " + seed + ": an Iron Plate at " + pos.m_123344_() + ", "
                                        + from + " from where a side is set down");
                    }
                    continue;
                }

                for (Vec3 spawn : List.of(OrdealGround.CHALLENGERS, OrdealGround.ENEMIES))
                    helper.m_246336_(pos.m_123342_() > 10
                                    || Math.hypot(pos.m_123341_() - spawn.f_82479_, pos.m_123343_() - spawn.f_82481_) >= 3.5,
                            state.m_60734_() + " at " + pos.m_123344_() + ", where a side is set down");
            }

            // Every pair of plates must be at least 4.5 apart, and each plate at least 4.5 from a
            // spawn. Per seed there must be 16 to 22 plates.
            for (int i = 0; i < plates.size(); i++)
                for (int j = i + 1; j < plates.size(); j++) {
                    double apart = Math.hypot(plates.get(i).m_123341_() - plates.get(j).m_123341_(),
                            plates.get(i).m_123343_() - plates.get(j).m_123343_());
                    // the plates keep apart
                    helper.m_246336_(apart >= 4.5,
                            "seed " + seed + ": two Iron Plates " + apart + " apart, at "
                                    + plates.get(i).m_123344_() + " and " + plates.get(j).m_123344_());
                }

            helper.m_246336_(plan.clouds().isEmpty() && earth > 7000 && earth < 9409
                            && plates.size() >= 16 && plates.size() <= 22,
                    "seed " + seed + ": " + plates.size() + " Iron Plates, " + earth + " columns of earth, "
                            + plan.clouds().size() + " Surprise Clouds");
        }

        // Each side is set down well inside the cage's first dome
        for (Vec3 spawn : List.of(OrdealGround.CHALLENGERS, OrdealGround.ENEMIES))
            helper.m_246336_(Math.hypot(spawn.f_82479_, spawn.f_82481_) + 2.5 < IronCage.RADII[0],
                    "a side is set down " + Math.hypot(spawn.f_82479_, spawn.f_82481_)
                            + " from the middle: in the wire of a dome of " + IronCage.RADII[0]);

        helper.m_177412_();
    }

    // the Iron Cage, narrowing with his health
    //----------------------------------------

    @GameTest(m_177046_ = FLOOR, m_177042_ = 300, m_177043_ = "inosky_ordeal_iron_cage")
    public static void theCageIsADomeThatClosesIn(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();

        // Is each dome closed, and each smaller than the one before
        helper.m_246336_(IronCage.RADII.length == IronCage.CLOSES_AT.length + 1,
                IronCage.RADII.length + " domes for " + IronCage.CLOSES_AT.length + " steps");
        for (int step = 0; step < IronCage.RADII.length; step++) {
            double radius = IronCage.RADII[step];
            Set<BlockPos> shell = new HashSet<>(IronCage.shell(radius));
            // walk the room inside it from the middle
            Set<BlockPos> seen = new HashSet<>();
            // A six-direction flood fill runs from (0, 1, 0), staying at y 1 and above and never
            // entering the shell. The furthest cell reached, measured from that start, must stay
            // within radius + 1, or the dome has a way out.
            ArrayDeque<BlockPos> open = new ArrayDeque<>(List.of(new BlockPos(0, 1, 0)));
            seen.add(open.peek());
            double furthest = 0;
            while (!open.isEmpty()) {
                BlockPos at = open.poll();
                furthest = Math.max(furthest, Math.sqrt(at.m_123341_() * at.m_123341_()
                        + (at.m_123342_() - 1) * (at.m_123342_() - 1) + at.m_123343_() * at.m_123343_()));
                helper.m_246336_(furthest <= radius + 1,
                        "a way out of the dome of " + radius + ", through " + at.m_123344_());
                for (Direction way : Direction.values()) {
                    BlockPos next = at.m_121945_(way);
                    if (next.m_123342_() >= 1 && !shell.contains(next) && seen.add(next))
                        open.add(next);
                }
            }
            // The walk must reach at least radius - 1.6, so the room inside fills the dome. The
            // shell must have more than 0.8 × 2πr² blocks, which is 80% of a half-sphere's
            // surface; for a radius of 10 that is about 502.7.
            helper.m_246336_(furthest >= radius - 1.6
                            && shell.size() > 2 * Math.PI * radius * radius * 0.8,
                    "the dome of " + radius + ": room up to " + furthest + " inside it, "
                            + shell.size() + " blocks of wire");
            // Each dome must be at least two blocks smaller in radius than the one before. The
            // closing fractions must fall strictly, starting below 1.
            helper.m_246336_(step == 0 || radius + 2 <= IronCage.RADII[step - 1],
                    "the dome of " + radius + " is no smaller than the one before");
            // and the steps follow his health down
            helper.m_246336_(step == 0 || IronCage.CLOSES_AT[step - 1] < (step == 1
                                    ? 1f : IronCage.CLOSES_AT[step - 2]),
                    "the steps do not follow his health down");
        }

        // A small cage of two domes, a body outside it and one inside
        BlockPos floor = helper.m_177449_(new BlockPos(2, 1, 2));
        // A small cage of radius 3.5 then 2.5 is used. Any wire left in the area is cleared first
        // so that the counts below start at zero.
        double[] small = {3.5, 2.5};
        for (BlockPos at : BlockPos.m_121940_(floor.m_7918_(-6, 0, -6), floor.m_7918_(6, 8, 6)))
            if (level.m_8055_(at).m_60713_(SkyBlocks.IRON_CLOUD.get()))
                level.m_7731_(at, Blocks.f_50016_.m_49966_(), 2);
        IronCage cage = new IronCage(level, floor, small);
        // Before build there is no step, and the cage is not closing.
        helper.m_246336_(cage.step() < 0 && !cage.isClosing(), "a cage not built yet has a step");
        cage.build();
        int first = IronCage.shell(small[0]).size();
        // Once built, the cage is at step 0 with the first radius. The cage's own count of
        // standing wire and a count of wire in the world must both equal the first shell's size.
        helper.m_246336_(cage.step() == 0 && cage.radius() == small[0]
                        && cage.standing() == first && wireIn(level, floor, 6) == first,
                "built: step " + cage.step() + ", " + cage.standing() + " blocks of wire standing ("
                        + wireIn(level, floor, 6) + " in the world) for a dome of " + first);
        Pig outside = dummy(level, cage.middle().m_82520_(2.5, 0, 0));
        Pig inside = dummy(level, cage.middle());
        // a plate and passing wire where the next dome will stand
        List<BlockPos> next = IronCage.shell(small[1]).stream()
                .filter(part -> part.m_123342_() == 1).toList();
        BlockPos plateThere = floor.m_121955_(next.get(0));
        BlockPos wireThere = floor.m_121955_(next.get(next.size() / 2));
        level.m_7731_(plateThere, SkyBlocks.IRON_PLATE.get().m_49966_(), 2);
        helper.m_246336_(IronCloudBlock.raise(level, wireThere, SkyBlocks.IRON_CLOUD.get().m_49966_(), 400),
                "the test's passing wire did not rise where the next dome will stand");

        // At full health and just above the first fraction the cage must not close. At exactly
        // that fraction it must start closing while still at step 0. The world count is then the
        // first shell plus the one raised wire; the plate is not Iron Cloud.
        cage.tick(1);
        cage.tick(IronCage.CLOSES_AT[0] + 0.01f);
        // above the first step it does not close in
        helper.m_246336_(!cage.isClosing(), "the cage draws in before its priest has lost a quarter of his health");
        cage.tick(IronCage.CLOSES_AT[0]);
        helper.m_246336_(cage.isClosing() && cage.step() == 0
                        && wireIn(level, floor, 6) == first + 1,
                "at three quarters of his health the cage does not say it is drawing in, or "
                        + "draws in without a word: closing " + cage.isClosing() + ", step " + cage.step()
                        + ", " + wireIn(level, floor, 6) + " blocks of wire for " + (first + 1));

        int[] ticks = new int[1];
        int[] drewInAt = {-1};
        // The fraction is fed on every tick, and the first tick the cage reaches step 1 is
        // recorded. It must be between 60 and 63 ticks after it started closing.
        helper.m_177423_(() -> {
            ticks[0]++;
            cage.tick(IronCage.CLOSES_AT[0]);
            if (drewInAt[0] < 0 && cage.step() == 1)
                drewInAt[0] = ticks[0];
        });
        helper.m_177361_(() -> {
            helper.m_246336_(cage.step() == 1, "not yet: step " + cage.step() + " after " + ticks[0] + " ticks");
            helper.m_246336_(drewInAt[0] >= 60 && drewInAt[0] <= 63,
                    "the cage drew in " + drewInAt[0] + " ticks after saying so, for 60");
            int second = IronCage.shell(small[1]).size();
            // After drawing in, both counts must equal the second shell, and the cage must not be
            // closing.
            helper.m_246336_(cage.standing() == second && wireIn(level, floor, 6) == second
                            && !cage.isClosing(),
                    "drawn in: " + cage.standing() + " blocks of wire standing (" + wireIn(level, floor, 6)
                            + " in the world) for a dome of " + second);
            // the dome takes the plate's place, and makes the passing wire its own
            helper.m_246336_(level.m_8055_(plateThere).m_60713_(SkyBlocks.IRON_CLOUD.get())
                            && level.m_8055_(wireThere).m_60713_(SkyBlocks.IRON_CLOUD.get())
                            && !level.m_8055_(wireThere).m_61143_(IronCloudBlock.TEMPORARY),
                    "the dome left a gap where a plate lay (" + level.m_8055_(plateThere).m_60734_()
                            + ") or where passing wire stood (" + level.m_8055_(wireThere) + ")");
            // the body left outside is brought within and hurt, the one inside is not
            double from = outside.m_20182_().m_82546_(cage.middle()).m_82553_();
            helper.m_246336_(from < small[1] && 200 - outside.m_21223_() == 2f
                            && inside.m_21223_() == 200,
                    "the body left outside is " + from + " from the middle and lost " + (200 - outside.m_21223_())
                            + "; the one that was inside lost " + (200 - inside.m_21223_()));

            // and it holds its last shape where there is nothing tighter
            cage.tick(0);
            helper.m_246336_(!cage.isClosing(), "the cage draws in past its last dome");

            for (BlockPos at : BlockPos.m_121940_(floor.m_7918_(-6, 0, -6), floor.m_7918_(6, 8, 6)))
                if (level.m_8055_(at).m_60713_(SkyBlocks.IRON_CLOUD.get()))
                    level.m_7731_(at, Blocks.f_50016_.m_49966_(), 2);
            outside.m_146870_();
            inside.m_146870_();
        });
    }

    /**
     * Counts Iron Cloud in a square of half-width within, from the given y up to within + 2 above
     * it. With within set to 6 that is 13 × 13 × 9 = 1521 cells.
     */
    private static int wireIn(ServerLevel level, BlockPos middle, int within) {
        int blocks = 0;
        for (BlockPos at : BlockPos.m_121940_(middle.m_7918_(-within, 0, -within),
                middle.m_7918_(within, within + 2, within)))
            blocks += level.m_8055_(at).m_60713_(SkyBlocks.IRON_CLOUD.get()) ? 1 : 0;
        return blocks;
    }

    // Ohm, his Eisen Back and his Holy
    //--------------------------------

    @GameTest(m_177046_ = FLOOR, m_177042_ = 300, m_177043_ = "inosky_ordeal_iron_ohm")
    public static void ohmLashesAlongALineAndThrowsUpHisEmbankment(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();

        // his health is the highest of the four priests'
        helper.m_246336_(OhmEntity.createAttributes().m_22265_().m_22245_(Attributes.f_22276_)
                        == 260.0
                        && OhmEntity.createAttributes().m_22265_().m_22245_(Attributes.f_22276_)
                        > GedatsuEntity.createAttributes().m_22265_().m_22245_(Attributes.f_22276_),
                "Ohm's health is not the highest of the four priests'");

        Vec3 middle = helper.m_177227_(new Vec3(2.5, 2, 2.5));
        OhmEntity ohm = SkyEntities.OHM.get().m_20615_(level);
        ohm.m_7678_(middle.f_82479_, middle.f_82480_, middle.f_82481_, 0, 0);
        ohm.initBoss();
        helper.m_246336_(ohm.m_21205_().m_150930_(SkyWeapons.EISEN_WHIP.get()) && ohm.power() == 1,
                "Ohm holds " + ohm.m_21205_() + ", his power " + ohm.power());

        // The lash starts 1.2 above Ohm and runs straight up. Bodies are placed at 5 and 13 up on
        // the line, 2.6 to the side at 5 up, and at 16.5 up past its end. Holy is placed at 9 up
        // on the line.
        Vec3 from = middle.m_82520_(0, 1.2, 0);
        Vec3 up = new Vec3(0, 1, 0);
        Pig near = dummy(level, from.m_82520_(0, 5, 0));
        Pig end = dummy(level, from.m_82520_(0, 13, 0));
        Pig beside = dummy(level, from.m_82520_(2.6, 5, 0));
        Pig past = dummy(level, from.m_82520_(0, 16.5, 0));
        HolyEntity holy = SkyEntities.HOLY.get().m_20615_(level);
        holy.m_7678_(from.f_82479_, from.f_82480_ + 9, from.f_82481_, 0, 0);
        holy.m_21557_(true);
        level.m_7967_(holy);
        float holyHealth = holy.m_21223_();

        // does the lash strike what is on its line, up to its end, and spare his dog
        int struck = ohm.lash(from, up);
        // Exactly two bodies are struck, each for 9. The side, far and Holy are untouched, so the
        // lash reaches at least 13 and less than 16.5, and is narrower than 2.6 on each side.
        helper.m_246336_(struck == 2 && 200 - near.m_21223_() == 9f
                        && 200 - end.m_21223_() == 9f && beside.m_21223_() == 200
                        && past.m_21223_() == 200 && holy.m_21223_() == holyHealth,
                "the blade run out struck " + struck + ": " + (200 - near.m_21223_()) + " on the line, "
                        + (200 - end.m_21223_()) + " at its end, " + (200 - beside.m_21223_()) + " beside it, "
                        + (200 - past.m_21223_()) + " past it, " + (holyHealth - holy.m_21223_()) + " from his dog");
        near.m_146870_();
        end.m_146870_();
        beside.m_146870_();
        past.m_146870_();
        holy.m_146870_();

        // In his first moments his Eisen Back is not ready
        Pig foe = dummy(level, middle.m_82520_(2, 0, 0.3));
        float full = ohm.m_21223_();
        // In his first moments a blow of 4 must land and hurt him.
        helper.m_246336_(ohm.m_6469_(level.m_269111_().m_269333_(foe), 4) && ohm.m_21223_() < full,
                "a blow in his first moments did not land: " + ohm.m_21223_() + " of " + full);
        ohm.m_21153_(full);
        // once ready, it takes the blow and raises wire between him and the striker
        ohm.f_19797_ = 100;
        ohm.f_19802_ = 0;
        boolean landed = ohm.m_6469_(level.m_269111_().m_269333_(foe), 4);
        BlockPos wall = ohm.m_20183_().m_122029_();
        int risen = 0;
        for (int across = -1; across <= 1; across++)
            for (int high = 0; high < 2; high++) {
                BlockState there = level.m_8055_(wall.m_7918_(0, high, across));
                risen += there.m_60713_(SkyBlocks.IRON_CLOUD.get()) && there.m_61143_(IronCloudBlock.TEMPORARY) ? 1 : 0;
            }
        helper.m_246336_(!landed && ohm.m_21223_() == full && risen == 6,
                "ready, his Eisen Back let a blow land (" + landed + ", " + ohm.m_21223_() + " of " + full
                        + ") or rose in " + risen + " cells between him and it");

        // but not a second blow straight after
        ohm.f_19802_ = 0;
        helper.m_246336_(ohm.m_6469_(level.m_269111_().m_269333_(foe), 4) && ohm.m_21223_() < full,
                "his Eisen Back took a second blow straight after the first");
        foe.m_146870_();

        // A keeper guarding a small cage
        OhmEntity keeper = SkyEntities.OHM.get().m_20615_(level);
        keeper.m_7678_(middle.f_82479_, middle.f_82480_, middle.f_82481_, 0, 0);
        level.m_7967_(keeper);
        // A fresh Ohm guards a small cage of radii 3.5 and 2.5.
        IronCage cage = new IronCage(level, helper.m_177449_(new BlockPos(2, 1, 2)), new double[]{3.5, 2.5});
        cage.build();
        keeper.guard(cage);

        int[] ticks = new int[1];
        boolean[] hurt = new boolean[1];
        boolean[] early = new boolean[1];
        helper.m_177423_(() -> {
            ticks[0]++;
            // keep him without a target
            keeper.m_6710_(null);
            // At tick 44 the cage must still be at step 0 and not closing. His health is then set
            // just under the first closing fraction.
            if (ticks[0] == 44) {
                // unhurt so far, his cage should not have moved
                early[0] = cage.step() != 0 || cage.isClosing();
                // then hurt him past the first step
                keeper.m_21153_(keeper.m_21233_() * (IronCage.CLOSES_AT[0] - 0.05f));
                hurt[0] = true;
            }
        });

        helper.m_177361_(() -> {
            // By the end the cage must be at step 1, and the embankment raised earlier must have
            // no Iron Cloud left.
            helper.m_246336_(hurt[0] && cage.step() == 1,
                    "not yet: the cage at step " + cage.step() + " after " + ticks[0] + " ticks");
            helper.m_246336_(!early[0],
                    "his cage drew in while he was unhurt");
            // the embankment raised earlier is gone
            int left = 0;
            for (int across = -1; across <= 1; across++)
                for (int high = 0; high < 2; high++)
                    left += level.m_8055_(wall.m_7918_(0, high, across)).m_60713_(SkyBlocks.IRON_CLOUD.get()) ? 1 : 0;
            helper.m_246336_(left == 0,
                    "his embankment still stands, " + left + " cells of it, after " + ticks[0] + " ticks");

            for (BlockPos at : BlockPos.m_121940_(cage.middle().f_82479_ < 0
                            ? BlockPos.m_274446_(cage.middle()).m_7918_(-6, -1, -6)
                            : BlockPos.m_274446_(cage.middle()).m_7918_(-6, -1, -6),
                    BlockPos.m_274446_(cage.middle()).m_7918_(6, 8, 6)))
                if (level.m_8055_(at).m_60713_(SkyBlocks.IRON_CLOUD.get()))
                    level.m_7731_(at, Blocks.f_50016_.m_49966_(), 2);
            keeper.m_146870_();
        });
    }

    @GameTest(m_177046_ = FLOOR, m_177042_ = 300, m_177043_ = "inosky_ordeal_iron_holy")
    public static void holyChargesSitsWhenToldAndGivesUpWithoutAMaster(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();

        shutIn(helper, 12);

        Vec3 middle = helper.m_177227_(new Vec3(2.5, 2, 2.5));
        HolyEntity still = SkyEntities.HOLY.get().m_20615_(level);
        still.m_7678_(middle.f_82479_ - 2, middle.f_82480_, middle.f_82481_, 0, 0);
        // The default Holy must have the "cream" coat, be spared by the barbs, and have power 1
        // and 150 health.
        helper.m_246336_("cream".equals(still.variantName()) && IronBarbs.spares(still)
                        && still.power() == 1 && still.m_21233_() == 150f,
                "Holy: a coat of " + still.variantName() + ", " + still.m_21233_()
                        + " health, power " + still.power());

        Pig struck = dummy(level, middle);
        // Holy stands two blocks west of the pig. The charge must take exactly 5 and throw the pig
        // with x motion 1.3, y motion 0.38 and no z motion.
        helper.m_246336_(still.ram(struck), "his charge did not hurt a body two blocks off");
        Vec3 thrown = struck.m_20184_();
        helper.m_246336_(200 - struck.m_21223_() == 5f
                        && Math.abs(thrown.f_82479_ - 1.3) < 1e-3
                        && Math.abs(thrown.f_82481_) < 1e-3
                        && Math.abs(thrown.f_82480_ - 0.38) < 1e-3,
                "his charge took " + (200 - struck.m_21223_()) + " and threw its target by " + thrown);
        struck.m_146870_();

        // Is he told to sit only by one crouching near him and looking at him
        Player teller = helper.m_177368_();
        // The teller stands four blocks east, looking at a point half of Holy's height above his
        // feet. Standing does not tell Holy to sit, crouching does, and crouching while looking 30
        // blocks aside does not. From 8 blocks off, which is 6 + 2, it does not either.
        Vec3 chest = still.m_20182_().m_82520_(0, still.m_20206_() * 0.5, 0);
        teller.m_7678_(still.m_20185_() + 4, still.m_20186_(), still.m_20189_(), 0, 0);
        teller.m_7618_(EntityAnchorArgument.Anchor.EYES, chest);
        helper.m_246336_(!still.isToldToSit(teller), "standing before him, one tells Holy to sit");
        teller.m_20124_(Pose.CROUCHING);
        helper.m_246336_(still.isToldToSit(teller),
                "crouching before him, four blocks off, looking at him: Holy is not told to sit");
        // and not when looking elsewhere
        teller.m_7618_(EntityAnchorArgument.Anchor.EYES, chest.m_82520_(0, 0, 30));
        helper.m_246336_(!still.isToldToSit(teller), "crouching and looking elsewhere, one tells Holy to sit");
        teller.m_7678_(still.m_20185_() + 6.0 + 2.0, still.m_20186_(), still.m_20189_(), 0, 0);
        teller.m_7618_(EntityAnchorArgument.Anchor.EYES, chest);
        helper.m_246336_(!still.isToldToSit(teller),
                "from 8.0 blocks off, one tells Holy to sit");

        // Does he go after whoever his master is after
        Pig master = dummy(level, middle.m_82520_(0, 6, 0));
        Pig quarry = dummy(level, middle.m_82520_(0, 9, 0));
        master.m_6710_(quarry);
        HolyEntity holy = SkyEntities.HOLY.get().m_20615_(level);
        holy.m_7678_(middle.f_82479_, middle.f_82480_, middle.f_82481_, 0, 0);
        holy.serve(master, false);
        level.m_7967_(holy);

        int[] ticks = new int[1];
        boolean[] after = new boolean[4];
        helper.m_177423_(() -> {
            ticks[0]++;
            // At tick 5 Holy must have taken the master's quarry and not be sitting, and he is
            // then made to sit. At tick 10 he must be sitting with the second sit check true and
            // no target.
            if (ticks[0] == 5) {
                after[0] = holy.m_5448_() == quarry && !holy.isSitting();
                holy.sit(level);
            }
            if (ticks[0] == 10) {
                after[1] = holy.isSitting() && holy.m_21825_() && holy.m_5448_() == null;
            }
            // By tick 90 he must be up again and back on the quarry, so sitting lasts less than 80
            // ticks. The master is then removed, and by tick 100 Holy must be sitting with no
            // target.
            if (ticks[0] == 90) {
                after[2] = !holy.isSitting() && !holy.m_21825_() && holy.m_5448_() == quarry;
                master.m_146870_();
            }
            if (ticks[0] == 100) {
                after[3] = holy.isSitting() && holy.m_21825_() && holy.m_5448_() == null;
            }
        });
        helper.m_177361_(() -> {
            helper.m_246336_(ticks[0] > 100, "not yet");
            helper.m_246336_(after[0], "Holy does not go after whoever his master is after");
            helper.m_246336_(after[1], "told to sit, Holy does not sit, or keeps his quarry");
            helper.m_246336_(after[2], "his time sitting over, Holy is still down, or has forgotten his master's quarrel");
            helper.m_246336_(after[3], "his master gone, Holy fights on");
            holy.m_146870_();
            quarry.m_146870_();
        });
    }
}
