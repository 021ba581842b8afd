// Stand-in for the host (Minecraft 1.20.1 / Forge): a biome; holds the biome tags it belongs to ("#tag" filters).
package net.minecraft.world.level.biome;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class Biome {
    private final Set<ResourceLocation> tags;

    public Biome(ResourceLocation... tags) { this.tags = Set.of(tags); }

    public boolean hasTag(ResourceLocation tag) { return tags.contains(tag); }
}
