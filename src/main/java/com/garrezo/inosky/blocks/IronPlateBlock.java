package com.garrezo.inosky.blocks;

import com.garrezo.inosky.challenges.IronBarbs;
import com.garrezo.inosky.init.SkyBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * An iron pressure plate. A living entity that is not spared stepping onto an
 * armed plate springs it: the plate disarms, a ring of iron cloud spikes rises
 * around it, everything in range is stabbed, and the plate re-arms after a
 * scheduled delay.
 */
public class IronPlateBlock extends Block {

    /**
     * Starts true in the default state; the plate only springs while armed and the scheduled tick
     * is what sets it back to true.
     */
    public static final BooleanProperty ARMED = BooleanProperty.m_61465_("armed");

    /** Shapes of the armed plate and of the sprung plate. */
    private static final VoxelShape UP =
            Block.m_49796_(1.0D, 0.0D, 1.0D, 15.0D, 1.0D, 15.0D);
    /**
     * Half the armed height, so a sprung plate visibly sinks; both shapes leave a one-pixel margin
     * on every side.
     */
    private static final VoxelShape DOWN =
            Block.m_49796_(1.0D, 0.0D, 1.0D, 15.0D, 0.5D, 15.0D);

    /** Height in blocks of the spike ring raised when the plate springs. */
    public static final int HEIGHT = 2;

    public IronPlateBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New plates are placed armed.
        m_49959_(f_49792_.m_61090_().m_61124_(ARMED, Boolean.TRUE));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(ARMED);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Both the outline and the shape used for selection follow the armed flag, so a sprung
        // plate looks lower.
        return state.m_61143_(ARMED) ? UP : DOWN;
    }

    /** Like most pressure plates, it needs something solid to sit on. */
    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return m_49936_(level, pos.m_7495_())
                || m_49863_(level, pos.m_7495_(), Direction.UP);
    }

    /** Breaks when the block below can no longer support it. */
    @Override
    public BlockState m_7417_(BlockState state, Direction side, BlockState neighbour,
                              LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        // Only a change below can leave the plate unsupported; returning air removes it, and other
        // sides fall through to the default.
        return side == Direction.DOWN && !state.m_60710_(level, pos)
                ? Blocks.f_50016_.m_49966_()
                : super.m_7417_(state, side, neighbour, level, pos, neighbourPos);
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Springing changes blocks and hurts entities, so clients do nothing and wait for the
        // server's update.
        if (!(level instanceof ServerLevel serverLevel)) return;
        // A sprung plate ignores entities until it re-arms, so one crossing cannot set it off
        // again every tick.
        if (!state.m_61143_(ARMED)) return;
        // Items, projectiles and spared entities pass over without setting it off.
        if (!(entity instanceof LivingEntity) || IronBarbs.spares(entity)) return;

        spring(serverLevel, pos, state);
    }

    /**
     * Disarms the plate and schedules its re-arm, raises the spike ring around
     * it, stabs every living entity in range and plays the effects.
     */
    public static void spring(ServerLevel level, BlockPos pos, BlockState plate) {
        // Disarming comes first, so a second entity inside this same tick finds the plate already
        // sprung.
        level.m_7731_(pos, plate.m_61124_(ARMED, Boolean.FALSE), 3);
        // Re-arms after 100 ticks, which is 5 seconds at 20 ticks a second, through the scheduled
        // tick below.
        level.m_186460_(pos, plate.m_60734_(), IronBarbs.REARM_TICKS);

        BlockState spike = SkyBlocks.IRON_CLOUD.get().m_49966_();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // Skip the plate's own column.
                if (dx == 0 && dz == 0) continue;
                // With HEIGHT 2 this raises 8 columns of 2 spikes, 16 blocks, starting level with
                // the plate.
                for (int dy = 0; dy < HEIGHT; dy++) {
                    // Every spike gets the same 60-tick argument, which is shorter than the
                    // 100-tick re-arm.
                    IronCloudBlock.raise(level, pos.m_7918_(dx, dy, dz), spike, 60);
                }
            }
        }

        // Stab everything standing on the plate or the ring around it.
        for (LivingEntity living : level.m_45976_(LivingEntity.class,
                new AABB(pos).m_82377_(1.0D, 0.0D, 1.0D).m_82363_(0.0D, 1.0D, 0.0D))) {
            // The box is the plate's 3x3 footprint grown one block upward, so it is 2 blocks tall
            // and catches feet and bodies alike; the entity that sprang the plate is stabbed as
            // well.
            IronBarbs.stab(living);
        }

        level.m_8767_(ParticleTypes.f_123797_, pos.m_123341_() + 0.5D, pos.m_123342_() + 1.0D, pos.m_123343_() + 0.5D,
                30, 1.2D, 0.8D, 1.2D, 0.1D);
        level.m_5594_(null, pos, SoundEvents.f_12011_, SoundSource.BLOCKS, 1.4F, 0.6F);
        level.m_5594_(null, pos, SoundEvents.f_11745_, SoundSource.BLOCKS, 1.4F, 0.5F);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Only a disarmed plate re-arms; a tick scheduled in any other way leaves an armed plate
        // untouched.
        if (state.m_61143_(ARMED)) return;

        level.m_7731_(pos, state.m_61124_(ARMED, Boolean.TRUE), 3);
        level.m_5594_(null, pos, SoundEvents.f_12449_, SoundSource.BLOCKS, 0.6F, 0.7F);
    }

    /** Mobs treat the plate as a damaging block. */
    @Override
    public @Nullable BlockPathTypes getBlockPathType(BlockState state, BlockGetter level, BlockPos pos, @Nullable Mob mob) {
        // Armed or not, pathfinding mobs steer around the plate, because this answer never looks
        // at the state.
        return BlockPathTypes.DAMAGE_OTHER;
    }
}
