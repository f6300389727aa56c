// Stand-in for Minecraft's CollisionContext: who a shape is asked for.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;

public interface CollisionContext {
    /** empty: asked for no entity */
    static CollisionContext m_82749_() {
        return EntityCollisionContext.EMPTY;
    }

    /** of(entity) */
    static CollisionContext m_82750_(Entity entity) {
        return new EntityCollisionContext(entity);
    }

    /** isHoldingItem: in the main hand */
    boolean m_7142_(Item item);

    /** isAbove: the asker stands above the shape at that position */
    boolean m_6513_(VoxelShape shape, BlockPos pos, boolean canAscend);
}
