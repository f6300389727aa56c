// Stand-in for Minecraft's Projectile: a shot with an owner that flies, hits the first thing and reports it.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

import org.jetbrains.annotations.Nullable;

public abstract class Projectile extends Entity {
    @Nullable
    private UUID ownerUUID;
    @Nullable
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** setOwner */
    public void m_5602_(@Nullable Entity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.m_20148_();
    }

    /** getOwner */
    @Nullable
    public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) {
            return cachedOwner;
        }
        if (ownerUUID != null && m_9236_() instanceof ServerLevel level) {
            cachedOwner = level.m_8791_(ownerUUID);
        }
        // On the client, or with no saved UUID, this returns the cached owner even if it has been
        // removed, where Minecraft gives null.
        return cachedOwner;
    }

    /** shoot: sends the shot along the direction at the speed, spread by the inaccuracy */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 motion = new Vec3(x, y, z).m_82541_()
                .m_82520_(f_19796_.m_216328_(0.0, 0.0172275 * inaccuracy), f_19796_.m_216328_(0.0, 0.0172275 * inaccuracy),
                        f_19796_.m_216328_(0.0, 0.0172275 * inaccuracy))
                .m_82490_(velocity);
        m_20256_(motion);
        double flat = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
        m_146922_((float) (Math.atan2(motion.f_82479_, motion.f_82481_) * (180.0 / Math.PI)));
        m_146926_((float) (Math.atan2(motion.f_82480_, flat) * (180.0 / Math.PI)));
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
    }

    /** shootFromRotation */
    public void m_37251_(Entity shooter, float pitch, float yaw, float roll, float velocity, float inaccuracy) {
        float x = -(float) Math.sin(yaw * (Math.PI / 180.0)) * (float) Math.cos(pitch * (Math.PI / 180.0));
        float y = -(float) Math.sin((pitch + roll) * (Math.PI / 180.0));
        float z = (float) Math.cos(yaw * (Math.PI / 180.0)) * (float) Math.cos(pitch * (Math.PI / 180.0));
        m_6686_(x, y, z, velocity, inaccuracy);
        Vec3 carried = shooter.m_20184_();
        m_20256_(m_20184_().m_82520_(carried.f_82479_, shooter.m_20096_() ? 0.0 : carried.f_82480_, carried.f_82481_));
    }

    /**
     * Minecraft's Projectile tick only runs the base tick and the owner checks. Here every
     * subclass also finds its first hit (block clip, then an entity sweep), posts the Forge impact
     * event and moves by its motion, so FishingHook and SmallFireball hit and move through this
     * code.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(m_20184_());
        HitResult hit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() != HitResult.Type.MISS) {
            to = hit.m_82450_();
        }
        EntityHitResult entityHit = ProjectileUtil.m_37304_(m_9236_(), this, from, to,
                m_20191_().m_82369_(m_20184_()).m_82400_(1.0), this::m_5603_);
        if (entityHit != null) {
            hit = entityHit;
        }
        if (hit.m_6662_() != HitResult.Type.MISS && !m_213877_()) {
            ProjectileImpactEvent event = new ProjectileImpactEvent(this, hit);
            MinecraftForge.EVENT_BUS.post(event);
            if (event.getImpactResult() != ProjectileImpactEvent.ImpactResult.SKIP_ENTITY) {
                m_6532_(hit);
            }
        }
        if (!m_213877_()) {
            Vec3 motion = m_20184_();
            m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
        }
    }

    /** canHitEntity */
    protected boolean m_5603_(Entity target) {
        if (target.m_5833_() || !target.m_6084_() || !target.m_6087_()) {
            return false;
        }
        Entity owner = m_19749_();
        return owner == null || !owner.m_20365_(target);
    }

    /** onHit */
    protected void m_6532_(HitResult hit) {
        if (hit.m_6662_() == HitResult.Type.ENTITY) {
            m_5790_((EntityHitResult) hit);
        } else if (hit.m_6662_() == HitResult.Type.BLOCK) {
            m_8060_((BlockHitResult) hit);
        }
    }

    /** onHitEntity */
    protected void m_5790_(EntityHitResult hit) {
    }

    /** onHitBlock */
    protected void m_8060_(BlockHitResult hit) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Only Owner is saved here, while Minecraft also saves LeftOwner and HasBeenShot.
        if (ownerUUID != null) {
            tag.m_128362_("Owner", ownerUUID);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
            cachedOwner = null;
        }
    }
}
