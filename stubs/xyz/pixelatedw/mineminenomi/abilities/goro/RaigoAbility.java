// Stand-in for mineminenomi's RaigoAbility: its core, and a user's ability.
package xyz.pixelatedw.mineminenomi.abilities.goro;

import net.minecraftforge.registries.RegistryObject;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;

public class RaigoAbility extends Ability {
    public static final RegistryObject<AbilityCore<RaigoAbility>> INSTANCE = WyRegistry.ABILITIES.register("raigo",
            () -> new AbilityCore<>("raigo", RaigoAbility::new));

    public RaigoAbility(AbilityCore<RaigoAbility> core) {
        super(core);
    }
}
