package com.garrezo.inosky.challenges;

import com.garrezo.inosky.init.SkyBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A dome of iron cloud around the arena floor that steps inward as the foe's health drops. Each
 * closing is announced first, and anything caught at or beyond the new wall is pulled back inside.
 */
public final class IronCage {
    /** Inner radius per step. */
    public static final double[] RADII = {24.5, 19.5, 14.5, 10.5};

    /** Health fractions at which the cage closes from each step to the next. */
    public static final float[] CLOSES_AT = {0.75F, 0.50F, 0.25F};

    /** How long the warning lasts before the cage closes, in ticks. */
    public static final int WARNING_TICKS = 60;

    /** How far inside the new wall a caught body is set down, besides its own width. */
    public static final double BROUGHT_IN = 2.0;

    /** Translation key of the warning shown to nearby players. */
    public static final String CLOSING_MESSAGE = "ordeal.inosky.iron.closing";

    private final ServerLevel level;
    private final BlockPos floor;
    /**
     * Steps count up through the radii, so the array is expected to shrink step by step.
     */
    private final double[] radii;
    /**
     * This holds the blocks this cage placed, so that only those are cleared when the wall moves.
     */
    private final List<BlockPos> standing = new ArrayList<>();

    /**
     * A step of -1 means the cage is not built yet, and a closing count of -1 means no warning is
     * running.
     */
    private int step = -1;
    private int closingIn = -1;

    public IronCage(ServerLevel level, BlockPos floor) {
        this(level, floor, RADII);
    }

    public IronCage(ServerLevel level, BlockPos floor, double[] radii) {
        this.level = level;
        this.floor = floor;
        this.radii = radii;
    }

    /** The current step, -1 before the cage is built. */
    public int step() {
        return this.step;
    }

    public double radius() {
        // Before the cage is built, the radius counts as unbounded, so nothing lies outside it.
        return this.step < 0 ? Double.MAX_VALUE : this.radii[this.step];
    }

    public int standing() {
        return this.standing.size();
    }

    public boolean isClosing() {
        return this.closingIn >= 0;
    }

    /** The centre of the cage, one block above the floor. */
    public Vec3 middle() {
        return new Vec3(this.floor.m_123341_() + 0.5, this.floor.m_123342_() + 1, this.floor.m_123343_() + 0.5);
    }

    /** Offsets of a one-block-thick dome of the given radius, centred one block above the floor. */
    public static List<BlockPos> shell(double radius) {
        List<BlockPos> shell = new ArrayList<>();
        // One extra block of reach covers the band of cells up to half a block beyond the radius.
        int reach = (int) Math.ceil(radius) + 1;
        for (int x = -reach; x <= reach; x++) {
            for (int z = -reach; z <= reach; z++) {
                // The dome is built upward only, from y = 1 (the centre height) to the top, so
                // there is no lower half below the floor.
                for (int y = 1; y <= reach + 1; y++) {
                    double from = Math.sqrt((double) x * x + (double) (y - 1) * (y - 1) + (double) z * z);
                    // Cells whose distance lies in [r-0.5, r+0.5) form a shell one block thick
                    // with no gaps; for r = 24.5, this means distances from 24 up to just under
                    // 25.
                    if (from >= radius - 0.5 && from < radius + 0.5) {
                        shell.add(new BlockPos(x, y, z));
                    }
                }
            }
        }

        return shell;
    }

    /** Raises the starting wall. */
    public void build() {
        this.raise(0);
    }

    private void raise(int to) {
        // Take down the previous wall before laying the new one.
        BlockState wire = SkyBlocks.IRON_CLOUD.get().m_49966_();
        for (BlockPos at : this.standing) {
            // Only blocks that are still iron cloud are cleared, so blocks the players have
            // changed since are kept.
            if (this.level.m_8055_(at).m_60713_(SkyBlocks.IRON_CLOUD.get())) {
                this.level.m_7731_(at, Blocks.f_50016_.m_49966_(), 2);
            }
        }
        this.standing.clear();

        for (BlockPos part : IronCage.shell(this.radii[to])) {
            BlockPos at = this.floor.m_121955_(part);
            BlockState there = this.level.m_8055_(at);
            if (there.m_60795_() || there.m_247087_() || there.m_60713_(SkyBlocks.IRON_PLATE.get()) || there.m_60713_(SkyBlocks.IRON_CLOUD.get())) {
                // Only air, replaceable blocks and existing iron are filled; anything else is left alone.
                this.level.m_7731_(at, wire, 2);
                this.standing.add(at);
            }
        }

        this.step = to;
    }

