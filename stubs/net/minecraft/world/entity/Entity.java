// Stand-in for Minecraft's Entity: keeps its level, position, rotation, motion, box, riding, data and tags.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.fluids.FluidType;

import org.jetbrains.annotations.Nullable;

public abstract class Entity {
    /** ENTITY_COUNTER: hands out entity ids */
    public static final AtomicInteger f_19843_ = new AtomicInteger();

    /** xo, yo, zo: the position at the start of the tick */
    public double f_19790_;
    public double f_19791_;
    public double f_19792_;
    /** xOld, yOld, zOld */
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    /** yRotO, xRotO */
    public float f_19859_;
    public float f_19860_;
    /** noPhysics: moved without collisions */
    public boolean f_19794_;
    /** random */
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    /** tickCount */
    public int f_19797_;
    /** invulnerableTime */
    public int f_19802_;
    /** entityData */
    protected final SynchedEntityData f_19804_;
    /** hurtMarked */
    public boolean f_19812_;
    /** fallDistance */
    public float f_19789_;
    /** hasImpulse */
    public boolean f_19864_;
    /** horizontalCollision */
    public boolean f_19862_;
    /** blocksBuilding: the entity keeps blocks from being placed in its box */
    public boolean f_19850_;

    private final EntityType<?> type;
    private Level level;
    private int id = f_19843_.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private AABB bb;
    private EntityDimensions dimensions;
    private Pose pose = Pose.STANDING;
    private boolean onGround;
    private float maxUpStep;
    private Vec3 stuckSpeedMultiplier = Vec3.f_82478_;
    private int remainingFireTicks;
    private int airSupply;
    private boolean invulnerable;
    private boolean noGravity;
    private boolean silent;
    private boolean glowing;
    private boolean invisible;
    private boolean shiftKeyDown;
    @Nullable
    private Component customName;
    private boolean customNameVisible;
    @Nullable
    private RemovalReason removalReason;
    @Nullable
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private final Set<String> tags = new HashSet<>();
    @Nullable
    private CompoundTag persistentData;

