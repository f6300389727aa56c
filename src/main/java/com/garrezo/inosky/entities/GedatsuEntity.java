package com.garrezo.inosky.entities;

import com.garrezo.inosky.challenges.OrdealThrow;
import com.garrezo.inosky.challenges.SwampSnare;
import com.garrezo.inosky.init.SkyEntities;

import java.util.EnumSet;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

import xyz.pixelatedw.mineminenomi.api.challenges.InProgressChallenge;
import xyz.pixelatedw.mineminenomi.api.helpers.MobsHelper;
import xyz.pixelatedw.mineminenomi.entities.ai.goals.ClimbOutOfHoleGoal;
import xyz.pixelatedw.mineminenomi.entities.ai.goals.DashDodgeProjectilesGoal;
import xyz.pixelatedw.mineminenomi.entities.ai.goals.DashDodgeTargetGoal;
import xyz.pixelatedw.mineminenomi.entities.ai.goals.ImprovedMeleeAttackGoal;
import xyz.pixelatedw.mineminenomi.entities.ai.goals.SprintTowardsTargetGoal;
import xyz.pixelatedw.mineminenomi.entities.mobs.OPBossEntity;
import xyz.pixelatedw.mineminenomi.entities.mobs.OPEntity;
import xyz.pixelatedw.mineminenomi.init.ModAttributes;
import xyz.pixelatedw.mineminenomi.init.ModFactions;
import xyz.pixelatedw.mineminenomi.init.ModRaces;

/** Boss of the swamp ordeal.

<p>He fights with a jet punch that either lands at close range after a short windup or, from
farther away, flies along a line fixed when the windup starts and drawn on the ground while he
winds up. A punch that reaches nobody leaves him careless for a while.

<p>He can also snare a target in swamp ("burger"), and every so often he becomes careless on his
own, stopping and looking up while nearby players are told. */
public class GedatsuEntity extends OPBossEntity implements SwampSnare.Immune {

    public static final float PUNCH_DAMAGE         = 10.0F;
    /** Longest distance a jet punch starts from, and the length of the drawn line. */
    public static final double PUNCH_TO = 11.0;
    /** Within this distance the punch lands directly instead of flying. */
    public static final double PUNCH_REACH         = 2.6D;
    /** Horizontal speed of the flying punch. */
    public static final double PUNCH_SPEED         = 2.2D;
    /** How long the flight of a punch lasts. */
    public static final int    PUNCH_TICKS         = 10;
    /** Horizontal slap on a landed punch, and the flat lift under it. */
    public static final double PUNCH_THROW         = 1.7D;
    public static final double PUNCH_LIFT = 0.42;
    /** Windup before a close punch. */
    public static final int PUNCH_WINDUP = 10;
    /** Windup before a flying punch. */
    public static final int PUNCH_WINDUP_AFAR = 16;
    /** Careless pause after a punch misses. */
    public static final int MISS_TICKS = 35;
    /** Largest distance the swamp snare is started from. */
    public static final double BURGER_RANGE = 14.0;
    /** Windup before the snare. */
    public static final int BURGER_WINDUP = 15;
    /** How long the snare holds its target. */
    public static final int BURGER_TICKS = 100;
    /** Length of a scheduled careless pause. */
    public static final int CARELESS_TICKS = 60;
    public static final String CARELESS_MESSAGE     = "ordeal.inosky.swamp.careless";
    public static final float HARD_POWER = 1.5F;

    private static final DustParticleOptions SWAMP = new DustParticleOptions(new Vector3f(0.8F, 0.72F, 0.95F), 1.4F);

    /** Tick from which the next jet punch may start. */
    private int punchReadyAt = 60;
    /**
     * Ticks left in the flight of a punch; zero when none flies.
     */
    private int punching;
    /**
     * Ticks left in the windup; zero when none winds up.
     */
    private int windingUp;
    /** True if the winding punch will fly along its line rather than land directly. */
    private boolean punchFromAfar;
    /** Horizontal direction of the current punch. */
    private Vec3 punchWay = Vec3.f_82478_;
    private int burgerReadyAt = 100;
    /**
     * Tick up to which he stays careless; isCareless compares the tick count against it.
     */
    private int carelessUntil;
    /**
     * Tick at which the next scheduled careless pause starts.
     */
    private int carelessNextAt;

