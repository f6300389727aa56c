package com.garrezo.inosky.blocks;

import com.garrezo.inosky.config.SkyConfig;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.worldgen.AngelBeach;
import com.garrezo.inosky.worldgen.SkyWorldgenKeys;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraftforge.common.IPlantable;
import net.minecraftforge.common.PlantType;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;

/**
 * The island's cloud block: it sustains plains plants in the angel island
 * biome, tills into cloud farmland, keeps its place under growing trees and
 * grows dials on random ticks.
 */
public class IslandCloudBlock extends Block {

    public IslandCloudBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** Faces between adjacent cloud blocks are not rendered. */
    @Override
    public boolean m_6104_(BlockState state, BlockState adjacentState, Direction side) {
        // Cloud-to-cloud faces are culled no matter the state, so a mass of cloud renders only its
        // outer skin.
        return adjacentState.m_60713_(this) || super.m_6104_(state, adjacentState, side);
    }

    /** No ambient-occlusion darkening on the cloud. */
    @Override
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        return 1.0F;
    }

    /**
     * From y 78 upwards in the angel island biome, plains plants can root on
     * the cloud's top face.
     */
    @Override
    public boolean canSustainPlant(BlockState state, BlockGetter level, BlockPos pos, Direction facing, IPlantable plantable) {
        // All four checks must hold; the plant type is asked at the block above, where the plant
        // would grow, and the biome is read at the cloud itself.
        if (facing == Direction.UP && pos.m_123342_() >= 78
                && level instanceof LevelReader reader
                && plantable.getPlantType(level, pos.m_7494_()) == PlantType.PLAINS
                && reader.m_204166_(pos).m_203565_(SkyWorldgenKeys.ANGEL_ISLAND)) {
            return true;
        }
        // Anywhere else it behaves like an ordinary block, including below y 78.
        return super.canSustainPlant(state, level, pos, facing, plantable);
    }

    /** A hoe tills the cloud into cloud farmland when the block above is air. */
    @Override
    public BlockState getToolModifiedState(BlockState state, UseOnContext context, ToolAction toolAction, boolean simulate) {
        // Tilling is refused from below and when anything, even a fluid, fills the space above, so
        // farmland is never made under a block.
        if (toolAction == ToolActions.HOE_TILL
                && context.m_43719_() != Direction.DOWN
                && context.m_43725_().m_8055_(context.m_8083_().m_7494_()).m_60795_()) {
            // The farmland is always the default state, whatever state the cloud had.
            return SkyBlocks.CLOUD_FARMLAND.get().m_49966_();
        }
        return super.getToolModifiedState(state, context, toolAction, simulate);
    }

    /** Handled here, so a growing tree leaves the cloud in place instead of turning it into dirt. */
    @Override
    public boolean onTreeGrow(BlockState state, LevelReader level, BiConsumer<BlockPos, BlockState> placeFunction, RandomSource randomSource, BlockPos pos, TreeConfiguration config) {
        // Returning true tells the tree feature the block took care of itself, so the usual swap
        // to dirt never happens.
        return true;
    }

    /** Random ticks grow dials. */
    @Override
    public boolean m_6724_(BlockState state) {
        return true;
    }

    /** With 1-in-chance odds per random tick, grows dials where they can grow. */
    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int chance = SkyConfig.dialChance();
        // A chance of zero or below switches growth off and also stops a zero bound from reaching
        // the random call; a chance of 1 grows on every random tick that passes the next check.
        if (chance <= 0 || random.m_188503_(chance) != 0) return;
        if (!AngelBeach.canGrowAt(level, pos)) return;

        // The cap from the config is passed through unchanged.
        AngelBeach.grow(level, pos, random, SkyConfig.dialCap());
    }
}
