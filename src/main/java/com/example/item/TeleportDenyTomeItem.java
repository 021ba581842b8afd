/*
 * Right-click spell that puts every living entity in a 48-block sphere, except the caster and
 * creative or spectator players, into a TeleportCrushTracker hold. Only the server acts: it
 * collects targets, starts or renews a hold on each, sets a 100-tick cooldown, plays a sound and
 * messages other players in range.
 */
package com.example.item;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * 禁止传送秘典：右键使 48 格内所有活物（不含施法者、创造与旁观玩家）交给
 * {@link TeleportCrushTracker} 悬停禁锢 6 秒。冷却 5 秒。
 */
public class TeleportDenyTomeItem extends Item {

    private static final double DENY_RADIUS = 48.0;
    private static final int COOLDOWN = 100;

    public TeleportDenyTomeItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player,
            InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // On cooldown the use fails before any side-specific code runs.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        // On the client the use reports success with no effects; the server does the work.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19092_(stack, true);
        }

        ServerLevel sw = (ServerLevel) level;
        double radiusSqr = DENY_RADIUS * DENY_RADIUS;
        // Cube query then a sphere filter on squared distance; 48 squared is 2304.
        var targets = sw.m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(DENY_RADIUS),
                e -> e != player && e.m_6084_()
                        && !(e instanceof Player p && (p.m_7500_() || p.m_5833_()))
                        && e.m_20182_().m_82557_(player.m_20182_()) <= radiusSqr);

        for (LivingEntity target : targets) {
            // For a target already held, start only moves its end tick forward and keeps the
            // original hover height.
            TeleportCrushTracker.start(sw, target);
        }

        player.m_36335_().m_41524_(this, COOLDOWN);
        sw.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11852_, SoundSource.PLAYERS, 1.2F, 0.5F);

        // 广播：禁止传送！（紫字粗体，48 格内其他玩家）
        Component msg = Component.m_237113_("禁止传送！")
                .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD);
        // The message goes to other players of this level within 48 blocks of the caster.
        for (ServerPlayer p : sw.m_6907_())
            if (p != player && p.m_20280_(player) <= radiusSqr) p.m_213846_(msg);

        return InteractionResultHolder.m_19092_(stack, false);
    }
}
