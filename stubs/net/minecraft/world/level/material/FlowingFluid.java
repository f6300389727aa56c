// Stand-in for Minecraft's FlowingFluid: a fluid with a source and flowing kind, level and falling (no spreading).
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class FlowingFluid extends Fluid {
    /** FALLING */
    public static final BooleanProperty f_75947_ = BlockStateProperties.f_61434_;
    /** LEVEL */
    public static final IntegerProperty f_75948_ = BlockStateProperties.f_61421_;

    @Override
    protected void m_7180_(StateDefinition.Builder<Fluid, FluidState> builder) {
        builder.m_61104_(f_75947_);
    }

    /** getFlowing (the fluid) */
    public abstract Fluid m_5613_();

    /** getSource (the fluid) */
    public abstract Fluid m_5615_();

    /** getSource(falling) */
    public FluidState m_76068_(boolean falling) {
        return this.m_5615_().m_76145_().m_61124_(f_75947_, falling);
    }

    /** getFlowing(amount, falling) */
    public FluidState m_75953_(int amount, boolean falling) {
        return this.m_5613_().m_76145_().m_61124_(f_75948_, amount).m_61124_(f_75947_, falling);
    }

    @Override
    protected Vec3 m_7000_(BlockGetter level, BlockPos pos, FluidState state) {
        // Flow is always the zero vector in this stub. Minecraft's flowing fluids work it out from
        // the heights of the neighbouring fluid.
        return Vec3.f_82478_;
    }

    @Override
    public float m_6098_(FluidState state, BlockGetter level, BlockPos pos) {
        return level.m_6425_(pos.m_7494_()).m_76152_().m_6212_(state.m_76152_()) ? 1.0F : state.m_76182_();
    }

    @Override
    public float m_7427_(FluidState state) {
        return (float) state.m_76186_() / 9.0F;
    }

    @Override
    public VoxelShape m_7999_(FluidState state, BlockGetter level, BlockPos pos) {
        return Shapes.m_83048_(0.0D, 0.0D, 0.0D, 1.0D, state.m_76155_(level, pos), 1.0D);
    }

    @Override
    protected boolean m_5486_(FluidState state, BlockGetter level, BlockPos pos, Fluid fluid, Direction direction) {
        // In this stub, any other fluid can replace this one from any side. Minecraft's water only
        // lets a fluid that is not water replace it, and only from below.
        return !fluid.m_6212_(this);
    }
}
