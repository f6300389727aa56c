package com.garrezo.inosky.gametest;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.config.SkyConfig;
import com.garrezo.inosky.entities.BalloonOctopusEntity;
import com.garrezo.inosky.entities.ExpressShrimpEntity;
import com.garrezo.inosky.events.SkyFallHandler;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.worldgen.AngelBeachLandmarks;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Tests of skyward boats — the Express Shrimp and the Balloon Octopus.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyTransportGameTests {

    /** The structure template the tests stand on. */
    private static final String FLOOR = "empty";

    private SkyTransportGameTests() {
    }

    private static ServerLevel skypiea(GameTestHelper helper) {
        return helper.m_177100_().m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
    }

    private static ServerPlayer player(ServerLevel level, String name, Vec3 at) {
        ServerPlayer player = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), name));
        player.m_143403_(GameType.SURVIVAL);
        player.m_20219_(at);
        level.m_8834_(player);
        return player;
    }

    // --- the Express Shrimp ---------------------------------------------

    /**
     * Finds a Heaven's Gate this world built, loads the chunks along its way,
     * puts a crewed boat at the Gate's arrival and checks that the shrimp
     * carries it to the way's end and sets it down on the sea.
     *
     * <p>The search covers the cells within 30 rings of the origin.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 1200)
    public static void aBoatBeforeHeavensGateIsCarriedToTheSeafront(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        long seed = sky.m_7328_();
        AngelBeachLandmarks.Gate found = null;
        for (int ring = 0; ring < 30 && found == null; ring++) {
            for (int cx = -ring; cx <= ring && found == null; cx++) {
                for (int cz = -ring; cz <= ring && found == null; cz++) {
                    AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
                    // Only cells on the current ring's border are examined, so each cell is
                    // checked once even though the loops sweep the whole square; ring 2, for
                    // instance, looks at the 16 cells where |cx| or |cz| is 2.
                    AngelBeachLandmarks.Gate gate = Math.max(Math.abs(cx), Math.abs(cz)) == ring
                        ? AngelBeachLandmarks.heavenGate(seed, cell) : null;
                    if (gate == null) continue;
                    // The exit's chunk is loaded before asking whether the shrimp stands there,
                    // because that check reads blocks from the level; >> 4 turns a block
                    // coordinate into its chunk coordinate, so 37 gives chunk 2 and -1 gives chunk
                    // -1.
                    sky.m_6325_(gate.exitX() >> 4, gate.exitZ() >> 4);
                    // A Gate that was generated but has no standing shrimp is passed over, and the
                    // search goes on to later cells.
                    found = ExpressShrimpEntity.stands(sky, gate) ? gate : null;
                }
            }
        }
        // The test fails when no standing Gate is found in the 30 rings.
        helper.m_246336_(found != null, "no Heaven's Gate built within 30 cells - abstaining");
        final AngelBeachLandmarks.Gate gate = found;

        // Which Gate a boat is before is settled before the chunks around the way are loaded.
        helper.m_246336_(ExpressShrimpEntity.gateBefore(seed, gate.arrivalX() + 0.5,
                gate.arrivalZ() + 0.5, 7.0) == gate,
            "a boat at the Gate's arrival is not before that Gate");
        // Forty and a half blocks back from the arrival, against the Gate's toward-island
        // direction, lies well beyond the 7.0 radius, so a boat there must not count as before the
        // Gate.
        helper.m_246336_(ExpressShrimpEntity.gateBefore(seed,
                gate.arrivalX() - gate.towardIsland().m_122429_() * 40.5,
                gate.arrivalZ() - gate.towardIsland().m_122431_() * 40.5, 7.0) == null,
            "a boat forty blocks out to sea from the arrival is taken for one before the Gate");

        // Load the chunks around the way, and keep those along it forced while the boat travels.
        int minX = Math.min(gate.arrivalX(), gate.seafrontX()) - 12 >> 4;
        // The way's bounding box is widened by 12 blocks on each side before converting to chunks,
        // so chunks the boat may brush while travelling are included.
        int maxX = Math.max(gate.arrivalX(), gate.seafrontX()) + 12 >> 4;
        int minZ = Math.min(gate.arrivalZ(), gate.seafrontZ()) - 12 >> 4;
        int maxZ = Math.max(gate.arrivalZ(), gate.seafrontZ()) + 12 >> 4;
        // One extra ring of chunks is loaded around the forced area, so the forced edge chunks
        // have loaded neighbours.
        for (int cx = minX - 1; cx <= maxX + 1; cx++) {
            for (int cz = minZ - 1; cz <= maxZ + 1; cz++) sky.m_6325_(cx, cz);
        }
        // Only the inner rectangle is forced; release undoes exactly this rectangle, so both loops
        // must keep the same bounds.
        for (int cx = minX; cx <= maxX; cx++) {
            for (int cz = minZ; cz <= maxZ; cz++) sky.m_8602_(cx, cz, true);
        }
        // Every way out of this test that has forced chunks runs release: the no-way branch and
        // the final success step.
        Runnable release = () -> {
            for (int cx = minX; cx <= maxX; cx++) {
                for (int cz = minZ; cz <= maxZ; cz++) sky.m_8602_(cx, cz, false);
            }
        };

        // The way is worked out before the boat is placed, so a Gate without one
        // leaves nothing behind.
        int sea = sky.m_6924_(Heightmap.Types.WORLD_SURFACE, gate.arrivalX(), gate.arrivalZ());
        // The arrival sits on the block centre, at the height of the surface column, so the boat
        // starts on the water there.
        Vec3 arrival = new Vec3(gate.arrivalX() + 0.5, sea, gate.arrivalZ() + 0.5);
        List<Vec3> way = ExpressShrimpEntity.wayOf(sky, gate, arrival);
        // A null way means the Gate cannot be served; the test then releases its chunks and
        // succeeds instead of failing.
        if (way == null) {
            release.run();
            helper.m_177284_("the Gate at " + gate.exitX() + "," + gate.exitZ()
                + " has no sea beside its causeway's end: no way");
            return;
        }
        // The last point of the way is where the boat should be set down, and the checks below
        // compare against it.
        Vec3 end = way.get(way.size() - 1);
        Boat boat = new Boat(sky, arrival.f_82479_, arrival.f_82480_, arrival.f_82481_);
        sky.m_7967_(boat);
        ServerPlayer crew = SkyAdvancementGameTests.player(sky, "shrimp-fare");
        crew.m_20219_(arrival);

        // Boarding and the shrimp's pickup happen once; the rest is checked until it holds.
        Object[] state = {"waiting", null};
        // The lambda is retried until it runs without failing, so everything before the phase
        // switch must be able to be repeated safely.
        helper.m_177361_(() -> {
            helper.m_246336_(sky.m_143340_(BlockPos.m_274446_(arrival)),
                "the Gate's chunk does not tick its entities yet");
            // Boarding and the pickup run only once; later passes skip straight to the arrival
            // checks.
            if (state[0].equals("waiting")) {
                // Board the way a player would, then let the shrimp look for boats.
                helper.m_246336_(crew.m_20202_() == boat || crew.m_7998_(boat, true),
                    "the player could not board the boat");
                ExpressShrimpEntity.takeBoats(
                    new TickEvent.PlayerTickEvent(TickEvent.Phase.END, crew));
                helper.m_246336_(boat.m_20202_() instanceof ExpressShrimpEntity,
                    "the boat before the Gate was not taken: it rides " + boat.m_20202_());
                state[1] = boat.m_20202_();
                state[0] = "carried";
            }
            // After the first pass this cast cannot fail, since slot 1 was set from the boat's
            // vehicle, which was checked to be a shrimp.
            ExpressShrimpEntity shrimp = (ExpressShrimpEntity) state[1];
            // Until the boat is off the shrimp and the shrimp is removed, this check fails and the
            // lambda is retried on a later tick.
            helper.m_246336_(!boat.m_20159_() && shrimp.m_213877_(),
                "the boat is still carried, at " + boat.m_20182_() + " for " + end
                    + ", the shrimp carrying: " + shrimp.isCarrying());
            String where = "set down at " + boat.m_20182_() + " for " + end;
            helper.m_246336_(boat.m_6084_() && crew.m_20202_() == boat,
                "the crew is no longer aboard, the boat " + where);
            helper.m_246336_(SkyAdvancementGameTests.has(crew, "express_shrimp"),
                "the crew pulled up by the shrimp is not told so");
            // Only the horizontal distance is measured, within 3 blocks, because the height at
            // which the boat rests on the sea can vary.
            helper.m_246336_(Math.hypot(boat.m_20185_() - end.f_82479_, boat.m_20189_() - end.f_82481_) < 3.0,
                "the boat is not at its way's end: " + where);
            // The block 0.4 below the boat must hold a fluid, or the boat itself must report being
            // in one.
            helper.m_246336_(!sky.m_6425_(
                    BlockPos.m_274561_(boat.m_20185_(), boat.m_20186_() - 0.4, boat.m_20189_())).m_76178_()
                    || boat.isInFluidType(),
                "the boat was not set down on the sea: " + where + ", on "
                    + sky.m_8055_(BlockPos.m_274561_(boat.m_20185_(), boat.m_20186_() - 0.4, boat.m_20189_()))
                        .m_60734_());
            // The crew is dismounted before anything is removed, and the chunks are released last,
            // once the entities are gone.
            crew.m_8127_();
            crew.m_146870_();
            boat.m_146870_();
            release.run();
        });
    }

    // --- the Balloon Octopus on a boat ------------------------------------

    @GameTest(m_177046_ = FLOOR, m_177042_ = 400)
    public static void aBoatUnderItsOctopusComesDownSlowly(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        // Seventeen blocks over the structure's origin gives room for a fall long enough to tell
        // slow descent from a free fall.
        Vec3 high = helper.m_177227_(new Vec3(1.5, 17.0, 1.5));
        Boat held = new Boat(level, high.f_82479_, high.f_82480_, high.f_82481_);
        // The free boat is 3 blocks off on both axes, so it is clear of the held boat and of the
        // octopus's search.
        Boat free = new Boat(level, high.f_82479_ + 3.0, high.f_82480_, high.f_82481_ + 3.0);
        level.m_7967_(held);
        level.m_7967_(free);
        // Only the held boat gets an octopus; the next check makes sure it is not also found for
        // the free one.
        BalloonOctopusEntity octopus = BalloonOctopusEntity.hold(held, false);
        helper.m_246336_(BalloonOctopusEntity.of(level, held) == octopus
                && BalloonOctopusEntity.of(level, free) == null,
            "the octopus is not known as its boat's own");

        // The held boat's fastest descent is tracked on every tick it is in the air.
        double[] fastest = {0};
        // This runs on every tick. A vertical speed counts only while the boat is alive and in the
        // air, so the landing tick's speed does not lower the minimum.
        helper.m_177423_(() -> fastest[0] = Math.min(fastest[0],
            held.m_6084_() && !held.m_20096_() ? held.m_20184_().f_82480_ : 0));
        // After 30 ticks the free boat must be down, while the held one is still more than 3
        // blocks higher and its octopus is descending.
        helper.m_177306_(30, () -> {
            helper.m_246336_(free.m_20096_(), "the boat that falls free has not landed after a second and a half");
            helper.m_246336_(!held.m_20096_() && held.m_20186_() > free.m_20186_() + 3.0
                    && octopus.m_6084_() && octopus.m_20164_(),
                "the boat under its octopus is "
                    + String.format("%.1f", held.m_20186_() - free.m_20186_())
                    + " blocks over the one that fell free, on the ground: " + held.m_20096_());
            helper.m_246336_(octopus.m_20270_(held) < 3.0,
                "the octopus is not over its boat: "
                    + octopus.m_20182_() + " for " + held.m_20182_());
        });
        helper.m_177361_(() -> {
            // The tick count must pass 30 so that this check cannot succeed before the mid-fall
            // check above has run.
            helper.m_246336_(helper.m_177436_() > 30 && held.m_20096_(),
                "the boat under its octopus has not landed yet");
            helper.m_246336_(held.m_6084_(), "the boat broke as it landed");
            // Under its octopus the boat never falls faster than 0.4 blocks a tick.
            helper.m_246336_(fastest[0] > -0.4,
                "the boat came down at " + String.format("%.2f", -fastest[0])
                    + " blocks a tick under its octopus");
            // Once landed, the octopus is gone and gives no item back.
            helper.m_246336_(octopus.m_213877_(), "landed, the octopus still holds the boat");
            // Any octopus item within 6 blocks of the landed boat would mean the octopus returned
            // itself after serving.
            helper.m_246336_(level.m_6443_(ItemEntity.class,
                    held.m_20191_().m_82400_(6.0),
                    item -> item.m_32055_().m_150930_(SkyEntities.BALLOON_OCTOPUS_ITEM.get())).isEmpty(),
                "an octopus that has served gave itself back");
            // Both boats are removed only when every check has passed.
            held.m_146870_();
            free.m_146870_();
        });
    }

    @GameTest(m_177046_ = FLOOR, m_177042_ = 400)
    public static void withoutAnOctopusTheLandingIsAHardOne(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        Vec3 high = helper.m_177227_(new Vec3(1.5, 17.0, 1.5));
        Boat bare = new Boat(level, high.f_82479_, high.f_82480_, high.f_82481_);
        Boat held = new Boat(level, high.f_82479_ + 3.0, high.f_82480_, high.f_82481_ + 3.0);
        level.m_7967_(bare);
        level.m_7967_(held);
        // Pigs are used as riders because their health shows fall damage; the next calls keep them
        // from wandering off.
        Pig hurt = EntityType.f_20510_.m_20615_(level);
        Pig spared = EntityType.f_20510_.m_20615_(level);
        hurt.m_20219_(high);
        spared.m_20219_(high.m_82520_(3.0, 0, 3.0));
        hurt.m_21557_(true);
        spared.m_21557_(true);
        level.m_7967_(hurt);
        level.m_7967_(spared);
        hurt.m_7998_(bare, true);
        spared.m_7998_(held, true);
        // Both boats start their fall unprepared; only one then gets an octopus.
        SkyFallHandler.fallsUnprepared(bare, bare.m_20186_());
        SkyFallHandler.fallsUnprepared(held, held.m_20186_());
        BalloonOctopusEntity.hold(held, false);
        // This health is recorded before any fall, as the baseline for what the bare boat's pig
        // loses.
        float health = hurt.m_21223_();
        helper.m_177361_(() -> {
            helper.m_246336_(held.m_20096_(), "the boat under its octopus has not landed yet");
            helper.m_246336_(held.m_6084_() && spared.m_21223_() == spared.m_21233_(),
                "under its octopus the boat broke or its pig was hurt: " + spared.m_21223_()
                    + " health");
            // Without an octopus the boat breaks.
            helper.m_246336_(bare.m_213877_(), "the boat that fell without an octopus is whole");
            // A sixteen-block fall should cost the pig about 7.5 health.
            float lost = health - hurt.m_21223_();
            // The accepted range of 5 to 9 brackets the expected 7.5, so a small difference in
            // landing height does not fail the test.
            helper.m_246336_(lost > 5.0F && lost < 9.0F,
                "sixteen blocks without an octopus cost the pig " + lost + " health, not about 7.5");
            // The broken boat drops exactly one boat item.
            List<ItemEntity> given = level.m_6443_(ItemEntity.class,
                hurt.m_20191_().m_82400_(6.0),
                item -> item.m_32055_().m_150930_(Items.f_42453_));
            helper.m_246336_(given.size() == 1, "the broken boat gave " + given.size() + " boats back");
            given.forEach(Entity::m_146870_);
            // Items near the held boat are cleared too, so nothing left over reaches later tests.
            level.m_45976_(ItemEntity.class, held.m_20191_().m_82400_(6.0))
                .forEach(Entity::m_146870_);
            hurt.m_146870_();
            spared.m_146870_();
            held.m_146870_();
        });
    }

    // --- being told of an octopus landing -----------------------------------

    /**
     * A player who came down from the sky under an octopus is told so; one
     * beside the boats, or under an octopus put on down here, is not.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 400)
    public static void aRiderComingDownUnderTheOctopusIsToldSo(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        Vec3 high = helper.m_177227_(new Vec3(1.5, 17.0, 1.5));
        Vec3 alsoHigh = helper.m_177227_(new Vec3(4.5, 17.0, 4.5));
        Boat fromTheSky = new Boat(level, high.f_82479_, high.f_82480_, high.f_82481_);
        Boat fromHere = new Boat(level, alsoHigh.f_82479_, alsoHigh.f_82480_, alsoHigh.f_82481_);
        level.m_7967_(fromTheSky);
        level.m_7967_(fromHere);
        ServerPlayer rider = SkyAdvancementGameTests.player(level, "octopus-rider");
        ServerPlayer local = SkyAdvancementGameTests.player(level, "octopus-local");
        ServerPlayer beside = SkyAdvancementGameTests.player(level, "octopus-beside");
        // The bystander stands on the floor and never boards, so it must never be told of an
        // octopus landing.
        beside.m_20219_(helper.m_177227_(new Vec3(1.5, 2.0, 4.5)));

        // Each row holds the boat, the player, the start point and whether the octopus came from
        // the sky. Only the first row is marked true, and only its rider may be told.
        for (Object[] crew : new Object[][] {{fromTheSky, rider, high, Boolean.TRUE},
                {fromHere, local, alsoHigh, Boolean.FALSE}}) {
            Pig pig = EntityType.f_20510_.m_20615_(level);
            pig.m_20219_((Vec3) crew[2]);
            pig.m_21557_(true);
            level.m_7967_(pig);
            pig.m_7998_((Boat) crew[0], true);
            ((ServerPlayer) crew[1]).m_7998_(pig, true);
            BalloonOctopusEntity.hold((Boat) crew[0], (Boolean) crew[3]);
        }
        helper.m_177361_(() -> {
            // More than 60 ticks must pass and both boats must have landed before anyone's being
            // told is judged, so a late notice cannot slip through.
            helper.m_246336_(helper.m_177436_() > 60 && fromTheSky.m_20096_() && fromHere.m_20096_(),
                "the boats have not landed yet");
            helper.m_246336_(SkyAdvancementGameTests.has(rider, "octopus_landing"),
                "the player who came down from the sky under the octopus is not told so");
            helper.m_246336_(!SkyAdvancementGameTests.has(beside, "octopus_landing")
                    && !SkyAdvancementGameTests.has(local, "octopus_landing"),
                "told without coming down from the sky: beside "
                    + SkyAdvancementGameTests.has(beside, "octopus_landing")
                    + ", under an octopus put on down here "
                    + SkyAdvancementGameTests.has(local, "octopus_landing"));
            // Clear the boats, their riders and the octopuses.
            for (Boat boat : List.of(fromTheSky, fromHere)) {
                // Removing the passengers first also removes the players riding the pigs.
                boat.m_20197_().forEach(Entity::m_146870_);
                boat.m_146870_();
            }
            // The octopuses are found by searching an area, because the test keeps no direct
            // reference to them.
            level.m_45976_(BalloonOctopusEntity.class,
                fromTheSky.m_20191_().m_82400_(8.0)).forEach(Entity::m_146870_);
        });
    }

    /**
     * A player who logs out of a shared boat comes back in it, or comes down
     * slowly if it is gone; a player alone in a boat, or in one falling
     * unprepared, is not noted.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void aPlayerWhoLeavesAnOctopusBoatComesBackInIt(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        Vec3 high = helper.m_177227_(new Vec3(2.5, 15.0, 2.5));
        Boat boat = new Boat(level, high.f_82479_, high.f_82480_, high.f_82481_);
        // The boats are kept from moving so that they stay where they are while players log in and
        // out.
        boat.m_20242_(true);
        level.m_7967_(boat);
        ServerPlayer leaver = SkyAdvancementGameTests.player(level, "octopus-leaver");
        ServerPlayer stayer = SkyAdvancementGameTests.player(level, "octopus-stayer");
        // Two riders make this a shared boat; the next part of the test shows that a lone rider is
        // not noted.
        stayer.m_7998_(boat, true);
        leaver.m_7998_(boat, true);

        // The handler runs before the player dismounts, so it sees the boat the player was in.
        SkyFallHandler.leftAnOctopusBoat(new PlayerEvent.PlayerLoggedOutEvent(leaver));
        leaver.m_8127_();
        SkyFallHandler.backToAnOctopusBoat(new PlayerEvent.PlayerLoggedInEvent(leaver));
        helper.m_246336_(leaver.m_20202_() == boat,
            "back, the player is not in the boat they left: " + leaver.m_20202_());

        // With the boat gone, the player comes back to slow falling instead.
        SkyFallHandler.leftAnOctopusBoat(new PlayerEvent.PlayerLoggedOutEvent(leaver));
        leaver.m_8127_();
        boat.m_146870_();
        // The player is moved high up before logging back in, because slow falling is expected
        // only when the player comes back in the air.
        leaver.m_20219_(high);
        SkyFallHandler.backToAnOctopusBoat(new PlayerEvent.PlayerLoggedInEvent(leaver));
        helper.m_246336_(leaver.m_21023_(MobEffects.f_19591_),
            "back high in the air with the boat gone, the player does not come down slowly");

        // A lone rider, and a rider of a boat falling unprepared, are not noted.
        Boat alone = new Boat(level, high.f_82479_ + 3.0, high.f_82480_, high.f_82481_);
        Boat bare = new Boat(level, high.f_82479_ + 6.0, high.f_82480_, high.f_82481_);
        for (Boat b : List.of(alone, bare)) {
            b.m_20242_(true);
            level.m_7967_(b);
        }
        // Two riders share this boat, but it falls unprepared, so its riders must not be noted
        // either.
        SkyFallHandler.fallsUnprepared(bare, bare.m_20186_());
        ServerPlayer solo = SkyAdvancementGameTests.player(level, "octopus-solo");
        ServerPlayer bare1 = SkyAdvancementGameTests.player(level, "octopus-bare1");
        ServerPlayer bare2 = SkyAdvancementGameTests.player(level, "octopus-bare2");
        solo.m_7998_(alone, true);
        bare1.m_7998_(bare, true);
        bare2.m_7998_(bare, true);
        // Log out, get off, and log back in.
        for (ServerPlayer p : List.of(solo, bare2)) {
            SkyFallHandler.leftAnOctopusBoat(new PlayerEvent.PlayerLoggedOutEvent(p));
            p.m_8127_();
            SkyFallHandler.backToAnOctopusBoat(new PlayerEvent.PlayerLoggedInEvent(p));
            // Not riding it, and not saved by it.
            helper.m_246336_(p.m_20202_() == null && !p.m_21023_(MobEffects.f_19591_),
                p.m_36316_().getName() + " was noted: riding " + p.m_20202_());
        }
        // Get everyone off and remove the boats.
        for (Boat b : List.of(alone, bare)) {
            b.m_20197_().forEach(Entity::m_8127_);
            b.m_146870_();
        }
        // Success is declared at once because everything here happens in a single pass.
        helper.m_177412_();
    }

    /**
     * A boat dropped two blocks over the ground has not used its octopus, and
     * still has one.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 200)
    public static void aShortDropDoesNotUseTheOctopusUp(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        // At 4.2 blocks up, the boat falls about two blocks to the floor; this is too short to set
        // the octopus descending.
        Vec3 low = helper.m_177227_(new Vec3(2.5, 4.2, 2.5));
        Boat boat = new Boat(level, low.f_82479_, low.f_82480_, low.f_82481_);
        level.m_7967_(boat);
        BalloonOctopusEntity octopus = BalloonOctopusEntity.hold(boat, false);
        helper.m_177306_(60, () -> {
            helper.m_246336_(boat.m_20096_(), "the boat dropped two blocks has not landed after three seconds");
            // The octopus must still be alive, not descending, and still found for this boat.
            helper.m_246336_(octopus.m_6084_() && !octopus.m_20164_()
                    && BalloonOctopusEntity.of(level, boat) == octopus,
                "two blocks down and the octopus is used up: alive " + octopus.m_6084_()
                    + ", descending " + octopus.m_20164_());
            octopus.m_146870_();
            boat.m_146870_();
            helper.m_177412_();
        });
    }

    // --- putting the octopus on a boat ------------------------------------

    /**
     * A click puts an octopus on a boat and does not seat the player; a second
     * click puts on no second octopus.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 400)
    public static void anOctopusIsPutOnABoatWithAClick(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        // The boat stands at block (2, 2, 2), and the return search below is centred there.
        Boat boat = helper.m_177176_(EntityType.f_20552_, new BlockPos(2, 2, 2));
        ServerPlayer buyer = player(level, "octopus-buyer", helper.m_177227_(new Vec3(2.5, 2.0, 4.5)));
        // A stack of three lets the test tell one octopus used up from two or from none.
        buyer.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SkyEntities.BALLOON_OCTOPUS_ITEM.get(), 3));

        // Both clicks must be cancelled, including the second, which puts on no octopus.
        for (int click = 0; click < 2; click++) {
            PlayerInteractEvent.EntityInteract event =
                new PlayerInteractEvent.EntityInteract(buyer, InteractionHand.MAIN_HAND, boat);
            BalloonOctopusEntity.putOnABoat(event);
            helper.m_246336_(event.isCanceled(),
                "a click with an octopus on a boat goes on to seat the player");
        }
        BalloonOctopusEntity octopus = BalloonOctopusEntity.of(level, boat);
        // Exactly one octopus should have been taken from the hand, which leaves 2 of the 3.
        helper.m_246336_(octopus != null && buyer.m_21205_().m_41613_() == 2
                && buyer.m_20202_() == null,
            "two clicks left " + buyer.m_21205_().m_41613_()
                + " octopuses of three in the hand, the boat's octopus: " + octopus);
        // Counting the octopuses within 6 blocks catches a second one placed by the second click.
        helper.m_246336_(level.m_143280_(SkyEntities.BALLOON_OCTOPUS.get(),
                o -> o.m_20270_(boat) < 6.0f).size() == 1, "the boat has more than one octopus");

        // With its boat gone, an octopus that never served goes and gives itself back.
        boat.m_146870_();
        helper.m_177361_(() -> {
            helper.m_246336_(octopus.m_213877_(), "its boat is gone and the octopus still waits");
            // The boat is removed, so the search uses the fixed block where it stood.
            List<ItemEntity> back = level.m_6443_(ItemEntity.class,
                new AABB(helper.m_177449_(new BlockPos(2, 2, 2))).m_82400_(6.0),
                item -> item.m_32055_().m_150930_(SkyEntities.BALLOON_OCTOPUS_ITEM.get()));
            helper.m_246336_(back.size() == 1, "an octopus that never served gave back " + back.size() + " octopuses");
            back.forEach(Entity::m_146870_);
            buyer.m_146870_();
        });
    }

    // --- carrying a boat home ---------------------------------------------

    /**
     * A boat sent home from the sky under an octopus arrives in the overworld
     * with an octopus holding its fall; one sent home without is held for a
     * hard landing.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 800)
    public static void theOctopusComesDownToTheOverworldWithItsBoat(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        ServerLevel overworld = helper.m_177100_().m_7654_().m_129783_();
        // These are fixed coordinates, so that the same chunk can be forced in both levels.
        int x = 20613;
        int z = 20409;
        ChunkPos chunk = new ChunkPos(x >> 4, z >> 4);
        // Force the chunk in both levels so the boats there tick.
        sky.m_8602_(chunk.f_45578_, chunk.f_45579_, true);
        overworld.m_8602_(chunk.f_45578_, chunk.f_45579_, true);

        // Starting 30 blocks above the return height places the boat above it.
        Boat boat = new Boat(sky, x + 0.5, SkyConfig.returnY() + 30.0, z + 0.5);
        boat.m_20242_(true);
        sky.m_7967_(boat);

        // The boat is sent home once; the rest is checked until it holds.
        Object[] home = {null};
        boolean[] leftTheSky = {false};
        helper.m_177361_(() -> {
            helper.m_246336_(sky.m_143340_(new BlockPos(x, 64, z))
                    && overworld.m_143340_(new BlockPos(x, 64, z)),
                "the forced chunks do not tick their entities yet");
            if (home[0] == null) {
                // The octopus is attached only once the chunks tick, right before sending the boat
                // home, so it goes out within the same tick.
                BalloonOctopusEntity above = BalloonOctopusEntity.hold(boat, false);
                home[0] = SkyFallHandler.sendHome(boat);
                // The octopus in the sky goes with its boat.
                leftTheSky[0] = above.m_213877_();
            }
            helper.m_246336_(leftTheSky[0], "the boat left the sky and its octopus stayed up there");
            // The pattern binding already proves the result is a Boat in the overworld, so the
            // cast that follows it cannot fail.
            helper.m_246336_(home[0] instanceof Boat landed
                    && landed.m_9236_() == overworld, "the boat did not come home: " + home[0]);
            // Home, an octopus holds the boat's fall.
            Boat b = (Boat) home[0];
            BalloonOctopusEntity below = BalloonOctopusEntity.of(overworld, b);
            helper.m_246336_(below != null && below.m_20164_(),
                "home, the boat has no octopus holding its fall: " + below);
            helper.m_246336_(!SkyFallHandler.fallsUnprepared(b),
                "home under its octopus, the boat is held for one without");
            // A boat sent home without an octopus is held for a hard landing.
            Boat bare = new Boat(sky, x + 0.5, SkyConfig.returnY() + 30.0, z + 3.5);
            bare.m_20242_(true);
            sky.m_7967_(bare);
            Entity bareHome = SkyFallHandler.sendHome(bare);
            helper.m_246336_(bareHome instanceof Boat fallen
                    && SkyFallHandler.fallsUnprepared(fallen),
                "a boat sent home without an octopus is not held for a hard landing: " + bareHome);
            bareHome.m_146870_();
            below.m_146870_();
            b.m_146870_();
            // The chunks are unforced in both levels only after the entities in them are removed.
            sky.m_8602_(chunk.f_45578_, chunk.f_45579_, false);
            overworld.m_8602_(chunk.f_45578_, chunk.f_45579_, false);
        });
    }

    // --- the merchant's counter ---------------------------------------------

    /** The waver dealer's trade table offers two to four balloon octopuses, each with a price. */
    @GameTest(m_177046_ = FLOOR)
    public static void theSeafrontsMerchantSellsBalloonOctopuses(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        // A lookup that finds no table returns the shared empty table, and the comparison below
        // tests for that.
        LootTable table = level.m_7654_().m_278653_()
            .m_278676_(new ResourceLocation("inosky", "entities/trader/waver_dealer"));
        helper.m_246336_(table != LootTable.f_79105_,
            "the waver dealer's trade table does not exist");
        // Fifty draws with different seeds check the 2-to-4 range over many rolls, not just one.
        for (int draw = 0; draw < 50; draw++) {
            // Count the octopuses over the whole draw.
            int octopuses = 0;
            for (ItemStack stack : table.m_287214_(
                    new LootParams.Builder(level)
                        .m_287286_(LootContextParams.f_81460_, Vec3.f_82478_)
                        .m_287235_(LootContextParamSets.f_81411_),
                    draw * 0x9E3779B97F4A7C95L)) {
                if (stack.m_150930_(SkyEntities.BALLOON_OCTOPUS_ITEM.get())) {
                    // Stack sizes are added up, so one stack of three counts the same as three
                    // stacks of one.
                    octopuses += stack.m_41613_();
                    // A price counts as present only when the stack has a tag and that tag is not
                    // empty.
                    helper.m_246336_(stack.m_41782_() && !stack.m_41783_().m_128456_(),
                        "an octopus on the counter has no price: " + stack.m_41783_());
                }
            }
            helper.m_246336_(octopuses >= 2 && octopuses <= 4,
                octopuses + " octopuses on the merchant's counter, draw " + draw);
        }
        helper.m_177412_();
    }
}
