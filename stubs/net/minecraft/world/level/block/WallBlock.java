// Stand-in for Minecraft's WallBlock: walls: up, water (the side heights are left out).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;

/**
 * A waterlogged wall reports no fluid here; in Minecraft it holds still water.
 */
public class WallBlock extends Block {
    /** UP */
    public static final BooleanProperty f_57949_ = BlockStateProperties.f_61366_;
    /** WATERLOGGED */
    public static final BooleanProperty f_57953_ = BlockStateProperties.f_61362_;

    public WallBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_57949_, true).m_61124_(f_57953_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_57949_, f_57953_);
    }
}
