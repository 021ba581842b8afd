// Stand-in for the host (Minecraft 1.20.1 / Forge): the horse's renderer with a plain four-legged model.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.horse.Horse;

public class HorseRenderer extends MobRenderer<Horse, HorseRenderer.Body> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/horse/horse_brown.png");

    public HorseRenderer(EntityRendererProvider.Context context) {
        super(context, new Body(context.m_174023_(ModelLayers.HORSE)), 1.1f);
    }

    /**
     * This stub returns the brown texture for every horse, while Minecraft picks the texture from
     * the horse's variant and markings.
     */
    @Override
    public ResourceLocation m_5478_(Horse entity) { return TEXTURE; }

    public static class Body extends EntityModel<Horse> {
        public final ModelPart root;

        public Body(ModelPart root) { this.root = root; }

        @Override
        public void m_6973_(Horse entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            root.getChild("head").f_104203_ = headPitch * (float) Math.PI / 180;
            root.getChild("head").f_104204_ = netHeadYaw * (float) Math.PI / 180;
        }

        @Override
        public void m_7695_(PoseStack pose, VertexConsumer out, int light, int overlay, float r, float g, float b, float a) {
            root.render(pose, out, light, overlay, r, g, b, a);
        }
    }
}
