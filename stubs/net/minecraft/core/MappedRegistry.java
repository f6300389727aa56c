// Stand-in for Minecraft's MappedRegistry: entries kept in registration order, each with its holder.
package net.minecraft.core;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraftforge.registries.IForgeRegistry;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceKey<T>, Holder.Reference<T>> byKey = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new HashMap<>();
    /** Forge's registry of the same key, whose entries this one takes in as they appear; or null. */
    @Nullable
    private final IForgeRegistry<T> forge;
    private int forgeSeen;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    /** A registry that shows the entries of Forge's registry (the built-in ones are such). */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, @Nullable IForgeRegistry<T> forge) {
        this.key = key;
        this.forge = forge;
    }

    /** register(key, value): adds an entry and binds its holder */
    public synchronized Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        // Unlike Minecraft's MappedRegistry, this stub never freezes and only rejects a key whose
        // holder is already bound. Minecraft throws when registering into a frozen registry, and
        // also when the value is already present. Here a value registered again under a second key
        // is silently remapped in byValue, so getKey then returns the newer key.
        Holder.Reference<T> holder = byKey.get(entryKey);
        if (holder != null && holder.m_203633_()) {
            throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry");
        }
        if (holder == null) {
            holder = new Holder.Reference<>(entryKey, value);
            byKey.put(entryKey, holder);
        } else {
            holder.bindValue(value);
        }
        byValue.put(value, holder);
        return holder;
    }

    /** The holder of a key, made unbound if the key is not registered yet (bound when it is). */
    public synchronized Holder.Reference<T> reference(ResourceKey<T> entryKey) {
        return entries().computeIfAbsent(entryKey, k -> new Holder.Reference<>(k, null));
    }

    /** The keys whose holders were asked for but never registered. */
    public synchronized List<ResourceKey<T>> unbound() {
        List<ResourceKey<T>> missing = new ArrayList<>();
        byKey.forEach((entryKey, holder) -> {
            if (!holder.m_203633_()) {
                missing.add(entryKey);
            }
        });
        return missing;
    }

    /** getOrCreateTag */
    public synchronized HolderSet.Named<T> m_203561_(TagKey<T> tag) {
        return tags.computeIfAbsent(tag, HolderSet.Named::new);
    }

    private synchronized Map<ResourceKey<T>, Holder.Reference<T>> entries() {
        if (forge != null && forge.getKeys().size() > forgeSeen) {
            forgeSeen = forge.getKeys().size();
            for (ResourceLocation id : forge.getKeys()) {
                ResourceKey<T> entryKey = ResourceKey.m_135785_(key, id);
                if (!byKey.containsKey(entryKey)) {
                    register(entryKey, forge.getValue(id));
                }
            }
        }
        return byKey;
    }

    @Nullable
    private Holder.Reference<T> holderOf(T value) {
        entries();
        return byValue.get(value);
    }

    @Override
    public ResourceKey<? extends Registry<T>> m_123023_() {
        return key;
    }

    @Override
    @Nullable
    public ResourceLocation m_7981_(T value) {
        Holder.Reference<T> holder = holderOf(value);
        return holder == null ? null : holder.m_205785_().m_135782_();
    }

    @Override
    public Optional<ResourceKey<T>> m_7854_(T value) {
        return Optional.ofNullable(holderOf(value)).map(Holder.Reference::m_205785_);
    }

    @Override
    @Nullable
    public T m_7745_(@Nullable ResourceLocation location) {
        return location == null ? null : m_6246_(ResourceKey.m_135785_(key, location));
    }

    @Override
    @Nullable
    public T m_6246_(@Nullable ResourceKey<T> entryKey) {
        Holder.Reference<T> holder = entries().get(entryKey);
        return holder == null || !holder.m_203633_() ? null : holder.m_203334_();
    }

    @Override
    public boolean m_7804_(ResourceLocation location) {
        return m_7745_(location) != null;
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> m_6579_() {
        Set<Map.Entry<ResourceKey<T>, T>> all = new LinkedHashSet<>();
        entries().forEach((entryKey, holder) -> {
            if (holder.m_203633_()) {
                all.add(new AbstractMap.SimpleImmutableEntry<>(entryKey, holder.m_203334_()));
            }
        });
        return all;
    }

    @Override
    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> entryKey) {
        return Optional.ofNullable(entries().get(entryKey)).filter(Holder.Reference::m_203633_);
    }

    @Override
    public synchronized Optional<HolderSet.Named<T>> m_203431_(TagKey<T> tag) {
        return Optional.ofNullable(tags.get(tag));
    }

    @Override
    public synchronized void m_203652_(Map<TagKey<T>, List<Holder<T>>> newTags) {
        Map<Holder.Reference<T>, List<TagKey<T>>> tagsOf = new IdentityHashMap<>();
        entries().values().forEach(holder -> tagsOf.put(holder, new ArrayList<>()));
        // The named sets handed out before (e.g. a structure's biomes) are kept and bound anew.
        tags.values().forEach(named -> named.bind(List.of()));
        newTags.forEach((tag, holders) -> {
            m_203561_(tag).bind(holders);
            for (Holder<T> holder : holders) {
                // A direct holder stays in the tag's named set but gets no tag bound to it.
                // Minecraft's bindTags instead throws on a direct holder, and on a holder from
                // outside the registry.
                if (holder instanceof Holder.Reference<T> reference) {
                    tagsOf.computeIfAbsent(reference, h -> new ArrayList<>()).add(tag);
                }
            }
        });
        tagsOf.forEach(Holder.Reference::bindTags);
    }

    @Override
    public HolderLookup.RegistryLookup<T> m_255303_() {
        return new HolderLookup.RegistryLookup<>() {
            @Override
            public Stream<Holder.Reference<T>> m_214062_() {
                return List.copyOf(entries().values()).stream().filter(Holder.Reference::m_203633_);
            }

            @Override
            public Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> entryKey) {
                return m_203636_(entryKey);
            }

            @Override
            public Optional<HolderSet.Named<T>> m_254901_(TagKey<T> tag) {
                return m_203431_(tag);
            }
        };
    }

    @Override
    public Iterator<T> iterator() {
        return m_6579_().stream().map(Map.Entry::getValue).iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.m_135782_() + "]";
    }
}
