// Stand-in for the host (Minecraft 1.20.1 / Forge): a spawn egg, used on a block to spawn its mob there.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class SpawnEggItem extends Item {
    private final EntityType<? extends Mob> defaultType;

    public SpawnEggItem(EntityType<? extends Mob> type, int backgroundColor, int highlightColor,
                        Item.Properties properties) {
        super(properties);
        this.defaultType = type;
    }

    // Subclasses (Forge's deferred egg) resolve the type late.
    public EntityType<?> getType() {
        return defaultType;
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        if (!(level instanceof ServerLevel server)) return InteractionResult.SUCCESS;
        BlockPos clicked = ctx.getClickedPos();
        // Unlike the game, this doesn't give a clicked spawner this egg's mob, and doesn't apply
        // the egg's custom name or entity data to the spawned mob.
        BlockPos at = level.m_8055_(clicked).canBeReplaced() ? clicked : clicked.relative(ctx.getClickedFace());
        Entity e = getType().m_20615_(level);
        if (e == null) return InteractionResult.FAIL;
        e.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360f, 0f);
        if (e instanceof Mob mob)
            mob.m_6518_(server, level.m_6436_(at), MobSpawnType.SPAWN_EGG, null, null);
        level.m_7967_(e);
        Player player = ctx.getPlayer();
        if (player == null || !player.m_150110_().f_35937_) ctx.getItemInHand().m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
