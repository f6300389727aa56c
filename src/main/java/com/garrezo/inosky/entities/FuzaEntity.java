package com.garrezo.inosky.entities;

import com.garrezo.inosky.challenges.OrdealGround;
import com.garrezo.inosky.challenges.ShuraOrdeal;
import com.garrezo.inosky.challenges.StringSnare;
import com.garrezo.inosky.init.SkyBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Shura's great bird. It flies where it likes: it waits at its post, circles its quarry breathing
 * fire down on it, and dives on a quarry the strings hold, raking it with its claws before it
 * climbs off again. Carrying Shura it hunts his target, and once he wants down it dives and sets
 * him down close over his quarry. Strings never snare it.
 */
public class FuzaEntity extends Mob implements StringSnare.Immune {

    /** What the bird is doing in the air. */
    public enum Flight {
        /** Hovering at its post, with no quarry. */
        WAIT,
        /** Falling on its quarry, claws first. */
        DIVE,
        /** Rising off its quarry after a pass. */
        CLIMB,
        /** Wheeling over its quarry, breathing fire on it. */
        CIRCLE
    }

    /** Damage of the fire, scaled by {@link #power()}: a standard breath takes exactly 3. */
    public static final float BREATH_DAMAGE = 3.0F;
    /** Seconds a body burns after the breath. */
    public static final int BREATH_FIRE_SECONDS = 4;
    /** How far the breath carries, and how wide it burns about its line. */
    public static final double BREATH_RANGE = 14.0;
    public static final double BREATH_WIDTH = 1.5;

    /** Damage of the claws at the bottom of a dive, scaled by {@link #power()}. */
    public static final float CLAW_DAMAGE = 5.0F;
    /** How near the quarry the claws reach. */
    public static final double CLAW_REACH = 2.2;

    /** Blocks per tick of each flight. */
    public static final double DIVE_SPEED = 0.8;
    public static final double CLIMB_SPEED = 0.6;
    public static final double CIRCLE_SPEED = 0.5;
    public static final double WAIT_SPEED = 0.3;

    /** The ring it wheels on over its quarry: its radius and its height over the quarry's feet. */
    public static final double CIRCLE_RADIUS = 7.0;
    public static final double CIRCLE_HEIGHT = 7.0;

    /** Ticks a climb lasts before it wheels round again. */
    public static final int CLIMB_TICKS = 20;
    /** A dive that has not reached its quarry by then is given up. */
    public static final int DIVE_TICKS = 60;

    /** Shura is set down only this close over his quarry. */
    public static final double SET_DOWN_OVER = 6.0;

    /** Damage multiplier in the Hard Ordeal. */
    public static final float HARD_POWER = 1.5F;
    /**
     * Maximum health in the Hard Ordeal. serve sets it in place of the 120 from createAttributes.
     */
    public static final double HARD_HEALTH = 260.0;

    /** The rider it serves; null when it flies alone. */
    @Nullable
    private ShuraEntity rider;
    /** The point of the arena it serves around; null until served. */
    @Nullable
    private Vec3 ballRoom;
    private boolean hard;
    private Flight flight = Flight.WAIT;

    /**
     * Ticks compared with the entity's own tick counter. The first dive waits 20 ticks, so it
     * comes in the bird's turn rather than at once, and the first breath 40.
     */
    private int diveReadyAt = 20;
    private int breathReadyAt = 40;

    /** When the current dive or climb began. */
    private int flightSince;
    /** Whether the current dive already raked its quarry, or gave Shura his pass. */
    private boolean clawed;
    private boolean passed;
    /** Angle on the ring, in radians. */
    private double wheel;

    public FuzaEntity(EntityType<? extends FuzaEntity> type, Level level) {
        super(type, level);
        // It flies on its own wings: no gravity pulls it down.
        this.m_20242_(true);
    }

    /**
     * Standard attributes. serve(rider, ballRoom, true) raises its health for the Hard Ordeal.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 120.0)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22281_, CLAW_DAMAGE)
                .m_22268_(Attributes.f_22284_, 6.0)
                .m_22268_(Attributes.f_22277_, 48.0);
    }

    /**
     * Enlisted under its rider, or none, around the arena's ball room. A hard bird has 260
     * health, filled at once, and strikes half again as hard.
     */
    public void serve(@Nullable ShuraEntity rider, Vec3 ballRoom, boolean hard) {
        this.rider = rider;
        this.ballRoom = ballRoom;
        this.hard = hard;
        this.flight = Flight.WAIT;
        if (hard) {
            this.m_21051_(Attributes.f_22276_).m_22100_(HARD_HEALTH);
            // Set after the attribute, so it is filled to the new maximum.
            this.m_21153_(this.m_21233_());
        }
    }

