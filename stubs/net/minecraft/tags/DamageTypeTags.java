// Stand-in for the host (Minecraft 1.20.1 / Forge): damage type tags with their members (by damage message id).
package net.minecraft.tags;

import java.util.Map;
import java.util.Set;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> f_276146_ = TagKey.create(Registries.DAMAGE_TYPE, new ResourceLocation("bypasses_shield"));

    // Sources a shield cannot stop: no physical hit to block.
    private static final Map<TagKey<DamageType>, Set<String>> MEMBERS = Map.of(
            f_276146_, Set.of("magic", "indirectMagic", "generic", "wither", "fall", "starve", "outOfWorld", "drown"));

    private DamageTypeTags() {}

    public static boolean contains(TagKey<DamageType> tag, String msgId) {
        return MEMBERS.getOrDefault(tag, Set.of()).contains(msgId);
    }
}
