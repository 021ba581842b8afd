// Stand-in for the host (Minecraft 1.20.1 / Forge): a Y value; only the absolute anchor {"absolute": y} is decoded.
package net.minecraft.world.level.levelgen.heightproviders;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.WorldGenerationContext;

@FunctionalInterface
public interface HeightProvider {
    Codec<HeightProvider> f_161970_ = json -> json.isJsonObject() && json.getAsJsonObject().has("absolute")
            ? Codec.INT.parse(json.getAsJsonObject().get("absolute")).map(y -> (random, context) -> y)
            : DataResult.error(() -> "Not a height provider: " + json);

    // sample
    int m_213859_(RandomSource random, WorldGenerationContext context);
}
