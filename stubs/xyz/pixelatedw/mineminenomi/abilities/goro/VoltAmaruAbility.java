// Stand-in for mineminenomi's VoltAmaruAbility: its core, and a user's ability that runs until stopped.
package xyz.pixelatedw.mineminenomi.abilities.goro;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.RegistryObject;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.components.ContinuousComponent;
import xyz.pixelatedw.mineminenomi.api.helpers.MobsHelper;
import xyz.pixelatedw.mineminenomi.init.ModAbilityComponents;

public class VoltAmaruAbility extends Ability {
    public static final RegistryObject<AbilityCore<VoltAmaruAbility>> INSTANCE = WyRegistry.ABILITIES.register("volt_amaru",
            () -> new AbilityCore<>("volt_amaru", VoltAmaruAbility::new));

    public VoltAmaruAbility(AbilityCore<VoltAmaruAbility> core) {
        super(core);
        this.addComponent(ModAbilityComponents.CONTINUOUS.get(), new ContinuousComponent());
    }

    /** Whether the body's Volt Amaru runs now. */
    public static boolean isRunning(LivingEntity entity) {
        return MobsHelper.isContinuityRunning(entity, INSTANCE.get());
    }
}
