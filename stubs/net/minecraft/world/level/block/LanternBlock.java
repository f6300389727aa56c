// Stand-in for Minecraft's LanternBlock: lanterns: hanging and water.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;

/**
 * A lantern survives anywhere here; in Minecraft a hanging lantern needs sturdy support above it,
 * and a standing one needs it below.
 */
public class LanternBlock extends Block {
    /** HANGING */
    public static final BooleanProperty f_153459_ = BlockStateProperties.f_61435_;
    /** WATERLOGGED */
    public static final BooleanProperty f_153460_ = BlockStateProperties.f_61362_;

    public LanternBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_153459_, false).m_61124_(f_153460_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_153459_, f_153460_);
    }

    @Override
    public net.minecraft.world.level.material.FluidState m_5888_(BlockState state) {
        return state.m_61143_(f_153460_) ? net.minecraft.world.level.material.Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }
}
