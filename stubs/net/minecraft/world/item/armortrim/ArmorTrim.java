// Stand-in for the host (Minecraft 1.20.1 / Forge): a trim (material + pattern) stored in an armor stack's NBT.
package net.minecraft.world.item.armortrim;


import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class ArmorTrim {
    private final Holder<TrimMaterial> material;
    private final Holder<TrimPattern> pattern;

    public ArmorTrim(Holder<TrimMaterial> material, Holder<TrimPattern> pattern) {
        this.material = material;
        this.pattern = pattern;
    }

    public Holder<TrimMaterial> material() {
        return material;
    }

    public Holder<TrimPattern> pattern() {
        return pattern;
    }

    // Writes the trim as registry ids under "Trim"; false for an empty stack.
    public static boolean m_266570_(RegistryAccess access, ItemStack stack, ArmorTrim trim) {
        // Refuses only empty stacks; Minecraft refuses any stack not tagged trimmable armor.
        if (stack.m_41619_()) return false;
        CompoundTag t = new CompoundTag();
        t.m_128359_("material", access.m_175515_(Registries.f_266076_).m_7981_(trim.material.value()).toString());
        t.m_128359_("pattern", access.m_175515_(Registries.f_266063_).m_7981_(trim.pattern.value()).toString());
        stack.getOrCreateTag().m_128365_("Trim", t);
        return true;
    }
}
