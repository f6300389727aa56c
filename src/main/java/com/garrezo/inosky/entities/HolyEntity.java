package com.garrezo.inosky.entities;

import com.garrezo.inosky.challenges.IronBarbs;
import com.garrezo.inosky.challenges.OrdealThrow;

import java.util.EnumSet;
import java.util.Iterator;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A guard dog with two abilities.
 *
 * <p>{@code Dash}. When its target stands at mid range and can be seen, the dog rushes
 * straight at where the target stood. Coming within reach, it rams the target and flings it.
 *
 * <p>{@code Sit}. Told to sit by a player who crouches near it and faces it squarely,
 * the dog sits for a while. In that spell it drops its target and its charge.
 * Once served and left without a living master, it sits for good.
 */
public class HolyEntity extends GiantDogEntity implements IronBarbs.Immune {

    /** Damage of the hit a charge lands, scaled by {@link #power()}. */
    public static final float DASH_DAMAGE = 5.0f;

    /** The nearest and farthest a foe may stand to be charged. */
    public static final double DASH_FROM = 4.5;
    public static final double DASH_TO = 11.0;

    /** How near it must come before the charge ends in a ram. */
    public static final double DASH_REACH = 2.6;

    /** The horizontal speed of a charge. */
    public static final double DASH_SPEED = 1.3;

    /** How many ticks a charge lasts. */
    public static final int DASH_TICKS = 14;

    /** How far a ram throws its target: outward, and upward. */
    public static final double DASH_THROW = 1.3;
    public static final double DASH_LIFT = 0.38;

    /** How near a croucher must stand, and how squarely they must face it. */
    public static final double SIT_WITHIN = 6.0;
    public static final double SIT_FACING = 0.85;

    /** How long it sits, and how long before it can be told to sit again. */
    public static final int SIT_TICKS = 80;
    public static final int SIT_AGAIN = 300;

    /** The message shown to nearby players when it sits. */
    public static final String SIT_MESSAGE = "ordeal.inosky.iron.sit";

    /** Damage multiplier when serving a hard master. */
    public static final float HARD_POWER = 1.5F;

    /** The one it serves; null where it has none. */
    @Nullable
    private LivingEntity master;
    private boolean served;

    /** Serving a hard master: stronger attributes and a shorter dash cooldown. */
    private boolean hard;

    /** The tick from which the next dash is allowed. */
    private int dashReadyAt = 60;

    /** Ticks of the current charge still to run; zero when not charging. */
    private int dashing;

    /** The direction of the current charge, fixed when it starts. */
    private Vec3 dashWay = Vec3.f_82478_;

    /** The tick at which the sitting ends. */
    private int sitUntil;

    /** The tick before which sitting is not begun again. */
    private int sitReadyAt;

    /**
     * Variant 0 and the two zero path costs are set for every instance, before any serve() call.
     */
    public HolyEntity(EntityType<? extends HolyEntity> type, Level level) {
        super(type, level);
        setVariant(0);
        m_21530_();
        m_21441_(BlockPathTypes.DAMAGE_OTHER, 0.0f);
        m_21441_(BlockPathTypes.DANGER_OTHER, 0.0f);
    }

    /**
     * Base attributes for an unserved dog; serve(master, true) raises three of them afterwards.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 150.0)
                .m_22268_(Attributes.f_22279_, 0.32)
                .m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22278_, 0.8)
                .m_22268_(Attributes.f_22277_, 64.0);
    }

    /** Enlisted under this master, or none, and made stronger if hard. */
    public void serve(@Nullable LivingEntity master, boolean hard) {
        // served stays true even with a null master, so the next tick makes it sit for good.
        this.master = master;
        this.served = true;
        this.hard = hard;
        if (hard) {
            m_21051_(Attributes.f_22276_).m_22100_(300.0);
            m_21051_(Attributes.f_22281_).m_22100_(4.5);
            m_21051_(Attributes.f_22284_).m_22100_(8.0);
            // Set after the attribute changes so the new maximum is the one it is filled to.
            m_21153_(m_21233_());
        }
    }

    /** Damage multiplier of its ram. */
    public float power() {
        // A hard ram deals 5.0 × 1.5 = 7.5; otherwise 5.0.
        return hard ? HARD_POWER : 1.0f;
    }

