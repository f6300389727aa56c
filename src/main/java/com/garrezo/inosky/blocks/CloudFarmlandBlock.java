package com.garrezo.inosky.blocks;

import com.garrezo.inosky.init.SkyBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.IPlantable;
import net.minecraftforge.common.PlantType;

/**
 * Island cloud tilled by a hoe. Crops stand and grow on it as on farmland. Water within four
 * blocks, or the sea cloud within two, keeps it moist; left dry with nothing growing on it, and
 * whenever something falls on it, it turns back into island cloud.
 */
public class CloudFarmlandBlock extends FarmBlock {

    /** How far, across, water keeps the cloud moist (as for farmland). */
    private static final int WATER_REACH = 4;
    /** How far, across, the sea cloud keeps it moist. */
    private static final int SEA_REACH = 2;

    public CloudFarmlandBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** Crops root in it as in tilled earth; anything else asks as it would of any block. */
    @Override
    public boolean canSustainPlant(BlockState state, BlockGetter level, BlockPos pos, Direction facing, IPlantable plantable) {
        // Only crop-type plants on the top face are accepted outright.
        if (facing == Direction.UP && plantable.getPlantType(level, pos.m_121945_(facing)) == PlantType.CROP) {
            return true;
        }
        return super.canSustainPlant(state, level, pos, facing, plantable);
    }

    /** Moist cloud speeds crops as moist farmland does. */
    @Override
    public boolean isFertile(BlockState state, BlockGetter level, BlockPos pos) {
        return state.m_61143_(f_53243_) > 0;
    }

    /**
     * Wet ground soaks to 7 at once; dry ground loses one a tick, and bare dry ground goes back to
     * island cloud.
     */
    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int moisture = state.m_61143_(f_53243_);
        if (isWatered(level, pos)) {
            // Flag 2 changes moisture without neighbour updates. Moisture stays in 0..7.
            if (moisture < 7) level.m_7731_(pos, state.m_61124_(f_53243_, 7), 2);
        } else if (moisture > 0) {
            level.m_7731_(pos, state.m_61124_(f_53243_, moisture - 1), 2);
        } else if (!holdsACrop(level, pos)) {
            toCloud(level, pos);
        }
    }

    /** Placed under something solid, it stays island cloud. */
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The state is checked before placing. Cloud set where it could not survive goes in as
        // plain island cloud, never as farmland.
        return !this.m_49966_().m_60710_(context.m_43725_(), context.m_8083_()) ? SkyBlocks.ISLAND_CLOUD.get().m_49966_() : this.m_49966_();
    }

    /** Covered by something solid, it goes back to island cloud. */
    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!state.m_60710_(level, pos)) {
            toCloud(level, pos);
        }
    }

    /** Anything living that falls on it, heavy enough and from high enough, treads it back to cloud. */
    @Override
    public void m_142072_(Level level, BlockState state, BlockPos pos, Entity entity, float fallDistance) {
        // The chance is the fall less 0.5. A 1-block fall turns it half the time, and from 1.5
        // blocks up it always turns. Width² × height must top 0.512, a 0.8 cube: a 0.6×1.8 body
        // gives 0.648 and passes.
        if (!level.f_46443_ && entity instanceof LivingEntity && level.f_46441_.m_188501_() < fallDistance - 0.5F
                && entity.m_20205_() * entity.m_20205_() * entity.m_20206_() > 0.512F) {
            toCloud(level, pos);
        }
        // The fall is handed on at multiplier 1.0 whether or not the cloud turned, so landing here
        // counts as on any ground.
        entity.m_142535_(fallDistance, 1.0F, entity.m_269291_().m_268989_());
    }

    private static void toCloud(Level level, BlockPos pos) {
        level.m_46597_(pos, SkyBlocks.ISLAND_CLOUD.get().m_49966_());
    }

    private static boolean holdsACrop(BlockGetter level, BlockPos pos) {
        Object above = level.m_8055_(pos.m_7494_()).m_60734_();
        return above instanceof CropBlock || above instanceof StemBlock;
    }

    /** Water within four blocks across (level or one up), or sea cloud within two. */
    private static boolean isWatered(LevelReader level, BlockPos pos) {
        // This scans 9×2×9 = 162 cells: four out each way, at its level and one above. It stops at
        // the first water or sea cloud.
        for (BlockPos near : BlockPos.m_121940_(pos.m_7918_(-WATER_REACH, 0, -WATER_REACH), pos.m_7918_(WATER_REACH, 1, WATER_REACH))) {
            if (level.m_6425_(near).m_205070_(FluidTags.f_13131_)) return true;
            // The sea cloud counts only in the inner 5×5, but on both layers.
            if (Math.abs(near.m_123341_() - pos.m_123341_()) <= SEA_REACH && Math.abs(near.m_123343_() - pos.m_123343_()) <= SEA_REACH
                    && level.m_8055_(near).m_60713_(SkyBlocks.SEA_CLOUD.get())) {
                return true;
            }
        }
        return false;
    }
}
