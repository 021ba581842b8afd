/*
 * Registers the mod's standalone items on a second item deferred register, separate from the block
 * items in ModBlocks. Both registers use the mod id and are attached to the bus by the mod
 * constructor. The items are two tomes, four spear tiers and a spawn egg for the leader.
 */
package com.example;

import com.example.entity.ModEntities;
import com.example.item.SuppressionTomeItem;
import com.example.item.TeleportDenyTomeItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, ModConfig.MOD_ID);

    public static final RegistryObject<Item> SUPPRESSION_TOME =
            ITEMS.register("suppression_tome",
                    () -> new SuppressionTomeItem(
                            new Item.Properties().m_41487_(1)));

    /**
     * The int is the spear's own damage, to which SpearItem adds the tier's value. Wood passes 2
     * and the other tiers pass 3, all with an attack speed of -2.5.
     */
    public static final RegistryObject<Item> WOODEN_SPEAR =
        ITEMS.register("wooden_spear",
                    () -> new SpearItem(Tiers.WOOD,
                            2,
                            -2.5f,
                            new Item.Properties()));

        public static final RegistryObject<Item> IRON_SPEAR =
        ITEMS.register("iron_spear",
            () -> new SpearItem(Tiers.IRON,
                3,
                -2.5f,
                new Item.Properties()));

        public static final RegistryObject<Item> DIAMOND_SPEAR =
        ITEMS.register("diamond_spear",
                    () -> new SpearItem(Tiers.DIAMOND,
                            3,
                            -2.5f,
                            new Item.Properties()));

        public static final RegistryObject<Item> NETHERITE_SPEAR =
            ITEMS.register("netherite_spear",
                () -> new SpearItem(Tiers.NETHERITE,
                    3,
                    -2.5f,
                    new Item.Properties().m_41486_()));

    public static final RegistryObject<Item> TELEPORT_DENY_TOME =
        ITEMS.register("teleport_denial_tome",
            () -> new TeleportDenyTomeItem(new Item.Properties().m_41487_(1)));

    /**
     * ModEntities.ZOMBIE_LEADER is handed over as the registry object itself, so the entity type
     * is resolved only when the egg needs it, after entity registration. Both colour arguments are
     * 0xFFFFFF.
     */
    public static final RegistryObject<Item> ZOMBIE_LEADER_SPAWN_EGG =
        ITEMS.register("zombie_leader_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.ZOMBIE_LEADER,
                0xFFFFFF, 0xFFFFFF,
                new Item.Properties()));

}