    /** Sitting now; it ignores foes meanwhile. */
    public boolean isSitting() {
        // With sitUntil at Integer.MAX_VALUE this is true for every later tick, which is how
        // sitting for good is kept.
        return this.f_19797_ < this.sitUntil;
    }

    @Override
    protected void m_8099_() {
        // Sit shares priority 0 with Float and outranks Dash (1) and melee (2).
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(0, new SitGoal(this));
        this.f_21345_.m_25352_(1, new DashGoal(this));
        // melee only while neither sitting nor charging
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.2, true) {
            @Override
            public boolean m_8036_() {
                return !isSitting() && dashing == 0 && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return !isSitting() && dashing == 0 && super.m_8045_();
            }
        });
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    @Override
    public boolean m_6785_(double distance) {
        return false; // never despawns
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // served but its master is gone: sit for good
        if (served && (master == null || !master.m_6084_())) {
            // Checked so sitDown runs once rather than every tick once the master is gone.
            if (!this.m_21825_()) {
                // Set before sitDown so isSitting() already holds when the rest of this tick runs.
                this.sitUntil = Integer.MAX_VALUE;
                sitDown();
            }
        } else if (master instanceof Mob m && !isSitting()) {
            LivingEntity target = m.m_5448_();
            // Follows the master's target, including clearing it on null, but never adopts a dead
            // one; the check also skips reassigning the same target each tick.
            if (target != this.m_5448_() && (target == null || target.m_6084_())) {
                this.m_6710_(target);
            }
        }

        // While sitting nothing below runs: no charge, no new order to sit.
        if (isSitting()) {
            return;
        }
        // Reached only once the spell has run out, so the flag is cleared here and not in sit().
        if (this.m_21825_()) {
            this.m_21837_(false); // the sitting spell is over
        }
        // The charge is advanced here, on the same tick check as sitting, so a sit always stops it
        // first.
        if (this.dashing > 0) {
            runDash();
        }

        // told to sit by a player crouching before it
        if (this.f_19797_ % 5 == 0 && this.f_19797_ >= this.sitReadyAt
                && this.m_9236_() instanceof ServerLevel level) {
            for (ServerPlayer player : level.m_6907_()) {
                if (isToldToSit(player)) {
                    sit(level);
                    // One order is enough; the rest of the players are not checked.
                    return;
                }
            }
        }
    }

    /** Told to sit: crouching, near, and facing it squarely. */
    public boolean isToldToSit(LivingEntity player) {
        if (!player.m_6084_() || player.m_5833_() || !player.m_6047_()
                || player.m_20270_(this) > SIT_WITHIN) {
            return false;
        }
        // Measured from the eyes to the middle of its height, so looking at its body counts.
        Vec3 toHim = this.m_20182_().m_82520_(0, this.m_20206_() * 0.5, 0).m_82546_(player.m_146892_());
        // A zero vector cannot be normalized, so a player at that exact point never counts. The
        // dot product of unit vectors is the cosine of the angle, so 0.85 allows about 32 degrees
        // off centre.
        return toHim.m_82556_() > 1.0e-4
                && player.m_20154_().m_82526_(toHim.m_82541_()) >= SIT_FACING;
    }

    public void sit(ServerLevel level) {
        // Sitting lasts 80 ticks; another order is ignored until 300 ticks from now, that is 220
        // ticks after it stands.
        this.sitUntil = this.f_19797_ + SIT_TICKS;
        this.sitReadyAt = this.f_19797_ + SIT_AGAIN;
        sitDown();
        level.m_5594_(null, m_20183_(), SoundEvents.f_12625_, SoundSource.HOSTILE, 1.5f, 0.6f);
        for (ServerPlayer near : level.m_6907_()) {
            // 4096 is 64 squared, the same figure as the follow range above.
            if (near.m_20280_(this) <= 4096.0) {
                near.m_5661_(Component.m_237115_(SIT_MESSAGE), true);
            }
        }
    }

    private void sitDown() {
        // Dropping the charge and the target is what makes it ignore foes while it sits.
        this.dashing = 0;
        this.m_6710_(null);
        this.m_21573_().m_26573_();
        this.m_21837_(true);
        // Horizontal motion is zeroed; downward motion is kept so it still falls, and upward
        // motion is cut.
        this.m_20334_(0, Math.min(0, this.m_20184_().f_82480_), 0);
    }

    /** Starts a charge at the foe where it stands now. */
    public void dash(LivingEntity target) {
        // Only horizontal; the height difference is ignored.
        Vec3 way = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0);
        // A foe straight above or below gives no direction, so no charge starts.
        if (way.m_82556_() < 1.0e-4) {
            return;
        }
        this.dashWay = way.m_82541_();
        this.dashing = DASH_TICKS;
        this.m_21573_().m_26573_();
        this.m_21563_().m_24960_(target, 30.0f, 30.0f);
        // Speed 1.3 sideways with a small upward hop of 0.25.
        this.m_20334_(dashWay.f_82479_ * DASH_SPEED, 0.25, dashWay.f_82481_ * DASH_SPEED);
        this.f_19864_ = true;
        this.m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_12619_, SoundSource.HOSTILE, 1.6f, 0.5f);
    }

    private void runDash() {
        this.dashing--;
        if (this.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123796_, m_20185_(), m_20186_() + 0.3, m_20189_(),
                    3, 0.5, 0.1, 0.5, 0.01);
        }
        LivingEntity target = this.m_5448_();
        // With no living target the charge simply runs out its remaining ticks.
        if (target == null || !target.m_6084_()) {
            return;
        }
        // Reach grows with the target's width: a target 0.6 wide is rammed within 2.6 + 0.3 = 2.9.
        if (this.m_20270_(target) <= DASH_REACH + target.m_20205_() * 0.5) {
            this.dashing = 0;
            this.m_20256_(m_20184_().m_82490_(0.15)); // stop at the ram, do not run past it
            ram(target);
        }
    }

    /** The ram that ends a charge: damage, and the foe thrown clear. */
    public boolean ram(LivingEntity target) {
        // Motion taken before the hit, because the damage may already change it; fling receives
        // the earlier value.
        Vec3 before = target.m_20184_();
        if (!target.m_6469_(m_269291_().m_269333_(this), DASH_DAMAGE * power())) {
            // the hit did not land
            return false;
        }
        // ram() may be called with no charge under way; then dashWay may be zero, and the throw
        // points from it to the target instead.
        Vec3 way = dashWay.m_82556_() < 1.0e-4
                ? target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0).m_82541_()
                : dashWay;
        OrdealThrow.fling(target, before, way, DASH_THROW, DASH_LIFT);
        this.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_12314_,
                SoundSource.HOSTILE, 1.3f, 0.7f);
        return true;
    }

    /** Sitting: kept in one place, foes unheeded. */
    private static final class SitGoal extends Goal {
        private final HolyEntity holy;

        SitGoal(HolyEntity holy) {
            this.holy = holy;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
        }

        @Override
        public boolean m_8036_() {
            return holy.isSitting();
        }

        @Override
        public boolean m_6767_() {
            return false;
        }

        @Override
        public void m_8037_() {
            holy.m_21573_().m_26573_();
        }
    }

    /** The charge at a foe standing at mid range. */
    private static final class DashGoal extends Goal {
        private final HolyEntity holy;

        DashGoal(HolyEntity holy) {
            this.holy = holy;
            this.m_7021_(EnumSet.of(Flag.JUMP));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity target = holy.m_5448_();
            if (target == null || !target.m_6084_() || holy.isSitting()
                    || holy.dashing > 0 || !holy.m_20096_() || holy.f_19797_ < holy.dashReadyAt) {
                return false;
            }
            double distance = holy.m_20270_(target);
            return distance >= DASH_FROM && distance <= DASH_TO
                    && holy.m_21574_().m_148306_(target);
        }

        @Override
        public boolean m_8045_() {
            // A one-shot goal: the charge runs from m_8024_, not from this goal.
            return false;
        }

        @Override
        public void m_8056_() {
            LivingEntity target = holy.m_5448_();
            if (target != null) {
                holy.dash(target);
                // A hard dog may charge again 110 ticks later, another 160; no charge is possible
                // before tick 60 either.
                holy.dashReadyAt = holy.f_19797_ + (holy.hard ? 110 : 160);
            }
        }
    }
}
