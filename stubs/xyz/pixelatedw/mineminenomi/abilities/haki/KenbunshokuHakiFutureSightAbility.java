// Stand-in for mineminenomi's KenbunshokuHakiFutureSightAbility: its core, and a user's ability that runs until stopped.
package xyz.pixelatedw.mineminenomi.abilities.haki;

import net.minecraftforge.registries.RegistryObject;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.components.ContinuousComponent;
import xyz.pixelatedw.mineminenomi.init.ModAbilityComponents;

public class KenbunshokuHakiFutureSightAbility extends Ability {
    public static final RegistryObject<AbilityCore<KenbunshokuHakiFutureSightAbility>> INSTANCE = WyRegistry.ABILITIES.register("kenbunshoku_haki_future_sight",
            () -> new AbilityCore<>("kenbunshoku_haki_future_sight", KenbunshokuHakiFutureSightAbility::new));

    public KenbunshokuHakiFutureSightAbility(AbilityCore<KenbunshokuHakiFutureSightAbility> core) {
        super(core);
        this.addComponent(ModAbilityComponents.CONTINUOUS.get(), new ContinuousComponent());
    }
}
