// Stand-in for mineminenomi's BusoshokuHakiHardeningAbility: its core, and a user's ability that runs until stopped.
package xyz.pixelatedw.mineminenomi.abilities.haki;

import net.minecraftforge.registries.RegistryObject;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.components.ContinuousComponent;
import xyz.pixelatedw.mineminenomi.init.ModAbilityComponents;

public class BusoshokuHakiHardeningAbility extends Ability {
    public static final RegistryObject<AbilityCore<BusoshokuHakiHardeningAbility>> INSTANCE = WyRegistry.ABILITIES.register("busoshoku_haki_hardening",
            () -> new AbilityCore<>("busoshoku_haki_hardening", BusoshokuHakiHardeningAbility::new));

    public BusoshokuHakiHardeningAbility(AbilityCore<BusoshokuHakiHardeningAbility> core) {
        super(core);
        this.addComponent(ModAbilityComponents.CONTINUOUS.get(), new ContinuousComponent());
    }
}
