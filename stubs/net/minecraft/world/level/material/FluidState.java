// Stand-in for the host (Minecraft 1.20.1 / Forge): the fluid held by a block state.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public Fluid getType() {
        return fluid;
    }

    public boolean m_76178_() {
        return fluid == Fluids.EMPTY;
    }

    // Tags are matched by id, so any TagKey naming "minecraft:water" works.
    public boolean m_205070_(TagKey<Fluid> tag) {
        return fluid.tags.contains(tag.location().toString());
    }
}
