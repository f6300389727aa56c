// Stand-in for Minecraft's AttributeMap: an entity's attribute instances, made from its supplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new HashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        supplier.values().forEach((attribute, value) -> instances.put(attribute, new AttributeInstance(attribute, value)));
    }

    /** getInstance */
    @Nullable
    public AttributeInstance m_22146_(Attribute attribute) {
        return instances.get(attribute);
    }

    /** getValue */
    public double m_22181_(Attribute attribute) {
        AttributeInstance instance = instances.get(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return instance.m_22115_();
    }
}
