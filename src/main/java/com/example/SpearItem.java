/*
 * Defines a tiered melee weapon whose main-hand stats come from a modifier map built once in the
 * constructor and returned only for that slot. The two remaining overrides take the stack with
 * target and attacker, and a block state with a player, and answer from calls on those arguments.
 */
package com.example;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.Vanishable;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class SpearItem extends TieredItem implements Vanishable {

    private final float attackDamage;
    private final Multimap<Attribute, AttributeModifier> defaultModifiers;

    public SpearItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(tier, properties);
        // Stores the constructor's damage plus a value read from the tier, so WOODEN_SPEAR's 2
        // becomes 2 plus whatever the wood tier supplies. The map below uses this sum, not the raw
        // argument.
        this.attackDamage = attackDamage + tier.m_6631_();

        // Both modifiers use ADDITION and fixed ids taken from Item. The map is immutable, so the
        // same instance can be returned on every call.
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.put(Attributes.f_22281_, new AttributeModifier(Item.f_41374_,
            "Weapon modifier", this.attackDamage, AttributeModifier.Operation.ADDITION));
        builder.put(Attributes.f_22283_, new AttributeModifier(Item.f_41375_,
            "Weapon modifier", attackSpeed, AttributeModifier.Operation.ADDITION));
        this.defaultModifiers = builder.build();
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Any slot other than the main hand defers to the superclass, so the spear adds nothing
        // when held elsewhere.
        return slot == EquipmentSlot.MAINHAND ? this.defaultModifiers : super.m_7167_(slot);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        stack.m_41622_(1, attacker, e -> e.m_21166_(EquipmentSlot.MAINHAND));
        return true;
    }

    public boolean m_6777_(BlockState state,
                           Level level,
                           BlockPos pos,
                           Player player) {
        return !player.m_7500_();
    }
}
