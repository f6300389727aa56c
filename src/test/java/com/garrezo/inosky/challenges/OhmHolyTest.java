/*
 * Tests Ohm and his dog Holy in an arena of reach 16, closed after each test. Most tests add Ohm
 * at the middle with ohm(), aim him or Holy at a pig, and read hits from Arena.lost and walls from
 * the IRON_CLOUD block through isIron. The cage test instead starts the whole OHM challenge with
 * Arena.start and finds Ohm in the level; its thresholds, radii and timings come from IronCage's
 * CLOSES_AT, RADII and WARNING_TICKS.
 */
package com.garrezo.inosky.challenges;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.inosky.Spot;
import com.garrezo.inosky.entities.HolyEntity;
import com.garrezo.inosky.entities.OhmEntity;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyChallenges;
import com.garrezo.inosky.init.SkyEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Ohm's whip, his iron wall and his cage, and his dog Holy. */
class OhmHolyTest {
    private final Spot arena = Arena.open(16);

    @AfterEach
    void close() {
        this.arena.close();
    }

    private OhmEntity ohm() {
        return this.arena.add(SkyEntities.OHM.get().m_20615_(this.arena.level), this.arena.at(0, 0, 0));
    }

    private boolean isIron(BlockPos at) {
        return this.arena.level.m_8055_(at).m_60713_(SkyBlocks.IRON_CLOUD.get());
    }

    @Test
    void hisWhipHitsAllAlongItsLineAndNothingBesideIt() {
        OhmEntity ohm = ohm();
        Pig target = Arena.dummy(this.arena, this.arena.at(8, 0, 0));
        ohm.m_6710_(target);

        // Ready from his 80th tick; the line is fixed as he winds up, for fourteen.
        Arena.tickKeeping(this.arena, target, ohm, new Vec3(8, 0, 0), 80);
        // Both pigs are placed after the 80 ticks, relative to where Ohm then stands: one 4 blocks
        // past the target on the same line, one 3 blocks to the side at the target's distance.
        Pig behind = Arena.dummy(this.arena, ohm.m_20182_().m_82520_(12, 0, 0));
        Pig beside = Arena.dummy(this.arena, ohm.m_20182_().m_82520_(8, 0, 3));
        // WHIP_WINDUP - 2 ticks after this point nothing has landed; on the next tick the whip
        // hits the target and the pig behind it, but not the one beside.
        this.arena.tick(OhmEntity.WHIP_WINDUP - 2);
        assertEquals(0, Arena.lost(target));
        this.arena.tick(1);
        assertEquals(OhmEntity.WHIP_DAMAGE, Arena.lost(target));
        assertEquals(OhmEntity.WHIP_DAMAGE, Arena.lost(behind));
        assertEquals(0, Arena.lost(beside));
    }

    @Test
    void aBlowRaisesAnIronWallThatTakesItAndThenFalls() {
        OhmEntity ohm = ohm();
        Pig foe = Arena.dummy(this.arena, this.arena.at(5, 0, 0));
        this.arena.tick(40);
        float full = ohm.m_21223_();
        DamageSource blow = this.arena.level.m_269111_().m_269333_(foe);

        // The first blow is refused and raises the wall: 3 wide (z from -1 to 1) and 2 high, one
        // block along +x from his feet, toward the foe.
        assertFalse(ohm.m_6469_(blow, 6));
        assertEquals(full, ohm.m_21223_());
        BlockPos feet = ohm.m_20183_();
        for (int side = -1; side <= 1; side++) {
            for (int y = 0; y < 2; y++) {
                assertTrue(isIron(feet.m_7918_(1, y, side)), "no wall at " + side + ", " + y);
            }
        }
        // The wall is spent until it is ready again: the next blow lands.
        assertTrue(ohm.m_6469_(blow, 6));
        assertTrue(ohm.m_21223_() < full);

        // BACK_TICKS + 1 ticks later the wall block in front of him must be gone.
        this.arena.tick(OhmEntity.BACK_TICKS + 1);
        assertFalse(isIron(feet.m_7918_(1, 0, 0)), "the wall still stands");
    }