    /** Damage multiplier of its fire and claws. */
    public float power() {
        return this.hard ? HARD_POWER : 1.0F;
    }

    public Flight flight() {
        return this.flight;
    }

    @Nullable
    public ShuraEntity rider() {
        return this.rider;
    }

    /** Whether its rider sits on its back now. */
    private boolean carrying() {
        return this.rider != null && this.rider.m_6084_() && this.rider.m_20202_() == this;
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();

        // Carrying Shura, it hunts his target, and drops its own when he has none.
        if (this.carrying() && this.m_5448_() != this.rider.m_5448_()) {
            // Set only when the two differ, so an unchanged target is not set again each tick.
            this.m_6710_(this.rider.m_5448_());
        }
        LivingEntity target = this.m_5448_();
        // A target failing m_6084_ is dropped before the flights run, so they see null on this
        // same tick.
        if (target != null && !target.m_6084_()) {
            this.m_6710_(null);
            target = null;
        }

        if (this.carrying() && this.rider.wantsDown()) {
            // He wants down: with a quarry it dives to set him down over it, without one he is
            // let go where he is.
            if (target == null) {
                this.rider.m_8127_();
            } else if (this.flight != Flight.DIVE && this.flight != Flight.CLIMB) {
                // A dive or climb already under way is left alone, and the set-down then happens
                // in diveOn or climb. From WAIT or CIRCLE the dive starts at once, without the
                // strings or diveReadyAt.
                this.dive();
            }
        }

        // Runs after the checks above, so a flight started this tick is flown this tick. A WAIT
        // that finds a quarry, or a CIRCLE that loses one, only switches and does not move until
        // the next tick.
        switch (this.flight) {
            case WAIT -> this.waitAtPost(target);
            case CIRCLE -> this.circle(target);
            case DIVE -> this.diveOn(target);
            case CLIMB -> this.climb(target);
        }
    }

    /** Hovers at its post until a quarry turns up. */
    private void waitAtPost(@Nullable LivingEntity target) {
        if (target != null) {
            this.flight = Flight.CIRCLE;
            return;
        }
        // The post is the enemies' side of the ball room, FUZA_WAITS over it; unserved, it hovers
        // where it is.
        Vec3 post = this.ballRoom == null ? this.m_20182_()
                : this.ballRoom.m_82549_(OrdealGround.ENEMIES).m_82520_(0, ShuraOrdeal.FUZA_WAITS, 0);
        this.fly(post, WAIT_SPEED);
    }

    /** Wheels over its quarry, breathing fire on it, and dives once the strings hold it. */
    private void circle(@Nullable LivingEntity target) {
        if (target == null) {
            this.flight = Flight.WAIT;
            return;
        }
        // Both must hold: the strings on the quarry and the dive cooldown. So the first dive comes
        // no sooner than tick 20.
        if (StringSnare.isBound(target) && this.f_19797_ >= this.diveReadyAt) {
            this.dive();
            return;
        }

        // A sixteenth of a turn every four ticks or so: the ring is flown once in about 125
        // ticks.
        this.wheel += 0.05;
        Vec3 ring = target.m_20182_().m_82520_(Math.cos(this.wheel) * CIRCLE_RADIUS, CIRCLE_HEIGHT,
                Math.sin(this.wheel) * CIRCLE_RADIUS);
        this.fly(ring, CIRCLE_SPEED);

        // Breathes only once the cooldown is over, the quarry is within 14 blocks and passes
        // m_142582_, and the level is a server level.
        if (this.f_19797_ >= this.breathReadyAt && this.m_20270_(target) <= BREATH_RANGE
                && this.m_142582_(target) && this.m_9236_() instanceof ServerLevel level) {
            this.breathe(level, target);
            // The cooldown restarts only on a breath, so a quarry out of range is breathed on the
            // first tick it is back. The next breath comes 50 ticks later when hard, 80 otherwise.
            this.breathReadyAt = this.f_19797_ + (this.hard ? 50 : 80);
        }
    }

