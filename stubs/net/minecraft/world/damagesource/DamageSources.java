// Stand-in for the host (Minecraft 1.20.1 / Forge): per-level factory of damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class DamageSources {
    private final DamageSource generic = new DamageSource("generic", null, null);
    private final DamageSource magic = new DamageSource("magic", null, null);
    private final DamageSource fall = new DamageSource("fall", null, null);

    /**
     * Ignores the level; Minecraft builds its sources from the registry's damage types.
     */
    public DamageSources(Level level) {}

    public DamageSource m_269075_(Player player) { return new DamageSource("player", player, player); }

    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource("mob", mob, mob); }

    public DamageSource m_269264_() { return generic; }

    public DamageSource m_269425_() { return magic; }

    public DamageSource fall() { return fall; }

    public DamageSource trident(Entity trident, Entity owner) { return new DamageSource("trident", trident, owner); }
}
