/*
 * Runs an elite soldier's three-move combat cycle on the server. A goal picks a move from the
 * distance to a visible target, and begin() fixes a way and a spot and enters the windup. The
 * per-tick server update then steps the synched phase through WINDUP, GOING (for the leap and the
 * dash only) and RECOVER, and back to IDLE. Move and phase sit in synched entity data, while the
 * counters, the way, the spot and the per-move readyAt table live only in fields. Every hit goes
 * through one strike helper that damages and then flings through OrdealThrow, and a landed hit
 * shortens the recovery, after which the move's cooldown is stamped into readyAt.
 */
package com.garrezo.inosky.entities;

import com.garrezo.inosky.challenges.OrdealThrow;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import xyz.pixelatedw.mineminenomi.entities.ai.goals.ImprovedMeleeAttackGoal;
import xyz.pixelatedw.mineminenomi.entities.mobs.OPEntity;

/**
 * An elite divine soldier with three set pieces, each announced by a windup:
 *
 * <ul>
 *   <li><b>Palm-Driver</b> – a forward strike that hits every foe in a lane
 *       ahead of him, flinging whoever it catches.</li>
 *   <li><b>Crushing Stomach</b> – a leap toward a marked spot that crushes
 *       everything around it on landing, hardest right at his feet.</li>
 *   <li><b>Mountain Drop</b> – a fast dash along a marked line that strikes the
 *       first foe it meets.</li>
 * </ul>
 *
 * Moves are chosen by {@link MountainGoal} and driven tick by tick from the
 * server-side {@code m_8024_}.
 */
public class DivineCommanderEntity extends DivineSoldierEntity {

    // ===== STATS =====
    public static final int MIN_DORIKI = 5500;
    /**
     * Together with MIN_DORIKI, returned by the minDoriki and maxDoriki overrides.
     */
    public static final int MAX_DORIKI = 6500;

    // ===== THE PALM-DRIVER =====
    public static final double PUNCH_REACH = 4.2;
    /**
     * Half-width of the lane: punch compares the absolute sideways offset against it, so the lane
     * is 3.2 blocks wide in all.
     */
    public static final double PUNCH_WIDTH = 1.6;
    public static final float PUNCH_DAMAGE = 12.0f;
    /**
     * Passed to OrdealThrow.fling as the throw speed, with PUNCH_LIFT as the lift.
     */
    public static final double PUNCH_THROW = 2.0;
    public static final double PUNCH_LIFT = 0.45;

    // ===== THE CRUSHING STOMACH (a leap toward the spot, a crush at its end) =====
    public static final double STOMACH_MIN = 3.0;
    /**
     * The goal picks the leap only when the target is 3 to 10 blocks away and he stands on the
     * ground.
     */
    public static final double STOMACH_MAX = 10.0;
    /** Ticks over which the leap spreads its way to the spot. */
    public static final int STOMACH_FLIGHT = 18;
    /**
     * Horizontal reach of the crush and the radius of the warning ring; the dash also uses it to
     * size its search box.
     */
    public static final double STOMACH_RADIUS = 3.2;
    public static final float STOMACH_DAMAGE = 10.0f;
    /** Extra damage dealt this close to his feet at the end of the charge. */
    public static final double AXES_RADIUS = 1.8;
    /**
     * Added to STOMACH_DAMAGE, so a foe within AXES_RADIUS takes 16 instead of 10.
     */
    public static final float AXES_DAMAGE = 6.0f;

    // ===== THE MOUNTAIN DROP =====
    public static final double DROP_MIN = 8.0;
    /**
     * Also caps the length that lineLength traces for the dash markers.
     */
    public static final double DROP_MAX = 18.0;
    /**
     * Horizontal velocity per tick along the way, set at launch and set again on each GOING tick.
     */
    public static final double DROP_SPEED = 1.5;
    /**
     * GOING ticks the dash lasts before it stops short with no hit.
     */
    public static final int DROP_TICKS = 12;
    /**
     * Measured by nearest, where vertical offsets count only half.
     */
    public static final double DROP_REACH = 2.2;
    public static final float DROP_DAMAGE = 12.0f;
    public static final double DROP_THROW = 2.2;

    // ===== TIMING =====
    public static final int RECOVER_TICKS = 30;
    /** A hit shortens the recovery. */
    public static final int RECOVER_AFTER_A_HIT = 12;

