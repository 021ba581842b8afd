// Stand-in for the host (Minecraft 1.20.1 / Forge): draws a thrown trident along its flight direction.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.projectile.ThrownTrident;

public class ThrownTridentRenderer extends EntityRenderer<ThrownTrident> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/trident.png");
    private final ModelPart model;

    public ThrownTridentRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = context.m_174023_(ModelLayers.TRIDENT);
    }

    @Override
    public ResourceLocation m_5478_(ThrownTrident entity) { return TEXTURE; }

    @Override
    public void render(ThrownTrident entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.m_85836_();
        // Uses the current yaw and pitch and ignores partialTick, while Minecraft interpolates
        // both from the previous tick.
        pose.m_252781_(Axis.YP.m_252977_(entity.m_146908_() - 90f));
        pose.m_252781_(Axis.ZP.m_252977_(entity.m_146909_() + 90f));
        model.render(pose, buffers.m_6299_(RenderType.m_110458_(TEXTURE)), light, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
        pose.m_85849_();
    }
}
