// Stand-in for Minecraft's BubbleColumnBlock: bubble columns: drag down or up.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;

/**
 * Only the drag property and a water fluid state exist in this stub; Minecraft's class also
 * implements BucketPickup and moves entities.
 */
public class BubbleColumnBlock extends Block {
    /** DRAG_DOWN */
    public static final BooleanProperty f_50956_ = BlockStateProperties.f_61384_;

    public BubbleColumnBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_50956_, true));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_50956_);
    }

    @Override
    public net.minecraft.world.level.material.FluidState m_5888_(BlockState state) {
        return net.minecraft.world.level.material.Fluids.f_76193_.m_76068_(false);
    }
}
