package com.garrezo.inosky.entities;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.entity.PartEntity;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * A giant serpent boss bound to its lair. The entity itself is the head; the
 * body is a chain of {@link Length} parts whose joints are dragged along behind
 * the head every tick and settled onto the ground beneath them. It can swallow
 * small prey, which it holds as a passenger, digests for a while and then spits
 * out, and it crushes players its body lies on.
 */
public class GreatSerpentEntity extends Monster implements IEntityAdditionalSpawnData {

    private static final EntityDataAccessor<Boolean> GAPING = SynchedEntityData.m_135353_(
        GreatSerpentEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Optional<BlockPos>> LAIR = SynchedEntityData.m_135353_(
        GreatSerpentEntity.class, EntityDataSerializers.f_135039_);

    /** Body length, in parts. */
    public static final int LENGTHS = 12;
    public static final float SCALE = 2.8F;

    /** Distance between two joints of the body, and the body's full thickness. */
    public static final double SPACING = SCALE;
    public static final float THICK = 2.1F;
    public static final float CRUSH = 4.0F;
    public static final float DIGEST = 2.0F;
    public static final float SPIT_AT = 30.0F;
    public static final int SWALLOW = 160;
    public static final int SWALLOW_REST = 300;
    public static final int LEASH = 28;

    /**
     * Per-length thickness factor: 1.0 for the front lengths, thinning over
     * the last four down to 0.25.
     */
    public static float taper(int length) {
        // Example with LENGTHS 12: lengths 0 to 8 give 1.0, length 9 gives 0.75, 10 gives 0.5, 11
        // gives 0.25 (clamped from below at 0.25).
        return Mth.m_14036_((LENGTHS - length) / 4.0F, 0.25F, 1.0F);
    }

    private final Length[] lengths = new Length[LENGTHS];
    /**
     * Holds one joint more than there are lengths: joint n and n + 1 bound length n, so joint 0 is
     * the neck and joint LENGTHS the tail tip.
     */
    private final Vec3[] joints = new Vec3[LENGTHS + 1];
    /**
     * Previous tick's joints, kept only so joint() can interpolate between ticks; drag() copies
     * joints into it before moving anything.
     */
    private final Vec3[] jointsO = new Vec3[LENGTHS + 1];
    private boolean laidOut;

    private int swallowing;
    private int swallowRest;
    /** Damage taken while holding prey since the last swallow; enough of it makes the serpent spit. */
    private float struckSince;
    /** Jaw opening, 0 shut to 1 wide; it opens twice as fast as it closes. */
    private float gape;
    private float gapeO;

    private final ServerBossEvent bossBar = new ServerBossEvent(
        m_6095_().m_20676_(), BossEvent.BossBarColor.BLUE, BossEvent.BossBarOverlay.PROGRESS);

    /** How far behind the head the body's first joint sits. */
    public static final double NECK_BACK = 1.5;

    public GreatSerpentEntity(EntityType<? extends GreatSerpentEntity> type, Level level) {
        super(type, level);
        for (int n = 0; n < LENGTHS; n++) lengths[n] = new Length(this, n);

        // reserve ids for the parts right after the serpent's own
        m_20234_(f_19843_.getAndAdd(LENGTHS + 1) + 1);
        m_274367_(1.5F);

        f_21364_ = 60;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
            .m_22268_(Attributes.f_22276_, 400)
            .m_22268_(Attributes.f_22279_, 0.3)
            .m_22268_(Attributes.f_22281_, 12)
            .m_22268_(Attributes.f_22284_, 8)
            .m_22268_(Attributes.f_22278_, 1)
            .m_22268_(Attributes.f_22277_, 32);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0D, true) {
            // no melee while something is held in the gullet
            @Override
            public boolean m_8036_() {
                return !GreatSerpentEntity.this.m_20160_() && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return !GreatSerpentEntity.this.m_20160_() && super.m_8045_();
            }
        });
        this.f_21345_.m_25352_(2, new MoveTowardsRestrictionGoal(this, 0.8D));
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(GAPING, false);
        this.f_19804_.m_135372_(LAIR, Optional.empty());
    }

    @Override
    public void m_21446_(BlockPos boundsCenter, int boundsRadius) {
        super.m_21446_(boundsCenter, boundsRadius);
        this.f_19804_.m_135381_(LAIR, Optional.of(boundsCenter));
    }

    public float gape(float partialTick) {
        return Mth.m_14179_(partialTick, this.gapeO, this.gape);
    }

    @Override
    public void m_20234_(int id) {
        super.m_20234_(id);
        // Parts must follow the parent's id as id + 1 .. id + LENGTHS, matching the block reserved
        // in the constructor; a client resolves hits on a part from these ids.
        for (int n = 0; n < LENGTHS; n++) this.lengths[n].m_20234_(id + n + 1);
    }

    @Override
    public boolean isMultipartEntity() { return true; }

    @Override
    public PartEntity<?>[] getParts() {
        return this.lengths;
    }

    /**
     * Interpolated joint position: 0 is the neck, {@link #LENGTHS} the tail tip.
     */
    public Vec3 joint(int n, float partialTick) {
        if (!laidOut) layOut();
        return jointsO[n].m_165921_(joints[n], partialTick);
    }

    /** Where the body's first joint sits: behind the head, half the body's thickness up. */
    private Vec3 neck() {
        Vec3 out = ahead(-NECK_BACK);
        return new Vec3(m_20185_() + out.f_82479_, m_20186_() + THICK / 2.0,
            m_20189_() + out.f_82481_);
    }

    /**
     * Initial shape of the body: coiled around the lair when the neck is
     * within reach of it, otherwise stretched out straight behind the head.
     */
    private void layOut() {
        Vec3 neck = neck();
        Vec3 facing = ahead(1.0);
        Vec3 middle = this.f_19804_.m_135370_(LAIR).map(Vec3::m_82539_).orElse(null);
        double radius = middle == null ? 0.0
            : Math.hypot(neck.f_82479_ - middle.f_82479_, neck.f_82481_ - middle.f_82481_);
        // Coils only when the neck lies more than one SPACING from the lair centre, since asin
        // below needs SPACING / (2 * radius) at most 1, and under 12 blocks; otherwise the body
        // lies straight.
        boolean coiled = radius > SPACING && radius < 12.0;
        double from = coiled ? Math.atan2(neck.f_82481_ - middle.f_82481_, neck.f_82479_ - middle.f_82479_) : 0.0;
        // angle per joint so consecutive joints on the circle are SPACING apart, curling away from the facing
        double turn = coiled
            ? 2.0 * Math.asin(SPACING / (2.0 * radius))
                * (facing.f_82479_ * -Math.sin(from) + facing.f_82481_ * Math.cos(from) > 0.0 ? -1.0 : 1.0)
            : 0.0;
        for (int n = 0; n <= LENGTHS; n++) {
            joints[n] = coiled
                ? new Vec3(middle.f_82479_ + Math.cos(from + n * turn) * radius, neck.f_82480_,
                    middle.f_82481_ + Math.sin(from + n * turn) * radius)
                : neck.m_82546_(facing.m_82490_(n * SPACING));
            jointsO[n] = joints[n];
        }
        laidOut = true;
    }

    @Override
    public void writeSpawnData(FriendlyByteBuf buffer) {
        // The client receives these joints instead of computing its own, so both sides start from
        // the same shape; readSpawnData must read the same count of LENGTHS + 1 triples in the
        // same x, y, z order.
        if (!laidOut) layOut();
        for (Vec3 joint : joints) {
            buffer.writeDouble(joint.f_82479_);
            buffer.writeDouble(joint.f_82480_);
            buffer.writeDouble(joint.f_82481_);
        }
    }

    @Override
    public void readSpawnData(FriendlyByteBuf buffer) {
        for (int n = 0; n <= LENGTHS; n++) {
            joints[n] = new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
            jointsO[n] = joints[n];
        }
        laidOut = true;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * Pulls every joint along behind the one in front of it at {@link #SPACING},
     * lets it climb or sink at most 0.6 blocks per tick toward the ground under
     * it, then moves each length to the middle of its two joints.
     */
    private void drag() {
        if (!laidOut) layOut();
        System.arraycopy(joints, 0, jointsO, 0, joints.length);
        joints[0] = neck();
        for (int n = 1; n <= LENGTHS; n++) {
            Vec3 pull = joints[n].m_82546_(joints[n - 1]);
            // A joint lying on the one ahead has no direction to normalise; a fixed +z pull avoids
            // a zero-length normalise.
            if (pull.m_82556_() < 1.0E-6) pull = new Vec3(0.0, 0.0, 1.0);
            Vec3 forward = joints[n - 1].m_82549_(pull.m_82541_().m_82490_(SPACING));
            BlockPos col = BlockPos.m_274561_(forward.f_82479_, forward.f_82480_, forward.f_82481_);
            // Ground is only probed in loaded chunks; elsewhere the joint keeps its dragged
            // height.
            if (m_9236_().m_46805_(col)) {
                // Rests the joint so the length's centre is half its tapered thickness above the
                // ground top.
                double target = groundUnder(col) + (THICK * taper(n - 1)) / 2.0;
                forward = new Vec3(forward.f_82479_, forward.f_82480_
                    + Mth.m_14008_(target - forward.f_82480_, -0.6, 0.6), forward.f_82481_);
                // Re-normalising after the height change keeps the joints exactly SPACING apart,
                // otherwise vertical steps would stretch the body.
                forward = joints[n - 1].m_82549_(forward.m_82546_(joints[n - 1]).m_82541_()
                    .m_82490_(SPACING));
            }
            joints[n] = forward;
        }

        for (int n = 0; n < LENGTHS; n++) {
            Vec3 middle = joints[n].m_82549_(joints[n + 1]).m_82490_(0.5);
            Length effigy = this.lengths[n];
            float diameter = THICK * taper(n);
            effigy.f_19854_ = effigy.m_20185_();
            effigy.f_19855_ = effigy.m_20186_();
            effigy.f_19856_ = effigy.m_20189_();
            // Old and current positions are reset together before the move, so the part
            // interpolates from where it was last tick instead of from a stale spot.
            effigy.f_19790_ = effigy.f_19854_;
            effigy.f_19791_ = effigy.f_19855_;
            effigy.f_19792_ = effigy.f_19856_;
            // Bounding boxes are positioned by their bottom, so the part is lowered by half its
            // diameter to centre it on the joints' midpoint.
            effigy.m_6034_(middle.f_82479_, middle.f_82480_ - diameter / 2.0, middle.f_82481_);
        }
    }

    /**
     * Scans from two blocks above the joint down to five below it for the
     * first block with a collision shape that isn't leaves, and returns its
     * top; five below the joint if there is none.
     */
    private double groundUnder(BlockPos joint) {
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        for (int dy = 2; dy >= -5; dy--) {
            probe.m_122178_(joint.m_123341_(), joint.m_123342_() + dy, joint.m_123343_());
            BlockState state = m_9236_().m_8055_(probe);
            // Leaves are skipped so the body lies through tree canopies and settles on the ground
            // under them.
            if (!state.m_204336_(BlockTags.f_13035_)
                    && !state.m_60812_(m_9236_(), probe).m_83281_()) {
                // Returns the top face of the first solid block, one above its y.
                return probe.m_123342_() + 1.0;
            }
        }
        return joint.m_123342_() - 5.0;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        drag();
        this.gapeO = this.gape;
        this.gape = Mth.m_14036_(this.gape + (this.f_19804_.m_135370_(GAPING) ? 0.2F : -0.1F), 0, 1);
        // Jaw animation runs on both sides; swallowing, crushing and the boss bar run only on the
        // living server copy.
        if (this.m_9236_().f_46443_ || !this.m_6084_()) return;
        live();
    }

    private void live() {
        this.swallowRest = Math.max(0, this.swallowRest - 1);
        this.bossBar.m_142711_(m_21223_() / m_21233_());
        this.bossBar.m_8321_(m_5448_() != null || m_20160_());

        // the jaw stays open while holding prey or with a target within 7 blocks
        var prey = m_146895_();
        var target = m_5448_();
        // 49 is 7 squared, as the distance here is squared.
        this.f_19804_.m_135381_(GAPING, prey != null || (target != null && m_20280_(target) < 49));
        if (prey != null) {
            digest(prey);
        }

        // Crushing runs once a second, every 20 ticks of age.
        if (this.f_19797_ % 20 == 0) crush(prey);
    }

    @Override
    public boolean m_7327_(Entity targetEntity) {
        // A rider is the swallowed prey and must not also be bitten.
        if (targetEntity.m_20202_() == this) return false;

        // Swallow a small living target instead of biting it, unless still resting
        // from the last swallow or already holding something.
        if (this.swallowRest != 0 || m_20160_() || !(targetEntity instanceof LivingEntity prey)
                || !prey.m_6084_() || prey.m_20159_() || prey.m_20205_() > 1.5F
                || !prey.m_7998_(this, true)) return super.m_7327_(targetEntity);

        this.swallowing = SWALLOW;
        this.struckSince = 0.0F;
        this.m_5496_(SoundEvents.f_12321_, 2.0F, 0.5F);
        return true;
    }

    private void digest(Entity prey) {
        // Dead prey, a finished swallow or enough damage taken: let it out.
        if (!prey.m_6084_() || this.swallowing <= 0 || this.struckSince >= SPIT_AT) {
            spit();
            return;
        }
        // The message is sent once, five ticks after swallowing starts at 160.
        if (prey instanceof ServerPlayer viewer && this.swallowing == 155) {
            viewer.m_5661_(Component.m_237115_("inosky.great_serpent.swallowed"), true);
        }
        // Damage comes every 20 ticks but not on the first tick, so prey held the full 160 ticks
        // takes seven bites of DIGEST.
        if (prey instanceof LivingEntity victim && this.swallowing != SWALLOW
                && this.swallowing % 20 == 0) {
            victim.m_6469_(m_269291_().m_269333_(this), DIGEST);
        }
        this.swallowing--;
    }

    /**
     * Ejects whatever is swallowed forward out of the mouth and starts the rest
     * before the next swallow.
     */
    public void spit() {
        var prey = m_146895_();
        // Swallowing and the rest timer are reset before the prey leaves, so hasSwallowed turns
        // false and keepSwallowed stops cancelling the dismount.
        this.swallowing = 0;
        this.swallowRest = SWALLOW_REST;
        this.m_20153_();
        if (prey != null && prey.m_6084_()) {
            Vec3 out = ahead(1.0);
            prey.m_20334_(out.f_82479_ * 0.8, 0.35, out.f_82481_ * 0.8);
            // Marks the velocity to be sent to clients, so an ejected player is also pushed on
            // their own side.
            prey.f_19864_ = true;
            this.m_5496_(SoundEvents.f_12098_, 2.0F, 0.5F);
        }
    }

    private void crush(@Nullable Entity swallowed) {
        // Length 0 is skipped so the neck does not crush the target the head is fighting.
        for (int n = 1; n < LENGTHS; n++) {   // skip the neck length
            for (var victim : m_9236_().m_45976_(Player.class,
                    this.lengths[n].m_20191_().m_82400_(0.3))) {
                // Swallowed prey is also a rider, so without this it would be crushed from inside.
                if (victim == swallowed || !victim.m_6084_()) continue;
                if (victim.m_7500_() || victim.m_5833_()) continue;
                if (victim.m_6469_(m_269291_().m_269333_(this), CRUSH)) {
                    victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1));
                }
            }
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        var ok = super.m_6469_(source, amount);
        // Counts only damage that landed, on the server, while prey is held; digest() spits once
        // this reaches SPIT_AT.
        if (ok && !m_9236_().f_46443_ && m_20160_()) this.struckSince += amount;
        return ok;
    }

    public boolean hasSwallowed(Entity prey) {
        // Matches digest()'s spit conditions, so a dismount is only blocked while digest would
        // still hold the prey.
        return m_6084_() && swallowing > 0 && struckSince < SPIT_AT && prey.m_6084_() && prey.m_20202_() == this;
    }

    /** Swallowed prey can't dismount on its own. */
    public static void keepSwallowed(EntityMountEvent event) {
        if (event.isDismounting() && !event.getLevel().f_46443_
                && event.getEntityBeingMounted() instanceof GreatSerpentEntity serpent
                && serpent.hasSwallowed(event.getEntityMounting())) {
            event.setCanceled(true);
        }
    }

    public static void letOutOnLeaving(PlayerEvent.PlayerLoggedOutEvent event) {
        // A leaving player is let out first so it is not saved or moved still riding the serpent.
        if (event.getEntity().m_20202_() instanceof GreatSerpentEntity serpent) {
            serpent.spit();
        }
    }

    public static void letOutOnTravel(EntityTravelToDimensionEvent event) {
        if (event.getEntity().m_20202_() instanceof GreatSerpentEntity serpent) {
            serpent.spit();
        }
    }

    /** Horizontal offset of the given length along the body's facing. */
    private Vec3 ahead(double blocks) {
        float yaw = f_20883_ * 0.017453292F;
        return new Vec3(-Mth.m_14031_(yaw) * blocks, 0.0, Mth.m_14089_(yaw) * blocks);
    }

    @Override
    protected void m_19956_(Entity passenger, Entity.MoveFunction move) {
        if (m_20363_(passenger)) {
            // Holds the passenger just inside the head instead of on top of it.
            move.m_20372_(passenger, m_20185_(), m_20186_() + 0.1, m_20189_());
        }
    }

    @Override
    public Vec3 m_7688_(LivingEntity passenger) {
        // Starts just beyond both half-widths plus 0.6, so the ejected passenger clears the head.
        double reach = m_20205_() / 2.0 + passenger.m_20205_() / 2.0 + 0.6;
        float facing = f_20883_ * 0.017453292F;
        // ahead first, then fanning out to both sides and finally behind; at ground level and a block up
        for (float turn : new float[]{0.0F, 0.8F, -0.8F, 1.6F, -1.6F, 2.4F, -2.4F, 3.14F}) {
            for (double up : new double[]{0.3, 1.3}) {
                Vec3 out = m_20182_()
                    .m_82520_(-Mth.m_14031_(facing + turn) * reach, up, Mth.m_14089_(facing + turn) * reach);
                // Returns the first spot where the passenger's standing box fits; if none does,
                // the default spot is used.
                if (m_9236_().m_45756_(passenger, passenger.m_6972_(Pose.STANDING).m_20393_(out))) {
                    return out;
                }
            }
        }
        return super.m_7688_(passenger);
    }

    @Override
    public boolean canRiderInteract() {
        return true;
    }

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
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
            @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        if (!m_21536_()) {
            m_21446_(m_20183_(), LEASH);
        }
        m_21530_();
        return super.m_6518_(level, difficulty, reason, data, tag);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (m_21536_()) {
            tag.m_128356_("Lair", m_21534_().m_121878_());
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Lair")) {
            m_21446_(BlockPos.m_122022_(tag.m_128454_("Lair")), LEASH);
        }
        if (m_8077_()) {
            bossBar.m_6456_(m_5446_());
        }
    }

    @Override
    public void m_6593_(@Nullable Component name) {
        super.m_6593_(name);
        bossBar.m_6456_(m_5446_());
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        bossBar.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        bossBar.m_6539_(player);
    }

    @Override
    public AABB m_6921_() {
        // Widened by the full body length so the body is still rendered when the head itself is
        // off screen.
        return m_20191_().m_82400_(LENGTHS * SPACING);
    }

    @Override
    public boolean m_6785_(double distance) {
        // The boss never despawns with distance.
        return false;
    }

    @Override
    protected boolean m_8028_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    /**
     * Pushing is disabled so the huge body does not shove or get shoved by nearby mobs.
     */
    @Override
    protected void m_7324_(Entity entity) {}

    @Override
    @Nullable
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12356_;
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
        return super.m_6100_() * 0.5F;
    }

    @Override
    protected float m_6121_() {
        return 2.0F;
    }

    /** One stretch of the body between two joints; damage to it goes to the serpent. */
    public static class Length extends PartEntity<GreatSerpentEntity> {
        private final EntityDimensions size;

        public Length(GreatSerpentEntity serpent, int number) {
            super(serpent);
            float thick = THICK * GreatSerpentEntity.taper(number);
            size = EntityDimensions.m_20395_(thick, thick);
            m_6210_();
        }

        @Override
        protected void m_8097_() {}

        @Override
        protected void m_7378_(CompoundTag tag) {}

        @Override
        protected void m_7380_(CompoundTag tag) {}

        @Override
        public boolean m_6087_() {
            return true;
        }

        @Override
        public boolean m_6469_(DamageSource source, float amount) {
            // Hits on a part go to the serpent itself, so the parts share its health and its
            // struckSince count.
            return !m_6673_(source) && getParent().m_6469_(source, amount);
        }

        @Override
        public boolean m_7306_(Entity entity) {
            // Counts the parent as the same entity, so the body is never treated as colliding with
            // or hitting the serpent.
            return this == entity || getParent() == entity;
        }

        @Override
        public EntityDimensions m_6972_(Pose pose) {
            return size;
        }

        @Override
        public boolean m_142391_() {
            return false;
        }
    }
}
