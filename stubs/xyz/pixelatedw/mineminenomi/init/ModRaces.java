// Stand-in for mineminenomi's ModRaces: the races a body may be of.
package xyz.pixelatedw.mineminenomi.init;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.entities.charactercreator.Race;

/**
 * Registers only the human race, where mineminenomi's own registry holds further races.
 */
public class ModRaces {
    public static final ResourceKey<Registry<Race>> KEY = WyRegistry.key(WyRegistry.MOD_ID + ":races");
    public static final DeferredRegister<Race> RACES = DeferredRegister.create(KEY, WyRegistry.MOD_ID);

    public static final RegistryObject<Race> HUMAN = RACES.register("human", () -> new Race("human"));

    private ModRaces() {
    }
}
