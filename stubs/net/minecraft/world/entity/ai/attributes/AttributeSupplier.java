// Stand-in for the host (Minecraft 1.20.1 / Forge): the attributes (with base values) an entity type has.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> bases;

    private AttributeSupplier(Map<Attribute, Double> bases) {
        this.bases = Collections.unmodifiableMap(new LinkedHashMap<>(bases));
    }

    public Map<Attribute, Double> bases() { return bases; }

    public AttributeInstance createInstance(Attribute attribute) {
        Double base = bases.get(attribute);
        return base == null ? null : new AttributeInstance(attribute, base);
    }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private final Map<Attribute, Double> bases = new LinkedHashMap<>();

        public Builder add(Attribute attribute) { return m_22268_(attribute, attribute.getDefaultValue()); }

        public Builder m_22268_(Attribute attribute, double base) {
            bases.put(attribute, base);
            return this;
        }

        /**
         * Copies the map and leaves the builder usable, whereas Minecraft's builder throws on any
         * later change after building.
         */
        public AttributeSupplier m_22265_() { return new AttributeSupplier(bases); }
    }
}
