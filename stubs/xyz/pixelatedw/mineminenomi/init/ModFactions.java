// Stand-in for mineminenomi's ModFactions: the factions a body may belong to.
package xyz.pixelatedw.mineminenomi.init;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.entities.charactercreator.Faction;

public class ModFactions {
    public static final ResourceKey<Registry<Faction>> KEY = WyRegistry.key(WyRegistry.MOD_ID + ":factions");
    public static final DeferredRegister<Faction> FACTIONS = DeferredRegister.create(KEY, WyRegistry.MOD_ID);

    public static final RegistryObject<Faction> CIVILIAN = FACTIONS.register("civilian", () -> new Faction("civilian"));
    public static final RegistryObject<Faction> BANDIT = FACTIONS.register("bandit", () -> new Faction("bandit"));
    public static final RegistryObject<Faction> MARINE = FACTIONS.register("marine", () -> new Faction("marine"));

    private ModFactions() {
    }
}