    /**
     * Unlike the game, no Forge EntityConstructing event is posted and no capabilities are
     * gathered.
     */
    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.m_20680_();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.airSupply = this.m_6062_();
        this.m_6034_(0.0, 0.0, 0.0);
    }

    /** defineSynchedData */
    protected abstract void m_8097_();

    /** readAdditionalSaveData */
    protected abstract void m_7378_(CompoundTag tag);

    /** addAdditionalSaveData */
    protected abstract void m_7380_(CompoundTag tag);

    // ---- identity ----

    /** level */
    public Level m_9236_() {
        return level;
    }

    /** setLevel */
    public void m_284535_(Level level) {
        this.level = level;
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** getId */
    public int m_19879_() {
        return id;
    }

    /** setId */
    public void m_20234_(int id) {
        this.id = id;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** setUUID */
    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    /** getServer */
    @Nullable
    public MinecraftServer m_20194_() {
        return level.m_7654_();
    }

    /** getRandom */
    public RandomSource m_217043_() {
        return f_19796_;
    }

    /** onSyncedDataUpdated: called when a synched value changes */
    public void m_7350_(EntityDataAccessor<?> key) {
    }

    /** damageSources */
    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    /** is: the same entity (parts count as their parent) */
    public boolean m_7306_(Entity other) {
        return this == other;
    }

    // ---- position ----

    /** getX */
    public final double m_20185_() {
        return position.f_82479_;
    }

    /** getY */
    public final double m_20186_() {
        return position.f_82480_;
    }

    /** getZ */
    public final double m_20189_() {
        return position.f_82481_;
    }

    /** getY at a share of the height */
    public double m_20227_(double scale) {
        return position.f_82480_ + dimensions.f_20378_ * scale;
    }

    /** position */
    public final Vec3 m_20182_() {
        return position;
    }

    /** getPosition: between the last tick's position and this one */
    public final Vec3 m_20318_(float partialTick) {
        double x = lerp(partialTick, f_19790_, position.f_82479_);
        double y = lerp(partialTick, f_19791_, position.f_82480_);
        double z = lerp(partialTick, f_19792_, position.f_82481_);
        return new Vec3(x, y, z);
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return BlockPos.m_274561_(position.f_82479_, position.f_82480_, position.f_82481_);
    }

    /** getOnPos: the block under the feet */
    public BlockPos m_20097_() {
        // The game prefers the block the entity was last found standing on; here it is always the
        // block 0.2 below the feet.
        return BlockPos.m_274561_(position.f_82479_, position.f_82480_ - 0.2, position.f_82481_);
    }

    /** getBlockX */
    public int m_146903_() {
        return (int) Math.floor(position.f_82479_);
    }

    /** getBlockZ */
    public int m_146907_() {
        return (int) Math.floor(position.f_82481_);
    }

    /** setRot */
    protected void m_19915_(float yaw, float pitch) {
        m_146922_(yaw % 360.0F);
        m_146926_(pitch % 360.0F);
    }

    /** setPosRaw */
    public void m_20343_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    /** setPos: moves the entity and its box */
    public void m_6034_(double x, double y, double z) {
        m_20343_(x, y, z);
        this.bb = dimensions.m_20384_(x, y, z);
    }

    /** setPos */
    public void m_146884_(Vec3 at) {
        m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
    }

    /** setOldPosAndRot */
    public void m_146867_() {
        f_19854_ = f_19790_ = position.f_82479_;
        f_19855_ = f_19791_ = position.f_82480_;
        f_19856_ = f_19792_ = position.f_82481_;
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    /** moveTo */
    public void m_6027_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    /** moveTo */
    public void m_20219_(Vec3 at) {
        m_6027_(at.f_82479_, at.f_82480_, at.f_82481_);
    }

    /** moveTo: position and rotation, the old values too */
    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        m_6034_(x, y, z);
        m_146922_(yaw);
        m_146926_(pitch);
        m_146867_();
    }

    /** absMoveTo */
    public void m_19890_(double x, double y, double z, float yaw, float pitch) {
        // Unlike the game, x and z are not clamped to ±30,000,000, and xOld, yOld, zOld are set as
        // well.
        m_6034_(x, y, z);
        m_146922_(yaw % 360.0F);
        m_146926_(Math.max(-90.0F, Math.min(90.0F, pitch)) % 360.0F);
        m_146867_();
    }

    /** teleportTo */
    public void m_6021_(double x, double y, double z) {
        // The game moves the entity only on the server side and takes its passengers along; here
        // it moves on either side and leaves them.
        m_7678_(x, y, z, yRot, xRot);
    }

    /** lerpTo: the client's smooth move; here the entity is placed at once */
    public void m_6453_(double x, double y, double z, float yaw, float pitch, int steps, boolean teleport) {
        m_6034_(x, y, z);
        m_146922_(yaw);
        m_146926_(pitch);
    }

    /** move: shifts the entity by the motion; a fall stops on the first block with a collision shape */
    public void m_6478_(MoverType mover, Vec3 motion) {
        // Unlike the game, blocks stop only a fall, and only in the one column under the new x and
        // z: sideways and upward moves pass through blocks, nothing steps up, and
        // horizontalCollision is never set.
        double x = position.f_82479_ + motion.f_82479_;
        double y = position.f_82480_ + motion.f_82480_;
        double z = position.f_82481_ + motion.f_82481_;
        if (f_19794_) {
            m_6034_(x, y, z);
            return;
        }
        if (stuckSpeedMultiplier.m_82556_() > 1.0E-7) {
            x = position.f_82479_ + motion.f_82479_ * stuckSpeedMultiplier.f_82479_;
            y = position.f_82480_ + motion.f_82480_ * stuckSpeedMultiplier.f_82480_;
            z = position.f_82481_ + motion.f_82481_ * stuckSpeedMultiplier.f_82481_;
            stuckSpeedMultiplier = Vec3.f_82478_;
            m_20256_(Vec3.f_82478_);
        }
        boolean landed = false;
        if (motion.f_82480_ < 0.0) {
            int bx = (int) Math.floor(x);
            int bz = (int) Math.floor(z);
            for (int by = (int) Math.floor(position.f_82480_ - 1.0E-7); by >= (int) Math.floor(y); by--) {
                BlockPos at = new BlockPos(bx, by, bz);
                if (!level.m_8055_(at).m_60812_(level, at).m_83281_() && by + 1 <= position.f_82480_ + 1.0E-7) {
                    y = by + 1;
                    landed = true;
                    break;
                }
            }
        }
        m_6034_(x, y, z);
        this.onGround = landed;
        if (landed) {
            // The game hands this to the block's updateEntityAfterFallOn, so slime blocks and beds
            // can bounce; here the vertical motion is always dropped.
            m_20256_(new Vec3(deltaMovement.f_82479_, 0.0, deltaMovement.f_82481_));
        }
        // As the game does: the fall is landed on the block under the feet, then every block the
        // box is in learns the entity is inside.
        BlockPos on = m_20097_();
        m_7840_(motion.f_82480_, onGround, level.m_8055_(on), on);
        m_20101_();
    }

    /** checkInsideBlocks: entityInside of every block the (slightly shrunk) box overlaps */
    protected void m_20101_() {
        AABB box = m_20191_().m_82406_(1.0E-7);
        BlockPos from = BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_);
        BlockPos to = BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_);
        for (BlockPos at : BlockPos.m_121940_(from, to)) {
            if (m_213877_()) return;
            level.m_8055_(at).m_60682_(level, at.m_7949_(), this);
        }
    }

    // ---- motion ----

    /** getDeltaMovement */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    /** setDeltaMovement */
    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    /** setDeltaMovement */
    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    /** push */
    public void m_5997_(double x, double y, double z) {
        m_20256_(deltaMovement.m_82520_(x, y, z));
        this.f_19864_ = true;
    }

    /** push: away from another entity */
    public void m_7334_(Entity other) {
        if (!m_20365_(other) && !other.f_19794_ && !f_19794_) {
            double dx = m_20185_() - other.m_20185_();
            double dz = m_20189_() - other.m_20189_();
            double most = Math.max(Math.abs(dx), Math.abs(dz));
            if (most >= 0.01) {
                most = Math.sqrt(most);
                double scale = Math.min(1.0, 1.0 / most) / most * 0.05;
                if (!m_20160_() && m_6094_()) {
                    m_5997_(dx * scale, 0.0, dz * scale);
                }
                if (!other.m_20160_() && other.m_6094_()) {
                    other.m_5997_(-dx * scale, 0.0, -dz * scale);
                }
            }
        }
    }

    /** markHurt */
    protected void m_5834_() {
        this.f_19812_ = true;
    }

    /** makeStuckInBlock: the next move is slowed by the factors, and the fall is forgotten */
    public void m_7601_(BlockState state, Vec3 speedMultiplier) {
        m_183634_();
        this.stuckSpeedMultiplier = speedMultiplier;
    }

    /** getPickRadius */
    public float m_6143_() {
        return 0.0F;
    }

    /** isNoGravity */
    public boolean m_20068_() {
        return noGravity;
    }

    /** setNoGravity */
    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** onGround */
    public boolean m_20096_() {
        return onGround;
    }

    /** setOnGround */
    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    /** maxUpStep */
    public float m_274421_() {
        return maxUpStep;
    }

    /** setMaxUpStep */
    public void m_274367_(float step) {
        this.maxUpStep = step;
    }

    /** Forge: the step height in use */
    public float getStepHeight() {
        // Forge adds a living entity's step-height attribute here; this returns the plain value.
        return m_274421_();
    }

    // ---- rotation and looks ----

    /** getYRot */
    public float m_146908_() {
        return yRot;
    }

    /** setYRot */
    public void m_146922_(float yaw) {
        if (Float.isFinite(yaw)) {
            this.yRot = yaw;
        }
    }

    /** getXRot */
    public float m_146909_() {
        return xRot;
    }

    /** setXRot */
    public void m_146926_(float pitch) {
        if (Float.isFinite(pitch)) {
            this.xRot = pitch;
        }
    }

    /** setYHeadRot */
    public void m_5616_(float yaw) {
    }

    /** setYBodyRot */
    public void m_5618_(float yaw) {
    }

    /** getViewYRot */
    public float m_5675_(float partialTick) {
        return partialTick == 1.0F ? yRot : (float) lerp(partialTick, f_19859_, yRot);
    }

    /** getViewXRot */
    public float m_5686_(float partialTick) {
        return partialTick == 1.0F ? xRot : (float) lerp(partialTick, f_19860_, xRot);
    }

    /** calculateViewVector */
    protected final Vec3 m_20171_(float pitch, float yaw) {
        float x = pitch * ((float) Math.PI / 180F);
        float y = -yaw * ((float) Math.PI / 180F);
        float cosY = (float) Math.cos(y);
        float sinY = (float) Math.sin(y);
        float cosX = (float) Math.cos(x);
        float sinX = (float) Math.sin(x);
        return new Vec3(sinY * cosX, -sinX, cosY * cosX);
    }

    /** getDirection: the horizontal direction the entity faces */
    public net.minecraft.core.Direction m_6350_() {
        return net.minecraft.core.Direction.m_122364_(m_146908_());
    }

    /** getLookAngle */
    public Vec3 m_20154_() {
        return m_20252_(1.0F);
    }

    /** getViewVector */
    public Vec3 m_20252_(float partialTick) {
        return m_20171_(m_5686_(partialTick), m_5675_(partialTick));
    }

    /** getEyeHeight */
    public final float m_20192_() {
        // The game returns an eye height cached by refreshDimensions; here it is worked out from
        // the current pose on each call.
        return m_20236_(pose);
    }

    /** getEyeHeight in a pose: 0.85 of the height, as the game's default */
    public float m_20236_(Pose pose) {
        return m_6972_(pose).f_20378_ * 0.85F;
    }

    /** getEyeY */
    public final double m_20188_() {
        return position.f_82480_ + m_20192_();
    }

    /** getEyePosition */
    public final Vec3 m_146892_() {
        return new Vec3(m_20185_(), m_20188_(), m_20189_());
    }

    /** lookAt */
    public void m_7618_(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor.m_90377_(this);
        double dx = target.f_82479_ - from.f_82479_;
        double dy = target.f_82480_ - from.f_82480_;
        double dz = target.f_82481_ - from.f_82481_;
        double flat = Math.sqrt(dx * dx + dz * dz);
        m_146926_(wrapDegrees((float) (-(Math.atan2(dy, flat) * (180F / Math.PI)))));
        m_146922_(wrapDegrees((float) (Math.atan2(dz, dx) * (180F / Math.PI)) - 90.0F));
        m_5616_(m_146908_());
        f_19860_ = m_146909_();
        f_19859_ = m_146908_();
    }

    // ---- size ----

    /** getBoundingBox */
    public final AABB m_20191_() {
        return bb;
    }

    /** getBoundingBoxForCulling */
    public AABB m_6921_() {
        return m_20191_();
    }

    /** getDimensions */
    public EntityDimensions m_6972_(Pose pose) {
        return type.m_20680_();
    }

    /** refreshDimensions: takes the size of the current pose */
    public void m_6210_() {
        // Unlike the game, no Forge size event is posted and a grown box is not moved to free
        // space.
        this.dimensions = m_6972_(pose);
        this.bb = dimensions.m_20384_(m_20185_(), m_20186_(), m_20189_());
    }

    /** getBbWidth */
    public float m_20205_() {
        return dimensions.f_20377_;
    }

    /** getBbHeight */
    public float m_20206_() {
        return dimensions.f_20378_;
    }

    /** setPose */
    public void m_20124_(Pose pose) {
        // In the game a pose change refreshes the size through the synched data; here size and box
        // stay until m_6210_ is called.
        this.pose = pose;
    }

    // ---- distances ----

    /** distanceTo */
    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    /** distanceToSqr */
    public double m_20280_(Entity other) {
        return m_20238_(other.m_20182_());
    }

    /** distanceToSqr */
    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x;
        double dy = m_20186_() - y;
        double dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** distanceToSqr */
    public double m_20238_(Vec3 at) {
        return m_20275_(at.f_82479_, at.f_82480_, at.f_82481_);
    }

    /** shouldRenderAtSqrDistance */
    public boolean m_6783_(double distanceSqr) {
        // The game also multiplies by the view-scale setting and takes a NaN box size as 1.
        double size = m_20191_().m_82309_() * 64.0;
        return distanceSqr < size * size;
    }

    // ---- the world around ----

    /** getFeetBlockState */
    public BlockState m_146900_() {
        return level.m_8055_(m_20183_());
    }

    /** isInWater */
    public boolean m_20069_() {
        // The game reports a flag set during the tick from fluid heights across the whole box;
        // here, as in m_20077_ and both isInFluidType methods, only the fluid at the feet's block,
        // looked up per call, counts.
        return level.m_6425_(m_20183_()).m_205070_(FluidTags.f_13131_);
    }

    /** isInLava */
    public boolean m_20077_() {
        return level.m_6425_(m_20183_()).m_205070_(FluidTags.f_13132_);
    }

    /** Forge: whether the entity stands in any fluid */
    public boolean isInFluidType() {
        return !level.m_6425_(m_20183_()).m_76178_();
    }

    /** Forge: whether the entity stands in the given fluid type */
    public boolean isInFluidType(FluidType fluidType) {
        FluidState fluid = level.m_6425_(m_20183_());
        return !fluid.m_76178_() && fluid.getFluidType() == fluidType;
    }

    /** isInWall: the eyes are inside a block */
    public boolean m_5830_() {
        // The game checks a small box at the eyes against suffocating collision shapes; here any
        // non-air block at the eye point counts, a flower too.
        return !f_19794_ && !level.m_8055_(BlockPos.m_274561_(m_20185_(), m_20188_(), m_20189_())).m_60795_();
    }

    /** checkFallDamage: adds up the fall and lands it on the ground */
    protected void m_7840_(double y, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            if (f_19789_ > 0.0F) {
                state.m_60734_().m_142072_(level, state, pos, this, f_19789_);
            }
            m_183634_();
        } else if (y < 0.0) {
            f_19789_ -= (float) y;
        }
    }

    /** causeFallDamage: plain entities take none, their passengers share the fall */
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        // Unlike the game, entity types tagged as immune to fall damage still pass the fall on.
        for (Entity passenger : m_20197_()) {
            passenger.m_142535_(distance, multiplier, source);
        }
        return false;
    }

    /** resetFallDistance */
    public void m_183634_() {
        this.f_19789_ = 0.0F;
    }

    // ---- ticking ----

    /** tick */
    public void m_8119_() {
        m_6075_();
    }

    /** baseTick: remembers the old position, counts the tick and burns */
    public void m_6075_() {
        // In the game the level sets the old position, xOld included, and counts tickCount before
        // tick; here baseTick does both and leaves xOld, yOld, zOld alone.
        f_19790_ = position.f_82479_;
        f_19791_ = position.f_82480_;
        f_19792_ = position.f_82481_;
        f_19859_ = yRot;
        f_19860_ = xRot;
        if (vehicle != null && vehicle.m_213877_()) {
            m_8127_();
        }
        f_19797_++;
        if (remainingFireTicks > 0) {
            if (m_5825_()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                // The game skips this damage while in lava and clears fire outright on the client;
                // here fire counts down on both sides.
                if (remainingFireTicks % 20 == 0 && !level.f_46443_) {
                    m_6469_(m_269291_().m_269387_(), 1.0F);
                }
                remainingFireTicks--;
            }
        }
        if (m_20186_() < level.m_141937_() - 64) {
            m_6088_();
        }
    }

    /** onBelowWorld */
    protected void m_6088_() {
        m_146870_();
    }

    /** rideTick: a passenger's tick, then it is carried to its seat */
    public void m_6083_() {
        m_20256_(Vec3.f_82478_);
        m_8119_();
        if (vehicle != null) {
            vehicle.m_7332_(this);
        }
    }

    // ---- hurt, fire, air ----

    /** hurt: plain entities take no damage */
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) {
            return false;
        }
        m_5834_();
        return false;
    }

    /** isInvulnerableTo */
    public boolean m_6673_(DamageSource source) {
        if (m_213877_()) {
            return true;
        }
        // The game lets any source tagged as bypassing invulnerability, or a creative player,
        // through; here only these two keys do.
        boolean bypasses = source.m_276093_(DamageTypes.f_268724_) || source.m_276093_(DamageTypes.f_286979_);
        return invulnerable && !bypasses;
    }

    /** isInvulnerable */
    public boolean m_20147_() {
        return invulnerable;
    }

    /** isAttackable */
    public boolean m_6097_() {
        return true;
    }

    /** fireImmune */
    public boolean m_5825_() {
        return type.m_20672_();
    }

    /** isOnFire */
    public boolean m_6060_() {
        return remainingFireTicks > 0 && !m_5825_();
    }

    /** setSecondsOnFire */
    public void m_20254_(int seconds) {
        // The game first shortens a living entity's burn by its fire protection; not here.
        int ticks = seconds * 20;
        if (remainingFireTicks < ticks) {
            m_7311_(ticks);
        }
    }

    /** setRemainingFireTicks */
    public void m_7311_(int ticks) {
        this.remainingFireTicks = ticks;
    }

    /** getRemainingFireTicks */
    public int m_20094_() {
        return remainingFireTicks;
    }

    /** clearFire */
    public void m_20095_() {
        m_7311_(0);
    }

    /** getAirSupply */
    public int m_20146_() {
        return airSupply;
    }

    /** setAirSupply */
    public void m_20301_(int air) {
        this.airSupply = air;
    }

    /** getMaxAirSupply */
    public int m_6062_() {
        return 300;
    }

    // ---- removal ----

    /** remove */
    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) {
            this.removalReason = reason;
        }
        if (removalReason.m_146965_()) {
            m_8127_();
        }
        // Unlike the game, the level's callback is not told of the removal and Forge capabilities
        // are not invalidated.
        m_20153_();
    }

    /** unsetRemoved: back in the world, e.g. a player who changed level */
    public void m_146912_() {
        this.removalReason = null;
    }

    /** discard */
    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    /** kill */
    public void m_6074_() {
        m_142687_(RemovalReason.KILLED);
    }

    /** isRemoved */
    public boolean m_213877_() {
        return removalReason != null;
    }

    /** getRemovalReason */
    @Nullable
    public RemovalReason m_146911_() {
        return removalReason;
    }

    /** isAlive */
    public boolean m_6084_() {
        return !m_213877_();
    }

    /** shouldBeSaved */
    public boolean m_142391_() {
        // The game also refuses to save a passenger, or a vehicle whose only passenger is a
        // player.
        return removalReason == null || removalReason.m_146966_();
    }

    // ---- flags ----

    /** isSpectator */
    public boolean m_5833_() {
        return false;
    }

    /** isShiftKeyDown */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** setShiftKeyDown */
    public void m_20260_(boolean down) {
        this.shiftKeyDown = down;
    }

    /** isDescending: a sneaking rider goes down */
    public boolean m_20164_() {
        return m_6144_();
    }

    /** isCrouching */
    public boolean m_6047_() {
        return pose == Pose.CROUCHING;
    }

    /** isCurrentlyGlowing */
    public boolean m_142038_() {
        return glowing;
    }

    /** setGlowingTag */
    public void m_146915_(boolean glowing) {
        this.glowing = glowing;
    }

    /** isInvisible */
    public boolean m_20145_() {
        return invisible;
    }

    /** setSilent */
    public void m_20225_(boolean silent) {
        this.silent = silent;
    }

    /** isPickable */
    public boolean m_6087_() {
        return false;
    }

    /** isPushable */
    public boolean m_6094_() {
        return false;
    }

    /** canBeCollidedWith */
    public boolean m_5829_() {
        return false;
    }

    /** Forge: data of mods kept with the entity */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    // ---- names ----

    /** getName */
    public Component m_7755_() {
        return customName != null ? customName : m_5677_();
    }

    /** getTypeName */
    protected Component m_5677_() {
        return Component.m_237115_(type.m_20675_());
    }

    /** getDisplayName */
    public Component m_5446_() {
        // The game adds team formatting, a hover event and the UUID as insertion; here the name is
        // returned bare.
        return m_7755_();
    }

    /** hasCustomName */
    public boolean m_8077_() {
        return customName != null;
    }

    /** setCustomName */
    public void m_6593_(@Nullable Component name) {
        this.customName = name;
    }

    /** interact: a player's click on the entity */
    public net.minecraft.world.InteractionResult m_6096_(net.minecraft.world.entity.player.Player player,
            net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    /** playStepSound: no sound here */
    protected void m_7355_(BlockPos pos, BlockState state) {
    }

    /** playSound: nothing is heard here */
    public void m_5496_(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
    }

    /** spawnAtLocation: drops one of the item at the feet */
    @Nullable
    public net.minecraft.world.entity.item.ItemEntity m_19998_(net.minecraft.world.level.ItemLike item) {
        return m_19983_(new net.minecraft.world.item.ItemStack(item));
    }

    /** spawnAtLocation: drops the stack at the feet */
    @Nullable
    public net.minecraft.world.entity.item.ItemEntity m_19983_(net.minecraft.world.item.ItemStack stack) {
        if (stack.m_41619_() || level.f_46443_) {
            return null;
        }
        net.minecraft.world.entity.item.ItemEntity item =
                new net.minecraft.world.entity.item.ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), stack);
        item.m_32060_();
        // Unlike the game, drops are not gathered into Forge's captured-drops list when one is
        // active.
        level.m_7967_(item);
        return item;
    }

    /** isControlledByLocalInstance: a player rider steers on its own side, else the server does */
    public boolean m_6109_() {
        if (m_6688_() instanceof net.minecraft.world.entity.player.Player player) {
            return player.m_7578_();
        }
        return !level.f_46443_;
    }

    /** isAlliedTo */
    public boolean m_7307_(Entity other) {
        // The game compares scoreboard teams; here no entity is ever allied.
        return false;
    }

    // ---- riding ----

    /** startRiding */
    public boolean m_20329_(Entity vehicle) {
        return m_7998_(vehicle, false);
    }

    /** startRiding: Forge's mount event may refuse it */
    public boolean m_7998_(Entity vehicle, boolean force) {
        if (vehicle == this.vehicle || vehicle == this) {
            return false;
        }
        for (Entity above = vehicle; above.vehicle != null; above = above.vehicle) {
            if (above.vehicle == this) {
                return false;
            }
        }
        if (!ForgeEventFactory.canMountEntity(this, vehicle, true)) {
            return false;
        }
        if (!force && (!m_7341_(vehicle) || !vehicle.m_7310_(this))) {
            return false;
        }
        if (m_20159_()) {
            m_8127_();
        }
        m_20124_(Pose.STANDING);
        this.vehicle = vehicle;
        vehicle.m_20348_(this);
        return true;
    }

    /** canRide */
    protected boolean m_7341_(Entity vehicle) {
        // The game also waits out a boarding cooldown set on dismount; here only sneaking blocks
        // riding.
        return !m_6144_();
    }

    /** canAddPassenger */
    protected boolean m_7310_(Entity passenger) {
        return passengers.isEmpty();
    }

    /** addPassenger */
    protected void m_20348_(Entity passenger) {
        if (passenger.m_20202_() != this) {
            throw new IllegalStateException("Use x.startRiding(y), not y.addPassenger(x)");
        }
        // The game puts a player first on the server when the first passenger is not one; here
        // every passenger is appended.
        passengers.add(passenger);
    }

    /** removePassenger */
    protected void m_20351_(Entity passenger) {
        // Unlike the game, this neither throws while the passenger still names this vehicle nor
        // sets its boarding cooldown.
        passengers.remove(passenger);
    }

    /** stopRiding: Forge's mount event may refuse the dismount */
    public void m_8127_() {
        if (vehicle != null) {
            Entity old = vehicle;
            if (!ForgeEventFactory.canMountEntity(this, old, false)) {
                return;
            }
            this.vehicle = null;
            old.m_20351_(this);
        }
    }

    /** ejectPassengers */
    public void m_20153_() {
        for (Entity passenger : List.copyOf(passengers)) {
            passenger.m_8127_();
        }
    }

    /** getVehicle */
    @Nullable
    public Entity m_20202_() {
        return vehicle;
    }

    /** getRootVehicle */
    public Entity m_20201_() {
        Entity root = this;
        while (root.vehicle != null) {
            root = root.vehicle;
        }
        return root;
    }

    /** isPassenger */
    public boolean m_20159_() {
        return vehicle != null;
    }

    /** isVehicle */
    public boolean m_20160_() {
        return !passengers.isEmpty();
    }

    /** getPassengers */
    public List<Entity> m_20197_() {
        return List.copyOf(passengers);
    }

    /** getFirstPassenger */
    @Nullable
    public Entity m_146895_() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    /** hasPassenger */
    public boolean m_20363_(Entity passenger) {
        return passengers.contains(passenger);
    }

    /** isPassengerOfSameVehicle */
    public boolean m_20365_(Entity other) {
        return m_20201_() == other.m_20201_();
    }

    /** getIndirectPassengers: passengers and theirs */
    public Iterable<Entity> m_146897_() {
        List<Entity> all = new ArrayList<>();
        for (Entity passenger : passengers) {
            all.add(passenger);
            passenger.m_146897_().forEach(all::add);
        }
        return all;
    }

    /** getControllingPassenger */
    @Nullable
    public LivingEntity m_6688_() {
        return null;
    }

    /** positionRider */
    public void m_7332_(Entity passenger) {
        m_19956_(passenger, Entity::m_6034_);
    }

    /** positionRider: seats the passenger on top of the entity */
    protected void m_19956_(Entity passenger, MoveFunction move) {
        if (m_20363_(passenger)) {
            double y = m_20186_() + m_6048_() + passenger.m_6049_();
            move.m_20372_(passenger, m_20185_(), y, m_20189_());
        }
    }

    /** getPassengersRidingOffset */
    public double m_6048_() {
        return dimensions.f_20378_ * 0.75;
    }

    /** getMyRidingOffset */
    public double m_6049_() {
        return 0.0;
    }

    /** getDismountLocationForPassenger */
    public Vec3 m_7688_(LivingEntity passenger) {
        return new Vec3(m_20185_(), m_20191_().f_82292_, m_20189_());
    }

    /** Forge: whether a rider may use items on things */
    public boolean canRiderInteract() {
        return false;
    }

    /** Forge: whether a rider is drawn seated */
    public boolean shouldRiderSit() {
        return true;
    }

    /** Forge: whether the entity is made of parts */
    public boolean isMultipartEntity() {
        return false;
    }

    /** Forge: the parts of a multipart entity */
    @Nullable
    public PartEntity<?>[] getParts() {
        return null;
    }

    // ---- seen by players ----

    /** stopSeenByPlayer */
    public void m_6452_(net.minecraft.server.level.ServerPlayer player) {
    }

    /** startSeenByPlayer */
    public void m_6457_(net.minecraft.server.level.ServerPlayer player) {
    }

    /** getAddEntityPacket: there is no network here, so no packet */
    @Nullable
    public Packet<ClientGamePacketListener> m_5654_() {
        return null;
    }

    // ---- saving ----

    /** saveWithoutId: the entity's state with its own extra data */
    public CompoundTag m_20240_(CompoundTag tag) {
        // The game writes a passenger's Pos with its vehicle's x and z; here the entity's own are
        // used.
        tag.m_128365_("Pos", doubles(m_20185_(), m_20186_(), m_20189_()));
        tag.m_128365_("Motion", doubles(deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.m_128566_(yRot));
        rotation.add(FloatTag.m_128566_(xRot));
        tag.m_128365_("Rotation", rotation);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128376_("Fire", (short) remainingFireTicks);
        tag.m_128376_("Air", (short) airSupply);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128362_("UUID", uuid);
        if (customName != null) {
            // The game stores the name as JSON text; here the plain string is saved, and load
            // reads it back as literal text.
            tag.m_128359_("CustomName", customName.getString());
        }
        if (customNameVisible) {
            tag.m_128379_("CustomNameVisible", true);
        }
        if (silent) {
            tag.m_128379_("Silent", true);
        }
        if (noGravity) {
            tag.m_128379_("NoGravity", true);
        }
        if (glowing) {
            tag.m_128379_("Glowing", true);
        }
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String name : tags) {
                list.add(StringTag.m_129297_(name));
            }
            tag.m_128365_("Tags", list);
        }
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData.m_6426_());
        }
        m_7380_(tag);
        return tag;
    }

    /** load: reads what saveWithoutId wrote */
    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        if (pos.size() == 3) {
            // The game throws on a non-finite position; here it is loaded as is.
            m_6034_(number(pos, 0), number(pos, 1), number(pos, 2));
            m_146867_();
        }
        ListTag motion = tag.m_128437_("Motion", 6);
        if (motion.size() == 3) {
            // The game zeroes any motion component beyond ±10; here motion loads as saved.
            m_20334_(number(motion, 0), number(motion, 1), number(motion, 2));
        }
        ListTag rotation = tag.m_128437_("Rotation", 5);
        if (rotation.size() == 2) {
            m_146922_((float) number(rotation, 0));
            m_146926_((float) number(rotation, 1));
        }
        f_19789_ = tag.m_128457_("FallDistance");
        remainingFireTicks = tag.m_128448_("Fire");
        if (tag.m_128441_("Air")) {
            airSupply = tag.m_128448_("Air");
        }
        onGround = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) {
            uuid = tag.m_128342_("UUID");
        }
        customName = tag.m_128441_("CustomName") ? Component.m_237113_(tag.m_128461_("CustomName")) : null;
        customNameVisible = tag.m_128471_("CustomNameVisible");
        silent = tag.m_128471_("Silent");
        noGravity = tag.m_128471_("NoGravity");
        glowing = tag.m_128471_("Glowing");
        tags.clear();
        ListTag names = tag.m_128437_("Tags", 8);
        for (int i = 0; i < names.size(); i++) {
            tags.add(names.m_128778_(i));
        }
        if (tag.m_128441_("ForgeData")) {
            persistentData = tag.m_128469_("ForgeData").m_6426_();
        }
        m_7378_(tag);
    }

    private static double lerp(double delta, double from, double to) {
        return from + delta * (to - from);
    }

    private static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        }
        if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double value : values) {
            list.add(DoubleTag.m_128500_(value));
        }
        return list;
    }

    private static double number(ListTag list, int index) {
        return ((NumericTag) list.get(index)).m_7061_();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + m_20185_() + ", y="
                + m_20186_() + ", z=" + m_20189_() + "]";
    }

    /** Moves a passenger to a seat. */
    @FunctionalInterface
    public interface MoveFunction {
        /** accept */
        void m_20372_(Entity entity, double x, double y, double z);
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        /** shouldDestroy */
        public boolean m_146965_() {
            return destroy;
        }

        /** shouldSave */
        public boolean m_146966_() {
            return save;
        }
    }
}
