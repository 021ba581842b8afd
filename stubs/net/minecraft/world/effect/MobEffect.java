// Stand-in for the host (Minecraft 1.20.1 / Forge): a status effect kind.
package net.minecraft.world.effect;

import java.util.HashMap;
import java.util.Map;

public class MobEffect {
    static final Map<String, MobEffect> BY_NAME = new HashMap<>();

    private final String name;
    private final MobEffectCategory category;

    public MobEffect(String name, MobEffectCategory category) {
        this.name = name;
        this.category = category;
        // Registers itself by name; Minecraft keeps effects in a registry.
        BY_NAME.put(name, this);
    }

    public String getName() { return name; }

    public MobEffectCategory getCategory() { return category; }

    @Override
    public String toString() { return name; }
}
