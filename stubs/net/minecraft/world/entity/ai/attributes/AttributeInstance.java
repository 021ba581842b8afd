// Stand-in for the host (Minecraft 1.20.1 / Forge): one attribute of one entity, base value plus modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double base;

    public AttributeInstance(Attribute attribute, double base) {
        this.attribute = attribute;
        this.base = base;
    }

    public void m_22100_(double value) { base = value; }

    public double m_22115_() { return base; }

    // (base + sum ADDITION) * (1 + sum MULTIPLY_BASE) * product(1 + MULTIPLY_TOTAL), clamped.
    public double m_22135_() {
        double add = 0, multBase = 0, multTotal = 1;
        for (AttributeModifier m : modifiers.values()) {
            switch (m.getOperation()) {
                case ADDITION -> add += m.getAmount();
                case MULTIPLY_BASE -> multBase += m.getAmount();
                case MULTIPLY_TOTAL -> multTotal *= 1 + m.getAmount();
            }
        }
        return attribute.sanitize((base + add) * (1 + multBase) * multTotal);
    }

    // Replaces a modifier with the same id, so re-applying an effect never stacks.
    public void addTransientModifier(AttributeModifier modifier) {
        // The game throws if the id is already applied; this stub replaces it.
        modifiers.put(modifier.getId(), modifier);
    }

    public void removeModifier(UUID id) { modifiers.remove(id); }

    public AttributeModifier getModifier(UUID id) { return modifiers.get(id); }
}