    /**
     * The ordinal is what gets written to the synched MOVE byte, so reordering the constants
     * changes what clients read.
     */
    public enum Move {
        NONE(0, 0),

        /** Palm forward: a strike along a straight lane ahead. */
        PUNCH(14, 50),
        /** A leap toward the spot that crushes at its end. */
        STOMACH(14, 160),
        /** A fast dash along his way. */
        DROP(16, 180);

        /**
         * Ticks spent in WINDUP before the move resolves or launches; begin loads it into left.
         */
        public final int windup;
        /** Ticks after recovering before this move is ready again. */
        public final int cooldown;

        Move(int windup, int cooldown) {
            this.windup = windup;
            this.cooldown = cooldown;
        }
    }

    /**
     * The ordinal goes into the synched PHASE byte; busy() is true for every phase but IDLE.
     */
    public enum Phase {
        IDLE,
        WINDUP,
        GOING,
        RECOVER
    }

    /**
     * Read back through floorMod in move(), so a byte outside the enum wraps instead of throwing.
     */
    private static final EntityDataAccessor<Byte> MOVE =
            SynchedEntityData.m_135353_(DivineCommanderEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Byte> PHASE =
            SynchedEntityData.m_135353_(DivineCommanderEntity.class, EntityDataSerializers.f_135027_);

    /**
     * Horizontal unit direction of his moves; it points along +Z until begin first sets it.
     */
    private Vec3 way = new Vec3(0, 0, 1);
    /** The ground spot his crush is aimed at, fixed when the move begins. */
    private Vec3 spot = Vec3.f_82478_;
    /**
     * Ticks remaining in the current phase; set() loads it and each phase counts it down.
     */
    private int left;
    /**
     * Ticks spent in the current phase, counted up only in go(); set() resets it.
     */
    private int gone;
    /**
     * Tick count at which each move, by ordinal, is ready again; the zeros at spawn make every
     * move ready at once.
     */
    private final int[] readyAt = new int[Move.values().length];

    public DivineCommanderEntity(EntityType<? extends DivineCommanderEntity> type, Level level) {
        super(type, level);
    }

    // Move and phase are synched to clients.
    @Override
    protected void m_8097_() {
        super.m_8097_();
        // The defaults 0 decode to NONE and IDLE.
        this.f_19804_.m_135372_(MOVE, (byte) 0);
        this.f_19804_.m_135372_(PHASE, (byte) 0);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from OPEntity's base attributes and overrides six of them.
        return OPEntity.createAttributes()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22281_, 9.0D)
                .m_22268_(Attributes.f_22284_, 8.0D)
                .m_22268_(Attributes.f_22278_, 0.9D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22277_, 36.0D);
    }

    @Override
    protected void registerFightGoals() {
        // MountainGoal at priority 1 outranks the melee goal at 3, and because it claims MOVE and
        // LOOK, the melee goal is held off while a move runs.
        this.f_21345_.m_25352_(1, new MountainGoal(this));
        this.f_21345_.m_25352_(3, new ImprovedMeleeAttackGoal(this, 1.1, true));
    }

    public Move move() {
        // Wraps any stored byte into range: with four moves, a byte of -1 gives floorMod(-1, 4) =
        // 3, which is DROP.
        return Move.values()[Math.floorMod(this.f_19804_.m_135370_(MOVE), Move.values().length)];
    }

    public Phase phase() {
        return Phase.values()[Math.floorMod(this.f_19804_.m_135370_(PHASE), Phase.values().length)];
    }

    public boolean busy() {
        return this.phase() != Phase.IDLE;
    }

    // ===== ACCESSORS =====
    public Vec3 way() { return this.way; }

    public Vec3 spot() { return this.spot; }

    /**
     * For example, if PUNCH ends its recovery at tick 1000, readyAt holds 1050 and this stays
     * false until the tick count reaches 1050.
     */
    public boolean ready(Move move) {
        return this.f_19797_ >= this.readyAt[move.ordinal()];
    }

    /**
     * Every phase change goes through here, so both synched bytes stay in step and gone restarts
     * at 0 for each phase.
     */
    private void set(Move move, Phase phase, int ticks) {
        this.f_19804_.m_135381_(MOVE, (byte) move.ordinal());
        this.f_19804_.m_135381_(PHASE, (byte) phase.ordinal());
        this.left = ticks;
        this.gone = 0;
    }

