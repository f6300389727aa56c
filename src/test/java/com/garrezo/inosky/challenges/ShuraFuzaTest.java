/*
 * Tests Shura's string cast and javelin lunge, Fuza's fire breath, and the hard ordeal of string,
 * each in a fresh arena from Arena.open(12) that is closed afterwards. string and isString set and
 * check string cloud blocks, so tests can lay strands near a target and see which ones burn.
 * Attack tests tick until the target loses health or a tick limit runs out, then compare the loss
 * with the entity's damage constants and check fire and slowness. The hard test starts the ordeal
 * itself and reads the foes it set down.
 */
package com.garrezo.inosky.challenges;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.inosky.Spot;
import com.garrezo.inosky.entities.FuzaEntity;
import com.garrezo.inosky.entities.ShuraEntity;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyChallenges;
import com.garrezo.inosky.init.SkyEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Shura's strings and javelin, and the fire of his bird Fuza. */
class ShuraFuzaTest {
    private final Spot arena = Arena.open(12);

    @AfterEach
    void close() {
        this.arena.close();
    }

    private ShuraEntity shura() {
        // Builds Shura from his registered entity type and adds him at the arena's 0, 0, 0 spot.
        return this.arena.add(SkyEntities.SHURA.get().m_20615_(this.arena.level), this.arena.at(0, 0, 0));
    }

    private void string(BlockPos at) {
        this.arena.level.m_7731_(at, SkyBlocks.STRING_CLOUD.get().m_49966_(), 2);
    }

    private boolean isString(BlockPos at) {
        return this.arena.level.m_8055_(at).m_60713_(SkyBlocks.STRING_CLOUD.get());
    }

    @Test
    void fromFuzasBackHisStringCastLaysStrandsOnHisTarget() {
        ShuraEntity shura = shura();
        FuzaEntity fuza = this.arena.add(SkyEntities.FUZA.get().m_20615_(this.arena.level), this.arena.at(0, 0, 0));
        fuza.serve(shura, this.arena.at(0, 0, 0), false);
        // Mounted directly, instead of waiting for his first tick of AI.
        shura.ride(fuza);
        Pig target = Arena.dummy(this.arena, this.arena.at(8, 0, 0));
        shura.m_6710_(target);

        // His first cast comes at his 80th tick.
        this.arena.tick(78);
        assertSame(fuza, shura.m_20202_());
        assertEquals(0, StringSnare.strands(target));
        // Two more ticks reach tick 80, the tick of the first cast.
        this.arena.tick(2);
        assertEquals(ShuraEntity.CAST_STRANDS, StringSnare.strands(target));
        // The slowness reading must be one below StringSnare.slowness for CAST_STRANDS.
        assertEquals(StringSnare.slowness(ShuraEntity.CAST_STRANDS) - 1, target.m_21124_(MobEffects.f_19597_).m_19564_());
    }

    @Test
    void hisJavelinSetsItsTargetAlightAndBurnsTheStringsAboutIt() {
        ShuraEntity shura = shura();
        Pig target = Arena.dummy(this.arena, this.arena.at(6, 0, 0));
        shura.m_6710_(target);

        // He lunges from his 40th tick, and strikes once he comes within reach.
        Arena.tickKeeping(this.arena, target, shura, new Vec3(6, 0, 0), 40);
        assertTrue(shura.m_20184_().f_82479_ > 1, "no lunge: " + shura.m_20184_());
        BlockPos feet = target.m_20183_();
        // Two strings lie close to the target's feet, one beside and one two up and across.
        string(feet.m_7918_(0, 0, 1));
        string(feet.m_7918_(1, 2, -1));
        // The third string lies 4 blocks out along z; it must survive, marking the edge of the
        // heat.
        string(feet.m_7918_(0, 0, 4));
        // Up to 16 more ticks for the strike to land; the loop stops on the first health lost.
        for (int i = 0; i < 16 && Arena.lost(target) == 0; i++) {
            this.arena.tick(1);
        }
        // The strike costs exactly LUNGE_DAMAGE and must leave the target burning.
        assertEquals(ShuraEntity.LUNGE_DAMAGE, Arena.lost(target));
        assertTrue(target.m_20094_() > 0);
        assertTrue(!isString(feet.m_7918_(0, 0, 1)) && !isString(feet.m_7918_(1, 2, -1)));
        assertTrue(isString(feet.m_7918_(0, 0, 4)), "a string out of the heat burned");
    }

    @Test
    void fuzasBreathBurnsItsQuarryAndTheStringsAtItsEnd() {
        // Fuza starts 7 above the spot with no rider, serving on its own.
        FuzaEntity fuza = this.arena.add(SkyEntities.FUZA.get().m_20615_(this.arena.level), this.arena.at(0, 7, 0));
        fuza.serve(null, this.arena.at(0, 0, 0), false);
        Pig quarry = Arena.dummy(this.arena, this.arena.at(7, 0, 0));
        // A string is laid right above the quarry, where the breath should end.
        BlockPos over = quarry.m_20183_().m_7494_();
        string(over);
        fuza.m_6710_(quarry);

        // Up to 60 ticks for the breath to land, stopping at the first health lost.
        for (int i = 0; i < 60 && Arena.lost(quarry) == 0; i++) {
            this.arena.tick(1);
        }
        // Fuza must be circling when its breath lands.
        assertEquals(FuzaEntity.Flight.CIRCLE, fuza.flight());
        assertEquals(FuzaEntity.BREATH_DAMAGE, Arena.lost(quarry));
        assertTrue(quarry.m_20094_() > 0);
        assertTrue(!isString(over));
    }

    @Test
    void theHardOrdealOfStringSetsStrongerFoes() {
        // Starting the hard ordeal places Shura and Fuza; the first one of each within 60 of the
        // middle is taken.
        Arena.start(this.arena, SkyChallenges.SHURA_HARD.get());
        AABB around = new AABB(this.arena.middle).m_82400_(60);
        ShuraEntity shura = this.arena.level.m_45976_(ShuraEntity.class, around).get(0);
        FuzaEntity fuza = this.arena.level.m_45976_(FuzaEntity.class, around).get(0);
        // One tick lets Shura mount Fuza.
        this.arena.tick(1);

        assertSame(fuza, shura.m_20202_());
        // The hard Shura has 400 health.
        assertEquals(400.0F, shura.m_21223_());
        assertEquals(ShuraEntity.HARD_POWER, shura.power());
        assertEquals(FuzaEntity.HARD_HEALTH, fuza.m_21223_());

        // breathe is called directly on a quarry below and ahead of Fuza, so the hard factor is
        // checked without waiting for the AI.
        Pig quarry = Arena.dummy(this.arena, fuza.m_20182_().m_82520_(0, -6, 4));
        fuza.breathe(this.arena.level, quarry);
        // Hard breath damage is BREATH_DAMAGE times HARD_POWER.
        assertEquals(FuzaEntity.BREATH_DAMAGE * FuzaEntity.HARD_POWER, Arena.lost(quarry));
    }
}
