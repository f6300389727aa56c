// Stand-in for mineminenomi's HakiHelper: whether a body's Busoshoku Haki runs.
package xyz.pixelatedw.mineminenomi.abilities.haki;

import net.minecraft.world.entity.LivingEntity;

import xyz.pixelatedw.mineminenomi.api.helpers.MobsHelper;

public class HakiHelper {
    private HakiHelper() {
    }

    public static boolean hasImbuingActive(LivingEntity entity) {
        return MobsHelper.isContinuityRunning(entity, BusoshokuHakiImbuingAbility.INSTANCE.get());
    }

    public static boolean hasHardeningActive(LivingEntity entity) {
        return MobsHelper.isContinuityRunning(entity, BusoshokuHakiHardeningAbility.INSTANCE.get());
    }
}
