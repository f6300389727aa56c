// Stand-in for Minecraft's AbstractArrow: an arrow that falls, hurts what it hits by its speed, and may be picked up.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    /** pickup */
    public Pickup f_36705_ = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private boolean inGround;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        m_5602_(shooter);
        if (shooter instanceof net.minecraft.world.entity.player.Player) {
            f_36705_ = Pickup.ALLOWED;
        }
    }

    /** setBaseDamage */
    public void m_36781_(double damage) {
        this.baseDamage = damage;
    }

    @Override
    public void m_8119_() {
        // Once in the ground, the arrow here only runs the base tick, so it never despawns and
        // never falls when its block is removed. Minecraft's arrow is discarded after 1200 ticks
        // in the ground and starts falling again if the block is gone.
        if (inGround) {
            m_6075_();
            return;
        }
        super.m_8119_();
        if (!m_213877_() && !inGround) {
            // The drag is 0.99 even in water here, while Minecraft slows arrows more in water.
            Vec3 motion = m_20184_().m_82490_(0.99);
            m_20334_(motion.f_82479_, m_20068_() ? motion.f_82480_ : motion.f_82480_ - 0.05, motion.f_82481_);
        }
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        Entity target = hit.m_82443_();
        int damage = (int) Math.ceil(Math.max(m_20184_().m_82553_() * baseDamage, 0.0));
        Entity owner = m_19749_();
        if (owner instanceof LivingEntity living) {
            living.m_21335_(target);
        }
        if (m_6060_()) {
            target.m_20254_(5);
        }
        if (target.m_6469_(m_269291_().m_269264_(), damage)) {
            m_146870_();
        } else {
            m_20256_(m_20184_().m_82490_(-0.1));
        }
    }

    @Override
    protected void m_8060_(BlockHitResult hit) {
        m_20256_(Vec3.f_82478_);
        m_146884_(hit.m_82450_());
        inGround = true;
    }

    public enum Pickup {
        DISALLOWED, ALLOWED, CREATIVE_ONLY
    }
}