    /** Called from the {@link MountainGoal} when a move starts. */
    public void begin(Move move, LivingEntity target) {
        // Horizontal offset to the target; when its squared length is under 1.0E-4 (under 0.01
        // blocks), the way falls back to his facing yaw so normalizing never divides by zero.
        Vec3 to = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1, 0, 1);
        this.way = to.m_82556_() < 1.0E-4 ? Vec3.m_82498_(0, this.m_146908_()) : to.m_82541_();
        // The spot keeps the target's position at this moment, height included, and is not updated
        // while the move runs.
        this.spot = target.m_20182_();
        this.m_21573_().m_26573_();
        this.set(move, Phase.WINDUP, move.windup);
        // The windup cue, before anything moves.
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_144149_,
                SoundSource.HOSTILE, 1.6F, 0.55F);
    }

    @Override
    public void m_8024_() {
        super.m_8024_();
        // Moves run only on the server; clients see them only through the synched move and phase.
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        switch (this.phase()) {
            case WINDUP -> this.windUp(level);
            case GOING -> this.go(level);
            case RECOVER -> {
                // Navigation is stopped on every recovery tick so pathing does not carry him while
                // he recovers.
                this.m_21573_().m_26573_();
                if (--this.left <= 0) {
                    // The cooldown counts from the end of the recovery: a leap ending at tick 500
                    // is ready again at 660.
                    this.readyAt[this.move().ordinal()] = this.f_19797_ + this.move().cooldown;
                    this.set(Move.NONE, Phase.IDLE, 0);
                }
            }
            default -> { }
        }
    }

    // ===== WINDUP =====
    private void windUp(ServerLevel level) {
        this.m_21573_().m_26573_();
        // Plant, and face the work: the crush is aimed at the marked spot.
        this.m_20334_(0, this.m_20184_().f_82480_, 0);
        // For the leap he looks at the marked spot; for the other moves, at a point 8 blocks along
        // the way at eye height.
        Vec3 eyes = this.move() == Move.STOMACH
                ? this.spot
                : this.m_20182_().m_82549_(this.way.m_82490_(8)).m_82520_(0, this.m_20192_(), 0);
        this.m_21563_().m_24950_(eyes.f_82479_, eyes.f_82480_, eyes.f_82481_, 30.0F, 30.0F);

        // Markers show on every other tick: a 14-tick windup announces at left 14, 12, …, 2, seven
        // times.
        if (this.left % 2 == 0) {
            this.announce(level);
        }

        // The move resolves on the tick left reaches 0, so the windup lasts exactly its windup
        // count.
        if (--this.left > 0) {
            return;
        }
        switch (this.move()) {
            case PUNCH -> {
                // The punch resolves at once after the swing; it has no GOING phase.
                this.m_6674_(InteractionHand.MAIN_HAND);
                boolean hit = this.punch(level);
                this.set(Move.PUNCH, Phase.RECOVER, hit ? RECOVER_AFTER_A_HIT : RECOVER_TICKS);
            }
            case STOMACH -> {
                // GOING is capped at 18 + 14 = 32 ticks in case he never lands.
                this.set(Move.STOMACH, Phase.GOING, STOMACH_FLIGHT + 14);
                // Only the upward push is set here; go() steers him toward the spot from the next
                // tick.
                this.m_20334_(this.m_20184_().f_82479_, 0.78, this.m_20184_().f_82481_);
                this.f_19864_ = true;
                level.m_5594_(null, this.m_20183_(), SoundEvents.f_144167_,
                        SoundSource.HOSTILE, 1.6F, 0.6F);
            }
            case DROP -> {
                this.set(Move.DROP, Phase.GOING, DROP_TICKS);
                // A short hop of 0.32 with full horizontal speed along the way.
                this.m_20334_(this.way.f_82479_ * DROP_SPEED, 0.32, this.way.f_82481_ * DROP_SPEED);
                this.f_19864_ = true;
                level.m_5594_(null, this.m_20183_(), SoundEvents.f_144167_,
                        SoundSource.HOSTILE, 1.6F, 0.8F);
            }
            // Reached only if the windup runs with no real move set, which sends him straight back
            // to IDLE.
            default -> this.set(Move.NONE, Phase.IDLE, 0);
        }
    }

    /** Ground markers before each move: lines along the way, a ring at the spot. */
    private void announce(ServerLevel level) {
        // Just above his feet, so the lane markers sit on the ground.
        double y = this.m_20186_() + 0.15;
        switch (this.move()) {
            case PUNCH -> {
                // Markers every half block from 1 to 4.2: seven points, from 1.0 to 4.0.
                for (double i = 1.0; i <= PUNCH_REACH; i += 0.5) {
                    level.m_8767_(ParticleTypes.f_123796_,
                            this.m_20185_() + this.way.f_82479_ * i, y, this.m_20189_() + this.way.f_82481_ * i,
                            1, 0.25, 0.0, 0.25, 0.0);
                }
            }
            case STOMACH -> {
                // 24 points spaced π/12 (15°) apart ring the spot at STOMACH_RADIUS.
                for (int i = 0; i < 24; i++) {
                    double angle = i * Math.PI / 12;
                    level.m_8767_(ParticleTypes.f_123796_,
                            this.spot.f_82479_ + Math.cos(angle) * STOMACH_RADIUS, this.spot.f_82480_ + 0.15,
                            this.spot.f_82481_ + Math.sin(angle) * STOMACH_RADIUS, 1, 0.03, 0.0, 0.03, 0.0);
                }
            }
            case DROP -> {
                // The line stops where terrain would, so the marker shows how far the dash can go.
                double len = this.lineLength();
                for (double i = 1.0; i <= len; i += 0.5) {
                    level.m_8767_(ParticleTypes.f_123796_,
                            this.m_20185_() + this.way.f_82479_ * i, y, this.m_20189_() + this.way.f_82481_ * i,
                            1, 0.03, 0.0, 0.03, 0.0);
                }
            }
            default -> { }
        }
    }

    /** Blocks toward the way before terrain stops the drop line. */
    public double lineLength() {
        // Traces from his mid-height along the way for up to 18 blocks: a miss returns 18, a wall
        // about 6 blocks ahead returns about 6. It only sizes the markers; the dash itself ends on
        // time, on a hit or on a collision.
        double limit = DROP_MAX;
        Vec3 from = this.m_20182_().m_82520_(0, this.m_20206_() * 0.5, 0);
        BlockHitResult block = this.m_9236_().m_45547_(new ClipContext(from,
                from.m_82549_(this.way.m_82490_(limit)), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this));
        if (block.m_6662_() == HitResult.Type.MISS) {
            return limit;
        }
        return block.m_82450_().m_82554_(from);
    }

    // ===== GOING =====
    private void go(ServerLevel level) {
        this.m_21573_().m_26573_();
        // gone counts up and left counts down once per GOING tick.
        this.gone++;
        this.left--;

        if (this.move() == Move.STOMACH) {
            // Steer toward the spot every tick, crush on landing.
            int steps = Math.max(1, STOMACH_FLIGHT - this.gone);
            // Example: 10 blocks away at gone 1 gives steps 17 and a step of about 0.59 blocks per
            // tick.
            Vec3 step = this.spot.m_82546_(this.m_20182_()).m_82542_(1, 0, 1).m_82490_(1.0 / steps);
            // Caps the horizontal speed at 1.2 blocks per tick, so a far spot is closed late in
            // the flight.
            if (step.m_82553_() > 1.2) {
                step = step.m_82541_().m_82490_(1.2);
            }
            // Vertical velocity is kept, so gravity alone shapes the arc.
            this.m_20334_(step.f_82479_, this.m_20184_().f_82480_, step.f_82481_);
            // Landing counts only after 5 ticks so the ground he jumped from cannot crush at once;
            // the 32-tick cap ends the leap otherwise.
            if ((this.gone >= 5 && this.m_20096_()) || this.left <= 0) {
                boolean hit = this.crush(level);
                this.m_20256_(Vec3.f_82478_);
                this.set(Move.STOMACH, Phase.RECOVER, hit ? RECOVER_AFTER_A_HIT : RECOVER_TICKS);
            }
            return;
        }

        // The drop keeps his way: no steering once it has started.
        this.m_20334_(this.way.f_82479_ * DROP_SPEED, this.m_20184_().f_82480_, this.way.f_82481_ * DROP_SPEED);
        level.m_8767_(ParticleTypes.f_123796_, this.m_20185_(), this.m_20186_() + 1.0,
                this.m_20189_(), 3, 0.3, 0.3, 0.3, 0.01);

        // The first foe within reach takes the blow and ends the drop.
        LivingEntity in = this.nearest(this.others(new AABB(this.m_20183_()).m_82400_(STOMACH_RADIUS)), DROP_REACH);
        if (in != null) {
            this.strike(level, in, DROP_DAMAGE, this.way, DROP_THROW, 0.5);
            // The dash keeps a tenth of its velocity after the hit.
            this.m_20256_(this.m_20184_().m_82490_(0.1));
            this.set(Move.DROP, Phase.RECOVER, RECOVER_AFTER_A_HIT);
        } else if (this.left <= 0 || (this.gone >= 2 && this.f_19862_)) {
            // Out of time or against a wall: stop short.
            this.m_20256_(this.m_20184_().m_82490_(0.2));
            // No hit here, so the recovery is the full 30 ticks.
            this.set(Move.DROP, Phase.RECOVER, RECOVER_TICKS);
        }
    }

    // ===== THE STRIKES =====
    /** The straight strike: every foe up to {@value #PUNCH_REACH} ahead and within {@value #PUNCH_WIDTH} of his way. */
    public boolean punch(ServerLevel level) {
        boolean any = false;
        // The way turned 90° in the horizontal plane, used to measure sideways offset.
        Vec3 side = new Vec3(-this.way.f_82481_, 0, this.way.f_82479_);
        // The box, grown one block past the reach, narrows the candidates before the exact lane
        // test.
        for (LivingEntity e : this.others(this.m_20191_().m_82400_(PUNCH_REACH + 1.0))) {
            Vec3 rel = e.m_20182_().m_82546_(this.m_20182_());
            // Forward distance along the way; example: with way (1, 0, 0) a foe at offset (3, 0,
            // 1) has forward 3 and across 1, so it is hit.
            double forward = rel.f_82479_ * this.way.f_82479_ + rel.f_82481_ * this.way.f_82481_;
            double across = Math.abs(rel.f_82479_ * side.f_82479_ + rel.f_82481_ * side.f_82481_);
            // Foes up to half a block behind him still count, and the height difference must be
            // 3.5 or less.
            if (forward >= -0.5 && forward <= PUNCH_REACH && across <= PUNCH_WIDTH
                    && Math.abs(rel.f_82480_) <= 3.5) {
                // Every foe in the lane is struck and thrown along the way; any becomes true if
                // one blow lands.
                any |= this.strike(level, e, PUNCH_DAMAGE, this.way, PUNCH_THROW, PUNCH_LIFT);
            }
        }
        // The impact sound plays whether or not anything was hit.
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_12316_,
                SoundSource.HOSTILE, 1.6F, 0.5F);
        return any;
    }

    /** The crush at the end of the charge: everything around his feet. */
    public boolean crush(ServerLevel level) {
        boolean any = false;
        for (LivingEntity e : this.others(this.m_20191_().m_82400_(STOMACH_RADIUS + 1.0))) {
            // Only the horizontal offset sets the crush distance and the throw direction.
            Vec3 rel = e.m_20182_().m_82546_(this.m_20182_()).m_82542_(1, 0, 1);
            double dist = rel.m_82553_();
            // Skips foes beyond the radius or more than 3 blocks above or below his feet.
            if (dist > STOMACH_RADIUS || Math.abs(e.m_20186_() - this.m_20186_()) > 3.0) {
                continue;
            }
            boolean under = dist <= AXES_RADIUS;
            // A foe standing right at his feet is thrown along the way, since its zero offset has
            // no direction.
            Vec3 out = dist < 0.001 ? this.way : rel.m_82541_();
            // Example: a foe 1 block away takes 10 + 6 = 16; one 2.5 blocks away takes 10.
            any |= this.strike(level, e, STOMACH_DAMAGE + (under ? AXES_DAMAGE : 0), out, 1.4, 0.5);
            if (under) {
                // Too close to his feet: the extra damage.
                level.m_8767_(ParticleTypes.f_123766_, e.m_20185_(),
                        e.m_20227_(0.5), e.m_20189_(), 3, 0.4, 0.2, 0.4, 0.0);
            }
        }
        level.m_8767_(ParticleTypes.f_123813_, this.m_20185_(),
                this.m_20186_() + 0.5, this.m_20189_(), 2, 0.6, 0.1, 0.6, 0.0);
        level.m_8767_(ParticleTypes.f_123796_, this.m_20185_(), this.m_20186_() + 0.2,
                this.m_20189_(), 40, 1.6, 0.1, 1.6, 0.08);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_11913_,
                SoundSource.HOSTILE, 1.4F, 0.6F);
        return any;
    }

    private boolean strike(ServerLevel level, LivingEntity e, float damage, Vec3 out, double throwSpeed, double lift) {
        Vec3 before = e.m_20184_();
        // The velocity is read before the damage call so the fling starts from the foe's motion
        // before the hit; if the damage call reports it did not land, there is no fling or
        // particle and the caller's hit flag stays false.
        if (!e.m_6469_(this.m_269291_().m_269333_(this), damage)) {
            return false;
        }
        OrdealThrow.fling(e, before, out, throwSpeed, lift);
        level.m_8767_(ParticleTypes.f_123797_, e.m_20185_(), e.m_20227_(0.5), e.m_20189_(), 8, 0.3, 0.3, 0.3, 0.2);
        return true;
    }

    private List<LivingEntity> others(AABB box) {
        // Leaves out himself, dead or spectating entities, creative players and every
        // DivineSoldierEntity, commanders included.
        return this.m_9236_().m_6443_(LivingEntity.class, box, e -> e != this && e.m_6084_()
                && !e.m_5833_() && !(e instanceof DivineSoldierEntity)
                && !(e instanceof Player p && p.m_7500_()));
    }

    private LivingEntity nearest(List<LivingEntity> list, double range) {
        LivingEntity best = null;
        double bestDist = range;
        for (LivingEntity e : list) {
            // Vertical offset counts half: a foe 2 blocks out and 1 up is at √(4 + 0.25) ≈ 2.06,
            // inside DROP_REACH. Because the test is <=, a later foe at an equal distance replaces
            // the earlier one.
            double distance = e.m_20182_().m_82546_(this.m_20182_()).m_82542_(1, 0.5, 1).m_82553_();
            if (distance <= bestDist) {
                bestDist = distance;
                best = e;
            }
        }
        return best;
    }

    @Override
    protected boolean cutsWithThePalm() {
        return false;
    }

    @Override
    protected int minDoriki() {
        return MIN_DORIKI;
    }

    @Override
    protected int maxDoriki() {
        return MAX_DORIKI;
    }

    @Override
    public float m_6100_() {
        return 0.55F;
    }

    /**
     * Picks the commander's next move from the distance to a visible target
     * and starts it, holding on while the move runs.
     */
    private static final class MountainGoal extends Goal {

        private final DivineCommanderEntity commander;

        MountainGoal(DivineCommanderEntity commander) {
            this.commander = commander;
            // Claiming MOVE, LOOK and JUMP blocks lower-priority goals that need them while a move
            // runs.
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
        }

        /**
         * The punch is tried first and even in the air; the leap and the dash need ground. Where
         * ranges overlap, the order decides: at 3 to 3.6 blocks the punch wins if ready, and at 8
         * to 10 the leap comes before the dash.
         */
        private Move pick() {
            LivingEntity target = this.commander.m_5448_();
            if (target == null || !target.m_6084_()
                    || !this.commander.m_21574_().m_148306_(target)) {
                return Move.NONE;
            }
            // Straight-line distance, height included.
            double dist = this.commander.m_20270_(target);
            if (dist <= 3.6 && this.commander.ready(Move.PUNCH)) {
                return Move.PUNCH;
            }
            if (!this.commander.m_20096_()) {
                return Move.NONE;
            }
            if (dist >= STOMACH_MIN && dist <= STOMACH_MAX
                    && this.commander.ready(Move.STOMACH)) {
                return Move.STOMACH;
            }
            if (dist >= DROP_MIN && dist <= DROP_MAX
                    && this.commander.ready(Move.DROP)) {
                return Move.DROP;
            }
            return Move.NONE;
        }

        @Override
        public boolean m_8036_() {
            return !this.commander.busy() && this.pick() != Move.NONE;
        }

        @Override
        public boolean m_8045_() {
            // The goal stays active through windup, going and recovery, ending only when the phase
            // is back at IDLE.
            return this.commander.busy();
        }

        @Override
        public boolean m_6767_() {
            return false;
        }

        @Override
        public void m_8056_() {
            // The choice is made again here, since the result from the start check is not kept.
            Move move = this.pick();
            LivingEntity target = this.commander.m_5448_();
            if (move != Move.NONE && target != null) {
                this.commander.begin(move, target);
            }
        }
    }
}
