/*
 * Game tests for the cloud wolf entity, run in the "empty" structure template. Each test spawns
 * its actors through the helper, drives them directly or waits on them tick by tick, and fails by
 * throwing from an assertion. The first test waits until a wild wolf targets a fake player and
 * swings at it. The second feeds wrong and then right food until the wolf is tame, and checks that
 * it then leaves players alone. The third checks base attributes, biome spawn entries and loot
 * table draws without ticking the world.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.inosky.entities.CloudWolfEntity;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.worldgen.SkyWorldgenKeys;
import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * The cloud wolf: its hunting, its taming, its stats, spawns and drops.
 * All via the Game Test API.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyCloudWolfGameTests {
    /**
     * Structure template that every test in this class loads; the prefix annotation keeps the name
     * from being prefixed with the class name.
     */
    private static final String FLOOR = "empty";

    private SkyCloudWolfGameTests() {
    }

    /**
     * Builds a survival-mode fake player with a fresh random UUID, places it at a position
     * relative to the test structure, sets it to full health and adds it to the test level so mobs
     * can see and target it.
     */
    private static ServerPlayer player(GameTestHelper helper, String name, Vec3 relative) {
        ServerPlayer player = FakePlayerFactory.get(helper.m_177100_(), new GameProfile(UUID.randomUUID(), name));
        player.m_143403_(GameType.SURVIVAL);
        player.m_20219_(helper.m_177227_(relative));
        player.m_21153_(player.m_21233_());
        helper.m_177100_().m_8834_(player);
        return player;
    }

    /**
     * Runs alone in its own batch with a 300-tick limit for the wolf to find and reach the player.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 300, m_177043_ = "inosky_cloud_wolf_hunts")
    public static void aWildCloudWolfHuntsThePlayerItSees(GameTestHelper helper) {
        ServerPlayer prey = player(helper, "wolf-prey", new Vec3(2.5, 2.0, 1.5));
        CloudWolfEntity wolf = helper.m_177176_(SkyEntities.CLOUD_WOLF.get(), new BlockPos(2, 2, 6));
        helper.m_246336_(wolf.isWild(), "a wolf fresh from the wild is tame");

        // Passes once the wolf has the player as its target and is swinging at it up close
        helper.m_177361_(() -> {
            // The succeed-when check reruns every tick until no assertion throws, so the prey is
            // discarded only on the tick that passes.
            helper.m_246336_(wolf.m_5448_() == prey, "the wolf's target is " + wolf.m_5448_() + ", not the player");
            // The distance is squared, so 6.0 means within about 2.45 blocks (the square root of
            // 6); the failure message prints the square root so it reads in blocks.
            helper.m_246336_(wolf.m_20280_(prey) < 6.0 && wolf.f_20911_,
                    "the wolf has not struck: it is " + String.format("%.1f", Math.sqrt(wolf.m_20280_(prey)))
                            + " blocks from the player, swinging " + wolf.f_20911_);
            prey.m_146870_();
        });
    }

    @GameTest(m_177046_ = FLOOR, m_177042_ = 200, m_177043_ = "inosky_cloud_wolf_tamed")
    public static void cookedMeatTamesACloudWolfAndItHuntsNoMore(GameTestHelper helper) {
        ServerPlayer owner = player(helper, "wolf-owner", new Vec3(2.5, 2.0, 1.5));
        CloudWolfEntity wolf = helper.m_177176_(SkyEntities.CLOUD_WOLF.get(), new BlockPos(2, 2, 3));
        // The wolf is aimed at the owner first, so the later null-target check proves that taming
        // clears an existing target.
        wolf.m_6710_(owner);

        // Raw meat first: it does not tame the wolf
        owner.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42579_, 64));
        // Forty interactions with the first item must all fail to tame, however the taming chance
        // falls.
        for (int bite = 0; bite < 40; bite++) {
            wolf.m_6071_(owner, InteractionHand.MAIN_HAND);
        }
        helper.m_246336_(!wolf.m_21824_(), "raw meat tamed a cloud wolf");

        // Then cooked meat, one bite at a time until the wolf is tamed
        owner.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42580_, 64));
        int bites = 0;
        // Feeds one interaction at a time and stops at the first tame result, with 200 as a hard
        // stop.
        while (!wolf.m_21824_() && bites < 200) {
            wolf.m_6071_(owner, InteractionHand.MAIN_HAND);
            bites++;
        }
        helper.m_246336_(wolf.m_21824_() && wolf.ownedBy(owner), "200 bites of cooked beef did not tame the wolf");
        // Requires each bite to use up exactly one item: tamed on the 5th bite leaves 64 - 5 = 59
        // in hand.
        helper.m_246336_(owner.m_21205_().m_41613_() == 64 - bites,
                "the wolf ate " + (64 - owner.m_21205_().m_41613_())
                        + " steaks in " + bites + " bites");
        helper.m_246336_(wolf.m_5448_() == null, "tamed, the wolf is still on " + wolf.m_5448_());

        // A stranger comes near; the tamed wolf must leave both players alone
        ServerPlayer stranger = player(helper, "wolf-stranger", new Vec3(3.5, 2.0, 4.5));
        // Released from sitting, so only the tame state, not a sit order, keeps it from attacking
        // during the wait.
        wolf.m_21839_(false);
        float ownerHealth = owner.m_21223_();
        float strangerHealth = stranger.m_21223_();
        // After 60 ticks, neither player may have lost health and the wolf must still have no
        // target; the hand is emptied and both players discarded before success.
        helper.m_177306_(60, () -> {
            helper.m_246336_(wolf.m_5448_() == null, "a tamed wolf took " + wolf.m_5448_() + " for a target");
            helper.m_246336_(owner.m_21223_() == ownerHealth && stranger.m_21223_() == strangerHealth,
                    "a tamed wolf bit a player: owner " + owner.m_21223_() + ", stranger " + stranger.m_21223_());
            owner.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            owner.m_146870_();
            stranger.m_146870_();
            helper.m_177412_();
        });
    }

    /**
     * Uses the default time limit; nothing here waits on ticks.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void aCloudWolfIsAPackAnimalOfUpperYard(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        // Created without being added to the level; it only serves for reading attributes and,
        // later, as the loot context entity.
        CloudWolfEntity wolf = SkyEntities.CLOUD_WOLF.get().m_20615_(level);
        helper.m_246336_(wolf != null, "could not make a cloud wolf");
        // Exact float comparisons: the base max health must be 30, with the two other attributes
        // at 4.0 and 2.0.
        helper.m_246336_(wolf.m_21233_() == 30F
                        && wolf.m_21133_(Attributes.f_22281_) == 4.0
                        && wolf.m_21133_(Attributes.f_22284_) == 2.0,
                "a cloud wolf has " + wolf.m_21233_() + " HP, attack " + wolf.m_21133_(Attributes.f_22281_)
                        + ", armor " + wolf.m_21133_(Attributes.f_22284_) + " - wanted 30, 4 and 2, under a Shandia's");

        Registry<Biome> biomes = level.m_9598_().m_175515_(Registries.f_256952_);
        for (ResourceKey<Biome> key : List.of(SkyWorldgenKeys.UPPER_YARD, SkyWorldgenKeys.UPPER_YARD_HEIGHTS)) {
            // Only the first creature spawn entry for the cloud wolf is checked; a 2-to-4 entry
            // passes, while 1-to-4 or 2-to-5 fail.
            MobSpawnSettings.SpawnerData pack = biomes.m_6246_(key)
                    .m_47518_()
                    .m_151798_(MobCategory.CREATURE)
                    .m_146338_()
                    .stream()
                    .filter(data -> data.f_48404_ == SkyEntities.CLOUD_WOLF.get())
                    .findFirst()
                    .orElse(null);
            helper.m_246336_(pack != null && pack.f_48405_ >= 2 && pack.f_48406_ <= 4,
                    key.m_135782_() + " spawns cloud wolves as " + (pack == null ? "nothing" : pack.f_48405_ + " to " + pack.f_48406_)
                            + " - wanted a pack of two to four");
        }
        // These three biomes must have no cloud wolf creature entry at all.
        for (ResourceKey<Biome> key : List.of(SkyWorldgenKeys.ANGEL_ISLAND, SkyWorldgenKeys.ANGEL_BEACH, SkyWorldgenKeys.CLOUD_SEA_BIOME)) {
            helper.m_246336_(biomes.m_6246_(key)
                            .m_47518_()
                            .m_151798_(MobCategory.CREATURE)
                            .m_146338_()
                            .stream()
                            .noneMatch(data -> data.f_48404_ == SkyEntities.CLOUD_WOLF.get()),
                    key.m_135782_() + " spawns cloud wolves");
        }

        // Drops: only the two allowed items, at most two at a time,
        // and at least one piece of meat per wolf on average
        wolf.m_20219_(helper.m_177227_(new Vec3(1.5, 2.0, 1.5)));
        // Looks up the table registered under the wolf type's default loot table id through the
        // server's loot data.
        LootTable table = level.m_7654_().m_278653_().m_278676_(wolf.m_6095_().m_20677_());
        int meat = 0;
        for (int draw = 0; draw < 200; draw++) {
            // Each draw gets a fresh parameter set: the wolf as the killed entity, its position as
            // the origin and a damage source from the level.
            LootParams params = new LootParams.Builder(level)
                    .m_287286_(LootContextParams.f_81455_, wolf)
                    .m_287286_(LootContextParams.f_81460_, wolf.m_20182_())
                    .m_287286_(LootContextParams.f_81457_, level.m_269111_().m_269264_())
                    .m_287235_(LootContextParamSets.f_81415_);
            for (ItemStack stack : table.m_287195_(params)) {
                // Empty stacks the table may yield are ignored, not treated as bad drops.
                if (stack.m_41619_()) {
                    continue;
                }
                helper.m_246336_(stack.m_150930_(Items.f_42454_) || stack.m_150930_(Items.f_42579_),
                        "a cloud wolf dropped " + stack);
                helper.m_246336_(stack.m_41613_() <= 2, "a cloud wolf dropped " + stack);
                meat += stack.m_150930_(Items.f_42579_) ? stack.m_41613_() : 0;
            }
        }
        // 200 draws need 200 or more meat in total, so an average below one per wolf, e.g. 150,
        // fails.
        helper.m_246336_(meat >= 200, "200 wolves gave " + meat + " pieces of meat: one each at least");

        helper.m_177412_();
    }
}
