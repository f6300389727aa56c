// Stand-in for Minecraft's AttributeSupplier: the base values a kind of entity starts with.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    public AttributeSupplier(Map<Attribute, Double> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    /** builder */
    public static Builder m_22244_() {
        return new Builder();
    }

    /** getValue */
    public double m_22245_(Attribute attribute) {
        return m_22248_(attribute);
    }

    /** getBaseValue */
    public double m_22248_(Attribute attribute) {
        Double value = values.get(attribute);
        if (value == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return value;
    }

    /** The attributes and their base values. */
    public Map<Attribute, Double> values() {
        return values;
    }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder() {
        }

        /** add: with the attribute's default */
        public Builder m_22266_(Attribute attribute) {
            values.put(attribute, attribute.m_22082_());
            return this;
        }

        /** add */
        public Builder m_22268_(Attribute attribute, double value) {
            // Adding after build is allowed here, while the game's builder throws once built; the
            // built supplier keeps its own copy, so later adds never reach it.
            values.put(attribute, value);
            return this;
        }

        /** build */
        public AttributeSupplier m_22265_() {
            return new AttributeSupplier(values);
        }
    }
}
