/*
 * Tests the hazard clouds: string cloud laying StringSnare strands until a body is bound, the
 * bodies StringSnare.touch spares, swamp cloud smothering a pig whose head is inside it, and the
 * iron plate that raises iron cloud, stabs once and re-arms. Each test builds a Spot, places
 * blocks, adds pigs or unjoined fake players from Plot, ticks and checks effects, health and block
 * state.
 */
package com.garrezo.inosky.blocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.inosky.Spot;
import com.garrezo.inosky.challenges.IronBarbs;
import com.garrezo.inosky.challenges.StringSnare;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

import xyz.pixelatedw.mineminenomi.init.ModEffects;

/** The ordeal clouds: strings that bind, the swamp that smothers, the iron plate that stabs. */
class HazardCloudTest {

    /**
     * The pig stands on the floor layer, in the same block that pos(x, 0, z) names.
     */
    private static Pig pig(Spot spot, int x, int z) {
        return spot.add(EntityType.f_20510_, spot.at(x, 0, z));
    }

    @Test
    void stringsLayStrandsThatSlowThenBind() {
        Spot spot = Spot.open(2);
        Pig pig = pig(spot, 0, 0);
        BlockPos feet = spot.pos(0, 0, 0);

        // The pig walks into a string each tick; each is taken up by the strands it lays.
        for (int touch = 1; touch <= 8; touch++) {
            // A fresh string is placed each round because the last one is gone after a tick.
            spot.put(feet, SkyBlocks.STRING_CLOUD.get());
            spot.tick(1);
            assertTrue(spot.get(feet).m_60795_(), "string " + touch + " was not taken up");
            // Slowness is checked only at the third string, so it must have set in by then.
            if (touch == 3) assertTrue(pig.m_21023_(MobEffects.f_19597_), "three strings did not slow the pig");
        }
        // With 12 strands a string, eight strings give 96, under the hundred that binds; a ninth
        // brings it to 108.
        assertEquals(96, StringSnare.strands(pig), "strands after eight strings");
        assertFalse(StringSnare.isBound(pig), "bound before a hundred strands");

        spot.put(feet, SkyBlocks.STRING_CLOUD.get());
        spot.tick(1);

        // Binding must also apply MOVEMENT_BLOCKED.
        assertTrue(StringSnare.isBound(pig) && pig.m_21023_(ModEffects.MOVEMENT_BLOCKED.get()), "the ninth string did not bind the pig");
        // Once bound, the pig has its slowness taken off.
        assertFalse(pig.m_21023_(MobEffects.f_19597_), "the bound pig is still slowed");
        // Binding resets the strand count to zero.
        assertEquals(0, StringSnare.strands(pig), "the binding kept the strands");
        spot.close();
    }

    /** Strings spare a crouching body and a creative player, and leave a bound body's strands alone. */
    @Test
    void stringsSpareTheCrouchingTheCreativeAndTheBound() {
        Spot spot = Spot.open(2);
        // Sneaking, a player crouches, as its own tick would set it.
        ServerPlayer crouching = Plot.unjoinedPlayer(spot, spot.at(0, 0, 0));
        crouching.m_20260_(true);
        crouching.m_20124_(Pose.CROUCHING);
        ServerPlayer creative = Plot.unjoinedPlayer(spot, spot.at(1, 0, 0));
        creative.m_143403_(GameType.CREATIVE);
        Pig bound = pig(spot, -1, 0);
        // Bound before any touch, so touch must leave its zero strands as they are.
        StringSnare.bind(bound);

        // touch is called directly, with no block; each call must return false, and the short
        // circuit still fails the assertion on the first true.
        assertFalse(StringSnare.touch(crouching) || StringSnare.touch(creative) || StringSnare.touch(bound), "a string caught one it spares");
        // A sum of zero means none of the three gained any strands.
        assertEquals(0, StringSnare.strands(crouching) + StringSnare.strands(creative) + StringSnare.strands(bound), "strands laid");
        spot.close();
    }

