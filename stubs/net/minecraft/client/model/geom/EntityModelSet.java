// Stand-in for the host (Minecraft 1.20.1 / Forge): bakes a fresh part tree for a model layer.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bakes by model name alone, ignoring the layer name, and gives unknown models a humanoid tree,
 * where Minecraft throws for an undefined layer.
 */
public class EntityModelSet {
    public ModelPart m_171103_(ModelLayerLocation layer) {
        String model = layer.model().getPath();
        if (model.equals("horse")) {
            return root(part("body", 0, 11, 5), part("head", 0, 4, -12),
                    part("right_front_leg", -3, 14, -7), part("left_front_leg", 3, 14, -7),
                    part("right_hind_leg", -3, 14, 9), part("left_hind_leg", 3, 14, 9));
        }
        if (model.equals("trident")) return root(part("pole", 0, 0, 0));
        // Every other layer (zombie, its armour layers, ...) is humanoid.
        return root(part("head", 0, 0, 0), part("hat", 0, 0, 0), part("body", 0, 0, 0),
                part("right_arm", -5, 2, 0), part("left_arm", 5, 2, 0),
                part("right_leg", -1.9f, 12, 0), part("left_leg", 1.9f, 12, 0));
    }

    private static ModelPart part(String name, float x, float y, float z) {
        ModelPart p = new ModelPart(name, 1, Map.of());
        p.f_104200_ = x; p.f_104201_ = y; p.f_104202_ = z;
        return p;
    }

    private static ModelPart root(ModelPart... parts) {
        Map<String, ModelPart> children = new LinkedHashMap<>();
        for (ModelPart p : parts) children.put(p.name, p);
        return new ModelPart("root", 0, children);
    }
}
