// Stand-in for Minecraft's HolderSet: a list of holders, given directly or named by a tag.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    /** stream */
    Stream<Holder<T>> m_203614_();

    /** size */
    int m_203632_();

    /** contains */
    boolean m_203333_(Holder<T> holder);

    /** direct */
    @SafeVarargs
    static <T> HolderSet.Direct<T> m_205809_(Holder<T>... holders) {
        return new HolderSet.Direct<>(List.of(holders));
    }

    /** direct */
    static <T> HolderSet.Direct<T> m_205800_(List<? extends Holder<T>> holders) {
        return new HolderSet.Direct<>(List.copyOf(holders));
    }

    /** The shared part of both kinds: a list underneath. */
    abstract class ListBacked<T> implements HolderSet<T> {
        protected abstract List<Holder<T>> contents();

        @Override
        public Stream<Holder<T>> m_203614_() {
            return contents().stream();
        }

        @Override
        public int m_203632_() {
            return contents().size();
        }

        @Override
        public Iterator<Holder<T>> iterator() {
            return contents().iterator();
        }
    }

    /** Holders given one by one. */
    class Direct<T> extends ListBacked<T> {
        private final List<Holder<T>> contents;

        Direct(List<Holder<T>> contents) {
            this.contents = contents;
        }

        @Override
        protected List<Holder<T>> contents() {
            return contents;
        }

        @Override
        public boolean m_203333_(Holder<T> holder) {
            return contents.contains(holder);
        }

        @Override
        public String toString() {
            return "DirectSet" + contents;
        }
    }

    /** The holders of a tag, bound by the registry. */
    class Named<T> extends ListBacked<T> {
        private final TagKey<T> key;
        /**
         * Unlike Minecraft, where an unbound named set throws when read, this starts empty, so
         * reading it before bind gives no holders.
         */
        private List<Holder<T>> contents = new ArrayList<>();

        public Named(TagKey<T> key) {
            this.key = key;
        }

        /** Replaces the holders of the tag. */
        public void bind(List<Holder<T>> contents) {
            this.contents = List.copyOf(contents);
        }

        @Override
        protected List<Holder<T>> contents() {
            return contents;
        }

        @Override
        public boolean m_203333_(Holder<T> holder) {
            return holder.m_203656_(key);
        }

        @Override
        public String toString() {
            return "NamedSet(" + key + ")" + contents;
        }
    }
}