    @Test
    void theSwampSmothersABodyWhoseHeadIsIn() {
        Spot spot = Spot.open(2);
        spot.put(spot.pos(0, 0, 0), SkyBlocks.SWAMP_CLOUD.get());
        // Two cloud blocks stacked, so the layer at the pig's head is cloud too.
        spot.put(spot.pos(0, 1, 0), SkyBlocks.SWAMP_CLOUD.get());
        Pig pig = pig(spot, 0, 0);

        // 80 ticks are enough here to drain the pig's air and then hurt it.
        spot.tick(80);

        assertTrue(pig.m_21023_(SkyEffects.SMOTHERED.get()), "the pig is not smothered");
        assertEquals(0, pig.m_20146_(), "the pig still has air");
        assertTrue(pig.m_21223_() < pig.m_21233_(), "the pig out of air was not hurt");
        // The null check keeps a pig with no last damage source a failed assertion with a message,
        // not an exception.
        assertTrue(pig.m_21225_() != null && pig.m_21225_().m_276093_(DamageTypes.f_268722_), "hurt by " + pig.m_21225_());
        spot.close();
    }

    @Test
    void aStepSpringsTheIronPlateThatStabsAndReArms() {
        Spot spot = Spot.open(3);
        BlockPos plate = spot.pos(0, 0, 0);
        spot.put(plate, SkyBlocks.IRON_PLATE.get());
        Pig onPlate = pig(spot, 0, 0);
        // One pig on the plate and one a block off, on the ring round it, so both areas of the
        // stab are checked.
        Pig onRing = pig(spot, 1, 0);

        // One tick is enough for the pig's step to spring the plate.
        spot.tick(1);

        assertFalse(spot.get(plate).m_61143_(IronPlateBlock.ARMED), "the plate did not spring");
        assertEquals(16, spikes(spot), "iron cloud raised round the plate");
        // Each pig lost exactly SPRING_DAMAGE from full health, that is, one stab.
        assertEquals(onPlate.m_21233_() - IronBarbs.SPRING_DAMAGE, onPlate.m_21223_(), "the pig on the plate was not stabbed once");
        assertEquals(onRing.m_21233_() - IronBarbs.SPRING_DAMAGE, onRing.m_21223_(), "the pig on the ring was not stabbed once");

        // Still standing on the sprung plate, the pig is not stabbed again; the iron goes after its ticks.
        spot.tick(60);
        assertEquals(0, spikes(spot), "the iron cloud outlived its ticks");
        assertEquals(onPlate.m_21233_() - IronBarbs.SPRING_DAMAGE, onPlate.m_21223_(), "a sprung plate stabbed again");

        spot.close();
        // Forty more ticks must set ARMED back to true.
        spot.tick(40);
        assertTrue(spot.get(plate).m_61143_(IronPlateBlock.ARMED), "the plate did not re-arm");
    }

    private static int spikes(Spot spot) {
        int spikes = 0;
        // Counts IRON_CLOUD over the box between the two corners, the plate's layer and two above.
        for (BlockPos at : BlockPos.m_121940_(spot.pos(-1, 0, -1), spot.pos(1, 2, 1))) {
            if (spot.get(at).m_60713_(SkyBlocks.IRON_CLOUD.get())) spikes++;
        }
        return spikes;
    }

    /** A creative player steps on the plate and it stays armed. */
    @Test
    void theIronPlateSparesACreativePlayer() {
        Spot spot = Spot.open(2);
        BlockPos plate = spot.pos(0, 0, 0);
        spot.put(plate, SkyBlocks.IRON_PLATE.get());
        ServerPlayer creative = Plot.unjoinedPlayer(spot, spot.at(0, 0, 0));
        creative.m_143403_(GameType.CREATIVE);

        // The block state is called with the player directly, since an unjoined player is never
        // ticked or moved.
        spot.get(plate).m_60682_(spot.level, plate, creative);

        assertTrue(spot.get(plate).m_61143_(IronPlateBlock.ARMED), "a creative player sprang the plate");
        assertEquals(0, spikes(spot), "iron rose for a creative player");
    }
}
