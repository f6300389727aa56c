// Stand-in for Minecraft's ChestBlock: facing and water, with a chest block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class ChestBlock extends BaseEntityBlock {
    /** FACING */
    public static final DirectionProperty f_51478_ = BlockStateProperties.f_61374_;
    /** WATERLOGGED */
    public static final BooleanProperty f_51480_ = BlockStateProperties.f_61362_;

    public ChestBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_51478_, net.minecraft.core.Direction.NORTH).m_61124_(f_51480_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Only facing and water are registered in this stub; Minecraft's chest also has a type
        // property for single and double chests.
        builder.m_61104_(f_51478_, f_51480_);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ChestBlockEntity(pos, state);
    }
}