    private void dive() {
        this.flight = Flight.DIVE;
        this.flightSince = this.f_19797_;
        this.clawed = false;
        this.passed = false;
    }

    /**
     * Falls on its quarry. Shura gets his pass once the quarry is in his javelin's reach, is set
     * down once close enough over it if he wants down, and the claws rake it at the bottom.
     */
    private void diveOn(@Nullable LivingEntity target) {
        // The test is strictly more than DIVE_TICKS, so a dive flies at most 61 ticks. Giving up
        // goes through climbOff, which also sets the next dive cooldown.
        if (target == null || this.f_19797_ - this.flightSince > DIVE_TICKS) {
            this.climbOff();
            return;
        }
        this.fly(target.m_20182_(), DIVE_SPEED);

        if (this.carrying()) {
            ShuraEntity shura = this.rider;
            // passed keeps the javelin pass to once a dive, on the first tick the rider is within
            // PASS_REACH.
            if (!this.passed && shura.m_20270_(target) <= ShuraEntity.PASS_REACH) {
                this.passed = true;
                shura.javelinPass(target);
            }
            // This is checked on every dive tick after the pass, so he can be set down on the same
            // tick he throws.
            if (shura.wantsDown() && shura.m_20186_() - target.m_20186_() <= SET_DOWN_OVER) {
                shura.m_8127_();
            }
        }

        // The reach grows by half of target.m_20205_(): at 0.6 the claws strike from 2.5 blocks.
        if (!this.clawed && this.m_20270_(target) <= CLAW_REACH + target.m_20205_() * 0.5) {
            this.clawed = true;
            this.claws(target);
            // The climb starts whether or not the claws hurt. clawed is set first and the result
            // of claws is not read.
            this.climbOff();
        }
    }

    private void climbOff() {
        this.flight = Flight.CLIMB;
        this.flightSince = this.f_19797_;
        // A dive that is given up also ends here, so a miss waits as long as a hit: 70 ticks when
        // hard, 100 otherwise.
        this.diveReadyAt = this.f_19797_ + (this.hard ? 70 : 100);
    }

    /** Rises up and away from its quarry, then wheels round again. */
    private void climb(@Nullable LivingEntity target) {
        if (this.f_19797_ - this.flightSince >= CLIMB_TICKS) {
            // The climb lasts CLIMB_TICKS from its start. It then goes back to CIRCLE if a quarry
            // remains, else to WAIT.
            this.flight = target == null ? Flight.WAIT : Flight.CIRCLE;
            return;
        }
        Vec3 away = target == null ? this.m_20154_() : this.m_20182_().m_82546_(target.m_20182_());
        // Only the flat direction is kept. The climb's rise is the fixed 1 added below.
        away = new Vec3(away.f_82479_, 0, away.f_82481_);
        // Straight above its quarry it climbs off along +X.
        away = away.m_82556_() < 1.0E-4 ? new Vec3(1, 0, 0) : away.m_82541_();
        // The aim is 0.6 out and 1 up, about 1.17 away, so fly cuts it to 0.6. That is roughly
        // 0.31 outward and 0.51 upward a tick.
        this.fly(this.m_20182_().m_82549_(away.m_82490_(0.6)).m_82520_(0, 1, 0), CLIMB_SPEED);

        // Shura may still be let down while it climbs off, if it is close enough over his quarry.
        if (this.carrying() && target != null && this.rider.wantsDown()
                && this.rider.m_20186_() - target.m_20186_() <= SET_DOWN_OVER) {
            this.rider.m_8127_();
        }
    }

    /** Heads for the point at the given speed, slowing as it arrives, and faces its way. */
    private void fly(Vec3 point, double speed) {
        Vec3 way = point.m_82546_(this.m_20182_());
        double length = way.m_82553_();
        // Within one step it moves just the rest of the way, so it stops on the point. At speed
        // 0.5 with 0.2 left, it moves 0.2.
        Vec3 motion = length > speed ? way.m_82490_(speed / length) : way;
        this.m_20256_(motion);
        // A near-still bird keeps its facing rather than turning to the angle of an almost-zero
        // motion.
        if (motion.m_82556_() > 1.0E-4) {
            // atan2(z, x) minus 90 gives the game's yaw, where 0 faces +Z. Heading +Z gives 90 -
            // 90 = 0, and heading +X gives -90.
            float yaw = (float) (Math.toDegrees(Math.atan2(motion.f_82481_, motion.f_82479_)) - 90.0);
            this.m_146922_(yaw);
            this.f_20883_ = yaw;
        }
    }

