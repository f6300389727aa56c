/*
 * Makes a visible, non-opaque block that passes each entity touching it to StringSnare.touch on
 * the server. When that call reports a catch, the block sets itself to air. The outline shape
 * depends on what the viewer holds.
 */
package com.garrezo.inosky.blocks;

import com.garrezo.inosky.challenges.StringSnare;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Cloud that snares entities touching it (see {@link com.garrezo.inosky.challenges.StringSnare}).
 * The block is removed once the snare reports a catch.
 */
public class StringCloudBlock extends Block {

    public StringCloudBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // full outline only for someone holding this block's item, empty otherwise
        return context.m_7142_(this.m_5456_()) ? Shapes.m_83144_() : Shapes.m_83040_();
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Unlike the invisible sea cloud, this block draws its model.
        return RenderShape.MODEL;
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    @Override
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        return 1.0F;
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // The snare is run only on the server, so the removal happens once there and is sent to
        // clients, not predicted on each side.
        if (!level.f_46443_ && StringSnare.touch(entity)) {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }

}
