// Stand-in for Minecraft's EntityCollisionContext: the context of one entity, or of none.
package net.minecraft.world.phys.shapes;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

/**
 * Reads the entity's y and main-hand item at each call; the game's class records both when built.
 */
public class EntityCollisionContext implements CollisionContext {
    static final CollisionContext EMPTY = new EntityCollisionContext(null);

    @Nullable
    private final Entity entity;

    protected EntityCollisionContext(@Nullable Entity entity) {
        this.entity = entity;
    }

    /** getEntity */
    @Nullable
    public Entity m_193113_() {
        return entity;
    }

    @Override
    public boolean m_7142_(Item item) {
        return entity instanceof LivingEntity living && living.m_21205_().m_150930_(item);
    }

    @Override
    public boolean m_6513_(VoxelShape shape, BlockPos pos, boolean canAscend) {
        double bottom = entity == null ? -Double.MAX_VALUE : entity.m_20186_();
        return bottom > pos.m_123342_() + shape.m_83297_(Direction.Axis.Y) - 1.0E-5F;
    }
}
