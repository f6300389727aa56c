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
        int steps = (int) Math.ceil(length * 16.0D);
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            Vec3 at = from.m_82549_(way.m_82490_((double) i / steps));
            BlockPos pos = BlockPos.m_274446_(at);
            if (pos.equals(last)) continue;
            last = pos;
            BlockState state = m_8055_(pos);
            VoxelShape shape = context.m_45694_(state, this, pos);
            if (inside(shape, pos, at)) {
                return hit(from, way, pos, at);
            }
            FluidState fluid = m_6425_(pos);
            if (context.m_45698_(fluid) && at.f_82480_ <= pos.m_123342_() + fluid.m_76155_(this, pos) + 1.0E-7D) {
                return hit(from, way, pos, at);
            }
        }
        return BlockHitResult.m_82426_(to, Direction.m_122366_(way.f_82479_, way.f_82480_, way.f_82481_).m_122424_(), BlockPos.m_274446_(to));
    }

    private static boolean inside(VoxelShape shape, BlockPos pos, Vec3 at) {
        if (shape.m_83281_()) return false;
        for (AABB box : shape.m_83299_()) {
            if (box.m_82338_(pos).m_82400_(1.0E-7D).m_82390_(at)) return true;
        }
        return false;
    }

    private static BlockHitResult hit(Vec3 from, Vec3 way, BlockPos pos, Vec3 at) {
        Vec3 centre = Vec3.m_82512_(pos);
        Vec3 off = at.m_82546_(centre);
        Direction face = Direction.m_122366_(off.f_82479_, off.f_82480_, off.f_82481_);
        return new BlockHitResult(at, face, pos, false);
    }
}
