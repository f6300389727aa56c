// Stand-in for Minecraft's RegistrySetBuilder: runs the bootstraps of data registries into new registries.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.data.worldgen.BootstapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class RegistrySetBuilder {
    private final List<Entry<?>> entries = new ArrayList<>();

    /** add */
    public <T> RegistrySetBuilder m_254916_(ResourceKey<? extends Registry<T>> key, RegistrySetBuilder.RegistryBootstrap<T> bootstrap) {
        entries.add(new Entry<>(key, bootstrap));
        return this;
    }

    /** getEntryKeys: the keys of the registries this builder fills, in order. */
    public List<ResourceKey<? extends Registry<?>>> getEntryKeys() {
        List<ResourceKey<? extends Registry<?>>> keys = new ArrayList<>();
        for (Entry<?> entry : entries) {
            keys.add(entry.key);
        }
        return keys;
    }

    /**
     * build: runs every bootstrap in order; a registry's getter hands out holders of keys that a
     * later bootstrap registers. Registries not built here are looked up in the given access.
     */
    public RegistryAccess.Frozen m_254929_(RegistryAccess access) {
        return build(access, false);
    }

    /**
     * buildPatch: as build, but each registry built here starts with the entries the access's
     * registry of the same key has, as Forge's DatapackBuiltinEntriesProvider patches the vanilla
     * registries with the mod's entries.
     */
    public RegistryAccess.Frozen buildPatch(RegistryAccess access) {
        return build(access, true);
    }

    private RegistryAccess.Frozen build(RegistryAccess access, boolean patch) {
        Map<ResourceKey<?>, MappedRegistry<?>> built = new LinkedHashMap<>();
        for (Entry<?> entry : entries) {
            built.put(entry.key, patch ? entry.seeded(access) : new MappedRegistry<>(entry.key));
        }
        for (Entry<?> entry : entries) {
            entry.run(built, access);
        }
        for (MappedRegistry<?> registry : built.values()) {
            if (!registry.unbound().isEmpty()) {
                throw new IllegalStateException("Unbound values in registry " + registry.m_123023_() + ": " + registry.unbound());
            }
        }
        RegistryAccess.ImmutableRegistryAccess own = new RegistryAccess.ImmutableRegistryAccess(new ArrayList<>(built.values()));
        return new RegistryAccess.Frozen() {
            @Override
            public <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key) {
                Optional<Registry<E>> found = own.m_6632_(key);
                return found.isPresent() ? found : access.m_6632_(key);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static <S> HolderGetter<S> getter(Map<ResourceKey<?>, MappedRegistry<?>> built, RegistryAccess access,
                                              ResourceKey<? extends Registry<? extends S>> key) {
        MappedRegistry<S> registry = (MappedRegistry<S>) built.get(key);
        if (registry == null) {
            return access.<S>m_175515_(key).m_255303_();
        }
        return new HolderGetter<>() {
            @Override
            public Optional<Holder.Reference<S>> m_254902_(ResourceKey<S> entryKey) {
                return Optional.of(registry.reference(entryKey));
            }

            @Override
            public Optional<HolderSet.Named<S>> m_254901_(TagKey<S> tag) {
                return Optional.of(registry.m_203561_(tag));
            }
        };
    }

    /** What fills one registry. */
    @FunctionalInterface
    public interface RegistryBootstrap<T> {
        void run(BootstapContext<T> context);
    }

    private record Entry<T>(ResourceKey<? extends Registry<T>> key, RegistryBootstrap<T> bootstrap) {
        /** A new registry holding the entries the access already has under this key. */
        MappedRegistry<T> seeded(RegistryAccess access) {
            MappedRegistry<T> registry = new MappedRegistry<>(key);
            access.<T>m_6632_(key).ifPresent(base -> base.m_6579_().forEach(entry -> registry.register(entry.getKey(), entry.getValue())));
            return registry;
        }

        @SuppressWarnings("unchecked")
        void run(Map<ResourceKey<?>, MappedRegistry<?>> built, RegistryAccess access) {
            MappedRegistry<T> registry = (MappedRegistry<T>) built.get(key);
            bootstrap.run(new BootstapContext<T>() {
                @Override
                public Holder.Reference<T> m_255272_(ResourceKey<T> entryKey, T value) {
                    return registry.register(entryKey, value);
                }

                @Override
                public <S> HolderGetter<S> m_255420_(ResourceKey<? extends Registry<? extends S>> registryKey) {
                    return getter(built, access, registryKey);
                }
            });
        }
    }
}
