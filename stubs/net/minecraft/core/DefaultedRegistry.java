// Stand-in for the host (Minecraft 1.20.1 / Forge): registry with a fallback id.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface DefaultedRegistry<T> extends Registry<T> {
    ResourceLocation getDefaultKey();
}
