// Stand-in for Minecraft's EntityAnchorArgument: the feet or eyes of an entity, as a point.
package net.minecraft.commands.arguments;

import java.util.function.BiFunction;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class EntityAnchorArgument {
    private EntityAnchorArgument() {
    }

    public enum Anchor {
        FEET("feet", (pos, entity) -> pos),
        EYES("eyes", (pos, entity) -> new Vec3(pos.f_82479_, pos.f_82480_ + entity.m_20192_(), pos.f_82481_));

        private final String name;
        private final BiFunction<Vec3, Entity, Vec3> transform;

        Anchor(String name, BiFunction<Vec3, Entity, Vec3> transform) {
            this.name = name;
            this.transform = transform;
        }

        /** apply: the anchor's point on the entity */
        public Vec3 m_90377_(Entity entity) {
            return transform.apply(entity.m_20182_(), entity);
        }
    }
}
