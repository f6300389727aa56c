// Stand-in for Minecraft's LeavesBlock: leaves: distance, persistence and water.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;

/**
 * Distance never changes and nothing decays here; Minecraft recounts distance from nearby logs and
 * removes non-persistent leaves at distance 7.
 */
public class LeavesBlock extends Block {
    /** DISTANCE */
    public static final IntegerProperty f_54418_ = BlockStateProperties.f_61414_;
    /** PERSISTENT */
    public static final BooleanProperty f_54419_ = BlockStateProperties.f_61447_;
    /** WATERLOGGED */
    public static final BooleanProperty f_221367_ = BlockStateProperties.f_61362_;

    public LeavesBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_54418_, 7).m_61124_(f_54419_, false).m_61124_(f_221367_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54418_, f_54419_, f_221367_);
    }
}
