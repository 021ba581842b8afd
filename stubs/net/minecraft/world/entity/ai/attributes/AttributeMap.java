// Stand-in for the host (Minecraft 1.20.1 / Forge): an entity's attribute instances, made from its type's supplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Attribute, AttributeInstance> instances = new HashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    // Null when the entity's type does not have the attribute.
    public AttributeInstance getInstance(Attribute attribute) {
        return instances.computeIfAbsent(attribute, supplier::createInstance);
    }

    // An attribute the type lacks reads as its default, so generic code needs no null checks.
    public double getValue(Attribute attribute) {
        AttributeInstance instance = getInstance(attribute);
        // The game throws here for a missing attribute.
        return instance != null ? instance.m_22135_() : attribute.getDefaultValue();
    }
}
