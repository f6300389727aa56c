// Stand-in for mineminenomi's ElThorAbility: its core, and a user's ability.
package xyz.pixelatedw.mineminenomi.abilities.goro;

import java.awt.Color;

import net.minecraftforge.registries.RegistryObject;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;

public class ElThorAbility extends Ability {
    /** The yellow of Enel's thunder. */
    public static final Color YELLOW_THUNDER = new Color(255, 235, 90);

    public static final RegistryObject<AbilityCore<ElThorAbility>> INSTANCE = WyRegistry.ABILITIES.register("el_thor",
            () -> new AbilityCore<>("el_thor", ElThorAbility::new));

    public ElThorAbility(AbilityCore<ElThorAbility> core) {
        super(core);
    }
}
