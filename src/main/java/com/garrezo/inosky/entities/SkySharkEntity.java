package com.garrezo.inosky.entities;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Flying predator. When posted it stays within a zone around a home
 * position and circles it; it targets wounded players and sharks first,
 * and otherwise nearby players.
 */
public class SkySharkEntity extends PathfinderMob implements FlyingAnimal {

    /**
     * Range in blocks at which it targets unwounded players.
     */
    public static final double SIGHT = 12.0;

    /**
     * Range in blocks at which it targets wounded prey.
     */
    public static final double BLOOD = 32.0;

    /**
     * At or below this fraction of max health, prey bleeds.
     */
    public static final float WOUNDED = 0.75F;

    private static final String POST = "InoskyPost";
    private static final String POST_RANGE = "InoskyPostRange";
    private static final String POST_ROUND = "InoskyPostRound";

    private int round;

    public SkySharkEntity(EntityType<? extends SkySharkEntity> type, Level level) {
        super(type, level);
        // The second argument is the maximum turn per tick. true lets the move control hover
        // without gravity.
        this.f_21342_ = new FlyingMoveControl(this, 20, true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
            .m_22268_(Attributes.f_22276_, 24.0)
            .m_22268_(Attributes.f_22279_, 0.25)
            .m_22268_(Attributes.f_22280_, 0.6)
            .m_22268_(Attributes.f_22281_, 5.0)
            .m_22268_(Attributes.f_22277_, 32.0);
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        FlyingPathNavigation navigation = new FlyingPathNavigation(this, level);
        navigation.m_26440_(false);
        navigation.m_7008_(true);
        navigation.m_26443_(true);
        return navigation;
    }

    @Override
    protected void m_8099_() {
        // Melee comes before cruising, so an active target overrides wandering. The true argument
        // keeps chasing an unseen target.
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.3, true));
        this.f_21345_.m_25352_(2, new CruiseGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new HuntGoal(this));
    }

    /**
     * Restricts the shark to a zone around {@code home} and has it circle
     * home while cruising.
     *
     * @param home  center of the zone
     * @param range restriction radius
     * @param round patrol radius
     */
    public void post(BlockPos home, int range, int round) {
        this.m_21446_(home, range);
        this.round = round;
    }

    public boolean isPosted() {
        // Both a positive round and an active restriction are needed. A post made with round 0
        // counts as not posted, cruises randomly and is not saved.
        return this.round > 0 && this.m_21536_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (this.isPosted()) {
            tag.m_128356_(POST, this.m_21534_().m_121878_());
            // The restriction radius is cast to int when saved, so any fraction is lost on reload.
            tag.m_128405_(POST_RANGE, (int) this.m_21535_());
            tag.m_128405_(POST_ROUND, this.round);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Posting is restored only when the home key was saved, which happens only for a posted
        // shark. Range and round are read together with it.
        if (tag.m_128441_(POST)) {
            this.post(
                BlockPos.m_122022_(tag.m_128454_(POST)),
                tag.m_128451_(POST_RANGE),
                tag.m_128451_(POST_ROUND));
        }
    }

    @Override
    public boolean m_29443_() {
        return !this.m_20096_();
    }

    /**
     * Wanders: a posted shark circles its home, others fly to a random
     * spot a few blocks above the ground nearby.
     */
    private static final class CruiseGoal extends Goal {
        private final SkySharkEntity shark;

        CruiseGoal(SkySharkEntity shark) {
            this.shark = shark;
            this.m_7021_(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            // Starts only once the current path is done, and then on about one tick in twenty, so
            // idle sharks pause between legs.
            return this.shark.m_21573_().m_26571_()
                && this.shark.m_217043_().m_188503_(20) == 0;
        }

        @Override
        public boolean m_8045_() {
            // Runs only while the path is still in progress. A finished or failed path ends the
            // goal.
            return this.shark.m_21573_().m_26572_();
        }

        @Override
        public void m_8056_() {
            var random = this.shark.m_217043_();
            if (this.shark.isPosted()) {
                // The circling direction comes from the parity of the entity id: even ids go
                // clockwise and odd ids go counter-clockwise. Each shark therefore keeps one
                // direction for its whole life, and neighbouring sharks tend to split between the
                // two.
                Vec3 to = nextRound(this.shark.m_21534_(), this.shark.round, this.shark.m_20182_(), (this.shark.m_19879_() & 1) == 0, random);
                this.shark.m_21573_().m_26519_(to.f_82479_, to.f_82480_, to.f_82481_, 1.0);
                return;
            }
            // Random offsets of -16 to +16 blocks on each axis, since nextInt(33) yields 0 to 32.
            int x = this.shark.m_146903_() + random.m_188503_(33) - 16;
            int z = this.shark.m_146907_() + random.m_188503_(33) - 16;
            int y = this.shark.m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
            // The target is the block centre, 4 to 9 blocks above the motion-blocking surface at
            // that column.
            Vec3 to = new Vec3(x + 0.5, y + 4.0 + random.m_188503_(6), z + 0.5);
            this.shark.m_21573_().m_26519_(to.f_82479_, to.f_82480_, to.f_82481_, 1.0);
        }
    }

    /**
     * Targets the prey picked by {@link #choose}. Gives up prey that leaves
     * the zone, or unwounded prey once wounded prey is in reach.
     */
    private static final class HuntGoal extends TargetGoal {
        private final SkySharkEntity shark;
        private final TargetingConditions attackable;
        @Nullable
        private LivingEntity found;

        HuntGoal(SkySharkEntity shark) {
            super(shark, true);
            this.shark = shark;
            // The targeting range is set to BLOOD, the larger of the two ranges. choose then cuts
            // unwounded players down to SIGHT.
            this.attackable = TargetingConditions.m_148352_().m_26883_(BLOOD);
            this.m_7021_(EnumSet.of(Flag.TARGET));
        }

        @Override
        public boolean m_8036_() {
            // Scan on roughly one tick in ten.
            if (this.shark.m_217043_().m_188503_(10) != 0) {
                return false;
            }
            List<LivingEntity> around = this.shark.m_9236_().m_6443_(
                LivingEntity.class,
                this.shark.m_20191_().m_82400_(BLOOD),
                prey -> this.attackable.m_26885_(this.shark, prey));
            // found is set only here and read in start, which runs after a true result.
            this.found = choose(this.shark, around);
            return this.found != null;
        }

        @Override
        public void m_8056_() {
            this.shark.m_6710_(this.found);
            super.m_8056_();
        }

        @Override
        public boolean m_8045_() {
            LivingEntity prey = this.shark.m_5448_();
            // Zone check against the restriction. For an unposted shark this check is expected to
            // pass everywhere.
            if (prey != null && !this.shark.m_21444_(prey.m_20183_())) {
                return false; // Prey left the zone.
            }
            // Drop unwounded prey once other wounded prey is in reach.
            if (prey != null && !wounded(prey) && this.shark.f_19797_ % 20 == 0) {
                List<LivingEntity> around = this.shark.m_9236_().m_6443_(
                    LivingEntity.class,
                    this.shark.m_20191_().m_82400_(BLOOD),
                    other -> this.attackable.m_26885_(this.shark, other));
                LivingEntity now = choose(this.shark, around);
                // The target switches only when the best choice is a different prey that is
                // wounded. A closer unwounded player keeps the current one.
                if (now != null && now != prey && wounded(now)) {
                    return false;
                }
            }
            return super.m_8045_();
        }
    }

    /**
     * Next patrol point around {@code home}: 55 to 95 percent of
     * {@code radius} out, a random step along the circle from the current
     * bearing in the {@code clockwise} direction, near home's height.
     */
    public static Vec3 nextRound(BlockPos home, int radius, Vec3 from, boolean clockwise, RandomSource random) {
        // The bearing from home's block centre to the current position, then a step of 0.7 to 1.4
        // radians forward along the circle. With home at x 0.5, z 0.5 and the shark due east,
        // atan2 gives 0, so the next bearing falls between 0.7 and 1.4 radians, or minus that
        // range when counter-clockwise.
        double angle = Math.atan2(from.f_82481_ - (home.m_123343_() + 0.5), from.f_82479_ - (home.m_123341_() + 0.5))
            + (clockwise ? 1.0 : -1.0) * (0.7 + random.m_188500_() * 0.7);
        // The distance out is 55 to 95 percent of the radius. A round of 20 gives a point 11 to 19
        // blocks from home's centre.
        double out = radius * (0.55 + random.m_188500_() * 0.4);
        return new Vec3(
            home.m_123341_() + 0.5 + Math.cos(angle) * out,
            home.m_123342_() - 1 + random.m_188503_(4),
            home.m_123343_() + 0.5 + Math.sin(angle) * out);
    }

    /**
     * Whether the prey is alive and at or below {@link #WOUNDED} health.
     */
    public static boolean wounded(LivingEntity prey) {
        // With 20 max health, prey is wounded at 15 or below.
        return prey.m_6084_() && prey.m_21223_() <= prey.m_21233_() * WOUNDED;
    }

    /**
     * Prey inside the zone: the closest wounded player or shark within
     * {@link #BLOOD}, or else the closest living player within
     * {@link #SIGHT}. Null if there is none.
     */
    @Nullable
    public static LivingEntity choose(SkySharkEntity shark, List<? extends LivingEntity> around) {
        // Wounded prey is limited to players and other sharks, never this shark itself. wounded()
        // also requires it to be alive. Distances are squared on both sides, so 32 blocks compares
        // against 1024.
        LivingEntity bleeding = around.stream()
            .filter(prey -> shark.m_21444_(prey.m_20183_()))
            .filter(prey -> prey != shark && (prey instanceof Player || prey instanceof SkySharkEntity))
            .filter(SkySharkEntity::wounded)
            .filter(prey -> shark.m_20280_(prey) <= BLOOD * BLOOD)
            .min(Comparator.comparingDouble(shark::m_20280_))
            .orElse(null);
        if (bleeding != null) {
            return bleeding;
        }
        // Otherwise the closest player in sight, wounded or not.
        return around.stream()
            .filter(prey -> shark.m_21444_(prey.m_20183_()))
            .filter(prey -> prey instanceof Player && prey.m_6084_())
            .filter(prey -> shark.m_20280_(prey) <= SIGHT * SIGHT)
            .min(Comparator.comparingDouble(shark::m_20280_))
            .orElse(null);
    }

    @Override
    protected void m_7840_(double y, boolean onGround, BlockState state, BlockPos pos) {
    }

    @Override
    public boolean m_142535_(float distance, float damageMultiplier, DamageSource source) {
        return false;
    }

    @Override
    public boolean m_6785_(double distance) {
        // Never despawns by distance.
        return false;
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12227_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12330_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12328_;
    }

    @Override
    public float m_6100_() {
        return super.m_6100_() * 0.6F;
    }
}
