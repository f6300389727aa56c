/*
 * Checks the Knock-Up geyser's clock and stream: the phase KnockUpCoreBlockEntity.phaseAt gives
 * for a time and position, the single stream an eruption spawns at the vent, and a pig carried by
 * the stream into the Skypiea level. Tests set lengths through config(), and the AfterEach hook
 * resets the spec so no test inherits another's lengths.
 */
package com.garrezo.inosky.blocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.inosky.Spot;
import com.garrezo.inosky.config.SkyConfig;
import com.garrezo.inosky.entities.KnockUpStreamEntity;
import com.garrezo.inosky.init.SkyBlocks;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The Knock-Up geyser: its clock, its eruption, and the stream that carries up to Skypiea. */
class GeyserTest {

    /**
     * Sets the cycle, eruption and charge lengths in ticks; cycle() bounds its loop by
     * SkyConfig.cycleTicks(), so it counts over the cycle set here.
     */
    private static void config(int cycle, int eruption, int charge) {
        SkyConfig.SPEC.acceptConfig(Map.of("geyser.cycle_ticks", cycle, "geyser.eruption_ticks", eruption, "geyser.charge_ticks", charge));
    }

    @AfterEach
    void defaults() {
        SkyConfig.SPEC.acceptConfig(Map.of());
    }

    /** The phases met over one cycle of game time, counted. */
    private static Map<KnockUpCoreBlockEntity.Phase, Integer> cycle(BlockPos pos, long from) {
        // An EnumMap holds only the phases met, so comparing it with Map.of also fails when an
        // unexpected phase appears.
        Map<KnockUpCoreBlockEntity.Phase, Integer> met = new EnumMap<>(KnockUpCoreBlockEntity.Phase.class);
        // Walks exactly one cycle of consecutive times; with a cycle of 400 from 5000 that is 5000
        // to 5399.
        for (long time = from; time < from + SkyConfig.cycleTicks(); time++) {
            met.merge(KnockUpCoreBlockEntity.phaseAt(time, pos), 1, Integer::sum);
        }
        return met;
    }

    @Test
    void thePhaseFollowsGameTimeAndTheConfig() {
        BlockPos pos = new BlockPos(1234, 64, -987);
        config(400, 100, 60);
        // The counts must sum to the cycle, 240 + 60 + 100 = 400, and counting a whole cycle keeps
        // the totals the same wherever 5000 falls for this position.
        assertEquals(Map.of(KnockUpCoreBlockEntity.Phase.QUIET, 240, KnockUpCoreBlockEntity.Phase.CHARGING, 60,
                KnockUpCoreBlockEntity.Phase.ERUPTING, 100), cycle(pos, 5_000L), "a cycle of 400, 100 erupting after 60 charging");
        // The same tick of the next cycle is in the same phase.
        assertEquals(KnockUpCoreBlockEntity.phaseAt(5_123L, pos), KnockUpCoreBlockEntity.phaseAt(5_523L, pos), "the cycle does not repeat");

        // An eruption is clamped to half the cycle, and the charge to what is left.
        config(400, 350, 300);
        // An eruption of 350 in a cycle of 400 is held to 200, and the charge of 300 comes out as
        // 199, leaving 1 quiet tick.
        assertEquals(Map.of(KnockUpCoreBlockEntity.Phase.QUIET, 1, KnockUpCoreBlockEntity.Phase.CHARGING, 199,
                KnockUpCoreBlockEntity.Phase.ERUPTING, 200), cycle(pos, 5_000L), "an eruption longer than half the cycle");
    }

    @Test
    void anEruptionSpawnsOneStreamAtTheVent() {
        config(400, 100, 60);
        Spot spot = Spot.open(2);
        BlockPos core = spot.pos(0, 0, 0);
        // Set down outside an eruption, so the next one is met from its start.
        while (KnockUpCoreBlockEntity.phaseAt(spot.level.m_46467_() + 1, core) == KnockUpCoreBlockEntity.Phase.ERUPTING) spot.tick(1);
        // The geyser block is set only after the wait, so its first stream belongs to a fresh
        // eruption.
        spot.put(core, SkyBlocks.KNOCK_UP_STREAM.get());
        AABB above = new AABB(core).m_82377_(2, 8, 2);

        List<KnockUpStreamEntity> streams = List.of();
        // Ticks at most 401 times and stops on the first tick a stream is found, so the time read
        // below is that stream's first tick.
        for (int tick = 0; tick <= 400 && streams.isEmpty(); tick++) {
            spot.tick(1);
            streams = spot.level.m_45976_(KnockUpStreamEntity.class, above);
        }

        assertEquals(1, streams.size(), "no stream in a whole cycle");
        long now = spot.level.m_46467_();
        assertEquals(KnockUpCoreBlockEntity.Phase.ERUPTING, KnockUpCoreBlockEntity.phaseAt(now, core), "a stream outside the eruption");
        // Erupting now and charging one tick earlier means the stream appeared on the eruption's
        // first tick.
        assertEquals(KnockUpCoreBlockEntity.Phase.CHARGING, KnockUpCoreBlockEntity.phaseAt(now - 1, core), "the stream came late");
        // The vent is the centre of the core block's top face: x + 0.5, y + 1, z + 0.5.
        assertEquals(new Vec3(core.m_123341_() + 0.5, core.m_123342_() + 1, core.m_123343_() + 0.5), streams.get(0).m_20182_(),
                "the stream is not at the vent");

        // Twenty more ticks stay inside the 100-tick eruption, so a second stream here would be a
        // repeat spawn.
        spot.tick(20);
        assertEquals(1, spot.level.m_45976_(KnockUpStreamEntity.class, above).size(), "one eruption spawned more than one stream");
        spot.close();
    }

    @Test
    void theStreamLiftsABodyPastThreeHundredIntoSkypiea() {
        Spot spot = Spot.open(2);
        ServerLevel sky = Spot.skypiea();
        spot.level.m_7967_(new KnockUpStreamEntity(spot.level, spot.at(0, 0, 0), 100));
        Pig pig = spot.add(EntityType.f_20510_, spot.at(2, 1, 0));

        double highest = pig.m_20186_();
        // Up to 200 ticks, ending early once the pig has left the level.
        for (int tick = 0; tick < 200 && !pig.m_213877_(); tick++) {
            spot.tick(1);
            highest = Math.max(highest, pig.m_20186_());
        }

        // Only a dimension change passes, not death or despawning.
        assertEquals(Entity.RemovalReason.CHANGED_DIMENSION, pig.m_146911_(), "the pig was not sent on; it rose to y " + highest);
        assertTrue(highest > KnockUpStreamEntity.TRANSFER_Y, "sent from y " + highest);
        List<Pig> arrived = sky.m_45976_(Pig.class, new AABB(spot.middle).m_82377_(40, 400, 40));
        assertEquals(1, arrived.size(), "pigs arrived in Skypiea: " + arrived);
        // The pig must arrive still rising at exactly 1.2, within 1e-9.
        assertEquals(1.2, arrived.get(0).m_20184_().f_82480_, 1.0E-9, "the pig did not arrive rising");
        // The arrivals are in the Skypiea level, not the spot, so they are removed here by hand.
        for (Pig body : arrived) body.m_146870_();
        spot.close();
    }
}
