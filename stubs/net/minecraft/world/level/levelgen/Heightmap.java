// Stand-in for the host (Minecraft 1.20.1 / Forge): the kinds of per-column surface height.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE_WG, WORLD_SURFACE, OCEAN_FLOOR_WG, MOTION_BLOCKING;

        // By its name, e.g. "WORLD_SURFACE_WG".
        public static final Codec<Types> f_64274_ = Codec.STRING.comapFlatMap(s -> {
            for (Types t : values()) {
                if (t.name().equals(s)) return DataResult.success(t);
            }
            return DataResult.error(() -> "Unknown heightmap type: " + s);
        }, Types::name);
    }
}
