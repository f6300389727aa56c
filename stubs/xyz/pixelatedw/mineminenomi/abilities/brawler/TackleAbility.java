// Stand-in for mineminenomi's TackleAbility: its core, and a user's ability.
package xyz.pixelatedw.mineminenomi.abilities.brawler;

import net.minecraftforge.registries.RegistryObject;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;

public class TackleAbility extends Ability {
    public static final RegistryObject<AbilityCore<TackleAbility>> INSTANCE = WyRegistry.ABILITIES.register("tackle",
            () -> new AbilityCore<>("tackle", TackleAbility::new));

    public TackleAbility(AbilityCore<TackleAbility> core) {
        super(core);
    }
}
