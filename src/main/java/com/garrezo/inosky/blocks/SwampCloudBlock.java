package com.garrezo.inosky.blocks;

import com.garrezo.inosky.challenges.SwampSnare;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Swamp cloud: entities it bears stand on its top, everything else sinks in, is held
 * and smothers once its head is inside.
 */
public class SwampCloudBlock extends Block {

    /** pale violet dust used for the bubbles on the surface. */
    private static final DustParticleOptions BUBBLE = new DustParticleOptions(new Vector3f(0.8F, 0.72F, 0.95F), 1.3F);

    public SwampCloudBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // full outline only for someone holding this block's item
        return context.m_7142_(this.m_5456_()) ? Shapes.m_83144_() : Shapes.m_83040_();
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // solid only for entities the cloud bears, and only while they are above it
        if (context instanceof EntityCollisionContext entity
                && entity.m_193113_() != null && SwampSnare.bears(entity.m_193113_())
                && context.m_6513_(Shapes.m_83144_(), pos, false)) {
            return Shapes.m_83144_();
        }
        return Shapes.m_83040_();
    }

    @Override
    public boolean m_6104_(BlockState state, BlockState neighbour, Direction side) {
        // hide faces between neighbouring swamp clouds
        return neighbour.m_60713_(this) || super.m_6104_(state, neighbour, side);
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        // lets skylight pass through
        return true;
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (SwampSnare.bears(entity)) {
            // borne entities are pushed upward and take no fall damage
            Vec3 motion = entity.m_20184_();
            // Borne entities get an upward speed of at least 0.3 each tick they touch the cloud.
            entity.m_20334_(motion.f_82479_, Math.max(motion.f_82480_, SwampSnare.PUSH_OUT), motion.f_82481_);
            entity.m_183634_();
            return;
        }
        // Entities it does not bear are held, and once the head is inside, the server smothers
        // them with the value 10.
        SwampSnare.hold(state, entity);
        if (!level.f_46443_ && entity instanceof LivingEntity living && SwampSnare.headIn(living, pos)) {
            SwampSnare.smother(living, 10);
        }
    }

    @Override
    public boolean isLadder(BlockState state, LevelReader level, BlockPos pos, LivingEntity entity) {
        // Counts as a ladder for every living entity it does not bear.
        return !SwampSnare.bears(entity);
    }

    @Override
    @Nullable
    public BlockPathTypes getBlockPathType(BlockState state, BlockGetter level, BlockPos pos, @Nullable Mob mob) {
        // Marks the cloud as a damaging tile for pathfinding, and its neighbours as dangerous, so
        // mobs route around it.
        return BlockPathTypes.DAMAGE_OTHER;
    }

    @Override
    @Nullable
    public BlockPathTypes getAdjacentBlockPathType(BlockState state, BlockGetter level, BlockPos pos, @Nullable Mob mob, BlockPathTypes original) {
        return BlockPathTypes.DANGER_OTHER;
    }

    // an occasional bubble above the block when the space over it is air
    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // About one chance in nine per animate tick, so bubbles appear only now and then.
        if (random.m_188503_(9) == 0 && level.m_8055_(pos.m_7494_()).m_60795_()) {
            level.m_7106_(BUBBLE,
                    pos.m_123341_() + random.m_188500_(), pos.m_123342_() + 1.05 + random.m_188500_() * 0.3, pos.m_123343_() + random.m_188500_(),
                    0.0, 0.02, 0.0);
        }
    }

}