    /** The claws at the bottom of a dive. */
    public boolean claws(LivingEntity target) {
        // When the hit is refused it returns false, with no swing and no sound.
        if (!target.m_6469_(this.m_269291_().m_269333_(this), CLAW_DAMAGE * this.power())) {
            return false;
        }
        this.m_6674_(InteractionHand.MAIN_HAND);
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12314_, SoundSource.HOSTILE, 1.2F, 0.8F);
        return true;
    }

    /**
     * Breathes fire from its beak to its target. The target takes the fire and burns; the strands
     * on it are fire-proof and stay. String Cloud within the fire's width of its line burns away.
     * Bodies behind the bird, beside the line or past the target are spared.
     */
    public void breathe(ServerLevel level, LivingEntity target) {
        Vec3 from = this.m_146892_();
        // The line ends at the target's position raised by half of m_20206_().
        Vec3 to = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);

        // Only the one it breathes at is hurt, so nothing behind or beside it is touched.
        if (target.m_6469_(this.m_269291_().m_269333_(this), BREATH_DAMAGE * this.power())) {
            target.m_20254_(BREATH_FIRE_SECONDS);
        }

        // Every String Cloud block whose middle lies within the fire's width of the line burns.
        AABB reach = new AABB(from, to).m_82400_(BREATH_WIDTH);
        // Every block between the two corner blocks of the box is visited. The distance test below
        // trims the box down to the line's width.
        for (BlockPos pos : BlockPos.m_121940_(BlockPos.m_274446_(new Vec3(reach.f_82288_, reach.f_82289_, reach.f_82290_)),
                BlockPos.m_274446_(new Vec3(reach.f_82291_, reach.f_82292_, reach.f_82293_)))) {
            if (level.m_8055_(pos).m_60713_(SkyBlocks.STRING_CLOUD.get())
                    && distanceToLine(Vec3.m_82512_(pos), from, to) <= BREATH_WIDTH) {
                // Flag 3 updates neighbours and sends the change to clients.
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            }
        }

        // Flames along the line, two a block; none at the beak itself.
        int steps = (int) Math.max(4.0, from.m_82554_(to) * 2.0);
        for (int i = 1; i <= steps; i++) {
            // i starts at 1, so the beak gets no flame and the last one sits on the target's
            // middle.
            Vec3 point = from.m_165921_(to, (double) i / (double) steps);
            level.m_8767_(ParticleTypes.f_123744_, point.f_82479_, point.f_82480_, point.f_82481_, 2, 0.15, 0.15, 0.15, 0.01);
        }
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_11705_, SoundSource.HOSTILE, 1.5F, 0.8F);
    }

    /** How far the point lies from the segment between the two ends. */
    private static double distanceToLine(Vec3 point, Vec3 from, Vec3 to) {
        Vec3 line = to.m_82546_(from);
        double lengthSqr = line.m_82556_();
        // A segment of no length is its own end.
        double t = lengthSqr < 1.0E-8 ? 0.0 : Math.max(0.0, Math.min(1.0, point.m_82546_(from).m_82526_(line) / lengthSqr));
        return point.m_82554_(from.m_82549_(line.m_82490_(t)));
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Using the bird gives PASS, so a player's click on it does nothing here.
        return InteractionResult.PASS;
    }

    // A bird takes no fall damage.
    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public boolean m_6785_(double distance) {
        return false; // never despawns
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The rider is never written, and the ball room only when it is set.
        tag.m_128379_("InoskyHard", this.hard);
        if (this.ballRoom != null) {
            tag.m_128347_("InoskyBallRoomX", this.ballRoom.f_82479_);
            tag.m_128347_("InoskyBallRoomY", this.ballRoom.f_82480_);
            tag.m_128347_("InoskyBallRoomZ", this.ballRoom.f_82481_);
        }
    }

    /** The rider is not saved: a bird read back from a save flies alone. */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.hard = tag.m_128471_("InoskyHard");
        // Only X is checked, since the three are always written together.
        if (tag.m_128441_("InoskyBallRoomX")) {
            this.ballRoom = new Vec3(tag.m_128459_("InoskyBallRoomX"), tag.m_128459_("InoskyBallRoomY"),
                    tag.m_128459_("InoskyBallRoomZ"));
        }
    }
}
