// Stand-in for Minecraft's HurtByTargetGoal: targets the last attacker, and may call others in.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public class HurtByTargetGoal extends TargetGoal {
    private static final TargetingConditions HURT_BY_TARGETING = TargetingConditions.m_148352_().m_148355_();
    private final Class<?>[] toIgnoreDamage;
    private boolean alertSameType;
    private int timestamp;
    private Class<?>[] toIgnoreAlert = new Class<?>[0];

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
        this.m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        int stamp = f_26135_.m_21213_();
        LivingEntity attacker = f_26135_.m_21188_();
        // Minecraft also turns down a player attacker here while the universal anger game rule is
        // on; this stub has no such check.
        if (stamp == timestamp || attacker == null) {
            return false;
        }
        for (Class<?> ignored : toIgnoreDamage) {
            if (ignored.isAssignableFrom(attacker.getClass())) {
                return false;
            }
        }
        return m_26150_(attacker, HURT_BY_TARGETING);
    }

    /** setAlertOthers */
    public HurtByTargetGoal m_26044_(Class<?>... toIgnoreAlert) {
        this.alertSameType = true;
        this.toIgnoreAlert = toIgnoreAlert;
        return this;
    }

    @Override
    public void m_8056_() {
        f_26135_.m_6710_(f_26135_.m_21188_());
        f_26137_ = f_26135_.m_5448_();
        timestamp = f_26135_.m_21213_();
        if (alertSameType) {
            m_26047_();
        }
        super.m_8056_();
    }

    /** alertOthers: mobs of the same class near by take the attacker as target */
    protected void m_26047_() {
        double range = m_7623_();
        LivingEntity attacker = f_26135_.m_21188_();
        for (Mob other : f_26135_.m_9236_().m_6443_(f_26135_.getClass(), f_26135_.m_20191_().m_82377_(range, 10.0, range),
                mob -> true)) {
            // Minecraft also skips kin whose owner differs when this mob is tame; this stub alerts
            // them regardless.
            if (other == f_26135_ || other.m_5448_() != null || attacker == null || other.m_7307_(attacker)) {
                continue;
            }
            boolean ignored = false;
            for (Class<?> type : toIgnoreAlert) {
                if (other.getClass() == type) {
                    ignored = true;
                }
            }
            if (!ignored) {
                m_5766_(other, attacker);
            }
        }
    }

    /** alertOther */
    protected void m_5766_(Mob other, LivingEntity attacker) {
        other.m_6710_(attacker);
    }
}
