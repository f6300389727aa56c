// Stand-in for Minecraft's FluidState: one state of a fluid; answers through the fluid.
package net.minecraft.world.level.material;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateHolder;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.fluids.FluidType;

public final class FluidState extends StateHolder<Fluid, FluidState> {
    public FluidState(Fluid owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    /** getType */
    public Fluid m_76152_() {
        return this.f_61112_;
    }

    /** isSource */
    public boolean m_76170_() {
        return this.f_61112_.m_7444_(this);
    }

    /** isEmpty */
    public boolean m_76178_() {
        return this.f_61112_.m_6759_();
    }

    /** getHeight */
    public float m_76155_(BlockGetter level, BlockPos pos) {
        return this.f_61112_.m_6098_(this, level, pos);
    }

    /** getOwnHeight */
    public float m_76182_() {
        return this.f_61112_.m_7427_(this);
    }

    /** getAmount */
    public int m_76186_() {
        return this.f_61112_.m_7430_(this);
    }

    /** tick */
    public void m_76163_(Level level, BlockPos pos) {
        this.f_61112_.m_6292_(level, pos, this);
    }

    /** createLegacyBlock */
    public BlockState m_76188_() {
        return this.f_61112_.m_5804_(this);
    }

    /** is(tag) */
    public boolean m_205070_(TagKey<Fluid> tag) {
        return this.f_61112_.m_205067_(tag);
    }

    /** Forge: getFluidType */
    public FluidType getFluidType() {
        return this.f_61112_.getFluidType();
    }
}
