// Stand-in for the host (Minecraft 1.20.1 / Forge): poses the model from the entity, draws it, then its layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
    }

    protected final boolean m_115326_(RenderLayer<T, M> layer) { return layers.add(layer); }

    @Override
    public M getModel() { return model; }

    @Override
    public void render(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        // Forge lets a handler cancel the whole draw, or change the pose before it.
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, pose))) return;
        pose.m_85836_();
        model.f_102608_ = attackAnim(entity, partialTick);
        model.riding = entity.m_20159_();
        float bodyYaw = entity.f_20883_;
        float netHeadYaw = Mth.m_14177_(entity.f_20885_ - bodyYaw);
        float headPitch = entity.m_146909_();
        float age = entity.f_19797_ + partialTick;
        // Walk cycle from horizontal speed: full swing at about a quarter block a tick.
        Vec3 motion = entity.m_20184_();
        float limbAmount = Math.min(1f, (float) Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_) * 4f);
        float limbSwing = age * limbAmount;
        // Model space is y-down and faces +z: turn to the body yaw, flip, and lift by 1.5 blocks.
        pose.m_252781_(Axis.YP.m_252977_(180f - bodyYaw));
        pose.m_85841_(-1f, -1f, 1f);
        pose.m_85837_(0, -1.501, 0);
        model.m_6973_(entity, limbSwing, limbAmount, age, netHeadYaw, headPitch);
        // Only hurt time tints red here; the real renderer also tints while the entity is dying.
        int overlay = entity.f_20916_ > 0 ? 3 << 16 : OverlayTexture.f_118083_;
        model.m_7695_(pose, buffers.m_6299_(RenderType.m_110458_(m_5478_(entity))), light, overlay, 1f, 1f, 1f, 1f);
        for (RenderLayer<T, M> layer : layers) {
            layer.m_6494_(pose, buffers, light, entity, limbSwing, limbAmount, partialTick, age, netHeadYaw, headPitch);
        }
        pose.m_85849_();
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(entity, pose));
    }

    /** Progress of the current arm swing (six ticks long), 0 when not swinging. */
    protected float attackAnim(T entity, float partialTick) {
        // Fixed six ticks here; the real swing lengthens or shortens with haste or mining fatigue.
        return entity.swinging ? Math.min(1f, (entity.swingTime + partialTick) / 6f) : 0f;
    }
}
