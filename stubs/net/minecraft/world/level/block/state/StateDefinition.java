// Stand-in for Minecraft's StateDefinition: every combination of an owner's property values, made once.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Builds every combination of the owner's property values up front, one state per combination, and
 * gives all the states one shared map from values to state so that setValue can find a sibling;
 * with no properties there is exactly one state.
 */
public class StateDefinition<O, S extends StateHolder<O, S>> {
    private final O owner;
    private final Map<String, Property<?>> propertiesByName;
    private final List<S> states;

    protected StateDefinition(O owner, Factory<O, S> factory, Map<String, Property<?>> properties) {
        this.owner = owner;
        this.propertiesByName = Collections.unmodifiableMap(new LinkedHashMap<>(properties));
        List<Map<Property<?>, Comparable<?>>> combinations = new ArrayList<>();
        combinations.add(new LinkedHashMap<>());
        for (Property<?> property : properties.values()) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> partial : combinations) {
                for (Comparable<?> value : property.m_6908_()) {
                    Map<Property<?>, Comparable<?>> more = new LinkedHashMap<>(partial);
                    more.put(property, value);
                    next.add(more);
                }
            }
            combinations = next;
        }
        Map<Map<Property<?>, Comparable<?>>, S> byValues = new HashMap<>();
        List<S> made = new ArrayList<>();
        for (Map<Property<?>, Comparable<?>> values : combinations) {
            S state = factory.create(owner, values);
            byValues.put(values, state);
            made.add(state);
        }
        Map<Map<Property<?>, Comparable<?>>, S> shared = Collections.unmodifiableMap(byValues);
        for (S state : made) state.siblings = shared;
        this.states = Collections.unmodifiableList(made);
    }

    /** getPossibleStates */
    public List<S> m_61056_() {
        return states;
    }

    /** any: the first state */
    public S m_61090_() {
        return states.get(0);
    }

    /** getProperty(name) */
    public Property<?> m_61081_(String name) {
        return propertiesByName.get(name);
    }

    @Override
    public String toString() {
        return "StateDefinition{owner=" + owner + ", properties=" + propertiesByName.keySet() + "}";
    }

    /** Makes one state of an owner from its values. */
    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /** add */
        public Builder<O, S> m_61104_(Property<?>... added) {
            for (Property<?> property : added) {
                // Only a repeated name is rejected here, while Minecraft also rejects malformed
                // property names and properties with fewer than two values.
                if (properties.containsKey(property.m_61708_())) {
                    throw new IllegalArgumentException(owner + " has the property " + property.m_61708_() + " twice");
                }
                properties.put(property.m_61708_(), property);
            }
            return this;
        }

        /** create */
        public StateDefinition<O, S> m_61101_(Function<O, S> defaultState, Factory<O, S> factory) {
            // The defaultState function is ignored in this stub, unlike Minecraft, which uses it.
            return new StateDefinition<>(owner, factory, properties);
        }
    }
}
