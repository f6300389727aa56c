/*
 * Game tests that check a Knock-Up geyser's timing. The first walks one full cycle tick by tick
 * from a cycle boundary. At each tick it compares the phase reported for that tick with the
 * geyser's eruption age, ticks left and charge. It then checks the counted eruption and charge
 * lengths against the configuration. The second triggers an eruption by hand and checks that its
 * window travels in the client update tag and in the saved data, by loading both into fresh block
 * entities and asking all three about the same ticks.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.inosky.blocks.KnockUpCoreBlockEntity;
import com.garrezo.inosky.config.SkyConfig;
import com.garrezo.inosky.init.SkyBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * What a Knock-Up geyser promised: it erupts the same number of ticks every cycle, and the
 * charge before it is told apart from the eruption itself.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyGeyserColumnGameTests {

    private SkyGeyserColumnGameTests() {}

    /**
     * Name of the structure template that each test runs on.
     */
    private static final String FLOOR = "empty";

    /**
     * Places the stream block at relative 2,2,2 and casts whatever block entity sits at its
     * absolute position, so both tests need that block to carry a KnockUpCoreBlockEntity or the
     * cast fails.
     */
    private static KnockUpCoreBlockEntity geyser(GameTestHelper helper) {
        var at = new BlockPos(2, 2, 2);
        helper.m_177245_(at, SkyBlocks.KNOCK_UP_STREAM.get());
        return (KnockUpCoreBlockEntity) helper.m_177100_().m_7702_(helper.m_177449_(at));
    }

    @GameTest(m_177046_ = FLOOR)
    public static void aGeysersClockTellsTheColumnsAge(GameTestHelper helper) {
        var geyser = geyser(helper);
        var at = geyser.m_58899_();
        int cycle = SkyConfig.cycleTicks();
        int length = geyser.eruptionLength();

        // Checked first, so the per-tick arithmetic with length below agrees with the configured
        // eruption count that is checked at the end.
        helper.m_246336_(length == SkyConfig.eruptionTicks(),
            "an eruption lasts " + length + " ticks, not the " + SkyConfig.eruptionTicks() + " of the configuration, on the test floor");

        // Step to a cycle boundary so the walk covers exactly one cycle.
        long t0 = helper.m_177100_().m_46467_();
        while (KnockUpCoreBlockEntity.tickWithinCycle(t0, at) != 0) t0++;

        int erupted = 0;
        int charged = 0;
        float lastCharge = 0f;

        // Because tickWithinCycle is 0 at t0, index i is the tick within the cycle, and the
        // counters see the phases in the order the cycle runs them.
        for (int i = 0; i < cycle; i++) {
            long server_ticks = t0 + i;
            var phase = KnockUpCoreBlockEntity.phaseAt(server_ticks, at);
            int age = geyser.eruptionAge(server_ticks);
            float charge = geyser.charge(server_ticks);

            // The geyser's own clock: it knows from the tick alone how long it has erupted.
            if (phase == KnockUpCoreBlockEntity.Phase.ERUPTING) {
                // Ages count from the first erupting tick of the cycle. With a length of 40, the
                // third erupting tick must report age 2 and 38 ticks left, so the eruption must
                // also be one unbroken run.
                helper.m_246336_(age == erupted,
                    "tick " + i + " of the cycle: erupting for " + erupted + " ticks, and the geyser says " + age);
                helper.m_246336_(geyser.eruptionLeft(server_ticks) == length - erupted,
                    "tick " + i + ": " + geyser.eruptionLeft(server_ticks) + " ticks left, not " + (length - erupted));
                erupted++;
            } else {
                // The geyser does not invent an eruption it is not running.
                helper.m_246336_(age == -1 && geyser.eruptionLeft(server_ticks) == 0,
                    "tick " + i + " of the cycle (" + phase + "): the geyser says it has been erupting for " + age + " ticks");
            }

            // The charging is told apart: it builds from nothing up to 1, and is 0 in every other phase.
            if (phase == KnockUpCoreBlockEntity.Phase.CHARGING) {
                // The charge must be strictly above the previous value, which starts at 0. The
                // first charging tick must therefore already exceed 0, and no charging tick may
                // repeat a value.
                helper.m_246336_(charge > lastCharge && charge <= 1f,
                    "tick " + i + ": the charge went from " + lastCharge + " to " + charge);
                lastCharge = charge;
                charged++;
            } else {
                helper.m_246336_(charge == 0f,
                    "tick " + i + " (" + phase + "): a charge of " + charge);
            }
        }

        helper.m_246336_(erupted == SkyConfig.eruptionTicks() && charged == SkyConfig.chargeTicks(),
            "a cycle erupted for " + erupted + " ticks and charged for " + charged);
        // A tolerance is used instead of equality because the charge is a float compared after
        // arithmetic.
        helper.m_246336_(Math.abs(lastCharge - 1f) < 0.0001f, "the charge ended at " + lastCharge + ", not 1");

        helper.m_177412_();
    }

    @GameTest(m_177046_ = FLOOR)
    public static void anEruptionAskedByHandIsToldToTheClients(GameTestHelper helper) {
        var level = helper.m_177100_();
        var geyser = geyser(helper);
        var at = geyser.m_58899_();
        int length = geyser.eruptionLength();

        var untouched = geyser.m_5995_();
        // Reading a missing long key from the tag gives 0, so this passes whether the field is
        // absent or written as 0.
        helper.m_246336_(untouched.m_128454_("ForcedUntil") == 0L,
            "a geyser nobody touched tells its clients of an eruption by hand: " + untouched);

        // The time is read before eruptNow, so the expected forced window runs from now to now +
        // length.
        long now = level.m_46467_();
        geyser.eruptNow(level);

        var told = geyser.m_5995_();
        helper.m_246336_(told.m_128454_("ForcedFrom") == now && told.m_128454_("ForcedUntil") == now + length,
            "erupted by hand at " + now + " for " + length + " ticks, the clients are told " + told);
        helper.m_246336_(geyser.m_58483_() != null, "the geyser has no update packet: nothing reaches a client");

        // What a client keeps, and what survives a chunk unloading.
        var receiver = new KnockUpCoreBlockEntity(at, geyser.m_58900_());
        // One copy loads the update tag, as a client would, and the other loads the full saved
        // data, so the forced window must survive both paths.
        receiver.m_142466_(told);
        var reloaded = new KnockUpCoreBlockEntity(at, geyser.m_58900_());
        reloaded.m_142466_(geyser.m_187482_());

        for (var gizmo : new KnockUpCoreBlockEntity[] { geyser, receiver, reloaded }) {
            var who = gizmo == geyser ? "the geyser" : gizmo == receiver ? "a client's copy" : "the saved geyser";

            helper.m_246336_(gizmo.eruptionAge(now) >= 0,
                who + " does not erupt on the tick it was asked to");
            // These are lower bounds, so a natural eruption that overlaps the forced one does not
            // fail them.
            helper.m_246336_(gizmo.eruptionLeft(now) >= length,
                who + " has " + gizmo.eruptionLeft(now) + " ticks left of " + length);
            helper.m_246336_(gizmo.eruptionAge(now + length - 1) >= length - 1,
                who + " stopped before its " + length + " ticks");
            // The end of the window is checked only when the natural cycle is not erupting at now
            // + length, since a natural eruption there would rightly give an age of 0 or more.
            if (KnockUpCoreBlockEntity.phaseAt(now + length, at) != KnockUpCoreBlockEntity.Phase.ERUPTING) {
                helper.m_246336_(gizmo.eruptionAge(now + length) == -1,
                    who + " still erupts after its " + length + " ticks");
            }
        }

        helper.m_177412_();
    }
}
