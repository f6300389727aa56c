// Stand-in for Minecraft's FarmBlock: farmland, kept moist by water within four blocks.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FarmBlock extends Block {
    /** MOISTURE */
    public static final IntegerProperty f_53243_ = BlockStateProperties.f_61423_;
    /** SHAPE */
    protected static final VoxelShape f_53244_ = Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 15.0D, 16.0D);

    public FarmBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_53243_, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_53243_);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return f_53244_;
    }

    /** canSurvive: nothing solid on top */
    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockState above = level.m_8055_(pos.m_7494_());
        // Any solid block above counts here, while Minecraft still lets farmland survive under a
        // fence gate or a moving piston.
        return !above.m_280296_();
    }

    /** randomTick: moist beside water, else it dries and, dry with no crop on it, turns to dirt */
    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int moisture = state.m_61143_(f_53243_);
        // Rain is ignored in this stub; in Minecraft, rain at the block above also keeps farmland
        // from drying.
        if (!m_53258_(level, pos)) {
            if (moisture > 0) {
                level.m_7731_(pos, state.m_61124_(f_53243_, moisture - 1), 2);
            } else if (!m_279982_(level, pos)) {
                m_269406_(null, state, level, pos);
            }
        } else if (moisture < 7) {
            level.m_7731_(pos, state.m_61124_(f_53243_, 7), 2);
        }
    }

    /** fallOn: a heavy enough fall tramples it to dirt */
    @Override
    public void m_142072_(Level level, BlockState state, BlockPos pos, Entity entity, float fallDistance) {
        // This stub ignores the mob griefing rule, which in Minecraft stops non-player mobs from
        // trampling farmland.
        if (!level.f_46443_ && level.f_46441_.m_188501_() < fallDistance - 0.5F && entity instanceof LivingEntity
                && entity.m_20205_() * entity.m_20205_() * entity.m_20206_() > 0.512F) {
            m_269406_(entity, state, level, pos);
        }
        super.m_142072_(level, state, pos, entity, fallDistance);
    }

    /** turnToDirt */
    public static void m_269406_(@Nullable Entity entity, BlockState state, Level level, BlockPos pos) {
        // This stub ignores the entity, and it neither pushes entities up nor emits the game event
        // that Minecraft's turnToDirt does.
        level.m_46597_(pos, Blocks.f_50493_.m_49966_());
    }

    /** shouldMaintainFarmland: a crop stands on it */
    private static boolean m_279982_(BlockGetter level, BlockPos pos) {
        BlockState above = level.m_8055_(pos.m_7494_());
        return above.m_60734_() instanceof CropBlock || above.m_60734_() instanceof StemBlock;
    }

    /** isNearWater: water within four blocks across and one up */
    private static boolean m_53258_(LevelReader level, BlockPos pos) {
        for (BlockPos near : BlockPos.m_121940_(pos.m_7918_(-4, 0, -4), pos.m_7918_(4, 1, 4))) {
            if (level.m_6425_(near).m_205070_(FluidTags.f_13131_)) return true;
        }
        return false;
    }
}
