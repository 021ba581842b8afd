// Stand-in for the host (Minecraft 1.20.1 / Forge): cancelable; posted before an entity teleports to a target.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

public class EntityTeleportEvent extends Event {
    private final Entity entity;
    /**
     * Final here, so handlers cannot redirect the teleport; Forge's event has setters for the
     * target and also reports the previous position.
     */
    private final double targetX, targetY, targetZ;

    public EntityTeleportEvent(Entity entity, double targetX, double targetY, double targetZ) {
        this.entity = entity;
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
    }

    @Override
    public boolean isCancelable() { return true; }

    public Entity getEntity() { return entity; }

    public double getTargetX() { return targetX; }

    public double getTargetY() { return targetY; }

    public double getTargetZ() { return targetZ; }

    public static class TeleportCommand extends EntityTeleportEvent {
        public TeleportCommand(Entity entity, double x, double y, double z) { super(entity, x, y, z); }
    }

    public static class SpreadPlayersCommand extends EntityTeleportEvent {
        public SpreadPlayersCommand(Entity entity, double x, double y, double z) { super(entity, x, y, z); }
    }

    public static class ChorusFruit extends EntityTeleportEvent {
        public ChorusFruit(Entity entity, double x, double y, double z) { super(entity, x, y, z); }
    }

    // The thrower's landing damage; 5 as a pearl deals unless a handler changes it.
    public static class EnderPearl extends EntityTeleportEvent {
        private float attackDamage = 5.0F;

        public EnderPearl(Entity entity, double x, double y, double z) { super(entity, x, y, z); }

        public float getAttackDamage() { return attackDamage; }

        public void setAttackDamage(float attackDamage) { this.attackDamage = attackDamage; }
    }
}
