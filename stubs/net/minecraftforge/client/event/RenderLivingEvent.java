// Stand-in for the host (Minecraft 1.20.1 / Forge): posted around each living entity's draw; Pre may cancel it.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public abstract class RenderLivingEvent<T extends LivingEntity, M extends EntityModel<T>> extends Event {
    private final T entity;
    private final LivingEntityRenderer<T, M> renderer;
    private final PoseStack poseStack;
    private final MultiBufferSource buffers;

    protected RenderLivingEvent(T entity, LivingEntityRenderer<T, M> renderer, PoseStack poseStack, MultiBufferSource buffers) {
        this.entity = entity;
        this.renderer = renderer;
        this.poseStack = poseStack;
        this.buffers = buffers;
    }

    public T getEntity() { return entity; }
    public LivingEntityRenderer<T, M> getRenderer() { return renderer; }
    public PoseStack getPoseStack() { return poseStack; }
    public MultiBufferSource getMultiBufferSource() { return buffers; }

    public static class Pre<T extends LivingEntity, M extends EntityModel<T>> extends RenderLivingEvent<T, M> {
        public Pre(T entity, LivingEntityRenderer<T, M> renderer, PoseStack poseStack, MultiBufferSource buffers) {
            super(entity, renderer, poseStack, buffers);
        }

        @Override
        public boolean isCancelable() { return true; }
    }

    public static class Post<T extends LivingEntity, M extends EntityModel<T>> extends RenderLivingEvent<T, M> {
        public Post(T entity, LivingEntityRenderer<T, M> renderer, PoseStack poseStack, MultiBufferSource buffers) {
            super(entity, renderer, poseStack, buffers);
        }
    }
}
