// Stand-in for Minecraft's TargetingConditions: the rules for picking a target.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.jetbrains.annotations.Nullable;

public class TargetingConditions {
    /** DEFAULT */
    public static final TargetingConditions f_26872_ = m_148352_();

    private final boolean isCombat;
    private double range = -1.0;
    private boolean checkLineOfSight = true;
    @Nullable
    private Predicate<LivingEntity> selector;

    private TargetingConditions(boolean isCombat) {
        this.isCombat = isCombat;
    }

    /** forCombat */
    public static TargetingConditions m_148352_() {
        return new TargetingConditions(true);
    }

    /** range */
    public TargetingConditions m_26883_(double range) {
        this.range = range;
        return this;
    }

    /** ignoreLineOfSight */
    public TargetingConditions m_148355_() {
        this.checkLineOfSight = false;
        return this;
    }

    /** selector */
    public TargetingConditions m_26888_(@Nullable Predicate<LivingEntity> selector) {
        this.selector = selector;
        return this;
    }

    /** test */
    public boolean m_26885_(@Nullable LivingEntity attacker, LivingEntity target) {
        if (attacker == target) {
            return false;
        }
        if (!target.m_142065_()) {
            return false;
        }
        if (selector != null && !selector.test(target)) {
            return false;
        }
        // Minecraft also refuses combat targets here in peaceful difficulty.
        if (attacker == null) {
            return !isCombat || target.m_142066_();
        }
        if (isCombat && (!attacker.m_6779_(target) || attacker.m_7307_(target))) {
            return false;
        }
        // Minecraft scales the range by the target's visibility and keeps it at least 2 blocks;
        // this stub uses the plain range.
        if (range > 0.0 && attacker.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_()) > range * range) {
            return false;
        }
        return !checkLineOfSight || !(attacker instanceof Mob mob) || mob.m_21574_().m_148306_(target);
    }
}
