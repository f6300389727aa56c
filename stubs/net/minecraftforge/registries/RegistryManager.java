// Stand-in for Forge's RegistryManager: every registry of the game, by its key.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class RegistryManager {
    public static final RegistryManager ACTIVE = new RegistryManager();
    private final Map<ResourceLocation, ForgeRegistry<?>> registries = new LinkedHashMap<>();

    /** The registry of that key; one is made the first time a key is asked for. */
    @SuppressWarnings("unchecked")
    public synchronized <V> ForgeRegistry<V> getRegistry(ResourceKey<? extends Registry<V>> key) {
        // An unknown key gets a new empty registry here, where Forge's RegistryManager gives null.
        return (ForgeRegistry<V>) registries.computeIfAbsent(key.m_135782_(),
                id -> new ForgeRegistry<>((ResourceKey<Registry<V>>) key));
    }

    public synchronized Map<ResourceLocation, ForgeRegistry<?>> getRegistries() {
        return new LinkedHashMap<>(registries);
    }
}
