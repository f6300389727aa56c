/*
 * Checks Gedatsu's two attacks in an arena of reach 16, closed after each test. Each test adds him
 * at the middle aimed at a pig, keeps the pig at a fixed offset from him with Arena.tickKeeping,
 * and reads the effect off the pig's health, motion and air. The offset picks the attack: 8 blocks
 * draws the punch, 13 the snare.
 */
package com.garrezo.inosky.challenges;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.inosky.Spot;
import com.garrezo.inosky.entities.GedatsuEntity;
import com.garrezo.inosky.init.SkyEntities;

import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Gedatsu's jet punch and his swamp snare. */
class GedatsuTest {
    private final Spot arena = Arena.open(16);

    @AfterEach
    void close() {
        this.arena.close();
    }

    private GedatsuEntity gedatsu(Pig target) {
        GedatsuEntity gedatsu = this.arena.add(SkyEntities.GEDATSU.get().m_20615_(this.arena.level), this.arena.at(0, 0, 0));
        // The pig is handed to him with m_6710_ before any tick runs.
        gedatsu.m_6710_(target);
        return gedatsu;
    }

    @Test
    void hisJetPunchFliesAlongItsLineLandsAndFlingsItsTarget() {
        Pig target = Arena.dummy(this.arena, this.arena.at(8, 0, 0));
        GedatsuEntity gedatsu = gedatsu(target);

        // Ready from his 60th tick; from afar it is wound up for sixteen, then flies.
        Arena.tickKeeping(this.arena, target, gedatsu, new Vec3(8, 0, 0), 60);
        // Ticks at most the windup plus the flight and stops on the first tick the target has lost
        // health, so the motion read next is the fling from that hit and not later movement.
        for (int i = 0; i < GedatsuEntity.PUNCH_WINDUP_AFAR + GedatsuEntity.PUNCH_TICKS && Arena.lost(target) == 0; i++) {
            this.arena.tick(1);
        }
        assertEquals(GedatsuEntity.PUNCH_DAMAGE, Arena.lost(target));
        Vec3 flung = target.m_20184_();
        // The target lies along +x from him, so the throw is checked on x and the lift on y, each
        // within 1e-6.
        assertEquals(GedatsuEntity.PUNCH_THROW, flung.f_82479_, 1e-6);
        assertEquals(GedatsuEntity.PUNCH_LIFT, flung.f_82480_, 1e-6);
    }

    @Test
    void hisSwampSnareSmothersItsTarget() {
        // Past his punch's reach, within his snare's.
        Pig target = Arena.dummy(this.arena, this.arena.at(13, 0, 0));
        GedatsuEntity gedatsu = gedatsu(target);
        Vec3 away = new Vec3(13, 0, 0);

        // After 100 ticks the target is not yet smothered; BURGER_WINDUP more ticks at the same
        // distance must bring the snare on.
        Arena.tickKeeping(this.arena, target, gedatsu, away, 100);
        assertFalse(SwampSnare.isSmothered(target));
        Arena.tickKeeping(this.arena, target, gedatsu, away, GedatsuEntity.BURGER_WINDUP);
        assertTrue(SwampSnare.isSmothered(target));

        // Air read once the snare has closed must drop within 10 ticks and be 0 after 60 more, by
        // which point at least SMOTHER_DAMAGE has been lost.
        int air = target.m_20146_();
        Arena.tickKeeping(this.arena, target, gedatsu, away, 10);
        assertTrue(target.m_20146_() < air, "air " + air + " then " + target.m_20146_());
        Arena.tickKeeping(this.arena, target, gedatsu, away, 60);
        assertEquals(0, target.m_20146_());
        assertTrue(Arena.lost(target) >= SwampSnare.SMOTHER_DAMAGE);
    }
}
