package com.garrezo.inosky.blocks;

import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyFluids;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Invisible block holding the sea-cloud fluid. It can be picked up with a bucket, cancels fall damage
 * and keeps boats floating on its surface.
 */
public class SeaCloudBlock extends Block implements BucketPickup {

    /**
     * Minimum upward speed a boat gets while it sits in the cloud, so it rises back to the surface
     * rather than settling inside.
     */
    private static final double RISE = 0.12;
    /** persistent-data key remembering the last tick a boat was lifted */
    private static final String LIFT_TICK = "inosky:cloud_lift_tick";
    /** the boat's x/z motion is doubled on the first tick of each stay in the cloud, see {@link #keepAfloat}. */
    private static final double SURFACE_FRICTION_BACK = 2.0;

    public SeaCloudBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        return SkyFluids.state();
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    public ItemStack m_142598_(LevelAccessor level, BlockPos pos, BlockState state) {
        // Flags 11 update neighbours, send the change to clients and skip re-rendering on the
        // client.
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 11);
        // Plays the block-break event only on the server side.
        if (!level.m_5776_()) level.m_46796_(2001, pos, Block.m_49956_(state));
        return new ItemStack(SkyBlocks.SEA_CLOUD_BUCKET.get());
    }

    @Override
    public Optional<SoundEvent> m_142298_() {
        return Optional.of(SoundEvents.f_144089_);
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // no fall damage inside the cloud
        entity.m_183634_();
        // Fall distance is reset for every entity first; only boats are then kept afloat.
        if (entity instanceof Boat boat) keepAfloat(boat, level);
    }

    /**
     * Keeps a boat that sits in the cloud riding its surface: it is pushed upward at least at {@link #RISE}
     * and its horizontal motion is boosted once when it sinks in.
     */
    private static void keepAfloat(Boat boat, Level level) {
        AABB box = boat.m_20191_();

        // is the top of the hull below the cloud's surface anywhere across its footprint?
        boolean submerged = false;
        // Checks the block layer holding the hull's top. With the top at y 64.4 this is layer 64,
        // and the hull counts as submerged where the fluid there rises above 64.401.
        int lid = Mth.m_14107_(box.f_82292_);
        // Floor and ceiling of the footprint cover every block column the hull overlaps; the loop
        // stops at the first submerged column.
        for (int x = Mth.m_14107_(box.f_82288_); x < Mth.m_14165_(box.f_82291_) && !submerged; x++)
            for (int z = Mth.m_14107_(box.f_82290_); z < Mth.m_14165_(box.f_82293_) && !submerged; z++) {
                BlockPos at = new BlockPos(x, lid, z);
                FluidState fluid = level.m_6425_(at);
                submerged = fluid.m_76152_() == SkyFluids.CLOUD.get()
                        && box.f_82292_ + 0.001 < lid + fluid.m_76155_(level, at);
            }
        if (!submerged) return;

        // only act when the cloud is also right under the boat's bottom
        BlockPos below = new BlockPos(Mth.m_14107_(boat.m_20185_()), Mth.m_14107_(box.f_82289_), Mth.m_14107_(boat.m_20189_()));
        // Sampled at the boat's centre column at the height of its bottom, so a hull only grazing
        // the cloud from the side is not lifted.
        if (level.m_6425_(below).m_76152_() != SkyFluids.CLOUD.get()) return;

        Vec3 motion = boat.m_20184_();
        CompoundTag marker = boat.getPersistentData();
        // The tick count stored on the boat limits the boost to one per tick even when the boat
        // touches several cloud blocks; without it the x/z motion would double once per block
        // touched.
        if (marker.m_128451_(LIFT_TICK) != boat.f_19797_) {
            // first contact this tick: lift the boat, and boost the horizontal motion unless it was
            // already lifted on the previous tick
            double boost = marker.m_128451_(LIFT_TICK) == boat.f_19797_ - 1 ? 1.0 : SURFACE_FRICTION_BACK;
            marker.m_128405_(LIFT_TICK, boat.f_19797_);
            // With motion (0.1, -0.05, 0.2) the boat leaves at (0.2, 0.12, 0.4).
            boat.m_20334_(
                    motion.f_82479_ * boost,
                    Math.max(motion.f_82480_, RISE),
                    motion.f_82481_ * boost);
        } else if (motion.f_82480_ < RISE) {
            // further contacts in the same tick: only keep the upward push
            boat.m_20334_(motion.f_82479_, RISE, motion.f_82481_);
        }
    }

    // landing on the cloud counts as a fall of zero distance
    @Override
    public void m_142072_(Level level, BlockState state, BlockPos pos, Entity entity, float fallDistance) {
        // Passes zero, so the parent landing logic runs but never deals fall damage.
        super.m_142072_(level, state, pos, entity, 0.0F);
    }

    @Override
    public boolean m_6104_(BlockState state, BlockState neighbour, Direction side) {
        // Faces between two sea-cloud blocks are hidden.
        return neighbour.m_60713_(this) || super.m_6104_(state, neighbour, side);
    }

    @Override
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        // Full brightness for anything rendered behind the cloud.
        return 1.0F;
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        // lets skylight pass through
        return true;
    }
}
