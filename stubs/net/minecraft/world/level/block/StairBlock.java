// Stand-in for Minecraft's StairBlock: stairs: facing, half, shape and water.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
import java.util.function.Supplier;

public class StairBlock extends Block {
    private final Supplier<BlockState> base;
    /** FACING */
    public static final DirectionProperty f_56841_ = BlockStateProperties.f_61374_;
    /** HALF */
    public static final EnumProperty<Half> f_56842_ = BlockStateProperties.f_61402_;
    /** SHAPE */
    public static final EnumProperty<StairsShape> f_56843_ = BlockStateProperties.f_61398_;
    /** WATERLOGGED */
    public static final BooleanProperty f_56844_ = BlockStateProperties.f_61362_;

    public StairBlock(Supplier<BlockState> base, BlockBehaviour.Properties properties) {
        super(properties);
        this.base = base;
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_56841_, Direction.NORTH).m_61124_(f_56842_, Half.BOTTOM).m_61124_(f_56843_, StairsShape.STRAIGHT).m_61124_(f_56844_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_56841_, f_56842_, f_56843_, f_56844_);
    }

    @Override
    public BlockState m_5573_(net.minecraft.world.item.context.BlockPlaceContext context) {
        // Only facing is set here; Minecraft also picks the half from the clicked face and hit
        // height, the shape from neighbouring stairs, and water from the fluid at the spot.
        return this.m_49966_().m_61124_(f_56841_, context.m_8125_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(f_56841_, rotation.m_55954_(state.m_61143_(f_56841_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(f_56841_)));
    }
}
