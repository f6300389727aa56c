package com.garrezo.inosky.blocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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

    private static Pig pig(Plot plot, double x, double z) {
        return plot.add(EntityType.f_20510_.m_20615_(plot.level), plot.at(x, 0.0, z));
    }

    @Test
    void stringsLayStrandsThatSlowThenBind() {
        Plot plot = Plot.open(2);
        Pig pig = pig(plot, 0.5, 0.5);
        BlockPos feet = plot.at(0, 0, 0);

        // The pig walks into a string each tick; each is taken up by the strands it lays.
        for (int touch = 1; touch <= 8; touch++) {
            plot.put(feet, SkyBlocks.STRING_CLOUD.get());
            plot.tick(1);
            assertTrue(plot.get(feet).m_60795_(), "string " + touch + " was not taken up");
            if (touch == 3) assertTrue(pig.m_21023_(MobEffects.f_19597_), "three strings did not slow the pig");
        }
        assertEquals(96, StringSnare.strands(pig), "strands after eight strings");
        assertFalse(StringSnare.isBound(pig), "bound before a hundred strands");

        plot.put(feet, SkyBlocks.STRING_CLOUD.get());
        plot.tick(1);

        assertTrue(StringSnare.isBound(pig) && pig.m_21023_(ModEffects.MOVEMENT_BLOCKED.get()), "the ninth string did not bind the pig");
        assertFalse(pig.m_21023_(MobEffects.f_19597_), "the bound pig is still slowed");
        assertEquals(0, StringSnare.strands(pig), "the binding kept the strands");
        plot.close();
    }

    /** Strings spare a crouching body and a creative player, and leave a bound body's strands alone. */
    @Test
    void stringsSpareTheCrouchingTheCreativeAndTheBound() {
        Plot plot = Plot.open(2);
        // Sneaking, a player crouches, as its own tick would set it.
        ServerPlayer crouching = plot.player(plot.at(0.5, 0.0, 0.5));
        crouching.m_20260_(true);
        crouching.m_20124_(Pose.CROUCHING);
        ServerPlayer creative = plot.player(plot.at(1.5, 0.0, 0.5));
        creative.m_143403_(GameType.CREATIVE);
        Pig bound = pig(plot, -0.5, 0.5);
        StringSnare.bind(bound);

        assertFalse(StringSnare.touch(crouching) || StringSnare.touch(creative) || StringSnare.touch(bound), "a string caught one it spares");
        assertEquals(0, StringSnare.strands(crouching) + StringSnare.strands(creative) + StringSnare.strands(bound), "strands laid");
        plot.close();
    }

    @Test
    void theSwampSmothersABodyWhoseHeadIsIn() {
        Plot plot = Plot.open(2);
        plot.put(plot.at(0, 0, 0), SkyBlocks.SWAMP_CLOUD.get());
        plot.put(plot.at(0, 1, 0), SkyBlocks.SWAMP_CLOUD.get());
        Pig pig = pig(plot, 0.5, 0.5);

        plot.tick(80);

        assertTrue(pig.m_21023_(SkyEffects.SMOTHERED.get()), "the pig is not smothered");
        assertEquals(0, pig.m_20146_(), "the pig still has air");
        assertTrue(pig.m_21223_() < pig.m_21233_(), "the pig out of air was not hurt");
        assertTrue(pig.m_21225_() != null && pig.m_21225_().m_276093_(DamageTypes.f_268722_), "hurt by " + pig.m_21225_());
        plot.close();
    }

    @Test
    void aStepSpringsTheIronPlateThatStabsAndReArms() {
        Plot plot = Plot.open(3);
        BlockPos plate = plot.at(0, 0, 0);
        plot.put(plate, SkyBlocks.IRON_PLATE.get());
        Pig onPlate = pig(plot, 0.5, 0.5);
        Pig onRing = pig(plot, 1.5, 0.5);

        plot.tick(1);

        assertFalse(plot.get(plate).m_61143_(IronPlateBlock.ARMED), "the plate did not spring");
        assertEquals(16, spikes(plot), "iron cloud raised round the plate");
        assertEquals(onPlate.m_21233_() - IronBarbs.SPRING_DAMAGE, onPlate.m_21223_(), "the pig on the plate was not stabbed once");
        assertEquals(onRing.m_21233_() - IronBarbs.SPRING_DAMAGE, onRing.m_21223_(), "the pig on the ring was not stabbed once");

        // Still standing on the sprung plate, the pig is not stabbed again; the iron goes after its ticks.
        plot.tick(60);
        assertEquals(0, spikes(plot), "the iron cloud outlived its ticks");
        assertEquals(onPlate.m_21233_() - IronBarbs.SPRING_DAMAGE, onPlate.m_21223_(), "a sprung plate stabbed again");

        plot.close();
        plot.tick(40);
        assertTrue(plot.get(plate).m_61143_(IronPlateBlock.ARMED), "the plate did not re-arm");
    }

    private static int spikes(Plot plot) {
        int spikes = 0;
        for (BlockPos at : BlockPos.m_121940_(plot.at(-1, 0, -1), plot.at(1, 2, 1))) {
            if (plot.get(at).m_60713_(SkyBlocks.IRON_CLOUD.get())) spikes++;
        }
        return spikes;
    }

    /** A creative player steps on the plate and it stays armed. */
    @Test
    void theIronPlateSparesACreativePlayer() {
        Plot plot = Plot.open(2);
        BlockPos plate = plot.at(0, 0, 0);
        plot.put(plate, SkyBlocks.IRON_PLATE.get());
        ServerPlayer creative = plot.player(plot.at(0.5, 0.0, 0.5));
        creative.m_143403_(GameType.CREATIVE);

        plot.get(plate).m_60682_(plot.level, plate, creative);

        assertTrue(plot.get(plate).m_61143_(IronPlateBlock.ARMED), "a creative player sprang the plate");
        assertEquals(0, spikes(plot), "iron rose for a creative player");
    }
}
