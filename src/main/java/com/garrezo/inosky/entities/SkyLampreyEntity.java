package com.garrezo.inosky.entities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityMountEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Lamprey. A stationary monster that rises when a player comes near,
 * bites and holds its prey in its mouth.
 */
public class SkyLampreyEntity extends PathfinderMob {
    private static final EntityDataAccessor<Boolean> RISEN = SynchedEntityData.m_135353_(SkyLampreyEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> STRIKING = SynchedEntityData.m_135353_(SkyLampreyEntity.class, EntityDataSerializers.f_135035_);

    /** Range within which the lamprey wakes up. */
    public static final double WAKE = 7.0;
    /** Range within which the lamprey can strike a player. */
    public static final double REACH = 4.5;

    /** How long a held prey stays in the mouth before it is released. */
    public static final int HOLD = 60;
    /** Ticks between damaging bites while a prey is held. */
    public static final int BITE_EVERY = 20;
    /** How much damage a held bite deals. */
    public static final float HOLD_BITE = 3.0f;
    /** A single hit at or above this power frees the rider from the mouth. */
    public static final float FREEING_BLOW = 4.0f;
    /** Ticks spent exhausted after letting a victim go. */
    public static final int REST = 100;
    /** Ticks without anyone in range before the lamprey sinks back underground. */
    public static final int PATIENCE = 200;
    /** Ticks the lamprey spends emerging before it can strike again. */
    public static final int RISE = 20;

    private int holding;
    private int rest;
    private int rising;
    private int alone;
    private float emerge;
    private float emergeO;
    private float strike;
    private float strikeO;

    /** How far in front of the lamprey its mouth sits once a prey is taken. */
    private static final double MOUTH_OUT = 2.9;
    /** How far above the lamprey's base its mouth sits once a prey is taken. */
    private static final double MOUTH_UP = 1.5;

    public SkyLampreyEntity(EntityType<? extends SkyLampreyEntity> type, Level level) {
        super(type, level);
        // The size is refreshed at construction so the burrowed box applies from the first tick.
        this.m_6210_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Movement speed is 0 because the lamprey never paths anywhere. Health is 120 and attack
        // damage is 8.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 120.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22281_, 8.0)
                .m_22268_(Attributes.f_22284_, 4.0)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22277_, 16.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(RISEN, false);
        this.f_19804_.m_135372_(STRIKING, false);
    }

    /** True while the lamprey is emerged. */
    public boolean isRisen() {
        return this.f_19804_.m_135370_(RISEN);
    }

    public void setRisen(boolean risen) {
        this.f_19804_.m_135381_(RISEN, risen);
    }

    public boolean isStriking() {
        return this.f_19804_.m_135370_(STRIKING);
    }

    /** Whether the lamprey currently holds this exact entity in its mouth. */
    public boolean holds(Entity prey) {
        return this.m_6084_() && this.holding > 0 && prey.m_6084_() && prey.m_20202_() == this;
    }

    /** 0 = fully underground, 1 = fully emerged, for the emergence animation. */
    public float emergence(float partialTick) {
        return Mth.m_14179_(partialTick, this.emergeO, this.emerge);
    }

    /** 0 = idle, 1 = striking, for the strike animation. */
    public float strike(float partialTick) {
        return Mth.m_14179_(partialTick, this.strikeO, this.strike);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // The size depends on RISEN, so the bounding box is recomputed whenever the synced flag
        // changes, on either side.
        if (RISEN.equals(key)) this.m_6210_();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return this.isRisen()
                // Once risen the full body size applies.
                ? super.m_6972_(pose)
                // Burrowed, only a small low part is solid.
                : EntityDimensions.m_20395_(1.5f, 0.6f);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        this.emergeO = this.emerge;
        // Emergence moves by 1/RISE per tick, so a full rise or sink takes RISE = 20 ticks. The
        // clamp keeps it within 0 to 1.
        this.emerge = Mth.m_14036_(this.emerge + (this.isRisen() ? 1.0f : -1.0f) / RISE, 0.0f, 1.0f);

        this.strikeO = this.strike;
        // The strike rises by 0.25 and falls by 0.1 per tick, so it peaks in 4 ticks and relaxes
        // over 10.
        this.strike = Mth.m_14036_(this.strike + (this.isStriking() ? 0.25f : -0.1f), 0.0f, 1.0f);

        // Every animation counter above runs on both sides, but the state machine only runs on the
        // server while alive; the client just follows the synced flags.
        if (!this.m_9236_().f_46443_ && this.m_6084_()) this.live();
    }

    private void live() {
        this.rest = Math.max(0, this.rest - 1);
        this.rising = Math.max(0, this.rising - 1);

        // While something is in the mouth, targeting is skipped entirely and STRIKING stays true.
        Entity held = this.m_146895_();
        if (held != null) {
            this.hold(held);
            return;
        }
        this.f_19804_.m_135381_(STRIKING, false);

        // The risen lamprey notices players from further away.
        Player target = this.m_9236_().m_45946_(TargetingConditions.m_148352_()
                .m_26883_(this.isRisen() ? 12.0 : WAKE), this);
        if (target == null) {
            // Nobody is around for long enough, the lamprey gets bored and sinks back.
            if (this.isRisen() && ++this.alone >= PATIENCE) this.setRisen(false);
            return;
        }
        // Any sighting resets patience, so a player lingering at the edge of range keeps it up
        // indefinitely.
        this.alone = 0;

        // Waking only raises the lamprey and starts the rise delay; facing and striking wait for
        // later ticks.
        if (!this.isRisen()) {
            this.setRisen(true);
            this.rising = RISE;
            this.m_5496_(SoundEvents.f_12363_, 1.0f, 0.6f);
            return;
        }

        this.face(target);

        double dx = target.m_20185_() - this.m_20185_();
        double dz = target.m_20189_() - this.m_20189_();
        double dy = Math.abs(target.m_20186_() - this.m_20186_());
        // rising blocks strikes for RISE ticks after waking, and rest blocks them after a release.
        // Reach is checked horizontally by squared distance, 4.5² = 20.25, with a separate
        // vertical limit of 5 blocks.
        if (this.rising == 0 && this.rest == 0 && dx * dx + dz * dz <= REACH * REACH && dy <= 5.0
                && this.m_142582_(target)) {
            this.bite(target);
        }
    }

    /** Attacks the prey and, if it is still standing, takes it into the mouth. */
    private void bite(LivingEntity prey) {
        this.m_6674_(InteractionHand.MAIN_HAND);
        this.f_19804_.m_135381_(STRIKING, true);
        this.m_5496_(SoundEvents.f_12228_, 1.0f, 0.5f);

        this.m_7327_(prey);
        // The prey is only taken if it survived the attack, is not already riding something, and
        // the forced mount succeeded. Otherwise the lamprey rests half of REST, 50 ticks, instead
        // of the full 100.
        if (prey.m_6084_() && !prey.m_20159_() && prey.m_7998_(this, true)) this.holding = HOLD;
        else this.rest = REST / 2;
    }

    /** Bites the held prey at intervals, keeping it locked against the mouth. */
    private void hold(Entity held) {
        if (this.holding <= 0 || !held.m_6084_()) {
            this.letGo();
            return;
        }
        this.f_19804_.m_135381_(STRIKING, true);
        if (held instanceof LivingEntity living) {
            this.face(living);
            // The first tick of a hold is skipped because bite already dealt the opening hit. With
            // HOLD = 60 and BITE_EVERY = 20, bites land at 40 and 20, and the count of 0 releases
            // instead.
            if (this.holding != HOLD && this.holding % BITE_EVERY == 0) {
                living.m_6469_(this.m_269291_().m_269333_(this), HOLD_BITE);
            }
        }
        // Decrementing after the bite check means the hold lasts exactly HOLD ticks before letGo.
        if (--this.holding <= 0) this.letGo();
    }

    /** Spits the held prey out and exhausts the lamprey for a while. */
    public void letGo() {
        this.holding = 0;
        this.rest = REST;
        this.m_20153_();
    }

    private void face(LivingEntity target) {
        // The atan2 angle is converted to degrees and shifted by 90 to match the entity yaw
        // convention.
        float wanted = (float) (Mth.m_14136_(target.m_20189_() - this.m_20189_(), target.m_20185_() - this.m_20185_()) * (180.0F / (float) Math.PI)) - 90.0f;
        // Turning is capped at 12 degrees per tick, so a full about-face takes 15 ticks.
        float angle = Mth.m_14148_(this.m_146908_(), wanted, 12.0f);
        this.m_146922_(angle);
        // Body and head yaw are pinned to the same angle, because the mouth position is computed
        // from the body yaw.
        this.f_20883_ = angle;
        this.f_20885_ = angle;
    }

    @Override
    public boolean m_6469_(DamageSource source, float power) {
        boolean hurt = super.m_6469_(source, power);
        // A hit strong enough to tear the rider free.
        if (hurt && !this.m_9236_().f_46443_ && power >= FREEING_BLOW && this.m_20160_()) {
            this.letGo();
        }
        return hurt;
    }

    /** Cancels dismounting of prey the lamprey is still holding. */
    public static void keepHold(EntityMountEvent event) {
        // Only server-side dismounts are vetoed; mounting and client events pass through.
        if (!event.isDismounting() || event.getLevel().f_46443_) return;

        if (event.getEntityBeingMounted() instanceof SkyLampreyEntity lamprey
                && lamprey.holds(event.getEntityMounting())) event.setCanceled(true);
    }

    /** Pins the held prey in front of the mouth. */
    @Override
    protected void m_19956_(Entity rider, Entity.MoveFunction set) {
        // Non-passengers are ignored, so nothing else is repositioned.
        if (!this.m_20363_(rider)) return;
        float yRad = this.f_20883_ * (float) (Math.PI / 180.0);
        // With yaw 0, sin is 0 and cos is 1, so the prey sits 2.9 blocks along +Z and 1.5 blocks
        // up.
        set.m_20372_(rider,
                this.m_20185_() - Mth.m_14031_(yRad) * MOUTH_OUT,
                this.m_20186_() + MOUTH_UP,
                this.m_20189_() + Mth.m_14089_(yRad) * MOUTH_OUT);
    }

    /** Released prey stays where it is if that spot is free. */
    @Override
    public Vec3 m_7688_(LivingEntity entity) {
        // If the prey's current box collides with nothing, it is left in place. Otherwise the
        // default dismount search is used.
        return this.m_9236_().m_45756_(entity, entity.m_20191_())
                ? entity.m_20182_()
                : super.m_7688_(entity);
    }

    @Override
    public boolean canRiderInteract() {
        return true;
    }

    /** No controlling passenger: holding the prey is forced, it does not obey input. */
    @Override
    @Nullable
    public LivingEntity m_6688_() {
        return null;
    }

    @Override
    public boolean shouldRiderSit() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    /**
     * Pushes are ignored, so the lamprey cannot be shoved from its spot.
     */
    @Override
    public void m_5997_(double x, double y, double z) {
    }

    /**
     * Collisions push nothing, and neither does moving.
     */
    @Override
    protected void m_7324_(Entity entity) {
    }

    /** Never moves on its own. */
    @Override
    public void m_7023_(Vec3 input) {
        // All movement input is replaced with zero, while gravity and other physics still run in
        // the superclass.
        super.m_7023_(Vec3.f_82478_);
    }

    @Override
    public boolean m_6785_(double distance) {
        // It is never removed for being far from players.
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Risen", this.isRisen());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.setRisen(tag.m_128471_("Risen"));
        // After loading, the animation starts at its end state instead of replaying a rise. The
        // counters are not saved, so holding, rest and alone restart at zero.
        this.emerge = this.isRisen() ? 1.0f : 0.0f;
        this.emergeO = this.emerge;
    }

    @Override
    @Nullable
    protected SoundEvent m_7515_() {
        // A burrowed lamprey makes no ambient sound.
        return this.isRisen() ? SoundEvents.f_12356_ : null;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12360_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12359_;
    }

    @Override
    public float m_6100_() {
        return super.m_6100_() * 0.6f;
    }
}
