// Stand-in for mineminenomi's SangoAbility: its core, and a user's ability.
package xyz.pixelatedw.mineminenomi.abilities.goro;

import net.minecraftforge.registries.RegistryObject;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;

public class SangoAbility extends Ability {
    public static final RegistryObject<AbilityCore<SangoAbility>> INSTANCE = WyRegistry.ABILITIES.register("sango",
            () -> new AbilityCore<>("sango", SangoAbility::new));

    public SangoAbility(AbilityCore<SangoAbility> core) {
        super(core);
    }
}
