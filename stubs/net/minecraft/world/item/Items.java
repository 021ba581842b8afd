// Stand-in for the host (Minecraft 1.20.1 / Forge): the vanilla items the mod hands out (no crafting).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = reg("air", new Item(new Item.Properties()));
    /**
     * The armour, trident, shield and horse armour here are plain items that keep only the game's
     * durability and stack size, so unlike the game's they give no armour points and have no throw
     * or block action.
     */
    public static final Item f_42407_ = reg("leather_helmet", durable(55));
    public static final Item f_42420_ = reg("wooden_sword", sword(Tiers.WOOD));
    public static final Item f_42383_ = reg("iron_sword", sword(Tiers.IRON));
    public static final Item f_42388_ = reg("diamond_sword", sword(Tiers.DIAMOND));
    public static final Item f_42393_ = reg("netherite_sword", new TieredItem(Tiers.NETHERITE, new Item.Properties().m_41486_()));
    public static final Item f_42468_ = reg("iron_helmet", durable(165));
    public static final Item f_42469_ = reg("iron_chestplate", durable(240));
    public static final Item f_42470_ = reg("iron_leggings", durable(225));
    public static final Item f_42471_ = reg("iron_boots", durable(195));
    public static final Item f_42472_ = reg("diamond_helmet", durable(363));
    public static final Item f_42473_ = reg("diamond_chestplate", durable(528));
    public static final Item f_42474_ = reg("diamond_leggings", durable(495));
    public static final Item f_42475_ = reg("diamond_boots", durable(429));
    public static final Item f_42480_ = reg("netherite_helmet", fireproof(407));
    public static final Item f_42481_ = reg("netherite_chestplate", fireproof(592));
    public static final Item f_42482_ = reg("netherite_leggings", fireproof(555));
    public static final Item f_42483_ = reg("netherite_boots", fireproof(481));
    public static final Item f_42653_ = reg("diamond_horse_armor", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42713_ = reg("trident", durable(250));
    public static final Item f_42740_ = reg("shield", durable(336));

    private Items() {}

    // Registered under their vanilla ids, so renderers and saves can name them.
    private static Item reg(String name, Item item) {
        BuiltInRegistries.ITEM.register(new ResourceLocation(name), item);
        return item;
    }

    private static Item sword(Tier tier) {
        return new TieredItem(tier, new Item.Properties());
    }

    private static Item durable(int durability) {
        return new Item(new Item.Properties().durability(durability));
    }

    private static Item fireproof(int durability) {
        return new Item(new Item.Properties().durability(durability).m_41486_());
    }
}
