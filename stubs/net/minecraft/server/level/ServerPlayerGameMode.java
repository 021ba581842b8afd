// Stand-in for the host (Minecraft 1.20.1 / Forge): what a player's clicks do on the server
// (use an item, use it on a block, attack an entity, break a block).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class ServerPlayerGameMode {
    private ServerPlayerGameMode() {}

    /** Right click in the air: the held item's use, unless it is cooling down. */
    public static InteractionResult useItem(ServerPlayer player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_() || player.m_36335_().m_41519_(stack.getItem())) return InteractionResult.PASS;
        // The returned stack is not put back in the hand, unlike Minecraft.
        return stack.getItem().m_7203_(player.m_9236_(), player, hand).getResult();
    }

    /** Right click on a block face: the block's use first, then the held item's useOn. */
    public static InteractionResult useItemOn(ServerPlayer player, InteractionHand hand, BlockPos pos, Direction face) {
        Level level = player.m_9236_();
        BlockState state = level.m_8055_(pos);
        Vec3 at = new Vec3(pos.m_123341_() + 0.5 + face.getStepX() * 0.5, pos.m_123342_() + 0.5 + face.getStepY() * 0.5,
                pos.m_123343_() + 0.5 + face.getStepZ() * 0.5);
        BlockHitResult hit = new BlockHitResult(at, face, pos, false);
        // Sneaking with an item held does not skip the block's use, unlike Minecraft.
        InteractionResult r = state.getBlock().m_6227_(state, level, pos, player, hand, hit);
        if (r != InteractionResult.PASS) return r;
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_() || player.m_36335_().m_41519_(stack.getItem())) return InteractionResult.PASS;
        return stack.getItem().useOn(new UseOnContext(player, hand, hit));
    }

    /**
     * Melee hit: the player's attack damage plus the main-hand item's main-hand attack damage modifiers
     * (those not already applied to the attribute), then the item's hurtEnemy.
     */
    public static boolean attack(ServerPlayer player, Entity target) {
        ItemStack stack = player.m_21120_(InteractionHand.MAIN_HAND);
        AttributeInstance attr = player.m_21051_(Attributes.f_22281_);
        double damage = attr == null ? 1.0 : attr.m_22135_();
        if (!stack.m_41619_())
            for (AttributeModifier m : stack.getItem().m_7167_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_))
                if (m.getOperation() == AttributeModifier.Operation.ADDITION
                        && (attr == null || attr.getModifier(m.getId()) == null))
                    damage += m.getAmount();
        // No cooldown scaling, critical or enchantment bonus, unlike Minecraft's Player.attack.
        boolean hurt = target.m_6469_(player.m_269291_().m_269075_(player), (float) damage);
        if (hurt && target instanceof LivingEntity living && !stack.m_41619_())
            stack.getItem().m_7579_(stack, living, player);
        return hurt;
    }

    /** Left click until broken: the held item may refuse; negative hardness cannot be broken. */
    public static boolean destroyBlock(ServerPlayer player, BlockPos pos) {
        Level level = player.m_9236_();
        BlockState state = level.m_8055_(pos);
        if (!player.m_21120_(InteractionHand.MAIN_HAND).getItem().m_6777_(state, level, pos, player)) return false;
        if (state.m_60795_() || state.m_60800_(level, pos) < 0) return false;
        return level.m_46953_(pos, !player.m_7500_(), player);
    }
}
