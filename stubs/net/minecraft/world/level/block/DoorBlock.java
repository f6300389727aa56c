// Stand-in for Minecraft's DoorBlock: doors: facing, open, hinge, powered and half.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;

public class DoorBlock extends Block {
    /** FACING */
    public static final DirectionProperty f_52726_ = BlockStateProperties.f_61374_;
    /** OPEN */
    public static final BooleanProperty f_52727_ = BlockStateProperties.f_61446_;
    /** HINGE */
    public static final EnumProperty<DoorHingeSide> f_52728_ = BlockStateProperties.f_61394_;
    /** POWERED */
    public static final BooleanProperty f_52729_ = BlockStateProperties.f_61448_;
    /** HALF */
    public static final EnumProperty<DoubleBlockHalf> f_52730_ = BlockStateProperties.f_61401_;

    /**
     * This stub stores the set type but never reads it; Minecraft's door uses it for sounds and to
     * decide whether a hand can open it.
     */
    private final BlockSetType type;

    public DoorBlock(BlockBehaviour.Properties properties, BlockSetType type) {
        super(properties);
        this.type = type;
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_52726_, Direction.NORTH).m_61124_(f_52727_, false).m_61124_(f_52728_, DoorHingeSide.LEFT).m_61124_(f_52729_, false).m_61124_(f_52730_, DoubleBlockHalf.LOWER));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52726_, f_52727_, f_52728_, f_52729_, f_52730_);
    }
}
