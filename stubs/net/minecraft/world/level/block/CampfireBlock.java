// Stand-in for Minecraft's CampfireBlock: lit, signal fire, water and facing (no block entity kept).
package net.minecraft.world.level.block;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class CampfireBlock extends BaseEntityBlock {
    /** LIT */
    public static final BooleanProperty f_51227_ = BlockStateProperties.f_61443_;
    /** SIGNAL_FIRE */
    public static final BooleanProperty f_51228_ = BlockStateProperties.f_61442_;
    /** WATERLOGGED */
    public static final BooleanProperty f_51229_ = BlockStateProperties.f_61362_;
    /** FACING */
    public static final DirectionProperty f_51230_ = BlockStateProperties.f_61374_;

    public CampfireBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_51227_, true).m_61124_(f_51228_, false).m_61124_(f_51229_, false)
                .m_61124_(f_51230_, net.minecraft.core.Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_51227_, f_51228_, f_51229_, f_51230_);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // This stub gives null, so no block entity is made; Minecraft's campfire makes a
        // CampfireBlockEntity that cooks the items put on it.
        return null;
    }
}
