// Stand-in for the host (Minecraft 1.20.1 / Forge): a hostile mob; it leaves the world when every player is far away.
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public abstract class Monster extends PathfinderMob {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    public SoundSource m_5720_() { return SoundSource.HOSTILE; }

    @Override
    protected void baseTick() {
        super.baseTick();
        if (!(level instanceof ServerLevel sl) || m_213877_()) return;
        double nearest = Double.MAX_VALUE;
        for (ServerPlayer p : sl.m_6907_()) nearest = Math.min(nearest, m_20280_(p));
        // With no player at all nothing despawns; beyond 128 blocks of the nearest one a mob may.
        if (nearest != Double.MAX_VALUE && nearest > 128 * 128 && m_6785_(nearest)) m_146870_();
    }
}
