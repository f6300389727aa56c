// Stand-in for Minecraft's ProjectileUtil: finds what a shot hits and makes mobs' arrows.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** getEntityHitResult: the nearest entity whose box the path crosses */
    @Nullable
    public static EntityHitResult m_37304_(Level level, Entity projectile, Vec3 from, Vec3 to, AABB area,
            Predicate<Entity> filter) {
        double best = Double.MAX_VALUE;
        Entity hit = null;
        Vec3 where = null;
        for (Entity entity : level.m_6249_(projectile, area, filter)) {
            AABB box = entity.m_20191_().m_82400_(0.3);
            Optional<Vec3> clip = box.m_82371_(from, to);
            if (clip.isPresent()) {
                double distance = from.m_82557_(clip.get());
                if (distance < best) {
                    best = distance;
                    hit = entity;
                    where = clip.get();
                }
            }
        }
        return hit == null ? null : new EntityHitResult(hit, where);
    }

    /** getMobArrow: an arrow shot by the mob */
    public static AbstractArrow m_37300_(LivingEntity shooter, ItemStack arrowStack, float velocity) {
        // The arrow stack is ignored here, so the result is always a plain arrow. Minecraft makes
        // the arrow from the stack's arrow item, such as a tipped or spectral arrow.
        Arrow arrow = new Arrow(shooter.m_9236_(), shooter);
        arrow.m_36781_(velocity * 2.0F + shooter.m_217043_().m_216328_(0.0, 0.25) + 0.11);
        return arrow;
    }
}
