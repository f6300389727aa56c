// Stand-in for mineminenomi's PunchRushAbility: its core, and a user's ability.
package xyz.pixelatedw.mineminenomi.abilities.brawler;

import net.minecraftforge.registries.RegistryObject;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;

public class PunchRushAbility extends Ability {
    public static final RegistryObject<AbilityCore<PunchRushAbility>> INSTANCE = WyRegistry.ABILITIES.register("punch_rush",
            () -> new AbilityCore<>("punch_rush", PunchRushAbility::new));

    public PunchRushAbility(AbilityCore<PunchRushAbility> core) {
        super(core);
    }
}
