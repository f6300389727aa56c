package com.garrezo.inosky.gametest;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Pins that a test floor ticks its entities: {@code SkyTestFloor.ticksItsEntities} is true on the
 * test's own floor, false far away without loading anything there, and a mob set down on the floor
 * actually ages.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyTestFloorGameTests {

    private static final String FLOOR = "empty";

    /** A distance, in blocks, far enough that no chunk there is forced or loaded. */
    private static final int FAR = 160_000;

    private SkyTestFloorGameTests() {}

    @GameTest(m_177046_ = FLOOR)
    public static void aTestBeginsOnAFloorThatTicksItsEntities(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        BlockPos floor = helper.m_177449_(BlockPos.f_121853_);

        // The answer is taken before the pig is added and before anything is asked about the far
        // floor, so it reflects the floor as the test found it.
        boolean ticking = SkyTestFloor.ticksItsEntities(level, floor);

        // Nowhere near a test floor, so nothing is forced there.
        BlockPos far = floor.m_7918_(FAR, 0, 0);
        helper.m_246336_(!SkyTestFloor.ticksItsEntities(level, far),
                "a floor " + FAR + " blocks away, that nobody loaded, is said to tick its entities");
        // Block to chunk coordinates by shifting four bits: x = 160 000 lands in chunk 10 000.
        helper.m_246336_(!level.m_7232_(far.m_123341_() >> 4, far.m_123343_() >> 4),
                "asking about a far floor loaded it");

        // A mob without AI on the floor: its tick count shows whether entity ticks run there.
        Pig pig = EntityType.f_20510_.m_20615_(level);
        BlockPos spot = helper.m_177449_(new BlockPos(2, 2, 2));
        pig.m_7678_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5, 0.0f, 0.0f);
        // With AI off the pig stays on the floor, yet its tick count still grows with every entity
        // tick.
        pig.m_21557_(true);
        level.m_7967_(pig);

        helper.m_177306_(3L, () -> {
            // Two of three ticks are asked for, leaving one tick of slack for the tick on which
            // the pig was added.
            helper.m_246336_(ticking && pig.f_19797_ >= 2,
                    "a mob set down when the test began has lived " + pig.f_19797_
                            + " ticks of its own, three ticks later (every chunk forced for the floor"
                            + " ticked its entities when the test began: " + ticking + ")");
            // Removed before success, so the pig does not outlive the test on a shared level.
            pig.m_146870_();
            helper.m_177412_();
        });
    }
}
