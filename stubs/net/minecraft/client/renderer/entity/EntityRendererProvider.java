// Stand-in for the host (Minecraft 1.20.1 / Forge): makes an entity renderer from the client's model context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    record Context(EntityModelSet models, ModelManager modelManager) {
        public ModelPart m_174023_(ModelLayerLocation layer) { return models.m_171103_(layer); }

        public ModelManager m_266367_() { return modelManager; }
    }
}
