/*
 * A fluid whose overridden methods each return a constant or a registry lookup, whatever state,
 * position or level they are given. Every state reports itself as a source with amount 8, height
 * 1.0, a full-block shape and a zero vector. Its block form is the sea cloud block's default
 * state, and its Forge fluid type comes from SkyFluids, so both registry entries must be
 * resolvable before those methods are called.
 */
package com.garrezo.inosky.fluids;

import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyFluids;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.fluids.FluidType;

public class CloudFluid extends Fluid
{
    @Override
    public FluidType getFluidType()
    {
        return SkyFluids.CLOUD_TYPE.get();
    }

    @Override
    public Item m_6859_()
    {
        return Items.f_41852_;
    }

    @Override
    protected boolean m_5486_(FluidState state, BlockGetter level, BlockPos pos, Fluid fluid, Direction direction)
    {
        return false;
    }

    @Override
    protected Vec3 m_7000_(BlockGetter level, BlockPos pos, FluidState state)
    {
        return Vec3.f_82478_;
    }

    @Override
    public int m_6718_(LevelReader pLevel)
    {
        return 0;
    }

    @Override
    protected float m_6752_()
    {
        return 100.0F;
    }

    @Override
    public float m_6098_(FluidState state, BlockGetter level, BlockPos pos)
    {
        return 1.0F;
    }

    @Override
    public float m_7427_(FluidState state)
    {
        return 1.0F;
    }

    @Override
    protected BlockState m_5804_(FluidState state)
    {
        // The default state is used, so nothing from the given fluid state carries into the block.
        return SkyBlocks.SEA_CLOUD.get().m_49966_();
    }

    @Override
    public boolean m_7444_(FluidState state)
    {
        return true;
    }

    @Override
    public int m_7430_(FluidState state)
    {
        // Eight pairs with the 1.0 heights above, so each state reads as a full source.
        return 8;
    }

    @Override
    public VoxelShape m_7999_(FluidState pState, BlockGetter pLevel, BlockPos pPos)
    {
        return Shapes.m_83144_();
    }
}
