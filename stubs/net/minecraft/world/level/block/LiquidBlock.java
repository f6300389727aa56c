// Stand-in for Minecraft's LiquidBlock: the block of a fluid source, holding its fluid state.
package net.minecraft.world.level.block;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LiquidBlock extends Block implements BucketPickup {
    /** LEVEL */
    public static final IntegerProperty f_54688_ = BlockStateProperties.f_61422_;
    /** fluid */
    protected final FlowingFluid f_54689_;

    public LiquidBlock(FlowingFluid fluid, BlockBehaviour.Properties properties) {
        super(properties);
        this.f_54689_ = fluid;
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_54688_, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54688_);
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        int level = state.m_61143_(f_54688_);
        // Level 8 or more gives a falling state of amount 1 here (level 9: min gives 7, 8 - 7 = 1,
        // max keeps 1); Minecraft gives a falling state of amount 8 for those levels.
        return level == 0 ? this.f_54689_.m_76068_(false) : this.f_54689_.m_75953_(Math.max(1, 8 - Math.min(level, 7)), level >= 8);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    public ItemStack m_142598_(LevelAccessor level, BlockPos pos, BlockState state) {
        if (state.m_61143_(f_54688_) != 0) return ItemStack.f_41583_;
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 11);
        return new ItemStack(this.f_54689_.m_6859_());
    }

    @Override
    public Optional<SoundEvent> m_142298_() {
        // No pickup sound here; Minecraft gives the fluid's own pickup sound.
        return Optional.empty();
    }
}
