package com.garrezo.inosky.blocks;

import com.garrezo.inosky.challenges.IronBarbs;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Ohm's iron cloud wire: an unbreakable post that bars the way and pricks whatever touches it.
 * Wire set down by hand or by the cage stays; wire raised by {@link #raise} is {@link #TEMPORARY}
 * and melts away after the ticks it was raised for.
 */
public class IronCloudBlock extends Block {

    /** True for passing wire, which its scheduled tick removes; wire set down plainly stays. */
    public static final BooleanProperty TEMPORARY = BooleanProperty.m_61465_("temporary");

    /**
     * A post one pixel in from every side, 14/16 across: it bars the way, yet leaves a gap round it
     * where a body can brush against it and be pricked.
     */
    private static final VoxelShape POST = Block.m_49796_(1.0D, 0.0D, 1.0D, 15.0D, 16.0D, 15.0D);

    public IronCloudBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Plainly placed wire defaults to lasting. Only raise sets TEMPORARY.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(TEMPORARY, Boolean.FALSE));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(TEMPORARY);
    }

    /**
     * Raises passing wire in a free cell (air or anything replaceable) for the given ticks; a cell
     * that holds anything else, turf included, is left alone and false is returned.
     */
    public static boolean raise(ServerLevel level, BlockPos pos, BlockState wire, int ticks) {
        BlockState there = level.m_8055_(pos);
        // Solid blocks, turf included, are never overwritten. The caller learns of this through
        // false.
        if (!there.m_60795_() && !there.m_247087_()) return false;
        level.m_7731_(pos, wire.m_61124_(TEMPORARY, Boolean.TRUE), 3);
        // The wire goes on its own scheduled tick; the cage may make it lasting meanwhile.
        level.m_186460_(pos.m_7949_(), wire.m_60734_(), Math.max(1, ticks));
        return true;
    }

    /** Passing wire goes when its time is up; wire that has been made lasting is left standing. */
    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The state is read when the tick fires, not when it was scheduled. Wire made lasting
        // since then survives.
        if (state.m_61143_(TEMPORARY)) {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision and outline are the same post, so what is drawn is what blocks.
        return POST;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return POST;
    }

    /** No path runs through the wire, by land, water or air. */
    @Override
    public boolean m_7357_(BlockState state, BlockGetter level, BlockPos pos, PathComputationType type) {
        return false;
    }

    /** Path finders see a wall. */
    @Override
    public @Nullable BlockPathTypes getBlockPathType(BlockState state, BlockGetter level, BlockPos pos, @Nullable Mob mob) {
        return BlockPathTypes.BLOCKED;
    }

    /** A touch pricks, unless the iron spares the one touching it. */
    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Every touch is handed on. Whether it harms, and whom it spares, is left wholly to
        // IronBarbs.
        IronBarbs.prick(entity);
    }
}
