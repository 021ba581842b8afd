// Stand-in for the host (Minecraft 1.20.1 / Forge): the sounds the mod names, registered in BuiltInRegistries.f_256894_.
// Ids are descriptive guesses from how the mod uses each one; the sounds are never played here.
package net.minecraft.sounds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11668_ = register("block.anvil.land");              // slam landing
    public static final SoundEvent f_11852_ = register("entity.enderman.teleport");      // teleport denied
    public static final SoundEvent f_11868_ = register("entity.evoker.prepare_summon");  // corpse revival
    public static final SoundEvent f_11913_ = register("entity.generic.explode");        // explosive spear
    public static final SoundEvent f_12031_ = register("stand_in.army_summon");          // recruit / horse summon
    public static final SoundEvent f_12346_ = register("item.shield.block");             // army shield block
    public static final SoundEvent f_12363_ = register("stand_in.suppression_cast");     // suppression tome cast
    public static final SoundEvent[] GOAT_HORN = new SoundEvent[8];

    static {
        for (int i = 0; i < GOAT_HORN.length; i++) GOAT_HORN[i] = register("item.goat_horn.sound." + i);
    }

    private SoundEvents() {}

    private static SoundEvent register(String path) {
        SoundEvent e = new SoundEvent(new ResourceLocation("minecraft", path));
        BuiltInRegistries.f_256894_.register(e.getLocation(), e);
        return e;
    }
}
