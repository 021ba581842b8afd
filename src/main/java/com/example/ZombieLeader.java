/*
 * Mod entry point. The constructor loads the config, attaches each deferred register to the mod
 * bus, adds setup and attribute listeners there, and registers this instance on the Forge bus for
 * teleport events. onEntityTeleport cancels a non-command teleport of a living entity whenever
 * ZombieLeaderEntity.findTeleportSuppressor returns a leader for the target position, then calls
 * that leader's crush and announcement methods on the entity. onAttributeCreation gives each of
 * the three custom entity types its attribute set.
 */
package com.example;

import com.example.entity.ArmyZombieEntity;
import com.example.entity.ModEntities;
import com.example.entity.ZombieLeaderEntity;
import com.example.network.CrushRenderSync;
import com.example.worldgen.ModStructures;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(ModConfig.MOD_ID)
public class ZombieLeader {

    public static final Logger LOGGER = LoggerFactory.getLogger(ModConfig.MOD_ID);

    public ZombieLeader() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Runs first so that values from the JSON file are in place before any later step can read
        // the overridable fields.
        ModConfig.load();

        ModEntities.ENTITY_TYPES.register(modBus);

        ModItems.ITEMS.register(modBus);

        ModBlocks.register(modBus);

        ModStructures.register(modBus);

        modBus.addListener(this::commonSetup);

        modBus.addListener(this::onAttributeCreation);

        // Needed for the instance @SubscribeEvent method onEntityTeleport; the two mod-bus
        // listeners above are added directly instead.
        MinecraftForge.EVENT_BUS.register(this);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the call to the main thread instead of running it on the parallel
        // setup threads.
        event.enqueueWork(CrushRenderSync::register);
    }

    @SubscribeEvent
    public void onEntityTeleport(EntityTeleportEvent event) {
        // Command teleports are never blocked
        if (event instanceof EntityTeleportEvent.TeleportCommand
                || event instanceof EntityTeleportEvent.SpreadPlayersCommand) {
            return;
        }
        if (!(event.getEntity() instanceof LivingEntity entity)) {
            return;
        }
        if (entity.m_9236_().f_46443_) {
            return;
        }
        Vec3 target = new Vec3(event.getTargetX(), event.getTargetY(), event.getTargetZ());
        // The position checked is the event's target, not the entity's current position. A null
        // result means no leader covers that target, and the teleport proceeds.
        ZombieLeaderEntity leader = ZombieLeaderEntity.findTeleportSuppressor(entity, target);
        if (leader == null) {
            return;
        }
        event.setCanceled(true);
        if (event instanceof EntityTeleportEvent.EnderPearl pearl) {
            // Only ender pearl teleports carry attack damage; zeroing it keeps the canceled pearl
            // from also hurting the entity.
            pearl.setAttackDamage(0.0F);
        }
        leader.applySpatialCrush(entity);
        leader.announceTeleportSuppression(entity);
    }

    private void onAttributeCreation(EntityAttributeCreationEvent event) {
        event.put(ModEntities.ZOMBIE_LEADER.get(),
                ZombieLeaderEntity.createLeaderAttributes().m_22265_());
        event.put(ModEntities.ARMY_ZOMBIE.get(),
                ArmyZombieEntity.createArmyAttributes().m_22265_());

        // The Horse-derived type takes vanilla horse attributes; without any attributes the entity
        // type would fail when it spawns.
        event.put(ModEntities.LEADER_HORSE.get(),
                Horse.m_30627_().m_22265_());
    }
}
