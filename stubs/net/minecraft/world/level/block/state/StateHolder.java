// Stand-in for Minecraft's StateHolder: an owner with one value for each of its properties.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Holds an owner and an unmodifiable map of its property values, and setValue answers by looking
 * the changed map up among the sibling states that StateDefinition fills in.
 */
public abstract class StateHolder<O, S> {
    /** owner */
    protected final O f_61112_;
    private final Map<Property<?>, Comparable<?>> values;
    /** The states of the same owner, by their values; filled by StateDefinition. */
    Map<Map<Property<?>, Comparable<?>>, S> siblings = Collections.emptyMap();

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.f_61112_ = owner;
        this.values = Collections.unmodifiableMap(values);
    }

    /** hasProperty */
    public <T extends Comparable<T>> boolean m_61138_(Property<T> property) {
        return values.containsKey(property);
    }

    /** getValue */
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + f_61112_);
        }
        return property.m_61709_().cast(value);
    }

    /** setValue: the state of the same owner with that value */
    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> property, V value) {
        Comparable<?> old = values.get(property);
        if (old == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + f_61112_);
        }
        if (!property.m_6908_().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + f_61112_ + ", it is not an allowed value");
        }
        Map<Property<?>, Comparable<?>> wanted = new java.util.LinkedHashMap<>(values);
        wanted.put(property, value);
        S state = siblings.get(wanted);
        // A holder made outside StateDefinition keeps the empty sibling map, so here it throws
        // this IllegalStateException for every allowed value.
        if (state == null) throw new IllegalStateException("no state of " + f_61112_ + " with " + wanted);
        return state;
    }

    /** getProperties */
    public Collection<Property<?>> m_61147_() {
        return values.keySet();
    }

    /** getValues */
    public Map<Property<?>, Comparable<?>> m_61148_() {
        return values;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(String.valueOf(f_61112_));
        if (!values.isEmpty()) {
            out.append('[');
            out.append(values.entrySet().stream().map(StateHolder::describe).collect(Collectors.joining(",")));
            out.append(']');
        }
        return out.toString();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String describe(Map.Entry<Property<?>, Comparable<?>> entry) {
        Property property = entry.getKey();
        return property.m_61708_() + "=" + property.m_6940_(entry.getValue());
    }
}
