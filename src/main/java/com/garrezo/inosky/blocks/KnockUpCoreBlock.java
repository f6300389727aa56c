/*
 * Declares a block that draws nothing and whose only job is to create a KnockUpCoreBlockEntity at
 * its position and, on the server, hand that block entity's static tick method to the game as its
 * ticker. All eruption, column and crater logic lives in the block entity, and KnockUpStreamBlock
 * reuses this wiring unchanged.
 */
package com.garrezo.inosky.blocks;

import com.garrezo.inosky.init.SkyBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The Knock Up core: an invisible block whose block entity runs the eruption
 * cycle on the server. {@link KnockUpStreamBlock} extends it with a visible
 * model.
 */
public class KnockUpCoreBlock extends BaseEntityBlock {

    public KnockUpCoreBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // The bare core has no visible model; the stream subclass overrides this to draw one.
        return RenderShape.INVISIBLE;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new KnockUpCoreBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker is returned on the client, so the eruption cycle runs only server-side.
        if (level.m_5776_()) return null;
        // The helper yields the ticker only when the requested type is the registered core type;
        // any other type gets null.
        return m_152132_(type, SkyBlockEntities.KNOCK_UP_CORE.get(), KnockUpCoreBlockEntity::tick);
    }
}
