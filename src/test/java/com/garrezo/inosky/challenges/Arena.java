package com.garrezo.inosky.challenges;

import com.garrezo.inosky.Spot;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.phys.Vec3;

import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeCore;
import xyz.pixelatedw.mineminenomi.api.challenges.InProgressChallenge;

/** What only the fights need of a {@link Spot}: their height, the base mod's start, dummies, and keeping away. */
final class Arena {
    private Arena() {
    }

    /** A new spot for a fight, in the overworld at y 120, with a stone floor of the given reach under it. */
    static Spot open(int floor) {
        return Spot.open(Spot.overworld(), 120, floor);
    }

    /** Starts the challenge there, as the base mod does: its spawn callback runs and its enemies are set down. */
    static InProgressChallenge start(Spot arena, ChallengeCore<?> core) {
        // The enemies are set down here, so they already stand in the arena before the caller's
        // first tick.
        InProgressChallenge challenge = new InProgressChallenge(core, arena.level, arena.middle, 1893589904L);
        challenge.spawnEnemies();
        return challenge;
    }

    /** A pig of 200 health that stays where it is put. */
    static Pig dummy(Spot arena, Vec3 at) {
        Pig body = EntityType.f_20510_.m_20615_(arena.level);
        body.m_21557_(true);
        body.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0, 0);
        // The cap goes up before the health; set the other way round, the 200 would be held to the
        // pig's own lower cap.
        body.m_21051_(Attributes.f_22276_).m_22100_(200);
        body.m_21153_(200);
        arena.level.m_7967_(body);
        return body;
    }

    /**
     * Ticks the level with the target kept at the offset from its foe before each tick, as a
     * player keeping his distance from a boss that chases him.
     */
    static void tickKeeping(Spot arena, Entity target, Entity foe, Vec3 offset, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // The target is moved before each tick, so the foe's AI always finds it at the offset,
            // not where its last step left it.
            target.m_6034_(foe.m_20185_() + offset.f_82479_, foe.m_20186_() + offset.f_82480_, foe.m_20189_() + offset.f_82481_);
            arena.tick(1);
        }
    }

    /**
     * Health lost from the maximum: 0 for a fresh dummy, 200 minus what is left after a hit.
     */
    static float lost(LivingEntity body) {
        return body.m_21233_() - body.m_21223_();
    }
}
