// Stand-in for Minecraft's Camera: where the view is, the entity it follows and the level it is in.
package net.minecraft.client;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private BlockGetter level;
    private Entity entity;
    private Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);

    /** getPosition */
    public Vec3 m_90583_() {
        return this.position;
    }

    /** getEntity */
    public Entity m_90592_() {
        return this.entity;
    }

    /** Forge's getBlockAtCamera: the block the view is inside. */
    public BlockState getBlockAtCamera() {
        // level is never set in this stub, so this call throws; Minecraft's camera gets its level
        // from setup.
        return this.level.m_8055_(BlockPos.m_274446_(this.position));
    }
}
