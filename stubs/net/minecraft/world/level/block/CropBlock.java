// Stand-in for Minecraft's CropBlock: a crop of farmland that grows through ages 0 to 7.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraftforge.common.IPlantable;
import net.minecraftforge.common.PlantType;

public class CropBlock extends BushBlock {
    /** AGE */
    public static final IntegerProperty f_52244_ = BlockStateProperties.f_61409_;

    public CropBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_52244_, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52244_);
    }

    @Override
    protected boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) {
        return state.m_60713_(Blocks.f_50093_);
    }

    @Override
    public boolean m_6724_(BlockState state) {
        return state.m_61143_(f_52244_) < 7;
    }

    /** randomTick: grows one age with odds from the growth speed */
    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int age = state.m_61143_(f_52244_);
        // No check that the nearby area is loaded comes first in this stub, unlike Forge's
        // CropBlock.
        if (age < 7 && level.m_45524_(pos, 0) >= 9) {
            float speed = m_52272_(this, level, pos);
            // Growth happens without Forge's crop growth events in this stub, so no handler can
            // cancel it or react to it.
            if (random.m_188503_((int) (25.0F / speed) + 1) == 0) {
                level.m_7731_(pos, state.m_61124_(f_52244_, age + 1), 2);
            }
        }
    }

    /**
     * getGrowthSpeed: 1, plus for each of the nine blocks under and around the crop that sustains
     * it 1 (3 when fertile), a quarter of that for the eight around; halved when crops of the same
     * kind crowd it without rows.
     */
    protected static float m_52272_(Block block, BlockGetter level, BlockPos pos) {
        float speed = 1.0F;
        BlockPos below = pos.m_7495_();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                float part = 0.0F;
                BlockPos ground = below.m_7918_(dx, 0, dz);
                BlockState state = level.m_8055_(ground);
                if (state.canSustainPlant(level, ground, Direction.UP, (IPlantable) block)) {
                    part = 1.0F;
                    if (state.m_60734_().isFertile(state, level, ground)) part = 3.0F;
                }
                if (dx != 0 || dz != 0) part /= 4.0F;
                speed += part;
            }
        }
        BlockPos north = pos.m_122012_();
        BlockPos south = pos.m_122019_();
        BlockPos west = pos.m_122024_();
        BlockPos east = pos.m_122029_();
        boolean rowX = level.m_8055_(west).m_60713_(block) || level.m_8055_(east).m_60713_(block);
        boolean rowZ = level.m_8055_(north).m_60713_(block) || level.m_8055_(south).m_60713_(block);
        if (rowX && rowZ) {
            speed /= 2.0F;
        } else if (level.m_8055_(west.m_122012_()).m_60713_(block) || level.m_8055_(east.m_122012_()).m_60713_(block)
                || level.m_8055_(east.m_122019_()).m_60713_(block) || level.m_8055_(west.m_122019_()).m_60713_(block)) {
            speed /= 2.0F;
        }
        return speed;
    }

    @Override
    public PlantType getPlantType(BlockGetter level, BlockPos pos) {
        return PlantType.CROP;
    }
}