    @Test
    void theCageClosesAtThreeQuartersHalfAndAQuarterOfOhmsHealth() {
        Arena.start(this.arena, SkyChallenges.OHM.get());
        // Ohm comes from the challenge's own spawn, so he is found as the first OhmEntity in a box
        // around the middle widened by 60.
        OhmEntity ohm = this.arena.level.m_45976_(OhmEntity.class, new AABB(this.arena.middle).m_82400_(60)).get(0);
        IronCage cage = ohm.cage();
        Vec3 middle = cage.middle();
        // The pig starts 22 blocks from the cage's middle along x; each close must leave it within
        // RADII[step] - 1.2 of the middle.
        Pig caught = Arena.dummy(this.arena, middle.m_82520_(22, 0, 0));
        this.arena.tick(1);

        float max = ohm.m_21233_();
        DamageSource fall = this.arena.level.m_269111_().m_269341_();
        for (int step = 1; step <= 3; step++) {
            // Damage of current health minus CLOSES_AT[step - 1] of max leaves Ohm at exactly that
            // fraction; with 100 max health and a first threshold of three quarters, the first hit
            // deals 25.
            ohm.m_6469_(fall, ohm.m_21223_() - max * IronCage.CLOSES_AT[step - 1]);
            this.arena.tick(1);
            assertTrue(cage.isClosing());
            // One tick starts the closing and WARNING_TICKS more still leave the previous step;
            // the tick after that advances it.
            this.arena.tick(IronCage.WARNING_TICKS);
            assertEquals(step - 1, cage.step());
            this.arena.tick(1);
            assertEquals(step, cage.step());
            // A wall block must stand at RADII[step] - 1 along +x from the middle.
            assertTrue(isIron(BlockPos.m_274446_(middle.m_82520_(IronCage.RADII[step] - 1, 0, 0))), "no wall at step " + step);
            assertTrue(caught.m_20182_().m_82554_(middle) < IronCage.RADII[step] - 1.2, "left out at step " + step);
        }
        // The pig is touched once at each of the three closes, losing TOUCH_DAMAGE each time.
        assertEquals(3 * IronBarbs.TOUCH_DAMAGE, Arena.lost(caught));

        // At 5% health there is no further threshold: the cage stays at step 3 and does not start
        // closing.
        ohm.m_6469_(fall, ohm.m_21223_() - max * 0.05F);
        this.arena.tick(IronCage.WARNING_TICKS + 2);
        assertEquals(3, cage.step());
        assertFalse(cage.isClosing());
    }

    @Test
    void holyRamsHisMastersFoeAndFlingsIt() {
        OhmEntity ohm = ohm();
        ohm.m_21557_(true);
        HolyEntity holy = this.arena.add(SkyEntities.HOLY.get().m_20615_(this.arena.level), this.arena.at(3, 0, 0));
        // Holy serves Ohm, who is held in place with m_21557_(true) as Arena.dummy does for its
        // pigs.
        holy.serve(ohm, false);
        Pig foe = Arena.dummy(this.arena, this.arena.at(11, 0, 0));
        // Holy is never aimed at the foe himself; he has to go after his master's target.
        ohm.m_6710_(foe);

        // He charges from his 60th tick, and rams once he comes within reach.
        Arena.tickKeeping(this.arena, foe, holy, new Vec3(8, 0, 0), 60);
        // Stops on the first tick the foe has lost health, so the motion checked is the fling from
        // the ram.
        for (int i = 0; i < HolyEntity.DASH_TICKS && Arena.lost(foe) == 0; i++) {
            this.arena.tick(1);
        }
        assertEquals(HolyEntity.DASH_DAMAGE, Arena.lost(foe));
        Vec3 flung = foe.m_20184_();
        assertEquals(HolyEntity.DASH_THROW, flung.f_82479_, 1e-6);
        assertEquals(HolyEntity.DASH_LIFT, flung.f_82480_, 1e-6);
    }
}
