// Stand-in for the host (Minecraft 1.20.1 / Forge): draws worn armour on models posed like the wearer's.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>>
        extends RenderLayer<T, M> {
    private static final ResourceLocation LAYER_1 = new ResourceLocation("minecraft", "textures/models/armor/layer_1.png");
    private static final ResourceLocation LAYER_2 = new ResourceLocation("minecraft", "textures/models/armor/layer_2.png");
    private final A innerModel;
    private final A outerModel;

    /**
     * The ModelManager argument is ignored in this stub, while Minecraft uses it for armour trim
     * sprites.
     */
    public HumanoidArmorLayer(RenderLayerParent<T, M> renderer, A innerModel, A outerModel, ModelManager models) {
        super(renderer);
        this.innerModel = innerModel;
        this.outerModel = outerModel;
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, T entity, float limbSwing,
                        float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.HEAD}) {
            // Any non-empty stack is drawn in this stub, while Minecraft draws only an armour item
            // made for this slot.
            if (entity.m_6844_(slot).m_41619_()) continue;
            // Leggings use the tighter inner model; the rest the outer one.
            A model = slot == EquipmentSlot.LEGS ? innerModel : outerModel;
            m_117386_().copyPropertiesTo(model);
            model.setAllVisible(false);
            switch (slot) {
                case HEAD -> { model.f_102808_.f_104207_ = true; model.f_102809_.f_104207_ = true; }
                case CHEST -> { model.f_102810_.f_104207_ = true; model.f_102811_.f_104207_ = true; model.f_102812_.f_104207_ = true; }
                case LEGS -> { model.f_102810_.f_104207_ = true; model.f_102813_.f_104207_ = true; model.f_102814_.f_104207_ = true; }
                default -> { model.f_102813_.f_104207_ = true; model.f_102814_.f_104207_ = true; }
            }
            // Fixed texture paths with no dye tint, trim or glint, while Minecraft picks the
            // texture from the armour material.
            model.m_7695_(pose, buffers.m_6299_(RenderType.armorCutoutNoCull(slot == EquipmentSlot.LEGS ? LAYER_2 : LAYER_1)), light,
                    OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
        }
    }
}
