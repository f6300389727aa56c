// Stand-in for mineminenomi's ModAbilityComponents: the keys abilities hold their parts under.
package xyz.pixelatedw.mineminenomi.init;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.abilities.components.AbilityComponentKey;
import xyz.pixelatedw.mineminenomi.api.abilities.components.ContinuousComponent;

public class ModAbilityComponents {
    public static final ResourceKey<Registry<AbilityComponentKey<?>>> KEY = WyRegistry.key(WyRegistry.MOD_ID + ":ability_components");
    public static final DeferredRegister<AbilityComponentKey<?>> ABILITY_COMPONENTS = DeferredRegister.create(KEY, WyRegistry.MOD_ID);

    public static final RegistryObject<AbilityComponentKey<ContinuousComponent>> CONTINUOUS = ABILITY_COMPONENTS.register(
            "continuous", () -> new AbilityComponentKey<>("continuous"));

    private ModAbilityComponents() {
    }
}
