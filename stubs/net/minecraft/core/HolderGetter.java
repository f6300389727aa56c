// Stand-in for Minecraft's HolderGetter: finds the holders of keys and tags.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface HolderGetter<T> {
    /** get(key) */
    Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> key);

    /** getOrThrow(key) */
    default Holder.Reference<T> m_255043_(ResourceKey<T> key) {
        return m_254902_(key).orElseThrow(() -> new IllegalStateException("Missing element " + key));
    }

    /** get(tag) */
    Optional<HolderSet.Named<T>> m_254901_(TagKey<T> tag);

    /** getOrThrow(tag) */
    default HolderSet.Named<T> m_254956_(TagKey<T> tag) {
        return m_254901_(tag).orElseThrow(() -> new IllegalStateException("Missing tag " + tag));
    }
}
