/*
 * Implements three kinds of sky fish in one PathfinderMob, choosing a Kind from the entity type at
 * construction and moving them by hand instead of through goals. Each m_8024_ call either swims
 * toward a course point picked inside the cloud fluid or, on the ground, flops back toward cloud.
 * It then tilts pitch along the velocity and can remove stranded fish. Course picking, leaping,
 * despawning and spawn checks all rely on the static column scans openSeaTop and cloudTop. m_7023_
 * replaces normal travel with drag while in cloud, and the spawn rules keep natural giants apart.
 */
package com.garrezo.inosky.entities;

import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.init.SkyFluids;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Creatures of the cloud sea. One class, three kinds: the common sky fish, the balloon fish and
 * the giant sky fish, which spawns naturally only far from other giants.
 */
public class CloudSwimmerEntity extends PathfinderMob
{
    /**
     * Per-kind tuning, read in the column order of the header. push is added each swim step toward
     * the course, and depthMin and depthMax bound how far below the sea top a course point sits.
     * leap is the upward launch speed, with 0.8 of it going forward. leapEvery is the typical
     * number of swim steps between leap attempts, health feeds the attribute builder, and range is
     * the farthest course distance.
     */
    public enum Kind
    {
        //           push   depth          leap  leap.every  health  range
        SKY_FISH   (0.013, 0.40, 2.20, 0.6, 240, 6.0, 9),
        /**
         * BALLOON has leap 0, so swim's short-circuit never decrements leapIn for it and never
         * passes leapEvery 0 to the random bound there; the constructor guards the same zero with
         * Math.max.
         */
        BALLOON    (0.004, 0.25, 0.40, 0.0, 0,   4.0, 6),
        GIANT      (0.015, 0.75, 1.30, 0.8, 900, 40.0, 16);

        final double push;
        final double depthMin;
        final double depthMax;
        final double leap;
        final int leapEvery;
        final double health;
        final int range;

        Kind(double push, double depthMin, double depthMax, double leap, int leapEvery, double health, int range)
        {
            this.push = push;
            this.depthMin = depthMin;
            this.depthMax = depthMax;
            this.leap = leap;
            this.leapEvery = leapEvery;
            this.health = health;
            this.range = range;
        }
    }

    /**
     * Cloud depth openSeaTop demands: only the top block and the block DEPTH - 1 below it are
     * tested, so with 4 a top at 100 needs cloud at 100 and 97.
     */
    public static final int DEPTH = 4;
    /**
     * Horizontal half-width of the box searched for other giants before a natural giant spawn; the
     * vertical half-height is a fixed 32.
     */
    private static final double GIANT_APART = 192.0;
    /**
     * Course lifetime used after being hurt; ordinary re-picks in swim use 80 to 159 instead.
     */
    private static final int COURSE_TICKS = 160;
    /**
     * Half-width of the square around a target that must pass the loaded check before any of its
     * columns are read.
     */
    private static final int LOADED_ROUND = 4;
    /**
     * cloudTop scans this many blocks above and below its start, a 61-block window.
     */
    private static final int SURFACE_SEARCH = 30;

    private final Kind kind;
    /**
     * Null when no course was found, or after a leap or a floor bounce forces a fresh pick on the
     * next swim call.
     */
    @Nullable private Vec3 course;
    private int courseTicks;
    private int leapIn;

    public CloudSwimmerEntity(EntityType<? extends CloudSwimmerEntity> type, Level level)
    {
        super(type, level);
        // Compares against the registered types, so any type other than the giant and balloon ones
        // becomes SKY_FISH.
        this.kind = type == SkyEntities.GIANT_SKY_FISH.get() ? Kind.GIANT
                : type == SkyEntities.BALLOON_SKY_FISH.get() ? Kind.BALLOON : Kind.SKY_FISH;
        // Staggers the first leap; SKY_FISH starts at 120 plus 0 to 239, i.e. 120 to 359 steps,
        // while BALLOON gets 0 + 0 because the bound is raised to 1.
        this.leapIn = kind.leapEvery / 2 + this.f_19796_.m_188503_(Math.max(1, kind.leapEvery));
    }

