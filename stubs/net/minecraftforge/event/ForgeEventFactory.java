// Stand-in for the host (Minecraft 1.20.1 / Forge): the host's side of an entity teleporting (an ender pearl
// landing, chorus fruit, /tp, /spreadplayers): the matching EntityTeleportEvent goes out first.
package net.minecraftforge.event;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTeleportEvent;

public final class ForgeEventFactory {
    private ForgeEventFactory() {}

    /** Posts the event; only when nobody cancels it the entity moves and a pearl deals its damage. */
    public static boolean teleport(EntityTeleportEvent event) {
        // Forge's factory only posts; this one also moves entities.
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        Entity entity = event.getEntity();
        entity.m_6034_(event.getTargetX(), event.getTargetY(), event.getTargetZ());
        entity.f_19789_ = 0;
        if (event instanceof EntityTeleportEvent.EnderPearl pearl && pearl.getAttackDamage() > 0)
            entity.m_6469_(entity.m_269291_().fall(), pearl.getAttackDamage());
        return true;
    }
}
