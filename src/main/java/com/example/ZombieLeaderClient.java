/*
 * Client-only wiring for the mod. The outer class listens on the mod event bus to register the
 * config key, the entity and block entity renderers and the creative tab entries. The nested class
 * listens on the Forge game bus for ticks, living-entity rendering and logout. Both share the
 * static configKey, which registration fills and the tick handler reads. Each render feeds an
 * entity's crush state into CrushRenderState from an effect check and CrushRenderSync, each client
 * tick advances that state, and logout clears it.
 */
package com.example;

import com.example.block.ModBlockEntities;
import com.example.client.ArmyZombieRenderer;
import com.example.client.CrushRenderState;
import com.example.client.ZombieCorpseRenderer;
import com.example.client.ZombieLeaderHeadRenderer;
import com.example.client.ZombieLeaderRenderer;
import com.example.entity.ModEntities;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "zombie_leader", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ZombieLeaderClient {

    /**
     * Set once in onRegisterKey and null until that event has run, which is why the tick handler
     * checks it before use.
     */
    private static KeyMapping configKey;

    // ── Key mapping ───────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onRegisterKey(RegisterKeyMappingsEvent event) {
        configKey = new KeyMapping(
                "key.zombie_leader.config",
                InputConstants.Type.KEYSYM,
                66, // GLFW key code for B
                "category.zombie_leader"
        );
        // Registering the mapping is what makes it appear in the controls menu under its category
        // and lets the client track presses of it.
        event.register(configKey);
    }

    // ── Renderers ─────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.ZOMBIE_LEADER.get(), ZombieLeaderRenderer::new);
        event.registerEntityRenderer(ModEntities.ARMY_ZOMBIE.get(),   ArmyZombieRenderer::new);
        // The leader horse and the trident reuse the stock vanilla renderers instead of custom
        // ones.
        event.registerEntityRenderer(ModEntities.LEADER_HORSE.get(),  net.minecraft.client.renderer.entity.HorseRenderer::new);
        event.registerEntityRenderer(ModEntities.ARMY_TRIDENT.get(),  net.minecraft.client.renderer.entity.ThrownTridentRenderer::new);
        // The seated corpse and the head models are drawn only by these block entity renderers,
        // which the client uses only once they are registered here.
        event.registerBlockEntityRenderer(ModBlockEntities.ZOMBIE_CORPSE.get(), ZombieCorpseRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.ZOMBIE_LEADER_HEAD.get(), ZombieLeaderHeadRenderer::new);
    }

    // ── Creative inventory tabs ───────────────────────────────────────────────

    @SubscribeEvent
    public static void onCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // The three tab checks are independent, so each item lands only in the one tab whose key
        // matches, and any other tab gets nothing from this handler.
        if (event.getTabKey() == CreativeModeTabs.f_256797_) {
            event.m_246326_(ModItems.WOODEN_SPEAR.get());
            event.m_246326_(ModItems.IRON_SPEAR.get());
            event.m_246326_(ModItems.DIAMOND_SPEAR.get());
            event.m_246326_(ModItems.NETHERITE_SPEAR.get());
        }
        if (event.getTabKey() == CreativeModeTabs.f_256731_) {
            event.m_246326_(ModItems.ZOMBIE_LEADER_SPAWN_EGG.get());
        }
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.m_246326_(ModItems.TELEPORT_DENY_TOME.get());
            event.m_246326_(ModItems.SUPPRESSION_TOME.get());
        }
    }

    // ── Forge client events ───────────────────────────────────────────────────

    @Mod.EventBusSubscriber(modid = "zombie_leader", value = Dist.CLIENT)
    public static class ClientForgeEvents {

        /**
         * The nested class sits on the default Forge bus because tick, render and logout are game
         * events, not mod lifecycle events.
         */
        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Client ticks fire in both the START and END phases, so returning on START makes
            // CrushRenderState advance once per tick instead of twice.
            if (event.phase != TickEvent.Phase.END) return;
            com.example.client.CrushRenderState.tick();
            // Open config screen when B is pressed
            if (configKey != null && configKey.m_90859_()) {
                // The screen opens only when f_91074_ is non-null and f_91080_ is null; otherwise
                // the key press is ignored.
                if (Minecraft.m_91087_().f_91074_ != null
                        && Minecraft.m_91087_().f_91080_ == null) {
                    Minecraft.m_91087_().m_91152_(
                            new com.example.client.ConfigScreen(null));
                }
            }
        }

        /**
         * Squash/stretch crushed entities.
         * RenderLivingEvent covers all living entities including players.
         */
        @SubscribeEvent
        public static void onRenderLiving(RenderLivingEvent.Pre<?, ?> event) {
            // An entity counts as crushed if it has the f_19590_ effect locally or if the synced
            // set reports its id, so either source alone triggers the squash.
            boolean crushed = event.getEntity().m_21023_(MobEffects.f_19590_)
                    || com.example.network.CrushRenderSync.isCrushed(event.getEntity().m_19879_());
            // The flag for this entity id is stored before its amount is read, so the amount comes
            // from state that already includes this frame's flag.
            com.example.client.CrushRenderState.markCrushed(event.getEntity().m_19879_(), crushed);
            float amount = CrushRenderState.getAmount(event.getEntity().m_19879_());
            // A zero or negative amount leaves the pose untouched, so uncrushed entities render at
            // normal size.
            if (amount <= 0f) return;
            // For example, amount 1 gives xz 1.35 and y 0.45, and amount 0.5 gives xz 1.175 and y
            // 0.725, so the entity widens on both horizontal axes while it flattens vertically.
            float xz = 1f + 0.35000002f * amount;
            float y  = 1f - 0.55f * amount;
            event.getPoseStack().m_85841_(xz, y, xz);
        }

        @SubscribeEvent
        public static void onLogout(net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingOut event) {
            // Both caches are keyed by entity id, and without this step ids from the world being
            // left would carry over into the next session.
            com.example.network.CrushRenderSync.clearClientCache();
            CrushRenderState.clear();
        }
    }
}
