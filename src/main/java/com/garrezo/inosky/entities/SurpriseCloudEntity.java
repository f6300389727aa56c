/*
 * Runs floating clouds that burst when something living touches them, when they are struck, or
 * when a launched cloud meets a block. On bursting they release one of six weighted contents,
 * ranging from a flower drop or a parrot to damage dealt around the cloud. One factory spawns a
 * single cloud anchored at a point. The other spawns a chain of powder balls that share one list
 * and each trail the ball ahead, while the head rises and then chases its owner mob's target. On
 * the server each tick picks one mover (chain, flight or bobbing) and then checks for contact, and
 * opening one chain ball arms fuses on the rest; clients only interpolate the positions they
 * receive.
 */
package com.garrezo.inosky.entities;

import com.garrezo.inosky.init.SkyEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class SurpriseCloudEntity extends Entity {
    public static final double REACH = 2.5;
    public static final double POWDER_REACH = 3.5;
    public static final float SNAKE_DAMAGE = 3.0f;
    public static final float POWDER_DAMAGE = 9.0f;
    public static final float BLADES_DAMAGE = 7.0f;
    public static final float FLAME_DAMAGE = 4.0f;
    /**
     * Spacing factor: a chain ball keeps within LINK times the mean size of itself and the ball
     * ahead.
     */
    public static final double LINK = 1.25;
    /**
     * Chain balls dissolve after this many server ticks, and the head rises for roughly the first
     * DRAGON_RISE of them.
     */
    public static final int DRAGON_LIFE = 400;
    public static final int DRAGON_RISE = 30;

    public enum Content {
        FLOWERS(25), SONGBIRD(10), SNAKE(15), POWDER(25), BLADES(15), FLAME(10);

        public final int weight;

        Content(int weight) {
            this.weight = weight;
        }

        public boolean harmless() {
            return this == FLOWERS || this == SONGBIRD;
        }

        /**
         * Weighted pick: with the weights summing to 100, a roll of 30 leaves 5 after FLOWERS and
         * -5 after SONGBIRD, so SONGBIRD is returned.
         */
        public static Content draw(RandomSource random) {
            int total = 0;
            for (Content content : values()) {
                total += content.weight;
            }
            int roll = random.m_188503_(total);
            for (Content content : values()) {
                roll -= content.weight;
                if (roll < 0) {
                    return content;
                }
            }
            // While every weight is positive the loop always returns, because roll is below total;
            // this line is only a fallback.
            return FLOWERS;
        }
    }

    /**
     * Head flag and scale are synced so clients see them; both get defaults in the data-defining
     * override below.
     */
    private static final EntityDataAccessor<Boolean> DRAGON_HEAD = SynchedEntityData.m_135353_(
            SurpriseCloudEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> SIZE = SynchedEntityData.m_135353_(
            SurpriseCloudEntity.class, EntityDataSerializers.f_135029_);
    public static final float SMALLEST = 0.75f;
    public static final float LARGEST = 1.6f;
    public static final float DRAGON_HEAD_SIZE = 1.45f;
    public static final float DRAGON_NECK_SIZE = 1.3f;
    public static final float DRAGON_TAIL_SIZE = 0.55f;

    private Content content = Content.FLOWERS;
    @Nullable
    private LivingEntity owner;
    private float power = 1;

    /**
     * Centre of the idle bob; reset to the current position when a flight ends and when the entity
     * is loaded.
     */
    private Vec3 anchor = Vec3.f_82478_;
    /**
     * Ticks of flight left; while positive the cloud moves by its velocity instead of bobbing.
     */
    private int flight;
    private boolean opened;

    @Nullable
    private List<SurpriseCloudEntity> string;
    @Nullable
    private SurpriseCloudEntity ahead;
    private double speed;
    private boolean fire;
    private int life;

    /**
     * -1 means unarmed; a value n opens the cloud on the (n+1)th server tick after it is set.
     */
    private int fuse = -1;

    /**
     * Distance this chain ball keeps to the ball ahead, set per ball when the chain is built.
     */
    private double link = LINK;

    /**
     * Client interpolation target and the ticks left to reach it, filled from server position
     * updates.
     */
    private int lerpSteps;
    private double lerpX;
    private double lerpY;
    private double lerpZ;
    private float lerpYaw;
    private float lerpPitch;

    public SurpriseCloudEntity(EntityType<? extends SurpriseCloudEntity> type, Level level) {
        super(type, level);
        // Gravity is off, so every move comes from the explicit position changes in the tick
        // paths.
        m_20242_(true);
    }

    public static SurpriseCloudEntity floating(ServerLevel level, Vec3 at, @Nullable LivingEntity owner, float power) {
        SurpriseCloudEntity cloud = new SurpriseCloudEntity(SkyEntities.SURPRISE_CLOUD.get(), level);
        cloud.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        cloud.anchor = at;
        cloud.owner = owner;
        cloud.power = power;
        cloud.content = Content.draw(level.m_213780_());
        // Size is drawn uniformly between SMALLEST and SMALLEST + 0.85, which equals LARGEST.
        cloud.setSize(SMALLEST + level.m_213780_().m_188501_() * 0.85f);
        level.m_7967_(cloud);
        return cloud;
    }

    /**
     * Head is largest, then sizes shrink linearly from neck to tail; for length 6, index 3 gives a
     * lerp at 2/4, which is 0.925, and index 5 gives 0.55.
     */
    public static float dragonSize(int i, int length) {
        if (i == 0) {
            return DRAGON_HEAD_SIZE;
        }
        if (length <= 2) {
            return DRAGON_NECK_SIZE;
        }
        return Mth.m_14179_((float) (i - 1) / (length - 2), DRAGON_NECK_SIZE, DRAGON_TAIL_SIZE);
    }

    public static List<SurpriseCloudEntity> dragon(ServerLevel level, Vec3 start, Vec3 away, @Nullable LivingEntity owner,
                                                   int length, double speed, boolean fire, float power) {
        List<SurpriseCloudEntity> string = new ArrayList<>();
        // A near-zero direction falls back to +Z, which avoids normalising a zero vector.
        Vec3 step = away.m_82556_() < 1.0E-4 ? new Vec3(0, 0, 1) : away.m_82541_();
        double along = 0;
        for (int i = 0; i < length; i++) {
            SurpriseCloudEntity ball = new SurpriseCloudEntity(SkyEntities.SURPRISE_CLOUD.get(), level);
            ball.setSize(dragonSize(i, length));
            if (i > 0) {
                // Spacing depends on both neighbours' sizes; for index 1 of a long chain it is
                // 1.25 × (1.3 + 1.45) / 2 = 1.71875, and the ball is placed that far further
                // along.
                ball.link = LINK * (ball.size() + dragonSize(i - 1, length)) / 2;
                along += ball.link;
            }
            Vec3 at = start.m_82549_(step.m_82490_(along));
            ball.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
            ball.anchor = at;
            ball.owner = owner;
            ball.power = power;
            ball.content = Content.POWDER;
            ball.string = string;
            ball.ahead = i == 0 ? null : string.get(i - 1);
            ball.speed = speed;
            // Only the head may breathe fire, and every ball bursts as POWDER.
            ball.fire = fire && i == 0;
            ball.life = DRAGON_LIFE;
            ball.f_19804_.m_135381_(DRAGON_HEAD, i == 0);
            string.add(ball);
        }
        // Balls join the level only after the list and every ahead link are complete, so each one
        // enters the world with the full chain.
        for (SurpriseCloudEntity ball : string) {
            level.m_7967_(ball);
        }
        return string;
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(DRAGON_HEAD, false);
        f_19804_.m_135372_(SIZE, 1.0f);
    }

    public float size() {
        return f_19804_.m_135370_(SIZE);
    }

    public void setSize(float size) {
        f_19804_.m_135381_(SIZE, size);
        m_6210_();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // The base box is scaled by the synced size, so hit boxes grow and shrink with the cloud.
        return super.m_6972_(pose).m_20388_(size());
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        // Clients receive a new size through this hook and rebuild their box to match the server.
        if (SIZE.equals(key)) {
            m_6210_();
        }
        super.m_7350_(key);
    }

    private Vec3 middle() {
        return m_20182_().m_82520_(0, m_20206_() * 0.5, 0);
    }

    public boolean isDragonHead() {
        return f_19804_.m_135370_(DRAGON_HEAD);
    }

    public boolean isOfADragon() {
        return string != null;
    }

    public Content content() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public boolean isFloating() {
        // True only for a single cloud that has no flight left and has not burst.
        return string == null && flight <= 0 && !opened;
    }

    @Nullable
    public LivingEntity owner() {
        return owner;
    }

    /**
     * tickFlight applies the velocity each tick for the given number of ticks, and the cloud then
     * bobs where it stopped.
     */
    public void launch(Vec3 velocity, int ticks) {
        m_20256_(velocity);
        flight = ticks;
    }

    @Override
    public boolean m_6087_() {
        // The cloud stays targetable only until it bursts.
        return !opened;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_6097_() {
        return true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Clients never run game logic here; they just ease toward the last position the server
        // sent.
        if (m_9236_().f_46443_) {
            if (lerpSteps > 0) {
                // Each tick closes 1/lerpSteps of the remaining gap, so the target is reached
                // exactly when steps run out; yaw goes through wrapping so the cloud turns the
                // short way round.
                double x = m_20185_() + (lerpX - m_20185_()) / lerpSteps;
                double y = m_20186_() + (lerpY - m_20186_()) / lerpSteps;
                double z = m_20189_() + (lerpZ - m_20189_()) / lerpSteps;
                m_146922_(m_146908_() + Mth.m_14177_(lerpYaw - m_146908_()) / lerpSteps);
                m_146926_(m_146909_() + (lerpPitch - m_146909_()) / lerpSteps);
                lerpSteps--;
                m_6034_(x, y, z);
            }
            return;
        }
        if (opened) {
            return;
        }
        // Unarmed fuses (-1) are skipped by the first test; an armed fuse of 2 counts 2, 1, 0 and
        // opens on the third tick.
        if (fuse >= 0 && fuse-- == 0) {
            open(null);
            return;
        }
        if (string != null) {
            tickDragon();
        } else if (flight > 0) {
            tickFlight();
        } else {
            // Bobs 0.3 blocks up and down around the anchor, and the entity id shifts the phase so
            // neighbouring clouds are out of step.
            double bob = Math.sin((f_19797_ + m_19879_() * 13) * 0.05) * 0.3;
            m_6034_(anchor.f_82479_, anchor.f_82480_ + bob, anchor.f_82481_);
        }
        // Movement may already have burst or dissolved the cloud (a flight hitting a block, a
        // chain ball running out of life), so contact is not checked then.
        if (opened) {
            return;
        }
        // The first living, unspared entity that passes the selector and touches the slightly
        // enlarged box opens the cloud.
        for (LivingEntity near : m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82400_(0.1),
                foe -> foe.m_6084_() && !spares(foe) && EntitySelector.f_20408_.test(foe))) {
            open(near);
            return;
        }
    }

    private void tickFlight() {
        Vec3 from = m_20182_().m_82520_(0, m_20206_() / 2, 0);
        Vec3 to = from.m_82549_(m_20184_());
        // Traces from the cloud's middle across one tick of velocity against block colliders,
        // ignoring fluids.
        HitResult hit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() != HitResult.Type.MISS) {
            Vec3 at = hit.m_82450_();
            // Recentres so the middle sits on the hit point before bursting.
            m_6034_(at.f_82479_, at.f_82480_ - m_20206_() / 2, at.f_82481_);
            open(null);
            return;
        }
        m_6034_(m_20185_() + m_20184_().f_82479_, m_20186_() + m_20184_().f_82480_, m_20189_() + m_20184_().f_82481_);
        // On the last flight tick the stop point becomes the new anchor and velocity is cleared,
        // so isFloating turns true.
        if (--flight <= 0) {
            anchor = m_20182_();
            m_20256_(Vec3.f_82478_);
        }
    }

    private void tickDragon() {
        // Life counts down every tick for every ball, so a whole chain dissolves together unless
        // it bursts first.
        if (--life <= 0) {
            dissolve();
            return;
        }
        if (ahead != null) {
            Vec3 gap = ahead.m_20182_().m_82546_(m_20182_());
            double length = gap.m_82553_();
            // Followers are only pulled, never pushed: with a link of 1.5 and a gap of 2 the ball
            // moves a quarter of the gap and ends 1.5 away.
            if (length > link) {
                Vec3 pull = gap.m_82490_((length - link) / length);
                m_6034_(m_20185_() + pull.f_82479_, m_20186_() + pull.f_82480_, m_20189_() + pull.f_82481_);
            }
            // Followers stop here; only the head steers.
            return;
        }
        // A target exists only when the owner is a Mob.
        LivingEntity target = owner instanceof Mob mob ? mob.m_5448_() : null;
        // Life has already been decremented, so the head climbs 0.06 per tick while life is 371 to
        // 399, about 1.7 blocks.
        if (life > DRAGON_LIFE - DRAGON_RISE) {
            m_6034_(m_20185_(), m_20186_() + 0.06, m_20189_());
            return;
        }
        if (target == null || !target.m_6084_()) {
            return;
        }
        // Aims from a point 0.5 above the head toward the target's vertical middle.
        Vec3 to = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0)
                .m_82546_(m_20182_().m_82520_(0, 0.5, 0));
        double distance = to.m_82553_();
        if (distance > 0.05) {
            // The step is capped at both speed and the remaining distance, so the head never
            // overshoots.
            Vec3 step = to.m_82490_(Math.min(speed, distance) / distance);
            m_6034_(m_20185_() + step.f_82479_, m_20186_() + step.f_82480_, m_20189_() + step.f_82481_);
            // Yaw and pitch come from the direction via atan2, converted from radians to degrees.
            m_146922_((float) (Mth.m_14136_(to.f_82481_, to.f_82479_) * 57.2957763671875) - 90);
            m_146926_((float) -(Mth.m_14136_(to.f_82480_,
                    Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_)) * 57.2957763671875));
        }
        // A fire-breathing head breathes once every 50 ticks, only within 7 blocks; the direction
        // is normalised with a floor of 0.05 on the divisor.
        if (fire && f_19797_ % 50 == 25 && distance < 7 && m_9236_() instanceof ServerLevel server) {
            breathe(server, to.m_82490_(1 / Math.max(distance, 0.05)));
        }
    }

    private void breathe(ServerLevel level, Vec3 toward) {
        // The mouth sits 0.8 ahead of the head, and particles mark five points along the line,
        // widening with distance.
        Vec3 mouth = m_20182_().m_82520_(0, 0.5, 0).m_82549_(toward.m_82490_(0.8));
        for (int i = 1; i <= 5; i++) {
            Vec3 at = mouth.m_82549_(toward.m_82490_(i));
            level.m_8767_(ParticleTypes.f_123744_, at.f_82479_, at.f_82480_, at.f_82481_, 10, 0.25 + i * 0.08, 0.25 + i * 0.08, 0.25 + i * 0.08, 0.02);
        }
        level.m_5594_(null, m_20183_(), SoundEvents.f_11705_, SoundSource.HOSTILE, 1.2f, 0.7f);
        for (LivingEntity near : level.m_6443_(LivingEntity.class, m_20191_().m_82400_(6),
                foe -> foe.m_6084_() && !spares(foe))) {
            Vec3 rel = near.m_20182_().m_82520_(0, near.m_20206_() * 0.5, 0).m_82546_(mouth);
            // Projecting onto the unit direction gives how far ahead of the mouth a target is; at
            // 2 ahead the allowed sideways offset is 1.2, and near the far end of 5.5 it is 2.25.
            double along = rel.m_82526_(toward);
            // Only hit what lies inside a cone widening in front of the mouth
            if (along > 0 && along < 5.5 && rel.m_82546_(toward.m_82490_(along)).m_82553_() < 0.6 + along * 0.3) {
                near.m_6469_(source(), FLAME_DAMAGE * power);
                near.m_20254_(4);
            }
        }
    }

    private boolean spares(LivingEntity living) {
        // The owner and any SatoriEntity are never hurt by a cloud and never set one off.
        return living == owner || living instanceof SatoriEntity;
    }

    private DamageSource source() {
        // Damage is credited to the owner when there is one, otherwise a source with no attacker
        // is used.
        return owner != null ? m_269291_().m_269333_(owner) : m_269291_().m_269425_();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Hits are ignored on clients and after bursting; a hit from a spared entity neither hurts
        // nor opens the cloud.
        if (m_9236_().f_46443_ || opened) {
            return false;
        }
        Entity by = source.m_7639_();
        if (by instanceof LivingEntity living && spares(living)) {
            return false;
        }
        // Any accepted hit bursts the cloud, and the attacker is passed on only when it is living.
        open(by instanceof LivingEntity attacker ? attacker : null);
        return true;
    }

    /**
     * Removes the cloud with a puff but releases no content; setting opened first stops any later
     * burst.
     */
    public void dissolve() {
        if (opened) {
            return;
        }
        opened = true;
        if (m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123796_, m_20185_(), m_20186_() + 0.5, m_20189_(), 10, 0.3, 0.3, 0.3, 0.03);
        }
        m_146870_();
    }

    public void open(@Nullable LivingEntity by) {
        // Bursting happens only on the server, and opened is set before any effects so nothing
        // triggered by them can burst the cloud twice.
        if (opened || !(m_9236_() instanceof ServerLevel level)) {
            return;
        }
        opened = true;
        Vec3 middle = middle();
        double x = middle.f_82479_, y = middle.f_82480_, z = middle.f_82481_;
        level.m_8767_(ParticleTypes.f_123796_, x, y, z, 24, 0.4, 0.4, 0.4, 0.08);
        level.m_5594_(null, m_20183_(), SoundEvents.f_12639_, SoundSource.HOSTILE, 1, 0.8f);
        switch (content) {
            case FLOWERS -> {
                level.m_8767_(ParticleTypes.f_276452_, x, y, z, 30, 0.6, 0.6, 0.6, 0);
                level.m_8767_(ParticleTypes.f_123748_, x, y, z, 8, 0.5, 0.5, 0.5, 0);
                level.m_5594_(null, m_20183_(), SoundEvents.f_144243_, SoundSource.HOSTILE, 1, 1.4f);
                ItemEntity flower = new ItemEntity(level, x, y, z, new ItemStack(
                        f_19796_.m_188499_() ? Items.f_41940_ : Items.f_41939_, 1 + f_19796_.m_188503_(2)));
                flower.m_32010_(10);
                level.m_7967_(flower);
            }
            case SONGBIRD -> {
                Parrot bird = EntityType.f_20508_.m_20615_(level);
                if (bird != null) {
                    bird.m_7678_(x, y, z, f_19796_.m_188501_() * 360, 0);
                    // Gives the parrot one of five variants picked by index.
                    bird.m_28464_(Parrot.Variant.m_262398_(f_19796_.m_188503_(5)));
                    bird.m_20334_(0, 0.4, 0);
                    level.m_7967_(bird);
                }
                level.m_5594_(null, m_20183_(), SoundEvents.f_12188_, SoundSource.HOSTILE, 1, 1.2f);
            }
            case SNAKE -> {
                level.m_8767_(ParticleTypes.f_123753_, x, y, z, 20, 0.5, 0.5, 0.5, 0);
                level.m_5594_(null, m_20183_(), SoundEvents.f_11789_, SoundSource.HOSTILE, 1, 0.6f);
                for (LivingEntity near : within(REACH)) {
                    near.m_6469_(source(), SNAKE_DAMAGE * power);
                    // Besides the damage, applies a 100-tick effect at amplifier 1.
                    near.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 1));
                }
            }
            case POWDER -> {
                level.m_8767_(ParticleTypes.f_123812_, x, y, z, 1, 0, 0, 0, 0);
                level.m_5594_(null, m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.4f, 1);
                for (LivingEntity near : within(POWDER_REACH)) {
                    // Dragon balls go off in quick succession, so each one must be able to hit
                    if (string != null) {
                        near.f_19802_ = 0;
                    }
                    // Damage falls off linearly with distance to the middle: 1 at the centre, 0.4
                    // at POWDER_REACH and beyond; at 1.75 away close is 0.7.
                    double close = 1 - 0.6 * Math.min(1, near.m_20182_().m_82520_(0, near.m_20206_() * 0.5, 0).m_82554_(new Vec3(x, y, z)) / POWDER_REACH);
                    // Chain balls scale by size clamped to 0.5–1.25, so the 1.45 head counts as
                    // 1.25 and a 0.55 tail ball as 0.55.
                    float big = string != null ? Mth.m_14036_(size(), 0.5f, 1.25f) : 1;
                    near.m_6469_(m_269291_().m_269036_(this, owner), (float) (POWDER_DAMAGE * power * big * close));
                    // Knockback uses the offset toward the cloud and scales with closeness, and
                    // the flag marks the victim's motion as changed.
                    near.m_147240_(0.9 * close, x - near.m_20185_(), z - near.m_20189_());
                    near.f_19864_ = true;
                }
            }
            case BLADES -> {
                level.m_8767_(ParticleTypes.f_123766_, x, y, z, 6, 0.9, 0.5, 0.9, 0);
                level.m_5594_(null, m_20183_(), SoundEvents.f_12317_, SoundSource.HOSTILE, 1.2f, 0.8f);
                for (LivingEntity near : within(REACH)) {
                    near.m_6469_(source(), BLADES_DAMAGE * power);
                }
            }
            case FLAME -> {
                level.m_8767_(ParticleTypes.f_123744_, x, y, z, 60, 0.8, 0.8, 0.8, 0.06);
                level.m_5594_(null, m_20183_(), SoundEvents.f_11874_, SoundSource.HOSTILE, 1.2f, 0.8f);
                for (LivingEntity near : within(REACH)) {
                    near.m_6469_(source(), FLAME_DAMAGE * power);
                    near.m_20254_(5);
                }
            }
        }
        // Set off the rest of the dragon, farther balls later
        if (string != null) {
            // Worked spacing: if ball 2 bursts, ball 5 gets a fuse of 6 and ball 1 gets 2; balls
            // that are already armed keep their earlier, shorter fuse.
            int mine = string.indexOf(this);
            for (int i = 0; i < string.size(); i++) {
                SurpriseCloudEntity other = string.get(i);
                if (other != this && !other.opened && other.fuse < 0) {
                    other.fuse = Math.abs(i - mine) * 2;
                }
            }
        }
        // The cloud is removed once its content is released.
        m_146870_();
    }

    private List<LivingEntity> within(double reach) {
        // Box inflation is a coarse prefilter; the kept test is middle-to-middle distance within
        // reach plus half the victim's width, so 2.8 for reach 2.5 and width 0.6.
        return m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82400_(reach),
                foe -> foe.m_6084_() && !spares(foe) && EntitySelector.f_20408_.test(foe)
                        && foe.m_20182_().m_82520_(0, foe.m_20206_() * 0.5, 0).m_82554_(middle()) <= reach + foe.m_20205_() * 0.5);
    }

    @Override
    public void m_6453_(double x, double y, double z, float yaw, float pitch, int steps, boolean teleport) {
        lerpX = x;
        lerpY = y;
        lerpZ = z;
        lerpYaw = yaw;
        lerpPitch = pitch;
        // At least one step is stored, which keeps the client's division in the tick path nonzero.
        lerpSteps = Math.max(1, steps);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Only the anchor is rebuilt, from the loaded position; content, owner, chain and flight
        // keep their field defaults.
        anchor = m_20182_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }
}