    public GedatsuEntity(EntityType<? extends GedatsuEntity> type, Level level) {
        super(type, level);
        atHomeOnTheSwamp();
    }

    public GedatsuEntity(InProgressChallenge challenge) {
        super(SkyEntities.GEDATSU.get(), challenge);
        atHomeOnTheSwamp();
    }

    private void atHomeOnTheSwamp() {
        // Lets him path through damaging and dangerous blocks.
        this.m_21441_(BlockPathTypes.DAMAGE_OTHER, 0.0F);
        this.m_21441_(BlockPathTypes.DANGER_OTHER, 0.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return OPEntity.createAttributes()
            .m_22268_(Attributes.f_22277_, 64.0D)
            .m_22268_(Attributes.f_22279_, 0.3D)
            .m_22268_(Attributes.f_22281_, 5.0D)
            .m_22268_(Attributes.f_22276_, 190.0D)
            .m_22268_(Attributes.f_22284_, 8.0D)
            .m_22268_(Attributes.f_22278_, 0.4D);
    }

    public float power() {
        // Any difficulty other than standard scales punch damage by HARD_POWER, giving 15 instead
        // of 10.
        return this.getChallengeInfo().isDifficultyStandard() ? 1.0F : HARD_POWER;
    }

    public void initBoss() {
        boolean standard = this.getChallengeInfo().isDifficultyStandard();

        this.entityStats.setFaction(ModFactions.BANDIT.get());
        this.entityStats.setRace(ModRaces.HUMAN.get());
        this.m_21051_(ModAttributes.TOUGHNESS.get()).m_22100_(2.0D);

        MobsHelper.addBasicNPCGoals(this);
        this.f_21345_.m_25352_(0, new CarelessGoal(this));
        this.f_21345_.m_25352_(0, new ClimbOutOfHoleGoal(this));
        this.f_21345_.m_25352_(1, new Attentive(this, new ImprovedMeleeAttackGoal(this, 1.0D, true)));
        this.f_21345_.m_25352_(1, new Attentive(this, new SprintTowardsTargetGoal(this)));
        this.f_21345_.m_25352_(1, new JetPunchGoal(this, standard ? 170 : 120));
        this.f_21345_.m_25352_(0, new BurgerGoal(this, standard ? 320 : 220));
        this.carelessNextAt = this.nextCareless();

        if (standard) {
            this.entityStats.setDoriki(2000);
            this.m_21051_((Attribute) ModAttributes.GCD.get()).m_22100_(40.0D);
            this.f_21345_.m_25352_(0, new Attentive(this, new DashDodgeTargetGoal(this, 250.0F, 2.0F)));
        } else {
            this.entityStats.setDoriki(10000);
            this.hakiCapability.setBusoshokuHakiExp(100.0F);
            this.hakiCapability.setKenbunshokuHakiExp(100.0F);
            this.m_21051_((Attribute) ModAttributes.GCD.get()).m_22100_(20.0D);
            this.m_21051_(ModAttributes.PUNCH_DAMAGE.get()).m_22100_(2.0D);
            this.m_21051_(Attributes.f_22281_).m_22100_(5.0D);
            this.m_21051_((Attribute) ModAttributes.TOUGHNESS.get()).m_22100_(6.0D);
            this.m_21051_(Attributes.f_22276_).m_22100_(400.0D);
            this.m_21051_(Attributes.f_22284_).m_22100_(20.0D);
            this.f_21345_.m_25352_(0, new Attentive(this, new DashDodgeTargetGoal(this, 200.0F, 3.0F)));
            this.f_21345_.m_25352_(0, new Attentive(this, new DashDodgeProjectilesGoal(this, 200.0F, 1.25F)));
        }
    }

    private int nextCareless() {
        boolean standard = this.getChallengeInfo().isDifficultyStandard();
        // A fixed gap plus a random extra of up to 200 ticks.
        return this.f_19797_ + (standard ? 500 : 1000) + this.m_217043_().m_188503_(200);
    }

    @Override
    public void m_8024_() {
        super.m_8024_();

        // The windup runs before the flight, so the tick in which a flying punch is launched
        // already counts one flight tick.
        if (this.windingUp > 0) {
            this.windUp();
        }
        if (this.punching > 0) {
            this.flyPunch();
        }

        // A scheduled pause waits while a flying punch is under way and only comes while he has a
        // target; once the time is past, it starts as soon as both hold.
        if (!this.isCareless() && this.punching == 0 && this.f_19797_ >= this.carelessNextAt && this.m_5448_() != null) {
            this.careless(CARELESS_TICKS, true);
        }
    }

    public boolean isCareless() {
        return this.f_19797_ < this.carelessUntil;
    }

    /** Stops him for the given ticks and cancels any punch; with eyes, nearby players are told. */
    public void careless(int ticks, boolean eyes) {
        this.carelessUntil = this.f_19797_ + ticks;
        // The next scheduled pause is counted from now plus this pause, so a miss also pushes the
        // scheduled pause back, which always begins at least the fixed gap after this one ends.
        this.carelessNextAt = this.nextCareless() + ticks;
        // Clearing the punch and windup counters here is what cancels a punch in progress: the
        // tick no longer calls windUp or flyPunch.
        this.punching = 0;
        this.windingUp = 0;
        this.m_21573_().m_26573_();

        if (eyes && this.m_9236_() instanceof ServerLevel level) {
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_12507_, SoundSource.HOSTILE, 1.0F, 0.6F);
            for (ServerPlayer player : level.m_6907_()) {
                // Only players within 64 blocks, compared by squared distance, get the message.
                if (player.m_20280_(this) <= 64.0D * 64.0D) {
                    player.m_5661_(Component.m_237115_(CARELESS_MESSAGE), true);
                }
            }
        }
    }