    /** Follows the foe's health fraction: once a threshold is crossed, warns nearby players and closes the cage one
     *  step after {@link #WARNING_TICKS}. */
    public void tick(float foeHealth) {
        if (this.step < 0) {
            return;
        }

        if (this.closingIn < 0) {
            // The check stops at the last radius and the last threshold; with the defaults, closes
            // happen at 75%, 50% and 25% for steps 0 to 2.
            if (this.step + 1 < this.radii.length && this.step < CLOSES_AT.length && foeHealth <= CLOSES_AT[this.step]) {
                this.closingIn = WARNING_TICKS;
                this.level.m_5594_(null, this.floor, SoundEvents.f_11700_, SoundSource.HOSTILE, 3.0F, 0.6F);
                for (ServerPlayer player : this.level.m_6907_()) {
                    // 4096 is 64 squared, so players within 64 blocks of the centre get the
                    // warning.
                    if (player.m_20238_(this.middle()) <= 4096.0) {
                        player.m_5661_(Component.m_237115_(CLOSING_MESSAGE), true);
                    }
                }
            }

            return;
        }

        // Outline the next wall while the warning runs.
        double next = this.radii[this.step + 1];
        // The outline is drawn every fourth tick as a ring of 72 particles, one every 5 degrees.
        if (this.closingIn % 4 == 0) {
            Vec3 middle = this.middle();
            for (int i = 0; i < 72; i++) {
                double angle = Math.PI * 2 * i / 72;
                this.level.m_8767_(ParticleTypes.f_175830_, middle.f_82479_ + Math.cos(angle) * next, middle.f_82480_ + 0.2, middle.f_82481_ + Math.sin(angle) * next, 1, 0, 0.15, 0, 0);
            }
        }

        // A warning of 60 ticks closes the cage on the 61st tick after it began.
        if (--this.closingIn < 0) {
            this.close();
        }
    }

    /** Moves the wall in by one step and pulls anything caught at or beyond it back inside. */
    public void close() {
        this.closingIn = -1;
        if (this.step + 1 >= this.radii.length) {
            return;
        }

        double old = this.radii[this.step];
        this.raise(this.step + 1);
        double radius = this.radii[this.step];
        Vec3 middle = this.middle();

        // The search box uses the old, larger radius plus 2, so it catches anyone standing near
        // the wall that was just removed.
        for (LivingEntity body : this.level.m_45976_(LivingEntity.class, new AABB(this.floor).m_82400_(old + 2))) {
            // Measured from the centre by feet and by head, whichever is farther.
            Vec3 from = body.m_20182_().m_82546_(middle);
            double out = Math.max(from.m_82553_(),
                    body.m_20182_().m_82520_(0, body.m_20206_(), 0).m_82546_(middle).m_82553_());
            // Anything reaching within 1.2 of the new radius counts as caught, which covers bodies
            // about to touch the wall.
            if (out < radius - 1.2 || !body.m_6084_() || body.m_5833_()) {
                continue;
            }

            Vec3 flat = new Vec3(from.f_82479_, 0, from.f_82481_);
            // A body sitting right on the central axis has no direction to move along, so it stays
            // at the middle; the Math.max keeps the distance from going negative for wide bodies
            // in a small cage.
            Vec3 in = flat.m_82556_() < 1.0E-4 ? Vec3.f_82478_ : flat.m_82541_().m_82490_(Math.max(0, radius - BROUGHT_IN - body.m_20205_()));
            // Each caught body is set down at the centre height, one block above the floor,
            // whatever height it was at before.
            body.m_6021_(middle.f_82479_ + in.f_82479_, middle.f_82480_, middle.f_82481_ + in.f_82481_);
            // Clearing motion and forcing a move update stops leftover speed from carrying the
            // body back out.
            body.m_20256_(Vec3.f_82478_);
            body.f_19864_ = true;
            // Being caught by the wall stings.
            IronBarbs.prick(body);
        }

        this.level.m_5594_(null, this.floor, SoundEvents.f_11668_, SoundSource.HOSTILE, 2.0F, 0.6F);
    }
}
