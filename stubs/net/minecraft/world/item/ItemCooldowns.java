// Stand-in for the host (Minecraft 1.20.1 / Forge): per-player item cooldowns counted in ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> remaining = new HashMap<>();

    public boolean m_41519_(Item item) {
        return remaining.containsKey(item);
    }

    public void m_41524_(Item item, int ticks) {
        if (ticks > 0) remaining.put(item, ticks);
    }

    public void tick() {
        remaining.replaceAll((item, t) -> t - 1);
        remaining.values().removeIf(t -> t <= 0);
    }
}
