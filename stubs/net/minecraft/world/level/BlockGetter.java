// Stand-in for Minecraft's BlockGetter: reads blocks, fluids and block entities, and traces rays through them.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter extends LevelHeightAccessor {
    /** getBlockEntity */
    @Nullable
    BlockEntity m_7702_(BlockPos pos);

    /** getBlockState */
    BlockState m_8055_(BlockPos pos);

    /** getFluidState */
    FluidState m_6425_(BlockPos pos);

    /** getLightEmission */
    default int m_7146_(BlockPos pos) {
        return m_8055_(pos).m_60791_();
    }

    /**
     * clip: walks the ray block by block and stops at the first block (or fluid, as the context
     * asks) whose shape the ray enters.
     */
    default BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_();
        Vec3 to = context.m_45693_();
        Vec3 way = to.m_82546_(from);
        double length = way.m_82553_();
        if (length < 1.0E-7D) {
            return BlockHitResult.m_82426_(to, Direction.m_122366_(way.f_82479_, way.f_82480_, way.f_82481_), BlockPos.m_274446_(to));
        }
        // This stub samples 16 points per block of length, so thin or grazed shapes can be missed;
        // Minecraft visits every crossed block and clips exactly.
        int steps = (int) Math.ceil(length * 16.0D);
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            Vec3 at = from.m_82549_(way.m_82490_((double) i / steps));
            BlockPos pos = BlockPos.m_274446_(at);
            if (pos.equals(last)) continue;
            last = pos;
            BlockState state = m_8055_(pos);
            VoxelShape shape = context.m_45694_(state, this, pos);
            AABB part = inside(shape, pos, at);
            if (part != null) {
                // The block shape wins here; Minecraft returns the nearer of the block and fluid
                // hits.
                return hit(from, way, pos, at, part);
            }
            FluidState fluid = m_6425_(pos);
            if (context.m_45698_(fluid) && at.f_82480_ <= pos.m_123342_() + fluid.m_76155_(this, pos) + 1.0E-7D) {
                return hit(from, way, pos, at, new AABB(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                        pos.m_123341_() + 1, pos.m_123342_() + fluid.m_76155_(this, pos), pos.m_123343_() + 1));
            }
        }
        return BlockHitResult.m_82426_(to, Direction.m_122366_(way.f_82479_, way.f_82480_, way.f_82481_).m_122424_(), BlockPos.m_274446_(to));
    }

    /** The part of the shape (moved to the block) the point is in, or null. */
    @Nullable
    private static AABB inside(VoxelShape shape, BlockPos pos, Vec3 at) {
        if (shape.m_83281_()) return null;
        for (AABB box : shape.m_83299_()) {
            AABB placed = box.m_82338_(pos);
            if (placed.m_82400_(1.0E-7D).m_82390_(at)) return placed;
        }
        return null;
    }

    /** The hit where the ray enters the box, on the face it crosses there. */
    private static BlockHitResult hit(Vec3 from, Vec3 way, BlockPos pos, Vec3 at, AABB box) {
        Vec3 entry = box.m_82371_(from, from.m_82549_(way)).orElse(at);
        double[] gaps = {entry.f_82479_ - box.f_82288_, box.f_82291_ - entry.f_82479_, entry.f_82480_ - box.f_82289_,
                box.f_82292_ - entry.f_82480_, entry.f_82481_ - box.f_82290_, box.f_82293_ - entry.f_82481_};
        Direction[] faces = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};
        int nearest = 0;
        for (int i = 1; i < gaps.length; i++) {
            if (Math.abs(gaps[i]) < Math.abs(gaps[nearest])) nearest = i;
        }
        return new BlockHitResult(entry, faces[nearest], pos, false);
    }
}
