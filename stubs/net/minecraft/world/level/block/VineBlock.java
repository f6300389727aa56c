// Stand-in for Minecraft's VineBlock: vines: one flag per side and the top.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;

/**
 * Sides are kept here even without support; Minecraft drops unsupported sides.
 */
public class VineBlock extends Block {
    /** UP */
    public static final BooleanProperty f_57833_ = BlockStateProperties.f_61366_;
    /** NORTH */
    public static final BooleanProperty f_57834_ = BlockStateProperties.f_61368_;
    /** EAST */
    public static final BooleanProperty f_57835_ = BlockStateProperties.f_61369_;
    /** SOUTH */
    public static final BooleanProperty f_57836_ = BlockStateProperties.f_61370_;
    /** WEST */
    public static final BooleanProperty f_57837_ = BlockStateProperties.f_61371_;

    public VineBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_57833_, false).m_61124_(f_57834_, false).m_61124_(f_57835_, false).m_61124_(f_57836_, false).m_61124_(f_57837_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_57833_, f_57834_, f_57835_, f_57836_, f_57837_);
    }

    /** getPropertyForFace */
    public static BooleanProperty m_57883_(Direction side) {
        return switch (side) {
            case UP -> f_57833_;
            case NORTH -> f_57834_;
            case EAST -> f_57835_;
            case SOUTH -> f_57836_;
            case WEST -> f_57837_;
            // DOWN throws here; Minecraft's lookup returns null for it.
            default -> throw new IllegalArgumentException("vines have no " + side + " face");
        };
    }
}
