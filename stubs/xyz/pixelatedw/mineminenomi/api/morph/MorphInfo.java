// Stand-in for mineminenomi's MorphInfo: a form a body wears while some ability of it runs.
package xyz.pixelatedw.mineminenomi.api.morph;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;

public class MorphInfo {
    private final String name;
    private final Predicate<LivingEntity> worn;

    public MorphInfo(String name, Predicate<LivingEntity> worn) {
        this.name = name;
        this.worn = worn;
    }

    public boolean isActive(LivingEntity entity) {
        return this.worn.test(entity);
    }
}
