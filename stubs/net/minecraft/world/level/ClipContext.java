// Stand-in for Minecraft's ClipContext: a ray from one point to another and what stops it.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final CollisionContext collisionContext;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.collisionContext = entity == null ? CollisionContext.m_82749_() : CollisionContext.m_82750_(entity);
    }

    /** getTo */
    public Vec3 m_45693_() {
        return to;
    }

    /** getFrom */
    public Vec3 m_45702_() {
        return from;
    }

    /** getBlockShape */
    public VoxelShape m_45694_(BlockState state, BlockGetter level, BlockPos pos) {
        // VISUAL and FALLDAMAGE_RESETTING both take the outline shape here, where the game uses
        // the visual shape for the one and a full cube for blocks tagged as resetting fall damage
        // for the other.
        return block == Block.COLLIDER ? state.m_60742_(level, pos, collisionContext) : state.m_60651_(level, pos, collisionContext);
    }

    /** Whether the ray stops at this fluid. */
    public boolean m_45698_(FluidState state) {
        return switch (fluid) {
            case NONE -> false;
            case SOURCE_ONLY -> state.m_76170_();
            case ANY -> !state.m_76178_();
            case WATER -> state.m_205070_(net.minecraft.tags.FluidTags.f_13131_);
        };
    }

    public enum Block {
        COLLIDER,
        OUTLINE,
        VISUAL,
        FALLDAMAGE_RESETTING
    }

    public enum Fluid {
        NONE,
        SOURCE_ONLY,
        ANY,
        WATER
    }
}
