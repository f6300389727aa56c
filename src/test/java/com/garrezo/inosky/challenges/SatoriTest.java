/*
 * Tests Satori and her surprise clouds in a fresh arena from Arena.open(8), which is closed after
 * each test. Satori comes from the satori helper, targets are dummy pigs from Arena.dummy, and
 * tests tick the arena before reading cloud removal, effects and health. Clouds are made floating
 * with an owner, or with null for none, and a content that decides what opening one does.
 * Arena.lost gives what a dummy lost, compared with the damage constants.
 */
package com.garrezo.inosky.challenges;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.inosky.Spot;
import com.garrezo.inosky.entities.SatoriEntity;
import com.garrezo.inosky.entities.SurpriseCloudEntity;
import com.garrezo.inosky.init.SkyEntities;

import java.util.List;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Satori and her surprise clouds. */
class SatoriTest {
    /**
     * JUnit builds a new instance for each test by default, so each test gets its own Spot.
     */
    private final Spot arena = Arena.open(8);

    @AfterEach
    void close() {
        this.arena.close();
    }

    private SatoriEntity satori() {
        // Builds Satori from her registered entity type and adds her at the arena's 0, 0, 0 spot.
        return this.arena.add(SkyEntities.SATORI.get().m_20615_(this.arena.level), this.arena.at(0, 0, 0));
    }

    @Test
    void satoriBoundsAwayAndSendsAFloatingCloudOfHersAtHerTarget() {
        SatoriEntity satori = satori();
        Pig target = Arena.dummy(this.arena, this.arena.at(3, 0, 0));
        // This cloud is hers, 2 blocks on the far side of her and 3 up, so it cannot touch the
        // target without being sent.
        SurpriseCloudEntity cloud = SurpriseCloudEntity.floating(this.arena.level, this.arena.at(-2, 3, 0), satori, 1);
        cloud.setContent(SurpriseCloudEntity.Content.SNAKE);
        satori.m_6710_(target);

        // Close by, she fights hand to hand; from her 100th tick she bounds away, then her cane
        // sends the cloud.
        this.arena.tick(99);
        assertTrue(cloud.isFloating());
        for (int i = 0; i < 60 && !cloud.m_213877_(); i++) {
            this.arena.tick(1);
        }
        assertTrue(cloud.m_213877_(), "the cloud is still at " + cloud.m_20182_());
        // The snake's effect on the target shows that the cloud opened on the target and not
        // somewhere else.
        assertTrue(target.m_21023_(MobEffects.f_19614_), "the cloud did not open on her target");
        // The target starts 3 blocks away, so more than 3.5 shows she bounded off.
        assertTrue(satori.m_20270_(target) > 3.5);
        assertEquals(satori.m_21233_(), satori.m_21223_());
    }

    @Test
    void aCloudOpensOnWhoeverTouchesItWithWhatItHolds() {
        Pig walker = Arena.dummy(this.arena, this.arena.at(0, 0, 0));
        Pig far = Arena.dummy(this.arena, this.arena.at(0, 0, 9));
        // The owner is null, and the cloud sits half a block above the walker so that it touches
        // him at once.
        SurpriseCloudEntity cloud = SurpriseCloudEntity.floating(this.arena.level, walker.m_20182_().m_82520_(0, 0.5, 0), null, 1);
        cloud.setContent(SurpriseCloudEntity.Content.SNAKE);

        // A single tick is enough for the contact to open the cloud.
        this.arena.tick(1);
        assertTrue(cloud.m_213877_());
        // The walker loses exactly SNAKE_DAMAGE and gets the effect, while the pig 9 blocks off
        // loses nothing.
        assertEquals(SurpriseCloudEntity.SNAKE_DAMAGE, Arena.lost(walker));
        assertTrue(walker.m_21023_(MobEffects.f_19614_));
        assertEquals(0, Arena.lost(far));

        // A cloud of flowers gives a dandelion or a poppy.
        SurpriseCloudEntity flowers = SurpriseCloudEntity.floating(this.arena.level, far.m_20182_().m_82520_(0, 0.5, 0), null, 1);
        flowers.setContent(SurpriseCloudEntity.Content.FLOWERS);
        this.arena.tick(1);
        // Dropped items are looked for within 2 around the far pig; there must be exactly one, and
        // its registry path must be dandelion or poppy.
        List<ItemEntity> given = this.arena.level.m_45976_(ItemEntity.class, far.m_20191_().m_82400_(2.0));
        assertEquals(1, given.size(), "the cloud of flowers gave " + given);
        assertTrue(List.of("dandelion", "poppy").contains(ForgeRegistries.ITEMS.getKey(given.get(0).m_32055_().m_41720_()).m_135815_()),
                "the cloud of flowers gave " + given.get(0).m_32055_());
    }

    @Test
    void herCloudsDissolveWhenSheDiesAndHurtNobody() {
        SatoriEntity satori = satori();
        Pig beside = Arena.dummy(this.arena, this.arena.at(3, 0, 0));
        // Two of hers: one on the pig, and one 60 blocks off, so the removal must not depend on
        // distance.
        List<SurpriseCloudEntity> hers = List.of(
                SurpriseCloudEntity.floating(this.arena.level, this.arena.at(3, 0.5, 0), satori, 1),
                SurpriseCloudEntity.floating(this.arena.level, this.arena.at(-60, 3, 0), satori, 1));
        hers.forEach(cloud -> cloud.setContent(SurpriseCloudEntity.Content.POWDER));
        // The stranger has no owner and must outlive her.
        SurpriseCloudEntity stranger = SurpriseCloudEntity.floating(this.arena.level, this.arena.at(0, 6, 4), null, 1);

        // One of hers hangs on the pig: it must go without opening.
        satori.m_6074_();
        // Both of hers go within the same call, before any tick.
        assertTrue(hers.stream().allMatch(SurpriseCloudEntity::m_213877_));
        assertFalse(stranger.m_213877_());
        // A tick after her death shows the cloud hanging on the pig never opened on it.
        this.arena.tick(1);
        assertEquals(0, Arena.lost(beside));
    }

    @Test
    void atHalfHealthSheCallsOneDragonOfHerClouds() {
        SatoriEntity satori = satori();
        Pig target = Arena.dummy(this.arena, this.arena.at(3, 0, 0));
        satori.m_6710_(target);
        // She ticks once with her target before her health is cut, so she has been fighting before
        // the drop.
        this.arena.tick(1);
        // Half her maximum health is the threshold for the dragon.
        satori.m_21153_(satori.m_21233_() * 0.5F);

        this.arena.tick(1);
        List<SurpriseCloudEntity> dragon = this.arena.level.m_45976_(SurpriseCloudEntity.class,
                new AABB(this.arena.middle).m_82400_(20));
        // The dragon is exactly DRAGON_BALLS clouds within 20, each hers and part of a dragon, and
        // she turns to keeping away.
        assertEquals(SatoriEntity.DRAGON_BALLS, dragon.size());
        assertTrue(dragon.stream().allMatch(ball -> ball.owner() == satori && ball.isOfADragon()));
        assertTrue(satori.keepsAway());

        // Dropping to a fifth and ticking again must add no clouds: the wider box of 40 still
        // holds only DRAGON_BALLS, so Standard calls one dragon.
        satori.m_21153_(satori.m_21233_() * 0.2F);
        this.arena.tick(1);
        assertEquals(SatoriEntity.DRAGON_BALLS, this.arena.level.m_45976_(SurpriseCloudEntity.class,
                new AABB(this.arena.middle).m_82400_(40)).size(), "a second dragon on Standard");
    }
}
