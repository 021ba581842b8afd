/*
 * Right-click spell that hands every living entity in a 48-block sphere to SuppressionSlamTracker,
 * except the caster and creative or spectator players. Only the server acts: it collects targets,
 * starts a slam on each using the caster's Y, sets a 200-tick cooldown, plays a sound and messages
 * other players in range.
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
 * 压制秘典：右键使 48 格内所有活物（不含施法者、创造与旁观玩家）交给
 * {@link SuppressionSlamTracker}，以施法者脚底高度为平面向下压制。
 */
public class SuppressionTomeItem extends Item {

    /** 半径（格）：该范围内所有活物将被压制。 */
    private static final double SUPPRESS_RADIUS = 48.0;

    /** 冷却：10 秒。 */
    private static final int COOLDOWN = 200;

    public SuppressionTomeItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player,
            InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // While cooling down the use fails and nothing happens on either side.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        if (level.f_46443_) {
            return InteractionResultHolder.m_19092_(stack, true);
        }

        ServerLevel sw = (ServerLevel) level;
        double radiusSqr = SUPPRESS_RADIUS * SUPPRESS_RADIUS;
        // The inflated box is a cube, and the predicate trims it to a sphere by squared distance;
        // an entity offset 40 and 30 blocks (2500 > 2304) is inside the box but excluded.
        var targets = sw.m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(SUPPRESS_RADIUS),
                e -> e != player && e.m_6084_()
                        && !(e instanceof Player p && (p.m_7500_() || p.m_5833_()))
                        && e.m_20182_().m_82557_(player.m_20182_()) <= radiusSqr);

        // 在追踪器中注册，以施法者脚底高度为参考平面
        for (LivingEntity target : targets) {
            // The plane is the caster's Y at cast time; a target already being slammed is
            // restarted from its current height.
            SuppressionSlamTracker.start(sw, target, player.m_20186_(), player);
        }

        player.m_36335_().m_41524_(this, COOLDOWN);
        sw.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12363_, SoundSource.PLAYERS, 1.2F, 0.6F);

        // 广播：压制！（红字粗体，48 格内其他玩家）
        Component msg = Component.m_237113_("压制！")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
        // Checks every player in this level by squared distance to the caster, skipping the
        // caster.
        for (ServerPlayer p : sw.m_6907_())
            if (p != player && p.m_20280_(player) <= radiusSqr) p.m_213846_(msg);

        return InteractionResultHolder.m_19092_(stack, false);
    }
}
