// Stand-in for Minecraft's Registry: entries by key and location, with their holders and tags.
package net.minecraft.core;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends Iterable<T> {
    /** key: the key of this registry */
    ResourceKey<? extends Registry<T>> m_123023_();

    /** getKey(value) */
    @Nullable
    ResourceLocation m_7981_(T value);

    /** getResourceKey(value) */
    Optional<ResourceKey<T>> m_7854_(T value);

    /** get(location) */
    @Nullable
    T m_7745_(@Nullable ResourceLocation location);

    /** get(key) */
    @Nullable
    T m_6246_(@Nullable ResourceKey<T> key);

    /** getOrThrow(key) */
    default T m_123013_(ResourceKey<T> key) {
        T value = m_6246_(key);
        if (value == null) {
            throw new IllegalStateException("Missing key in " + m_123023_() + ": " + key);
        }
        return value;
    }

    /** containsKey(location) */
    boolean m_7804_(ResourceLocation location);

    /** containsKey(key) */
    default boolean m_142003_(ResourceKey<T> key) {
        return m_6246_(key) != null;
    }

    /** entrySet */
    Set<Map.Entry<ResourceKey<T>, T>> m_6579_();

    /** getHolder(key) */
    Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key);

    /** getHolderOrThrow(key) */
    default Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        return m_203636_(key).orElseThrow(() -> new IllegalStateException("Missing key in " + m_123023_() + ": " + key));
    }

    /** wrapAsHolder: the entry's holder (with its tags), or a direct one for a value not registered */
    default Holder<T> m_263177_(T value) {
        return m_7854_(value).<Holder<T>>flatMap(this::m_203636_).orElseGet(() -> Holder.m_205709_(value));
    }

    /** getTag */
    Optional<HolderSet.Named<T>> m_203431_(TagKey<T> tag);

    /** bindTags: replaces every tag of this registry */
    void m_203652_(Map<TagKey<T>, List<Holder<T>>> tags);

    /** asLookup */
    HolderLookup.RegistryLookup<T> m_255303_();
}
