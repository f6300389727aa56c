/*
 * Game tests for the Skypiea biome tags and for fishing in the cloud sea. The first compares each
 * tag's registry contents with an expected set of biome keys, then checks that the biome over open
 * sea carries the cloud-sea tag. The second generates chunks around an open-water spot, casts a
 * hook from a fake player and ticks it by hand through flight, settling and waiting for a bite. It
 * reads the bite through the FishingHookAccessor mixin, then reels in while a temporary Forge
 * listener counts the fished drops. Reeling in happens only after a bite is seen, and the listener
 * is registered just around that call.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.inosky.datagen.SkyBiomeTags;
import com.garrezo.inosky.init.SkyFluids;
import com.garrezo.inosky.mixins.FishingHookAccessor;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.garrezo.inosky.worldgen.SkyWorldgenKeys;
import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * The Skypiea biome tags and fishing in the cloud sea.
 *
 * <p>The angler is a fake player built from a deterministic {@link GameProfile}.</p>
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyCloudFishingGameTests {

    /**
     * Template that both tests load; with the class prefix turned off, the name is used as
     * written.
     */
    private static final String FLOOR = "empty";

    private SkyCloudFishingGameTests() {}

    /**
     * Each Skypiea biome tag holds exactly the biomes it should, and the open cloud sea is in
     * {@code inosky:is_cloud_sea}.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void theBiomeTagsSayWhatTheyHold(GameTestHelper helper) {
        // The biome registry from the level's registry access, used to resolve each tag's members.
        Registry<Biome> biomes = helper.m_177100_().m_9598_().m_175515_(Registries.f_256952_);

        // IS_SKYPIEA must hold every biome in the four narrower tags plus WEATHERIA_BIOME, which
        // none of the narrower tags lists.
        Map<TagKey<Biome>, Set<ResourceKey<Biome>>> wanted = Map.of(
            SkyBiomeTags.IS_CLOUD_SEA, Set.of(SkyWorldgenKeys.CLOUD_SEA_BIOME),
            SkyBiomeTags.IS_ANGEL_ISLAND, Set.of(SkyWorldgenKeys.ANGEL_ISLAND, SkyWorldgenKeys.ANGEL_BEACH),
            SkyBiomeTags.IS_UPPER_YARD, Set.of(SkyWorldgenKeys.UPPER_YARD, SkyWorldgenKeys.UPPER_YARD_HEIGHTS),
            SkyBiomeTags.IS_BIRKA, Set.of(SkyWorldgenKeys.BIRKA),
            SkyBiomeTags.IS_SKYPIEA, Set.of(
                SkyWorldgenKeys.CLOUD_SEA_BIOME,
                SkyWorldgenKeys.ANGEL_ISLAND, SkyWorldgenKeys.ANGEL_BEACH,
                SkyWorldgenKeys.UPPER_YARD, SkyWorldgenKeys.UPPER_YARD_HEIGHTS,
                SkyWorldgenKeys.WEATHERIA_BIOME, SkyWorldgenKeys.BIRKA
            )
        );

        for (Map.Entry<TagKey<Biome>, Set<ResourceKey<Biome>>> entry : wanted.entrySet()) {
            // A missing tag gives an empty optional and so an empty set; holders without a
            // resource key are dropped. Comparing whole sets fails on any extra or missing biome,
            // and the message sorts the ids so it reads the same each run.
            Set<ResourceKey<Biome>> held = biomes.m_203431_(entry.getKey()).stream()
                .flatMap(HolderSet.Named::m_203614_)
                .map(Holder::m_203543_)
                .flatMap(Optional::stream)
                .collect(Collectors.toSet());
            helper.m_246336_(
                held.equals(entry.getValue()),
                "the tag " + entry.getKey().f_203868_() + " holds " + held.stream().map(k -> k.m_135782_().toString()).sorted().toList()
                    + ", and should hold " + entry.getValue().stream().map(k -> k.m_135782_().toString()).sorted().toList()
            );
        }

        // Over open sea the biome is in the cloud sea tag.
        ServerLevel sky = helper.m_177100_().m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
        BlockPos open = SkyGameTests.openWater(sky);

        // The biome is sampled at y 64 in the open-water column.
        helper.m_246336_(
            sky.m_204166_(new BlockPos(open.m_123341_(), 64, open.m_123343_())).m_203656_(SkyBiomeTags.IS_CLOUD_SEA),
            "the open cloud sea at " + open.m_123344_() + " is not in inosky:is_cloud_sea"
        );
        helper.m_177412_();
    }

    /**
     * A {@link FishingHook} cast into the cloud sea floats at its surface, gets a bite, and reeling
     * in brings up a catch that Forge's fishing event sees.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 400)
    public static void aBobberFloatsAndBitesInTheCloudSea(GameTestHelper helper) {
        ServerLevel sky = helper.m_177100_().m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
        BlockPos open = SkyGameTests.openWater(sky);

        // Generate the 3x3 chunks around the fishing spot.
        for (int cx = -1; cx <= 1; cx++) {
            for (int cz = -1; cz <= 1; cz++) {
                // Offsets of -16, 0 and 16 blocks on each axis land in the chunk holding the spot
                // and its eight neighbours.
                SkyGameTests.generate(sky, open.m_123341_() + cx * 16, open.m_123343_() + cz * 16);
            }
        }

        // A top of 0 or below is taken to mean there is no cloud sea in that column.
        int top = SkyGameTests.cloudTop(sky, open.m_123341_(), open.m_123343_());
        helper.m_246336_(top > 0, "no cloud sea to fish in");
        helper.m_246336_(
            !SkyFluids.state().m_205070_(FluidTags.f_13131_),
            "the cloud sea is in minecraft:water: a Devil Fruit user would be weakened in it, which "
                + "is what keeping it out of the tag is for"
        );

        // A fake player whose UUID is derived from a fixed name.
        FakePlayer angler = FakePlayerFactory.get(
            sky, new GameProfile(
                UUID.nameUUIDFromBytes("inosky-angler".getBytes(StandardCharsets.UTF_8)),
                "[inosky-angler]"
            )
        );
        // Standing two blocks above the surface, looking down.
        angler.m_6034_(open.m_123341_() + 0.5, top + 2.0, open.m_123343_() + 0.5);
        angler.m_146926_(40.0F);
        angler.m_146922_(0.0F);

        // The stack is kept so reeling in can be given the same rod the angler holds.
        ItemStack rod = new ItemStack(Items.f_42523_);
        angler.m_21008_(InteractionHand.MAIN_HAND, rod);

        // Zero luck and zero lure speed, so bite timing has no help from enchantments.
        FishingHook hook = new FishingHook(angler, sky, 0, 0);
        sky.m_7967_(hook);

        // Let the cast fly and settle.
        for (int tick = 0; tick < 60; tick++) {
            // The hook is ticked directly, 60 times, without waiting for the server.
            hook.m_8119_();
        }
        helper.m_246336_(
            hook.m_6084_(),
            "the bobber is gone two seconds after the cast"
        );

        // The bobber rests near the surface and stays there.
        double restY = hook.m_20186_();
        // Worked band: with a surface at y 100 the bobber must sit strictly between 99 and 101.5.
        helper.m_246336_(
            restY > top - 1.0 && restY < top + 1.5,
            "a bobber cast into the cloud sea, whose surface is the block at y " + top
                + ", is at y " + String.format("%.2f", restY) + " three seconds later: it does not float"
        );
        // 20 more ticks; a drift of 0.5 or more counts as still sinking or bobbing too much.
        for (int tick = 0; tick < 20; tick++) {
            hook.m_8119_();
        }
        helper.m_246336_(
            Math.abs(hook.m_20186_() - restY) < 0.5,
            "the bobber is still moving up or down a second later: y "
                + String.format("%.2f", restY) + " then " + String.format("%.2f", hook.m_20186_())
        );

        // Tick until a fish bites, for at most 1600 ticks.
        int waited = 0;
        // Ticks stop at the first bite or after 1600 ticks; the number of ticks waited goes into
        // the message.
        while (((FishingHookAccessor) hook).inosky$nibble() <= 0 && waited < 1600) {
            hook.m_8119_();
            waited++;
        }
        helper.m_246336_(
            ((FishingHookAccessor) hook).inosky$nibble() > 0,
            "no fish bit in the cloud sea in " + waited + " ticks (the bobber alive: "
                + hook.m_6084_() + ", at y " + String.format("%.2f", hook.m_20186_()) + ")"
        );

        // Count what Forge's fishing event reports while reeling in.
        AtomicInteger fished = new AtomicInteger();
        // Adds the size of each event's drop list, so one event with several drops counts them
        // all.
        Consumer<ItemFishedEvent> listener = event -> fished.addAndGet(event.getDrops().size());
        // The listener goes on the global bus only for the reel-in, and the finally block removes
        // it even if reeling in throws, so later tests do not count into it.
        MinecraftForge.EVENT_BUS.addListener(
            EventPriority.NORMAL, false, ItemFishedEvent.class, listener
        );
        int damage;
        try {
            // The return value is the wear on the rod; a catch must give exactly 1.
            damage = hook.m_37156_(rod);
        } finally {
            MinecraftForge.EVENT_BUS.unregister(listener);
        }
        // Dropped items are looked for in a box around the surface block, widened by 12, 16 and 12
        // blocks.
        List<ItemEntity> caught = sky.m_45976_(
            ItemEntity.class,
            new AABB(open.m_175288_(top)).m_82377_(12, 16, 12)
        );

        // Reeling in a catch wears the rod by 1.
        helper.m_246336_(
            damage == 1,
            "reeling in on a bite wore the rod by " + damage + ", not by 1: nothing was caught"
        );
        helper.m_246336_(
            fished.get() >= 1,
            "Forge's fishing event did not fire with a catch: a mod that takes the catch over "
                + "(Cruise) would see nothing"
        );
        helper.m_246336_(
            !caught.isEmpty(),
            "reeling in on a bite brought no item"
        );

        // Catches and hook are removed so they do not outlive the test in the shared Skypiea
        // level.
        caught.forEach(Entity::m_146870_);
        hook.m_146870_();
        helper.m_177412_();
    }
}
