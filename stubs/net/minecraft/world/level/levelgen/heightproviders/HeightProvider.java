// Stand-in for the host (Minecraft 1.20.1 / Forge): a Y value, constant or uniform between two vertical anchors.
package net.minecraft.world.level.levelgen.heightproviders;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.WorldGenerationContext;

public abstract class HeightProvider {
    // Forms: 70, {"absolute": 70} / {"above_bottom": n} / {"below_top": n},
    // {"type": "minecraft:constant", "value": <anchor>}, {"type": "minecraft:uniform", "min_inclusive": <anchor>, "max_inclusive": <anchor>}.
    public static final Codec<HeightProvider> f_161970_ = json -> {
        if (!json.isJsonObject() || !json.getAsJsonObject().has("type")) return anchor(json).map(HeightProvider::of);
        JsonObject o = json.getAsJsonObject();
        return Codec.STRING.parse(o.get("type")).flatMap(t -> switch (t.replaceFirst("^minecraft:", "")) {
            case "constant" -> field(o, "value").map(HeightProvider::of);
            case "uniform" -> field(o, "min_inclusive").flatMap(min -> field(o, "max_inclusive").map(max -> uniform(min, max)));
            default -> DataResult.<HeightProvider>error(() -> "Unknown height provider type: " + t);
        });
    };

    // sample
    public abstract int m_213859_(RandomSource random, WorldGenerationContext context);

    public static HeightProvider constant(int absoluteY) { return of(new Anchor("absolute", absoluteY)); }

    private static HeightProvider uniform(Anchor min, Anchor max) {
        return new HeightProvider() {
            @Override
            public int m_213859_(RandomSource random, WorldGenerationContext ctx) {
                int lo = min.resolve(ctx), hi = max.resolve(ctx);
                return lo >= hi ? lo : lo + random.m_188503_(hi - lo + 1);
            }
        };
    }

    private static HeightProvider of(Anchor anchor) {
        return new HeightProvider() {
            @Override
            public int m_213859_(RandomSource random, WorldGenerationContext ctx) { return anchor.resolve(ctx); }
        };
    }

    private record Anchor(String kind, int offset) {
        int resolve(WorldGenerationContext ctx) {
            return switch (kind) {
                case "above_bottom" -> ctx.getMinGenY() + offset;
                case "below_top" -> ctx.getMinGenY() + ctx.getGenDepth() - 1 - offset;
                default -> offset;
            };
        }
    }

    private static DataResult<Anchor> field(JsonObject o, String name) {
        return o.has(name) ? anchor(o.get(name)).mapError(e -> name + ": " + e) : DataResult.error(() -> "No key " + name);
    }

    private static DataResult<Anchor> anchor(JsonElement json) {
        if (!json.isJsonObject()) return Codec.INT.parse(json).map(y -> new Anchor("absolute", y));
        for (String kind : new String[] {"absolute", "above_bottom", "below_top"}) {
            if (json.getAsJsonObject().has(kind)) return Codec.INT.parse(json.getAsJsonObject().get(kind)).map(y -> new Anchor(kind, y));
        }
        return DataResult.error(() -> "Not a vertical anchor: " + json);
    }
}
