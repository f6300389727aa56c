// Stand-in for Minecraft's SmallFireball: a fire charge that burns and hurts what it hits, then is gone.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class SmallFireball extends Projectile {
    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) {
        super(type, level);
        m_20242_(true);
    }

    /** A fireball from the shooter, pushed along the direction. */
    public SmallFireball(Level level, LivingEntity shooter, double x, double y, double z) {
        this(EntityType.f_20527_, level);
        m_5602_(shooter);
        m_7678_(shooter.m_20185_(), shooter.m_20186_(), shooter.m_20189_(), shooter.m_146908_(), shooter.m_146909_());
        Vec3 power = new Vec3(x, y, z);
        if (power.m_82556_() > 1.0E-7) {
            m_20256_(power.m_82541_().m_82490_(1.0));
        }
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        Entity target = hit.m_82443_();
        Entity owner = m_19749_();
        target.m_20254_(5);
        target.m_6469_(owner instanceof LivingEntity living ? m_269291_().m_269333_(living) : m_269291_().m_269264_(), 5.0F);
    }

    /**
     * Hitting a block only removes the fireball here. Minecraft's small fireball also sets fire at
     * the block it strikes, where the griefing rules allow it.
     */
    @Override
    protected void m_6532_(HitResult hit) {
        super.m_6532_(hit);
        m_146870_();
    }

    @Override
    protected void m_8097_() {
    }
}
