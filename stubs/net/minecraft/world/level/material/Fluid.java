// Stand-in for the host (Minecraft 1.20.1 / Forge): a fluid kind with the tag ids it belongs to.
package net.minecraft.world.level.material;

import java.util.Set;

public class Fluid {
    public final String name;
    final Set<String> tags;
    private final FluidState defaultState;

    public Fluid(String name, String... tags) {
        this.name = name;
        this.tags = Set.of(tags);
        this.defaultState = new FluidState(this);
    }

    public FluidState defaultFluidState() {
        return defaultState;
    }

    @Override
    public String toString() {
        return name;
    }
}
