// Stand-in for the host (Minecraft 1.20.1 / Forge): makes a block entity renderer from the client's models.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    record Context(BlockEntityRenderDispatcher dispatcher, EntityModelSet models) {
        public ModelPart m_173582_(ModelLayerLocation layer) { return models.m_171103_(layer); }
    }
}
