// Stand-in for Minecraft's HolderLookup: a getter that also lists its entries and tags.
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> extends HolderGetter<T> {
    /** listElements */
    Stream<Holder.Reference<T>> m_214062_();

    /** The lookup of one registry. */
    interface RegistryLookup<T> extends HolderLookup<T> {
    }

    /** Finds the lookup of a registry by its key. */
    interface Provider {
        /** lookup */
        <T> Optional<HolderLookup.RegistryLookup<T>> m_254861_(ResourceKey<? extends Registry<? extends T>> registry);

        /** lookupOrThrow */
        default <T> HolderLookup.RegistryLookup<T> m_255025_(ResourceKey<? extends Registry<? extends T>> registry) {
            return this.<T>m_254861_(registry).orElseThrow(() -> new IllegalStateException("Registry " + registry.m_135782_() + " not found"));
        }
    }
}
