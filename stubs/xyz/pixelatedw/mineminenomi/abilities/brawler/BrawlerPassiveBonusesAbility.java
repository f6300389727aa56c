// Stand-in for mineminenomi's BrawlerPassiveBonusesAbility: its core, and a user's ability.
package xyz.pixelatedw.mineminenomi.abilities.brawler;

import net.minecraftforge.registries.RegistryObject;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;

public class BrawlerPassiveBonusesAbility extends Ability {
    public static final RegistryObject<AbilityCore<BrawlerPassiveBonusesAbility>> INSTANCE = WyRegistry.ABILITIES.register("brawler_passive_bonuses",
            () -> new AbilityCore<>("brawler_passive_bonuses", BrawlerPassiveBonusesAbility::new));

    public BrawlerPassiveBonusesAbility(AbilityCore<BrawlerPassiveBonusesAbility> core) {
        super(core);
    }
}
