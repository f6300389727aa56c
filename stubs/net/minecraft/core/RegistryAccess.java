// Stand-in for Minecraft's RegistryAccess: the registries of a game or world, by key.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    /** registry */
    <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key);

    /** registryOrThrow */
    default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>m_6632_(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    @Override
    default <T> Optional<HolderLookup.RegistryLookup<T>> m_254861_(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>m_6632_(key).map(Registry::m_255303_);
    }

    /** A registry access that no longer changes. */
    interface Frozen extends RegistryAccess {
    }

    /** The registries given, by their keys. */
    class ImmutableRegistryAccess implements Frozen {
        private final Map<ResourceKey<?>, Registry<?>> registries = new LinkedHashMap<>();

        public ImmutableRegistryAccess(List<? extends Registry<?>> registries) {
            for (Registry<?> registry : registries) {
                // A later registry with the same key silently replaces an earlier one here.
                // Minecraft's ImmutableRegistryAccess collects the list with
                // Collectors.toUnmodifiableMap, which throws on a duplicate key.
                this.registries.put(registry.m_123023_(), registry);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key) {
            return Optional.ofNullable((Registry<E>) registries.get(key));
        }

    }
}
