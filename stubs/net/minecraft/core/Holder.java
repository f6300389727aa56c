// Stand-in for Minecraft's Holder: a registry entry's value, key and tags.
package net.minecraft.core;

import java.util.Collection;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    /** value */
    T m_203334_();

    /** unwrapKey */
    Optional<ResourceKey<T>> m_203543_();

    /** is(key) */
    default boolean m_203565_(ResourceKey<T> key) {
        return m_203543_().map(own -> own == key).orElse(false);
    }

    /** is(tag) */
    boolean m_203656_(TagKey<T> tag);

    /** direct */
    static <T> Holder<T> m_205709_(T value) {
        return new Holder.Direct<>(value);
    }

    /** A value outside any registry: no key, no tags. */
    record Direct<T>(T value) implements Holder<T> {
        @Override
        public T m_203334_() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.empty();
        }

        @Override
        public boolean m_203656_(TagKey<T> tag) {
            return false;
        }
    }

    /** An entry of a registry: its key, and the value and tags once bound. */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        @Nullable
        private T value;
        private Set<TagKey<T>> tags = new HashSet<>();

        public Reference(ResourceKey<T> key, @Nullable T value) {
            this.key = key;
            this.value = value;
        }

        /** key */
        public ResourceKey<T> m_205785_() {
            return key;
        }

        /** Binds the value (the registry does this when the entry is registered). */
        public void bindValue(T value) {
            this.value = value;
        }

        /** Replaces the tags this entry is in. */
        public void bindTags(Collection<TagKey<T>> tags) {
            this.tags = new HashSet<>(tags);
        }

        /** isBound */
        public boolean m_203633_() {
            return value != null;
        }

        @Override
        public T m_203334_() {
            if (value == null) {
                throw new IllegalStateException("Trying to access unbound value '" + key + "' from registry");
            }
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.of(key);
        }

        @Override
        public boolean m_203656_(TagKey<T> tag) {
            return tags.contains(tag);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
