// Stand-in for mineminenomi's BusoshokuHakiImbuingAbility: its core, and a user's ability that runs until stopped.
package xyz.pixelatedw.mineminenomi.abilities.haki;

import net.minecraftforge.registries.RegistryObject;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.components.ContinuousComponent;
import xyz.pixelatedw.mineminenomi.init.ModAbilityComponents;

public class BusoshokuHakiImbuingAbility extends Ability {
    public static final RegistryObject<AbilityCore<BusoshokuHakiImbuingAbility>> INSTANCE = WyRegistry.ABILITIES.register("busoshoku_haki_imbuing",
            () -> new AbilityCore<>("busoshoku_haki_imbuing", BusoshokuHakiImbuingAbility::new));

    public BusoshokuHakiImbuingAbility(AbilityCore<BusoshokuHakiImbuingAbility> core) {
        super(core);
        this.addComponent(ModAbilityComponents.CONTINUOUS.get(), new ContinuousComponent());
    }
}