    @Override
    public boolean m_142535_(float fall, float multiplier, DamageSource source) {
        return false; // never takes fall damage
    }

    public void jetPunch(LivingEntity target) {
        // The direction is fixed here; a flying punch keeps it.
        Vec3 way = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
        // With the target straight above or below him the flat direction is near zero and cannot
        // be normalised, so his facing yaw is used instead.
        this.punchWay = way.m_82556_() < 1.0E-4D ? Vec3.m_82498_(0.0F, this.m_146908_()) : way.m_82541_();
        this.m_21573_().m_26573_();
        this.m_21563_().m_24960_(target, 30.0F, 30.0F);
        // Near or far is decided once, at the start of the windup; the target's later movement
        // does not change the kind of punch.
        this.punchFromAfar = this.m_20270_(target) > PUNCH_REACH;
        this.windingUp = this.punchFromAfar ? PUNCH_WINDUP_AFAR : PUNCH_WINDUP;
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12512_, SoundSource.HOSTILE, 1.4F, 1.5F);
    }

    /** Launches the flying punch along its fixed line. */
    private void leave() {
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11932_, SoundSource.HOSTILE, 1.2F, 0.7F);
        this.punching = PUNCH_TICKS;
        // A small upward speed of 0.12 is set with the flat push, and hurtMarked sends the new
        // velocity to clients.
        this.m_20334_(this.punchWay.f_82479_ * PUNCH_SPEED, 0.12D, this.punchWay.f_82481_ * PUNCH_SPEED);
        this.f_19864_ = true;
    }

    /** Length of the punch line up to the first wall, at most PUNCH_TO. */
    public double lineLength() {
        Vec3 chest = this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.5D, 0.0D);
        // The line is traced from chest height and stops at the first block with a collision
        // shape; fluids do not stop it.
        BlockHitResult wall = this.m_9236_().m_45547_(new ClipContext(chest, chest.m_82549_(this.punchWay.m_82490_(PUNCH_TO)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        return wall.m_6662_() == HitResult.Type.MISS ? PUNCH_TO : wall.m_82450_().m_82554_(chest);
    }

    /** Draws the punch line just above his feet. */
    private void showLine(ServerLevel level) {
        double length = this.lineLength();
        // Particles start one block out and are half a block apart, so with the full length of 11
        // there are 21 of them.
        for (double t = 1.0D; t <= length; t += 0.5D) {
            level.m_8767_(ParticleTypes.f_123796_,
                this.m_20185_() + this.punchWay.f_82479_ * t, this.m_20186_() + 0.15D, this.m_20189_() + this.punchWay.f_82481_ * t,
                1, 0.03D, 0.0D, 0.03D, 0.0D);
        }
    }

    private void windUp() {
        this.windingUp--;
        this.m_21573_().m_26573_();
        LivingEntity target = this.m_5448_();
        // A flying punch looks down its line; a close one looks at the target.
        if (this.punchFromAfar) {
            this.m_21563_().m_24950_(this.m_20185_() + this.punchWay.f_82479_ * 8.0D, this.m_20188_(),
                this.m_20189_() + this.punchWay.f_82481_ * 8.0D, 30.0F, 30.0F);
        } else if (target != null) {
            this.m_21563_().m_24960_(target, 30.0F, 30.0F);
        }
        if (this.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123796_, this.m_20185_(), this.m_20186_() + 1.2D, this.m_20189_(), 2, 0.2D, 0.2D, 0.2D, 0.01D);
            // The line is redrawn only on even ticks of the windup to halve the particles.
            if (this.punchFromAfar && this.windingUp % 2 == 0) this.showLine(level);
        }
        // Only the last windup tick goes on; a flying punch leaves even if the target has gone,
        // while a close punch needs a living target still within reach.
        if (this.windingUp > 0) return;

        if (this.punchFromAfar) {
            this.leave();
        } else if (target != null && target.m_6084_() && this.m_20270_(target) <= PUNCH_REACH) {
            Vec3 way = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
            // The direction is taken again at the moment of a close punch so the fling follows
            // where the target stands now, keeping the old one if the target is straight above or
            // below.
            if (way.m_82556_() >= 1.0E-4D) this.punchWay = way.m_82541_();
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11932_, SoundSource.HOSTILE, 1.2F, 0.7F);
            this.landPunch(target);
        } else {
            // The target got out of reach: the punch misses.
            this.careless(MISS_TICKS, false);
        }
    }

    private void flyPunch() {
        this.punching--;

        if (this.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123796_, this.m_20185_(), this.m_20186_() + 1.2D, this.m_20189_(), 4, 0.15D, 0.15D, 0.15D, 0.01D);
        }

        LivingEntity target = this.m_5448_();
        // The flight ends on the first tick the target is within reach; the speed is cut to a
        // tenth so he does not slide on past.
        if (target != null && target.m_6084_() && this.m_20270_(target) <= PUNCH_REACH) {
            this.punching = 0;
            this.m_20256_(this.m_20184_().m_82490_(0.1D));
            this.landPunch(target);
            return;
        }

        // After PUNCH_TICKS ticks without contact, for example 10 ticks at 2.2 blocks per tick for
        // about 22 blocks, the punch counts as a miss.
        if (this.punching == 0) {
            // The flight ended without reaching the target.
            this.m_20256_(this.m_20184_().m_82490_(0.2D));
            this.careless(MISS_TICKS, false);
        }
    }

    /** Hits the target and flings it along the punch direction. */
    public boolean landPunch(LivingEntity target) {
        this.m_6674_(InteractionHand.MAIN_HAND);
        Vec3 carried = target.m_20184_();
        // The target's velocity is read before the hit, because taking damage can change it; if
        // the hit is refused nothing is flung and false is returned.
        if (!target.m_6469_(this.m_269291_().m_269333_(this), PUNCH_DAMAGE * this.power())) return false;
        // The velocity from before the hit is passed on to the fling.
        Vec3 out = this.punchWay.m_82556_() < 1.0E-4D
            ? target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D).m_82541_()
            : this.punchWay;
        OrdealThrow.fling(target, carried, out, PUNCH_THROW, PUNCH_LIFT);
        if (this.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123813_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5D, target.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_12314_, SoundSource.HOSTILE, 1.2F == 0 ? 0 : 1.4F, 0.6F);
        }
        return true;
    }

    public boolean burger(LivingEntity target) {
        this.m_6674_(InteractionHand.OFF_HAND);
        if (this.m_9236_() instanceof ServerLevel level) {
            // A trail of swamp particles from his eyes to the target's.
            Vec3 from = this.m_146892_();
            Vec3 to = target.m_146892_();
            // Two particle points per block of distance and at least four, so 10 blocks gives 20.
            int steps = (int) Math.max(4.0D, from.m_82554_(to) * 2.0D);
            for (int i = 1; i <= steps; i++) {
                Vec3 p = from.m_165921_(to, (double) i / steps);
                level.m_8767_(SWAMP, p.f_82479_, p.f_82480_, p.f_82481_, 2, 0.08D, 0.08D, 0.08D, 0.0D);
            }
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_12392_, SoundSource.HOSTILE, 1.2F, 0.6F);
        }
        return SwampSnare.smother(target, BURGER_TICKS);
    }

    /** Runs the wrapped goal only while he is neither careless, winding up nor punching. */
    private static final class Attentive extends Goal {

        private final GedatsuEntity gedatsu;
        private final Goal goal;

        Attentive(GedatsuEntity gedatsu, Goal goal) {
            this.gedatsu = gedatsu;
            this.goal = goal;
            // Takes over the wrapped goal's flags so the selector weighs it like the goal it
            // stands for.
            this.m_7021_(goal.m_7684_());
        }

        private boolean attentive() {
            // All three states block the wrapped goal, both when it would start and while it runs,
            // so his usual melee and dodges never overlap a punch or a pause.
            return !this.gedatsu.isCareless() && this.gedatsu.punching == 0 && this.gedatsu.windingUp == 0;
        }

        @Override
        public boolean m_8036_() {
            return this.attentive() && this.goal.m_8036_();
        }

        @Override
        public boolean m_8045_() {
            return this.attentive() && this.goal.m_8045_();
        }

        @Override
        public boolean m_6767_() {
            return this.goal.m_6767_();
        }

        @Override
        public boolean m_183429_() {
            return this.goal.m_183429_();
        }

        @Override
        public void m_8056_() {
            this.goal.m_8056_();
        }

        @Override
        public void m_8041_() {
            this.goal.m_8041_();
        }

        @Override
        public void m_8037_() {
            this.goal.m_8037_();
        }
    }

    /** Keeps him standing still and looking upward while careless; cannot be interrupted. */
    private static final class CarelessGoal extends Goal {

        private final GedatsuEntity gedatsu;

        CarelessGoal(GedatsuEntity gedatsu) {
            this.gedatsu = gedatsu;
            // Holding MOVE, LOOK and JUMP at priority 0 without allowing interruption keeps every
            // other goal that needs these flags idle for the pause.
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
        }

        @Override
        public boolean m_8036_() {
            return this.gedatsu.isCareless();
        }

        @Override
        public boolean m_6767_() {
            return false;
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8037_() {
            this.gedatsu.m_21573_().m_26573_();
            // Looks at a point six blocks up, just one block ahead along his view, which tilts his
            // head upward.
            this.gedatsu.m_21563_().m_24950_(this.gedatsu.m_20185_() + this.gedatsu.m_20154_().f_82479_,
                this.gedatsu.m_20188_() + 6.0D, this.gedatsu.m_20189_() + this.gedatsu.m_20154_().f_82481_, 10.0F, 60.0F);
        }
    }

    private static final class JetPunchGoal extends Goal {

        private final GedatsuEntity gedatsu;
        private final int cooldown;

        JetPunchGoal(GedatsuEntity gedatsu, int cooldown) {
            this.gedatsu = gedatsu;
            this.cooldown = cooldown;
            // Claims only JUMP so the attack and sprint goals keep their flags while the windup is
            // handled elsewhere.
            this.m_7021_(EnumSet.of(Flag.JUMP));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity target = this.gedatsu.m_5448_();
            if (target == null || !target.m_6084_() || this.gedatsu.isCareless() || this.gedatsu.punching > 0 || this.gedatsu.windingUp > 0
                || !this.gedatsu.m_20096_() || this.gedatsu.f_19797_ < this.gedatsu.punchReadyAt) return false;
            // A punch may start from up to PUNCH_TO away but only if the target is in sight; he
            // must also be on the ground.
            return this.gedatsu.m_20270_(target) <= PUNCH_TO && this.gedatsu.m_21574_().m_148306_(target);
        }

        @Override
        public boolean m_8045_() {
            // The goal ends right after start: the windup and flight are run by the entity's own
            // tick, not by this goal.
            return false;
        }

        @Override
        public void m_8056_() {
            LivingEntity target = this.gedatsu.m_5448_();
            if (target != null) {
                this.gedatsu.jetPunch(target);
                // The cooldown is counted from the start of the windup, not from its end.
                this.gedatsu.punchReadyAt = this.gedatsu.f_19797_ + this.cooldown;
            }
        }
    }

    private static final class BurgerGoal extends Goal {

        private final GedatsuEntity gedatsu;
        private final int cooldown;
        private int winding;

        BurgerGoal(GedatsuEntity gedatsu, int cooldown) {
            this.gedatsu = gedatsu;
            this.cooldown = cooldown;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity target = this.gedatsu.m_5448_();
            // Targets that SwampSnare spares or that are already smothered are never chosen, so
            // one snare cannot be stacked on another.
            return target != null && target.m_6084_() && !this.gedatsu.isCareless() && this.gedatsu.punching == 0 && this.gedatsu.windingUp == 0
                && this.gedatsu.f_19797_ >= this.gedatsu.burgerReadyAt && !SwampSnare.spares(target) && !SwampSnare.isSmothered(target)
                && this.gedatsu.m_20270_(target) <= BURGER_RANGE && this.gedatsu.m_21574_().m_148306_(target);
        }

        @Override
        public boolean m_8045_() {
            LivingEntity target = this.gedatsu.m_5448_();
            // The windup stops if the target dies or he turns careless; stop then clears the
            // counter, so no snare fires.
            return this.winding > 0 && target != null && target.m_6084_() && !this.gedatsu.isCareless();
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8056_() {
            this.winding = BURGER_WINDUP;
            this.gedatsu.m_21573_().m_26573_();
            // The cooldown starts when the windup starts, so a windup cut short still costs the
            // whole cooldown.
            this.gedatsu.burgerReadyAt = this.gedatsu.f_19797_ + this.cooldown;
            this.gedatsu.m_9236_().m_5594_(null, this.gedatsu.m_20183_(), SoundEvents.f_11774_, SoundSource.HOSTILE, 1.2F, 0.7F);
        }

        @Override
        public void m_8037_() {
            LivingEntity target = this.gedatsu.m_5448_();
            if (target == null) {
                this.winding = 0;
                return;
            }
            this.gedatsu.m_21573_().m_26573_();
            this.gedatsu.m_21563_().m_24960_(target, 30.0F, 30.0F);
            if (this.gedatsu.m_9236_() instanceof ServerLevel level) {
                Vec3 hands = this.gedatsu.m_20182_().m_82549_(this.gedatsu.m_20154_().m_82542_(0.6D, 0.0D, 0.6D)).m_82520_(0.0D, 1.2D, 0.0D);
                level.m_8767_(SWAMP, hands.f_82479_, hands.f_82480_, hands.f_82481_, 2, 0.12D, 0.12D, 0.12D, 0.0D);
            }
            // At the end of the windup the snare fires if the target is still a little past the start range at most and in sight.
            if (--this.winding == 0 && this.gedatsu.m_20270_(target) <= BURGER_RANGE + 2.0D && this.gedatsu.m_21574_().m_148306_(target)) {
                this.gedatsu.burger(target);
            }
        }

        @Override
        public void m_8041_() {
            this.winding = 0;
        }
    }
}
