/*
 * A harmful effect whose tick runs for every tick of its duration. Each tick calls
 * SwampSnare.breathless on the entity. On a server, every second tick also sends a dust cloud
 * around the entity's head to each other player in the level. No item cures it.
 */
package com.garrezo.inosky.effects;

import com.garrezo.inosky.challenges.SwampSnare;

import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

/**
 * Smothered: every tick the entity is left breathless, and other players see a dust
 * cloud around its head.
 */
public class SmotheredEffect extends MobEffect {
        /**
         * Built once and reused for every send: a pale violet dust at scale 1.4.
         */
        private static final DustParticleOptions CLOUD = new DustParticleOptions(
                        new Vector3f(0.8f, 0.72f, 0.95f), 1.4f);

        public SmotheredEffect() {
                super(MobEffectCategory.HARMFUL, 0xCDB8F2);
        }

    @Override
        public boolean m_6584_ /*isDurationEffectTick*/(int pDuration, int pAmplifier) {
                // Returning true for any duration and amplifier makes the tick below run on every
                // tick.
                return true;
        }

    @Override
        public void m_6742_ /*applyEffectTick*/(LivingEntity pLivingEntity, int pAmplifier) {
                SwampSnare.breathless(pLivingEntity);
                // An even tick count halves the rate: ticks 0, 2, 4 send and odd ones don't. Each
                // send is 3 particles with a spread of 0.28 by 0.25 by 0.28 and a speed of zero.
                // The entity itself is skipped, so a smothered player never sees its own cloud.
                if (pLivingEntity.f_19797_ % 2 == 0 && pLivingEntity.m_9236_() instanceof ServerLevel sl)
                        for (ServerPlayer p : sl.m_6907_())
                                if (p != pLivingEntity)
                                        sl.m_8624_(p, CLOUD, false, pLivingEntity.m_20185_(),
                                                        pLivingEntity.m_20188_() + 0.1, pLivingEntity.m_20189_(),
                                                        3, 0.28d, 0.25d, 0.28d, 0d);
        }

        @Override
        public List<ItemStack> getCurativeItems() {
                return List.of(); // no item cures it
        }
}
