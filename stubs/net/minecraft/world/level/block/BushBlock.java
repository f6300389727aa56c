// Stand-in for Minecraft's BushBlock: a plant standing on a block below it.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.IPlantable;
import net.minecraftforge.common.PlantType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BushBlock extends Block implements IPlantable {
    protected BushBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** mayPlaceOn */
    protected boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) {
        // A fixed list of five blocks is accepted in this stub, where Minecraft's BushBlock
        // accepts any block in the dirt tag, or farmland.
        return state.m_60713_(Blocks.f_50440_) || state.m_60713_(Blocks.f_50493_) || state.m_60713_(Blocks.f_50546_)
                || state.m_60713_(Blocks.f_50599_) || state.m_60713_(Blocks.f_50093_);
    }

    /** canSurvive, Forge's way: the block below is asked whether it sustains the plant */
    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        BlockState ground = level.m_8055_(below);
        if (state.m_60734_() == this) {
            return ground.canSustainPlant(level, below, Direction.UP, this);
        }
        return this.m_6266_(ground, level, below);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction side, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        return !state.m_60710_(level, pos) ? Blocks.f_50016_.m_49966_() : super.m_7417_(state, side, neighbour, level, pos, neighbourPos);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    @Override
    public PlantType getPlantType(BlockGetter level, BlockPos pos) {
        return PlantType.PLAINS;
    }

    @Override
    public BlockState getPlant(BlockGetter level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60734_() == this ? state : this.m_49966_();
    }
}
