// Stand-in for the host (Minecraft 1.20.1 / Forge): a thrown trident; by default a hit deals 8 trident damage
// and it bounces off.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public class ThrownTrident extends AbstractArrow {
    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        Entity victim = result.m_82443_();
        Entity owner = m_19749_();
        // Always 8 here; Minecraft adds enchantment damage bonuses.
        victim.m_6469_(m_269291_().trident(this, owner == null ? this : owner), 8.0f);
        // Bounces off the victim and drops.
        dealtDamage = true;
        m_20256_(m_20184_().m_82542_(-0.01, -0.1, -0.01));
    }
}