    public static AttributeSupplier.Builder createAttributes(Kind kind)
    {
        // Only health varies by kind, and this Kind is chosen by the caller independently of the
        // constructor's mapping, so the two must agree for each type.
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, kind.health);
    }

    public Kind kind()
    {
        return kind;
    }

    public boolean isInCloud()
    {
        return this.isInFluidType(SkyFluids.CLOUD_TYPE.get());
    }

    @Override
    protected void m_8099_()
    {
        // No goals: movement is handled by hand in m_8024_.
    }

    @Override
    protected void m_8024_()
    {
        super.m_8024_();

        // Cloud takes precedence; flop runs only out of cloud while m_20096_ is true, and
        // otherwise neither runs.
        if (this.isInCloud())
        {
            this.swim();
        }
        else if (this.m_20096_())
        {
            this.flop();
        }

        // Angle the body into the direction of travel.
        Vec3 v = this.m_20184_();
        // Pitch eases toward minus the climb angle, with the run floored at 0.01. For example, v =
        // (0.3, 0.3, 0) gives atan2(0.3, 0.3) = 45 degrees, so the target is -45, approached by 30
        // percent of the gap per call.
        double horizontal = Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);

        if (horizontal > 0.01 || Math.abs(v.f_82480_) > 0.05)
        {
            this.m_146926_(Mth.m_14189_(0.3F, this.m_146909_(), (float) -Math.toDegrees(Math.atan2(v.f_82480_, Math.max(horizontal, 0.01)))));
        }
        else
        {
            // Nearly still: pitch relaxes back to 0 by 20 percent of the gap per call.
            this.m_146926_(Mth.m_14189_(0.2F, this.m_146909_(), 0.0F));
        }

        // Stranded out of cloud, low in the world and with no cloud above or below: remove it.
        if (!this.m_9236_().f_46443_ && !this.isInCloud()
                && this.m_20186_() < this.m_9236_().m_141937_() + 64
                && cloudTop(this.m_9236_(), this.m_20183_()) == Integer.MIN_VALUE
                && !this.m_8077_())
        {
            // Reached only on the server, outside cloud, less than 64 blocks above m_141937_, when
            // cloudTop finds no cloud within 30 blocks vertically and m_8077_ is false.
            this.m_146870_();
        }
    }

    private void swim()
    {
        Level level = this.m_9236_();

        // Short-circuiting means courseTicks is decremented only while a course exists. A re-pick
        // happens when there is no course, the timer reaches zero, f_19862_ is set, or the fish is
        // within 1 block of the target (squared distance under 1).
        if (this.course == null || --this.courseTicks <= 0 || this.f_19862_ || this.m_20182_().m_82557_(this.course) < 1.0)
        {
            // pickCourse may return null. The timer still resets to 80 to 159, but the null course
            // makes the very next call try again.
            this.course = pickCourse();
            this.courseTicks = 80 + this.f_19796_.m_188503_(80);
        }

        Vec3 v = this.m_20184_();

        if (this.course != null)
        {
            Vec3 to = this.course.m_82546_(this.m_20182_());
            Vec3 dir = to.m_82541_();
            v = v.m_82549_(dir.m_82490_(this.kind.push));

            // Yaw turns only when the target is more than 0.2 blocks away horizontally (squared
            // 0.04), so it does not spin when the target is straight above or below. It eases 15
            // percent toward atan2(z, x) minus 90 degrees, and the result is copied into f_20883_
            // and f_20885_.
            if (to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_ > 0.04)
            {
                float yaw = (float) (Mth.m_14136_(to.f_82481_, to.f_82479_) * (180F / (float) Math.PI)) - 90.0F;
                this.m_146922_(Mth.m_14189_(0.15F, this.m_146908_(), yaw));
                this.f_20883_ = this.m_146908_();
                this.f_20885_ = this.m_146908_();
            }

            // leapIn is reset whether or not the leap is then allowed, so a refused leap waits a
            // whole new interval before the next try.
            if (this.kind.leap > 0.0 && --this.leapIn <= 0)
            {
                this.leapIn = this.kind.leapEvery / 2 + this.f_19796_.m_188503_(this.kind.leapEvery);
                Vec3 flat = new Vec3(dir.f_82479_, 0.0D, dir.f_82481_);

                // A leap needs three things: a mostly level heading, the fish within 2.5 blocks
                // below the cloud top, and open sea ahead. Flat length squared over 0.25 means cos
                // of elevation above 0.5, so less than 60 degrees from level.
                if (flat.m_82556_() > 0.25 && this.nearSurface() && landsInTheSea(flat.m_82541_()))
                {
                    Vec3 fwd = flat.m_82541_();
                    // Velocity is replaced, not added to. For SKY_FISH, leap 0.6 gives 0.6 up and
                    // 0.48 forward, and clearing course makes the next swim call pick afresh.
                    v = new Vec3(fwd.f_82479_ * this.kind.leap * 0.8, this.kind.leap, fwd.f_82481_ * this.kind.leap * 0.8);
                    this.course = null;
                    this.m_5496_(SoundEvents.f_11938_, 0.6F, 0.8F + this.f_19796_.m_188501_() * 0.4F);
                }
            }
        }

        // Don't dive into the sea floor.
        BlockPos floorFeet = this.m_20183_();

        // When the block under the feet is not cloud and the fish is not already rising faster
        // than 0.02, it gets a fixed 0.04 upward speed and its course is dropped.
        if (!isCloud(level, floorFeet.m_7495_()) && v.f_82480_ < 0.02)
        {
            v = new Vec3(v.f_82479_, 0.04, v.f_82481_);
            this.course = null;
        }

        // Only the velocity is stored here; while in cloud, m_7023_ is what moves the fish by it
        // and applies drag.
        this.m_20256_(v);
    }

    private void flop()
    {
        // Beached: wriggle back towards the cloud.
        if (this.f_19796_.m_188503_(8) != 0)
        {
            // Continues on about one call in eight, when the random value is 0; the other calls
            // return without a hop.
            return;
        }

        Vec3 toward = Vec3.f_82478_;
        BlockPos here = this.m_20183_();

        // Searches rings of radius 1 to 6, but dx and dz step by r, so each ring tests only the
        // eight points at -r, 0 and r. The first column where cloudTop finds cloud wins. With
        // none, toward stays zero and the hop is nearly straight up.
        search:
        for (int r = 1; r <= 6; r++)
        {
            for (int dx = -r; dx <= r; dx += r)
            {
                for (int dz = -r; dz <= r; dz += r)
                {
                    if ((dx != 0 || dz != 0) && cloudTop(this.m_9236_(), here.m_7918_(dx, 0, dz)) != Integer.MIN_VALUE)
                    {
                        toward = new Vec3(dx, 0.0, dz).m_82541_().m_82490_(0.25);
                        break search;
                    }
                }
            }
        }

        // Sets velocity outright. For example, cloud found at (+2, 0) gives x of 0.25 ± 0.05, y of
        // 0.4 and z of ± 0.05.
        this.m_20334_(toward.f_82479_ + (this.f_19796_.m_188501_() - 0.5F) * 0.1, 0.4, toward.f_82481_ + (this.f_19796_.m_188501_() - 0.5F) * 0.1);
        this.m_6853_(false);
        this.f_19812_ = true;
        this.m_5496_(SoundEvents.f_11760_, 0.5F, 1.0F);
    }

    @Nullable
    private Vec3 pickCourse()
    {
        Level level = this.m_9236_();

        // Up to 10 random samples are tried, each rejected one moving to the next; null is
        // returned when all fail.
        for (int attempt = 0; attempt < 10; attempt++)
        {
            double angle = this.f_19796_.m_188500_() * Math.PI * 2.0;
            // The distance is 40 to 100 percent of range, so SKY_FISH (range 9) aims 3.6 to 9
            // blocks away.
            double dist = kind.range * (0.4 + this.f_19796_.m_188500_() * 0.6);
            int tx = Mth.m_14107_(this.m_20185_() + Math.cos(angle) * dist);
            int tz = Mth.m_14107_(this.m_20189_() + Math.sin(angle) * dist);

            // Rejects targets whose surrounding square fails m_151572_ before any column reads
            // happen there.
            if (!level.m_151572_(tx - LOADED_ROUND, tz - LOADED_ROUND, tx + LOADED_ROUND, tz + LOADED_ROUND))
            {
                continue;
            }

            int seaTop = openSeaTop(level, tx, tz);

            // The target and the columns around it must all be open sea.
            if (seaTop == Integer.MIN_VALUE
                    || openSeaTop(level, tx + 2, tz) == Integer.MIN_VALUE
                    || openSeaTop(level, tx - 2, tz) == Integer.MIN_VALUE
                    || openSeaTop(level, tx, tz + 2) == Integer.MIN_VALUE
                    || openSeaTop(level, tx, tz - 2) == Integer.MIN_VALUE)
            {
                continue;
            }

            // Sample the straight line too, so a course can't lead under a solid wall.
            if (!this.openSeaAllTheWay(level, tx + 0.5, tz + 0.5))
            {
                continue;
            }

            // Never target the surface: the fish must stay inside its cloud.
            double depth = kind.depthMin + this.f_19796_.m_188500_() * (kind.depthMax - kind.depthMin);
            // The target lies depth below the top face of the top cloud block (seaTop + 1).
            // SKY_FISH with seaTop 100 and depth 0.4 to 2.2 aims between y 98.8 and 100.6.
            return new Vec3(tx + 0.5, seaTop + 1.0 - depth, tz + 0.5);
        }

        return null;
    }

    /** Whether the straight line towards a point never leaves the open sea. */
    private boolean openSeaAllTheWay(Level level, double toX, double toZ)
    {
        // steps is at least 1, and only interior points i/steps for i = 1 to steps - 1 are tested;
        // the start and the target itself are excluded.
        double dx = toX - this.m_20185_();
        double dz = toZ - this.m_20189_();
        int steps = Math.max(1, Mth.m_14165_(Math.sqrt(dx * dx + dz * dz)));
        // The test applied along the line depends on the starting column. From open sea, every
        // sample must also pass openSeaTop; otherwise each sample only needs cloud 0.2 below the
        // fish's y.
        boolean openToOpen = openSeaTop(level, Mth.m_14107_(this.m_20185_()), Mth.m_14107_(this.m_20189_())) != Integer.MIN_VALUE;

        for (int i = 1; i < steps; i++)
        {
            int x = Mth.m_14107_(this.m_20185_() + dx * i / steps);
            int z = Mth.m_14107_(this.m_20189_() + dz * i / steps);

            if (openToOpen ? openSeaTop(level, x, z) == Integer.MIN_VALUE
                    : !isCloud(level, BlockPos.m_274561_(x, this.m_20186_() - 0.2, z)))
            {
                return false;
            }
        }

        return true;
    }

    private boolean nearSurface()
    {
        int sea = cloudTop(this.m_9236_(), this.m_20183_());
        // Measures from the top face of the cloud block cloudTop finds. For example, a top at 100
        // and y 99 gives 101 - 99 = 2, under 2.5, so true.
        return sea != Integer.MIN_VALUE && sea + 1.0 - this.m_20186_() < 2.5;
    }

    /** Whether a leap along the given direction stays over open sea all the way. */
    private boolean landsInTheSea(Vec3 dir)
    {
        Level level = this.m_9236_();
        // Only the far point 8 blocks out is checked as loaded. The loop then tests eight steps,
        // each with its +x and +z neighbours, through openSeaTop.
        int farX = Mth.m_14107_(this.m_20185_() + dir.f_82479_ * 8);
        int farZ = Mth.m_14107_(this.m_20189_() + dir.f_82481_ * 8);

        if (!level.m_151572_(farX - LOADED_ROUND, farZ - LOADED_ROUND, farX + LOADED_ROUND, farZ + LOADED_ROUND))
        {
            return false;
        }

        // Every step of the arc, and the columns beside it, has to be open sea.
        for (int s = 1; s <= 8; s++)
        {
            int sx = Mth.m_14107_(this.m_20185_() + dir.f_82479_ * s);
            int sz = Mth.m_14107_(this.m_20189_() + dir.f_82481_ * s);

            if (openSeaTop(level, sx, sz) == Integer.MIN_VALUE
                    || openSeaTop(level, sx + 1, sz) == Integer.MIN_VALUE
                    || openSeaTop(level, sx, sz + 1) == Integer.MIN_VALUE)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * The y of the topmost cloud block if the column's surface is cloud at least DEPTH deep,
     * otherwise Integer.MIN_VALUE.
     */
    public static int openSeaTop(LevelReader level, int x, int z)
    {
        // The WORLD_SURFACE height minus one is the highest non-air block. Blocks between it and
        // the deep check are never tested, e.g. 98 and 99 for a top at 100.
        int top = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos(x, top, z);

        if (isCloud(level, cursor) && isCloud(level, cursor.m_142448_(top - DEPTH + 1)))
        {
            return top;
        }

        return Integer.MIN_VALUE;
    }

    public static boolean isCloud(LevelReader level, BlockPos pos)
    {
        // Matches SkyFluids.CLOUD by identity, whereas isInCloud tests the fluid type CLOUD_TYPE
        // instead.
        return level.m_6425_(pos).m_76152_() == SkyFluids.CLOUD.get();
    }

    /** The y of the highest cloud block within SURFACE_SEARCH blocks above or below, or Integer.MIN_VALUE. */
    public static int cloudTop(LevelReader level, BlockPos from)
    {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        // Scans from 30 above down to 30 below and returns the first hit, so the highest cloud in
        // the window wins even when the fish sits in a lower layer.
        for (int y = from.m_123342_() + SURFACE_SEARCH; y >= from.m_123342_() - SURFACE_SEARCH; y--)
        {
            if (isCloud(level, cursor.m_122178_(from.m_123341_(), y, from.m_123343_())))
            {
                return y;
            }
        }

        return Integer.MIN_VALUE;
    }

    @Override
    public void m_7023_(Vec3 travelVector)
    {
        // While swimming in cloud, move freely in all three axes without gravity, with drag.
        if (this.m_21515_() && this.isInCloud())
        {
            // Moves by the current velocity, then keeps 90 percent of it; with no further push,
            // speed falls below half after 7 calls (0.9^7 ≈ 0.48).
            this.m_6478_(MoverType.SELF, this.m_20184_());
            this.m_20256_(this.m_20184_().m_82490_(0.9));
            return;
        }

        super.m_7023_(travelVector);
    }

    @Override
    public boolean m_142535_(float fallDistance, float damageMultiplier, DamageSource source)
    {
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount)
    {
        boolean hurt = super.m_6469_(source, amount);

        // Only a successful hit, on the server, while in cloud, picks a new course lasting
        // COURSE_TICKS. It adds a burst of 0.3 toward that course only when one was found.
        if (hurt && !this.m_9236_().f_46443_ && this.isInCloud())
        {
            // Dart off on a fresh course.
            this.course = pickCourse();
            this.courseTicks = COURSE_TICKS;

            if (this.course != null)
            {
                this.m_20256_(this.m_20184_().m_82549_(this.course.m_82546_(this.m_20182_()).m_82541_().m_82490_(0.3)));
            }
        }

        return hurt;
    }

    @Override
    public boolean m_6914_(LevelReader level)
    {
        return level.m_45784_(this);
    }

    public static boolean checkSwimmerSpawnRules(EntityType<? extends Mob> type, LevelAccessor level,
                                                 MobSpawnType reason, BlockPos pos, RandomSource random)
    {
        // Every kind must first pass inDeepCloud at the spawn position.
        if (!inDeepCloud(level, pos))
        {
            return false;
        }

        // Only NATURAL giant spawns are restricted; giants spawned for other reasons pass after
        // the depth check. Any CloudSwimmerEntity of kind GIANT within 192 blocks horizontally and
        // 32 vertically blocks the spawn.
        if (type == SkyEntities.GIANT_SKY_FISH.get() && reason == MobSpawnType.NATURAL)
        {
            // A natural giant only spawns when no other giant is nearby.
            return level.m_6443_(CloudSwimmerEntity.class,
                    new AABB(pos).m_82377_(GIANT_APART, 32.0, GIANT_APART),
                    other -> other.kind == Kind.GIANT).isEmpty();
        }

        return true;
    }

    /** Spawn position check: cloud here and above, in a column of open sea. */
    public static boolean inDeepCloud(LevelReader level, BlockPos pos)
    {
        // pos may sit anywhere in the column, since openSeaTop checks only the column's own top
        // and not the spawn height.
        return isCloud(level, pos)
                && isCloud(level, pos.m_7494_())
                && openSeaTop(level, pos.m_123341_(), pos.m_123343_()) != Integer.MIN_VALUE;
    }

    @Override
    public int m_5792_()
    {
        return this.kind == Kind.SKY_FISH ? 4 : this.kind == Kind.BALLOON ? 2 : 1;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource damageSource)
    {
        return SoundEvents.f_11761_;
    }

    @Override
    protected SoundEvent m_5592_()
    {
        return SoundEvents.f_11759_;
    }

    @Override
    protected float m_6121_()
    {
        // Giants get 1.2 and the rest 0.5, while m_6100_ below changes only for giants and leaves
        // other kinds at the parent's value.
        return this.kind == Kind.GIANT ? 1.2F : 0.5F;
    }

    @Override
    public float m_6100_()
    {
        return this.kind == Kind.GIANT ? 0.5F : super.m_6100_();
    }
}
