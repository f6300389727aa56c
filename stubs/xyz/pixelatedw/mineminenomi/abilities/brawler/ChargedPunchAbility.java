// Stand-in for mineminenomi's ChargedPunchAbility: its core, and a user's ability.
package xyz.pixelatedw.mineminenomi.abilities.brawler;

import net.minecraftforge.registries.RegistryObject;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;

public class ChargedPunchAbility extends Ability {
    public static final RegistryObject<AbilityCore<ChargedPunchAbility>> INSTANCE = WyRegistry.ABILITIES.register("charged_punch",
            () -> new AbilityCore<>("charged_punch", ChargedPunchAbility::new));

    public ChargedPunchAbility(AbilityCore<ChargedPunchAbility> core) {
        super(core);
    }
}
