// Stand-in for Minecraft's WaterFluid: still and flowing water.
package net.minecraft.world.level.material;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * Water takes FlowingFluid's replacement rule, which ignores direction; Minecraft's water allows
 * it only downward, by a non-water fluid.
 */
public abstract class WaterFluid extends FlowingFluid {
    @Override
    public Fluid m_5613_() {
        return Fluids.f_76192_;
    }

    @Override
    public Fluid m_5615_() {
        return Fluids.f_76193_;
    }

    @Override
    public Item m_6859_() {
        return Items.f_42447_;
    }

    @Override
    public int m_6718_(LevelReader level) {
        return 5;
    }

    @Override
    protected float m_6752_() {
        return 100.0F;
    }

    @Override
    public boolean m_6212_(Fluid fluid) {
        return fluid == Fluids.f_76193_ || fluid == Fluids.f_76192_;
    }

    @Override
    protected BlockState m_5804_(FluidState state) {
        int amount = state.m_76170_() ? 0 : 8 - Math.min(state.m_76186_(), 8) + (state.m_61143_(f_75947_) ? 8 : 0);
        return Blocks.f_49990_.m_49966_().m_61124_(LiquidBlock.f_54688_, Math.min(amount, 15));
    }

    /** Still water. */
    public static class Source extends WaterFluid {
        @Override
        public int m_7430_(FluidState state) {
            return 8;
        }

        @Override
        public boolean m_7444_(FluidState state) {
            return true;
        }
    }

    /** Flowing water. */
    public static class Flowing extends WaterFluid {
        @Override
        protected void m_7180_(StateDefinition.Builder<Fluid, FluidState> builder) {
            super.m_7180_(builder);
            builder.m_61104_(f_75948_);
        }

        @Override
        public int m_7430_(FluidState state) {
            return state.m_61143_(f_75948_);
        }

        @Override
        public boolean m_7444_(FluidState state) {
            return false;
        }
    }
}
