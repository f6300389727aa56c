package com.garrezo.inosky.gametest;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.akumalib.worldgen.OverworldLookup;
import com.garrezo.inosky.entities.CloudSwimmerEntity;
import com.garrezo.inosky.entities.SkyLobsterEntity;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.garrezo.inosky.worldgen.SkyOcean;
import com.garrezo.inosky.worldgen.SkyWorldgenKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Game tests for the creatures of the cloud sea and the Angel Beaches: where they may
 * spawn, how the swimmers move in the sea, and what they drop.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkySeaFaunaGameTests {

    private static final String FLOOR = "empty";

    /** Ticks a swimmer may stay out of the sea under its surface before it counts as sunk. */
    private static final int SUNK_TICKS = 5;

    private SkySeaFaunaGameTests() {
    }

    private static ServerLevel skypiea(GameTestHelper helper) {
        return helper.m_177100_().m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
    }

    /**
     * {@link SkyGameTests#generate} for every chunk of a square of chunks round x, z.
     */
    private static void generateRound(ServerLevel sky, int x, int z, int chunks) {
        for (int cx = -chunks; cx <= chunks; cx++) {
            for (int cz = -chunks; cz <= chunks; cz++) {
                SkyGameTests.generate(sky, x + cx * 16, z + cz * 16);
            }
        }
    }

    // ---- It lives in the sea ----

    /**
     * Only the cloud sea's biome lists the swimmers and only the Angel Beach lists the
     * Sky Lobster; the swimmers' placement rule accepts the open sea under its top, and
     * neither the air over it, its top block, nor the overworld's sea.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 400)
    public static void theSeasFaunaLivesInTheSeaAndNowhereElse(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        Registry<Biome> biomes = sky.m_9598_().m_175515_(Registries.f_256952_);
        Set<EntityType<?>> swimmers = Set.of(SkyEntities.SKY_FISH.get(),
                SkyEntities.BALLOON_SKY_FISH.get(), SkyEntities.GIANT_SKY_FISH.get());
        Set<EntityType<?>> inTheSea = new HashSet<>();
        for (var entry : biomes.m_6579_()) {
            Biome biome = entry.getValue();
            for (MobCategory category : MobCategory.values()) {
                for (MobSpawnSettings.SpawnerData spawner
                        : biome.m_47518_().m_151798_(category).m_146338_()) {
                    // Both flags depend only on the biome, not on the spawner, but are read per
                    // spawner entry in every mob category.
                    boolean sea = entry.getKey().equals(SkyWorldgenKeys.CLOUD_SEA_BIOME);
                    boolean beach = entry.getKey().equals(SkyWorldgenKeys.ANGEL_BEACH);
                    if (swimmers.contains(spawner.f_48404_)) {
                        helper.m_246336_(sea, spawner.f_48404_.m_147048_() + " is listed in the biome "
                                + entry.getKey().m_135782_() + ": it lives in the cloud sea only");
                        inTheSea.add(spawner.f_48404_);
                    }
                    if (spawner.f_48404_ == SkyEntities.SKY_LOBSTER.get()) {
                        helper.m_246336_(beach, "the Sky Lobster is listed in the biome "
                                + entry.getKey().m_135782_() + ": it lives on the Angel Beaches only");
                    }
                }
            }
        }
        // Comparing the sets catches a swimmer that no biome lists, which the per-spawner check
        // above cannot.
        helper.m_246336_(inTheSea.equals(swimmers), "the cloud sea's biome lists "
                + inTheSea.size() + " of its three swimmers");

        // The Angel Beach lists the Sky Lobster among its creatures.
        helper.m_246336_(biomes.m_6246_(SkyWorldgenKeys.ANGEL_BEACH)
                .m_47518_().m_151798_(MobCategory.CREATURE).m_146338_().stream()
                .anyMatch(s -> s.f_48404_ == SkyEntities.SKY_LOBSTER.get()),
                "the Angel Beach does not list the Sky Lobster");

        // The placement rule: in the open sea under its top, not in the air above it and
        // not in its top block.
        BlockPos open = SkyGameTests.openWater(sky);
        int top = SkyGameTests.cloudTop(sky, open.m_123341_(), open.m_123343_());
        // Two blocks under the top keeps the checked block inside the sea, clear of its top block.
        BlockPos inSea = new BlockPos(open.m_123341_(), top - 2, open.m_123343_());
        for (EntityType<?> type : swimmers) {
            helper.m_246336_(SpawnPlacements.m_21752_(type) == SkyEntities.IN_CLOUD,
                    type.m_147048_() + " is not placed by the cloud sea's rule: "
                            + SpawnPlacements.m_21752_(type));
            @SuppressWarnings("unchecked")
            EntityType<CloudSwimmerEntity> swimmer = (EntityType<CloudSwimmerEntity>) type;
            helper.m_246336_(SkyEntities.IN_CLOUD.canSpawnAt(sky, inSea, type)
                            && CloudSwimmerEntity.checkSwimmerSpawnRules(swimmer, sky,
                            MobSpawnType.SPAWN_EGG, inSea, sky.f_46441_),
                    type.m_147048_() + " may not appear in the open cloud sea at " + inSea.m_123344_());
            // Three blocks over the top is the air over the sea.
            helper.m_246336_(!SkyEntities.IN_CLOUD.canSpawnAt(sky, inSea.m_175288_(top + 3), type),
                    type.m_147048_() + " may appear in the air over the sea");
            helper.m_246336_(!SkyEntities.IN_CLOUD.canSpawnAt(sky, inSea.m_175288_(top), type),
                    type.m_147048_() + " may appear in the sea's top block, half out of it");
        }

        // The cloud sea is not water, and the rule does not accept the overworld's sea.
        helper.m_246336_(!sky.m_6425_(inSea).m_205070_(FluidTags.f_13131_),
                "the cloud sea is water: vanilla's fish would do, and a Devil Fruit user would drown in it");
        ServerLevel overworld = helper.m_177100_().m_7654_().m_129783_();
        // The spot shares the x and z of the cloud sea's open water but sits three blocks under
        // the overworld's sea level, so the rule is asked about a block of real water in another
        // dimension.
        BlockPos water = new BlockPos(open.m_123341_(), overworld.m_5736_() - 3, open.m_123343_());
        // Loads the chunk under the spot before it is checked.
        overworld.m_46865_(water);
        helper.m_246336_(!SkyEntities.IN_CLOUD.canSpawnAt(overworld, water,
                        SkyEntities.SKY_FISH.get()),
                "a Sky Fish may appear in the overworld's sea");
        helper.m_177412_();
    }

    // ---- Stays in the sea ----

    /**
     * Ninety seconds of a shoal in the open sea, ticked the way the server ticks it:
     * every swimmer is still there, over sea and no more than six blocks over its
     * surface, never out of it under its surface for {@link #SUNK_TICKS} ticks running,
     * not lying on anything out of it, and, but the balloon fish, moved two blocks. The
     * others leap out of the sea at least three times; a Balloon Sky Fish rises less than
     * half a block after leaving it and stays out at most forty ticks.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 600)
    public static void aSwimmerStaysInTheSeaAndLeapsOutOfIt(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        BlockPos open = SkyGameTests.openWater(sky);
        // Eleven chunks square round the spot are generated first, so a swimmer that wanders off
        // does not reach ungenerated terrain during the ninety seconds.
        generateRound(sky, open.m_123341_(), open.m_123343_(), 5);
        int top = SkyGameTests.cloudTop(sky, open.m_123341_(), open.m_123343_());
        List<CloudSwimmerEntity> shoal = new ArrayList<>();
        // Six Sky Fish, two Balloon Sky Fish and a Giant Sky Fish, three blocks apart.
        for (int i = 0; i < 9; i++) {
            EntityType<?> type = i < 6 ? SkyEntities.SKY_FISH.get()
                    : i < 8 ? SkyEntities.BALLOON_SKY_FISH.get()
                    : SkyEntities.GIANT_SKY_FISH.get();
            CloudSwimmerEntity fish = (CloudSwimmerEntity) type.m_20615_(sky);
            // Nine fish on a three by three grid, three blocks apart and centred on the open-water
            // column: i % 3 picks the column and i / 3 the row, so i = 4 sits at the centre and i
            // = 0 three blocks back on both axes. All start a block and a half under the sea's
            // top.
            fish.m_7678_(open.m_123341_() + 0.5 + i % 3 * 3 - 3.0, top - 1.5,
                    open.m_123343_() + 0.5 + i / 3 * 3 - 3.0, 0.0F, 0.0F);
            sky.m_7967_(fish);
            shoal.add(fish);
        }
        int leaps = 0;
        double balloonRise = 0.0;
        int balloonOut = 0;
        String balloonWhy = "";
        // Per swimmer: out of the sea last tick, the height it last left the sea at, ticks
        // out of it running, furthest distance from its start, ticks out of the sea under
        // its surface running and at most, and the deepest it was under the surface.
        boolean[] airborne = new boolean[shoal.size()];
        double[] leftAt = new double[shoal.size()];
        int[] outFor = new int[shoal.size()];
        double[] furthest = new double[shoal.size()];
        int[] underFor = new int[shoal.size()];
        int[] sunkFor = new int[shoal.size()];
        double[] deepest = new double[shoal.size()];
        // Starting points are copied before any tick, so the distance moved is always measured
        // from where each fish was put.
        List<Vec3> starts = shoal.stream().map(Entity::m_20182_).toList();
        // 1800 ticks at twenty a second is the ninety seconds the test asserts over; the test's
        // timeout of 600 is checked against game ticks, not this loop.
        for (int tick = 0; tick < 1800; tick++) {
            for (int i = 0; i < shoal.size(); i++) {
                CloudSwimmerEntity fish = shoal.get(i);
                SkyGameTests.tickLikeTheServer(fish);
                furthest[i] = Math.max(furthest[i], Math.hypot(fish.m_20185_() - starts.get(i).f_82479_,
                        fish.m_20189_() - starts.get(i).f_82481_));
                boolean out = !fish.isInCloud();
                int over = CloudSwimmerEntity.cloudTop(sky, fish.m_20183_());
                // Integer.MIN_VALUE marks a column with no sea; skipping it keeps the subtraction
                // from overflowing into a huge depth.
                if (over != Integer.MIN_VALUE) {
                    // Depth is measured from the top face of the sea's top block, so a swimmer
                    // with its feet at top + 1 reads zero and one at top - 1.5 reads 2.5.
                    deepest[i] = Math.max(deepest[i], over + 1.0 - fish.m_20186_());
                }
                // Counts ticks running that a swimmer is out of the sea while still lower than the
                // top block of the sea in its column; any tick in the sea, over its surface, or
                // over a column with no sea resets the count to zero.
                underFor[i] = out && over != Integer.MIN_VALUE && fish.m_20186_() < over ? underFor[i] + 1 : 0;
                sunkFor[i] = Math.max(sunkFor[i], underFor[i]);
                // A leap is counted once, on the first tick out after a tick in the sea; balloon
                // fish are left out because they float rather than leap.
                if (out && !airborne[i] && fish.kind() != CloudSwimmerEntity.Kind.BALLOON) {
                    leaps++;
                }
                // The height is taken only on the tick the swimmer leaves the sea, so the
                // balloon's rise below is measured from the moment it left and not from wherever
                // it was last tick.
                if (out && !airborne[i]) {
                    leftAt[i] = fish.m_20186_();
                }
                outFor[i] = out ? outFor[i] + 1 : 0;
                if (out && fish.kind() == CloudSwimmerEntity.Kind.BALLOON) {
                    double rise = fish.m_20186_() - leftAt[i];
                    // The message is rebuilt only when a new worst rise or a new longest stay out
                    // is reached, so it describes the tick that set a record.
                    if (rise > balloonRise || outFor[i] > balloonOut) {
                        balloonRise = Math.max(balloonRise, rise);
                        balloonOut = Math.max(balloonOut, outFor[i]);
                        balloonWhy = "tick " + tick + " at " + fish.m_20182_() + " moving " + fish.m_20184_()
                                + ", left the sea at y " + leftAt[i] + " " + outFor[i]
                                + " ticks before, sea top under it " + CloudSwimmerEntity.cloudTop(sky, fish.m_20183_())
                                + ", beside it " + sky.m_45933_(fish, fish.m_20191_().m_82400_(2.0)).stream()
                                .map(e -> e.m_6095_().m_147048_() + "@" + e.m_20183_().m_123344_()).toList();
                    }
                }
                // Must come last in the loop body: the leap and leaving checks above compare this
                // tick's state with the one from the tick before.
                airborne[i] = out;
            }
        }
        List<String> wrong = new ArrayList<>();
        for (int i = 0; i < shoal.size(); i++) {
            CloudSwimmerEntity fish = shoal.get(i);
            String who = fish.kind() + " at " + fish.m_20183_().m_123344_();
            if (!fish.m_6084_()) {
                wrong.add(who + " is gone");
                continue;
            }
            int seaTop = CloudSwimmerEntity.cloudTop(sky, fish.m_20183_());
            if (seaTop == Integer.MIN_VALUE) {
                wrong.add(who + " has no sea in its column");
            } else if (fish.m_20186_() > seaTop + 6.0) {
                wrong.add(who + " is " + String.format("%.1f", fish.m_20186_() - seaTop)
                        + " blocks over the sea's surface");
            }
            if (sunkFor[i] >= SUNK_TICKS) {
                wrong.add(who + " was out of the sea, under its surface, " + sunkFor[i]
                        + " ticks running: it sank out of it (deepest under the surface: "
                        + String.format("%.1f", deepest[i]) + ")");
            }
            if (fish.m_20096_() && !fish.isInCloud()) {
                wrong.add(who + " lies on something, out of the sea");
            }
            if (furthest[i] < 2.0 && fish.kind() != CloudSwimmerEntity.Kind.BALLOON) {
                wrong.add(who + " never got two blocks from where it was put ("
                        + String.format("%.1f", furthest[i]) + ")");
            }
        }
        // Fish are discarded before the assertions, so a failing check does not leave them in the
        // shared dimension for later tests.
        shoal.forEach(Entity::m_146870_);
        helper.m_246336_(wrong.isEmpty(), wrong.size() + " faults after ninety seconds: " + wrong);
        helper.m_246336_(leaps >= 3, "six Sky Fish and a giant leapt out of the sea " + leaps
                + " times in ninety seconds: from above the opaque sea, they would never be seen");
        helper.m_246336_(balloonRise < 0.5 && balloonOut <= 40,
                "a Balloon Sky Fish rose " + String.format("%.1f", balloonRise)
                        + " blocks after leaving the sea and stayed out of it " + balloonOut
                        + " ticks: it floats, it does not leap (" + balloonWhy + ")");
        helper.m_177412_();
    }

    // ---- Does not beach itself ----

    /**
     * Three minutes of six Sky Fish put in deep sea off an Angel Island, ticked the way
     * the server ticks them: none of them is gone, and none spends a tick aground out of
     * the sea. The spot is found by searching the island cells ring by ring.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 900)
    public static void aSkyFishDoesNotBeachItself(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        long seed = OverworldLookup.seed();
        // The first deep spot east of an active Angel Island's centre, off the island.
        BlockPos off = null;
        search:
        for (int ring = 0; ring <= 12; ring++) {
            for (int cx = -ring; cx <= ring; cx++) {
                for (int cz = -ring; cz <= ring; cz++) {
                    // Visits only the cells on the edge of the current ring, so the search moves
                    // outward one square ring at a time and finds the nearest island first.
                    if (Math.max(Math.abs(cx), Math.abs(cz)) != ring) {
                        continue;
                    }
                    AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
                    // A cell counts only if it is active, its centre is accepted by the ocean
                    // filter and its island is an Angel Island.
                    if (!cell.active() || !SkyOcean.FILTER.accepts(cell.centerX(), cell.centerZ())
                            || IslandCells.kindOf(cell) != IslandCells.IslandKind.ANGEL) {
                        continue;
                    }
                    // Walks east from the centre two blocks at a time, up to 80 blocks past the
                    // island's radius, skipping any x where the island's mask is still above zero.
                    for (int x = cell.centerX(); x < cell.centerX() + cell.radius() + 80; x += 2) {
                        if (IslandCells.mask(seed, x, cell.centerZ(), SkyOcean.FILTER) > 0.0) {
                            continue;
                        }
                        // The terrain round the spot is generated before it is read.
                        generateRound(sky, x, cell.centerZ(), 6);
                        int top = SkyGameTests.cloudTop(sky, x, cell.centerZ());
                        BlockPos at = new BlockPos(x, top - 2, cell.centerZ());
                        // A top of zero or less means no sea surface was found in that column, so
                        // the spot is tried only where there is sea and it is deep.
                        if (top > 0 && CloudSwimmerEntity.inDeepCloud(sky, at)) {
                            off = at;
                            break search;
                        }
                    }
                }
            }
        }
        // When no spot is found the assertion fails here, before off is used below.
        helper.m_246336_(off != null,
                "no deep sea off an Angel Island within twelve cells - abstaining");
        List<CloudSwimmerEntity> shoal = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            CloudSwimmerEntity fish = SkyEntities.SKY_FISH.get().m_20615_(sky);
            // Six fish in a line along z from three blocks before the spot to two after it, all at
            // the spot's height.
            fish.m_7678_(off.m_123341_() + 0.5, off.m_123342_(), off.m_123343_() + 0.5 + (i - 3.0), 0.0F, 0.0F);
            sky.m_7967_(fish);
            shoal.add(fish);
        }
        int aground = 0;
        String where = "";
        String lost = "";
        // Where each swimmer was last seen in the sea, for the message when one is gone.
        Map<CloudSwimmerEntity, String> lastInSea = new HashMap<>();
        // 3600 ticks is the three minutes of the test; dead fish are skipped, not ticked.
        for (int tick = 0; tick < 3600; tick++) {
            for (CloudSwimmerEntity fish : shoal) {
                if (!fish.m_6084_()) {
                    continue;
                }
                if (fish.isInCloud()) {
                    BlockPos in = fish.m_20183_();
                    // Recorded every tick the fish is in the sea, so if it is later gone the
                    // message shows its last state in the sea.
                    lastInSea.put(fish, String.format(
                            "tick %d at %.1f, %.1f, %.1f moving %.2f, %.2f, %.2f; blocks from two under to two over: %s %s %s %s %s; the sea's top there %d",
                            tick, fish.m_20185_(), fish.m_20186_(), fish.m_20189_(),
                            fish.m_20184_().f_82479_, fish.m_20184_().f_82480_, fish.m_20184_().f_82481_,
                            sky.m_8055_(in.m_6625_(2)).m_60734_(),
                            sky.m_8055_(in.m_7495_()).m_60734_(),
                            sky.m_8055_(in).m_60734_(),
                            sky.m_8055_(in.m_7494_()).m_60734_(),
                            sky.m_8055_(in.m_6630_(2)).m_60734_(),
                            CloudSwimmerEntity.cloudTop(sky, in)));
                }
                var before = fish.m_20182_();
                var motion = fish.m_20184_();
                boolean wasIn = fish.isInCloud();
                SkyGameTests.tickLikeTheServer(fish);
                // Only the first loss is described; later ones keep the message as it was.
                if (!fish.m_6084_() && lost.isEmpty()) {
                    // Where it was before the tick it went in, how it was moving, and
                    // whether it was in the sea.
                    lost = String.format("the first went at tick %d, from %.1f, %.1f, %.1f (in the sea: %s, moving %.2f, %.2f, %.2f; the sea's top in that column: %d, the block under it: %s)",
                            tick, before.f_82479_, before.f_82480_, before.f_82481_, wasIn,
                            motion.f_82479_, motion.f_82480_, motion.f_82481_,
                            CloudSwimmerEntity.cloudTop(sky, BlockPos.m_274446_(before)),
                            sky.m_8055_(BlockPos.m_274446_(before).m_7495_()).m_60734_())
                            + " | last in the sea: " + lastInSea.get(fish);
                }
                if (fish.m_20096_() && !fish.isInCloud()) {
                    // The position is recorded only for the first tick aground; later ones just
                    // add to the count.
                    if (aground++ == 0) {
                        where = fish.m_20183_().m_123344_() + " on "
                                + sky.m_8055_(fish.m_20183_().m_7495_()).m_60734_();
                    }
                }
            }
        }
        boolean allAlive = shoal.stream().allMatch(LivingEntity::m_6084_);
        shoal.forEach(Entity::m_146870_);
        helper.m_246336_(allAlive, "a Sky Fish put off an island at " + off.m_123344_()
                + " is gone three minutes later; " + lost);
        helper.m_246336_(aground == 0, "six Sky Fish put off an island at " + off.m_123344_()
                + " spent " + aground + " ticks aground in three minutes, first at " + where);
        helper.m_177412_();
    }

    // ---- On the beach, and what they drop ----

    /**
     * The Sky Lobster may spawn on island cloud and not on stone, does not despawn when
     * nobody is near, and the sea's creatures drop what their loot tables should.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void theSkyLobsterLivesOnTheBeach(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        BlockPos cloud = helper.m_177449_(new BlockPos(1, 1, 1));
        level.m_46597_(cloud, SkyBlocks.ISLAND_CLOUD.get().m_49966_());
        level.m_46597_(cloud.m_122029_(), Blocks.f_50069_.m_49966_());
        level.m_46597_(cloud.m_122012_(), Blocks.f_50141_.m_49966_());
        // The rules are checked ten ticks after the blocks are placed.
        helper.m_177306_(10L, () -> lobsterRules(helper, level, cloud));
    }

    private static void lobsterRules(GameTestHelper helper, ServerLevel level, BlockPos cloud) {
        BlockPos stone = cloud.m_122029_();
        helper.m_246336_(SkyLobsterEntity.checkLobsterSpawnRules(SkyEntities.SKY_LOBSTER.get(), level,
                MobSpawnType.NATURAL, cloud.m_7494_(), level.f_46441_),
                "a Sky Lobster may not appear on island cloud in daylight (light there: "
                        + level.m_45524_(cloud.m_7494_(), 0) + ")");
        helper.m_246336_(!SkyLobsterEntity.checkLobsterSpawnRules(SkyEntities.SKY_LOBSTER.get(), level,
                        MobSpawnType.NATURAL, stone.m_7494_(), level.f_46441_),
                "a Sky Lobster may appear on stone");

        // It stays when nobody is near.
        SkyLobsterEntity lobster = helper.m_177176_(SkyEntities.SKY_LOBSTER.get(),
                new BlockPos(1, 2, 1));
        // 10,000 is the squared distance, a hundred blocks, to the nearest player.
        helper.m_246336_(!lobster.m_6785_(10_000.0),
                "a Sky Lobster despawns when nobody is near: the beaches would empty behind a traveller");

        // Each creature's default loot table, drawn fifty times: only the expected item,
        // in the expected count.
        record Catch(EntityType<?> type, Item item, int min, int max) {}
        for (Catch c : List.of(
                new Catch(SkyEntities.SKY_FISH.get(), Items.f_42526_, 1, 1),
                new Catch(SkyEntities.BALLOON_SKY_FISH.get(), Items.f_42529_, 1, 1),
                new Catch(SkyEntities.GIANT_SKY_FISH.get(), Items.f_42526_, 4, 6),
                new Catch(SkyEntities.SKY_LOBSTER.get(), Items.f_42527_, 1, 1))) {
            String name = String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(c.type()));
            // An entity type with no table comes back as the empty table, which the next assertion
            // catches.
            LootTable table = level.m_7654_().m_278653_().m_278676_(c.type().m_20677_());
            helper.m_246336_(table != LootTable.f_79105_,
                    "no loot table for " + name);
            Entity dead = c.type().m_20615_(level);
            dead.m_20219_(helper.m_177227_(new Vec3(1.5, 2.0, 1.5)));
            // Fifty draws per creature so that a random count outside the range, such as the
            // giant's four to six, is likely to show.
            for (int draw = 0; draw < 50; draw++) {
                LootParams params = new LootParams.Builder(level)
                        .m_287286_(LootContextParams.f_81455_, dead)
                        .m_287286_(LootContextParams.f_81460_, dead.m_20182_())
                        .m_287286_(LootContextParams.f_81457_, level.m_269111_().m_269264_())
                        .m_287235_(LootContextParamSets.f_81415_);
                int count = 0;
                for (ItemStack stack : table.m_287195_(params)) {
                    helper.m_246336_(stack.m_150930_(c.item()), name + " dropped " + stack + ", not " + c.item());
                    count += stack.m_41613_();
                }
                helper.m_246336_(count >= c.min() && count <= c.max(), name + " dropped " + count
                        + " of " + c.item() + ", outside " + c.min() + " to " + c.max());
            }
        }
        lobster.m_146870_();
        helper.m_177412_();
    }
}
