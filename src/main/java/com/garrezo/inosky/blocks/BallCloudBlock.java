package com.garrezo.inosky.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Ball Dial's cloud: a solid block to stand on that melts away on the tick
 * {@link com.garrezo.inosky.items.SkyDialItem#ball} schedules for it.
 */
public class BallCloudBlock extends Block {

    /**
     * Nothing in this block schedules a tick of its own. A cloud set down without the Ball Dial's
     * tick stays until broken.
     */
    public BallCloudBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** The scheduled tick is the end of the cloud: it turns to air. */
    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Flag 3 tells the neighbours and the clients, so whoever stands on it falls at once.
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }
}
