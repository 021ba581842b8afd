// Stand-in for the host (Minecraft 1.20.1 / Forge): the model layers the renderers bake.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/**
 * Names only five layers, unlike Minecraft's, which declares and tracks every vanilla layer.
 */
public class ModelLayers {
    public static final ModelLayerLocation f_171223_ = layer("zombie", "main");
    public static final ModelLayerLocation f_171226_ = layer("zombie", "inner_armor");
    public static final ModelLayerLocation f_171227_ = layer("zombie", "outer_armor");
    public static final ModelLayerLocation HORSE = layer("horse", "main");
    public static final ModelLayerLocation TRIDENT = layer("trident", "main");

    private static ModelLayerLocation layer(String model, String layer) {
        return new ModelLayerLocation(new ResourceLocation("minecraft", model), layer);
    }
}
