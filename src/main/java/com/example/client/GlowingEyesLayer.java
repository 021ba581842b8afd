package com.example.client;

import com.example.entity.ZombieLeaderEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Renders glowing eyes on the Zombie Leader.
 * Uses fullbright rendering so the texture glows regardless of world lighting.
 */
public class GlowingEyesLayer<T extends LivingEntity, M extends EntityModel<T>> extends EyesLayer<T, M> {

    /**
     * Fields are per layer instance, so each renderer tracks its own fade state.
     */
    private final ResourceLocation texture;

    /** How long the fade-in takes after the ritual hover ends, in ticks. */
    private static final float FADE_TICKS = 20f;

    /** Entity UUIDs seen hovering in the ritual, so the fade-in starts once the hover ends. */
    private final Set<UUID> ritualSeen = new HashSet<>();
    /**
     * Tick count at which the hover was first seen ended, keyed by entity UUID. It is filled only
     * after a hover and emptied once the fade is done.
     */
    private final Map<UUID, Integer> fadeStartTicks = new HashMap<>();

    public GlowingEyesLayer(RenderLayerParent<T, M> renderer, ResourceLocation texture) {
        super(renderer);
        this.texture = texture;
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity,
                         float limbSwing, float limbSwingAmount, float partialTicks,
                         float ageInTicks, float netHeadYaw, float headPitch) {
        // Hide eyes during ritual hover — fade in over 20 ticks afterwards
        if (entity instanceof ZombieLeaderEntity leader) {
            if (leader.isHoveringRitual()) {
                // A new hover cancels any fade in progress, so the next fade restarts from zero.
                ritualSeen.add(leader.m_20148_());
                fadeStartTicks.remove(leader.m_20148_());
                return; // no eyes while hovering
            }
            // If we were in ritual mode before but aren't now, start fade-in
            if (ritualSeen.contains(leader.m_20148_())) {
                Integer start = fadeStartTicks.get(leader.m_20148_());
                // A start past the tick count belongs to an earlier copy of the leader that left
                // view mid-fade; the fade restarts on this one.
                if (start == null || start > entity.f_19797_) {
                    start = entity.f_19797_; // record the tick the hover ended
                    fadeStartTicks.put(leader.m_20148_(), start);
                }
                // Adding partialTicks smooths the fade between ticks. E.g. 10 ticks plus 0.5 gives
                // alpha 0.525.
                float elapsed = (entity.f_19797_ - start) + partialTicks;
                float alpha = Math.min(1f, elapsed / FADE_TICKS);
                if (alpha < 1f) {
                    // Render eyes with increasing alpha (still full-bright)
                    VertexConsumer vertexconsumer = buffer.m_6299_(this.m_5708_());
                    // 15728640 is the packed full-bright light value, so the eyes glow regardless
                    // of world light during the fade.
                    this.m_117386_().m_7695_(
                        poseStack, vertexconsumer, 15728640, OverlayTexture.f_118083_,
                        1f, 1f, 1f, alpha);
                    return;
                }
                // The fade is done: dropping the entries lets a leader that comes back into view,
                // with its tick count started again at zero, draw its eyes at once.
                ritualSeen.remove(leader.m_20148_());
                fadeStartTicks.remove(leader.m_20148_());
            }
        }
        super.m_6494_(poseStack, buffer, packedLight, entity, limbSwing, limbSwingAmount,
            partialTicks, ageInTicks, netHeadYaw, headPitch);
    }

    @Override
    public RenderType m_5708_() {
        // An eyes render type for the per-instance texture, not one fixed texture.
        return RenderType.m_110488_(this.texture);
    }
}
