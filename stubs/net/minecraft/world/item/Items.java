// Stand-in for the host (Minecraft 1.20.1 / Forge): the vanilla items the mod hands out (no crafting).
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item(new Item.Properties());
    public static final Item f_42407_ = durable(55);                     // leather helmet
    public static final Item f_42420_ = sword(Tiers.WOOD);
    public static final Item f_42383_ = sword(Tiers.IRON);
    public static final Item f_42388_ = sword(Tiers.DIAMOND);
    public static final Item f_42393_ = new TieredItem(Tiers.NETHERITE, new Item.Properties().m_41486_());
    public static final Item f_42468_ = durable(165);                    // iron helmet .. boots
    public static final Item f_42469_ = durable(240);
    public static final Item f_42470_ = durable(225);
    public static final Item f_42471_ = durable(195);
    public static final Item f_42472_ = durable(363);                    // diamond helmet .. boots
    public static final Item f_42473_ = durable(528);
    public static final Item f_42474_ = durable(495);
    public static final Item f_42475_ = durable(429);
    public static final Item f_42480_ = fireproof(407);           // netherite helmet .. boots
    public static final Item f_42481_ = fireproof(592);
    public static final Item f_42482_ = fireproof(555);
    public static final Item f_42483_ = fireproof(481);
    public static final Item f_42653_ = new Item(new Item.Properties().m_41487_(1)); // diamond horse armor
    public static final Item f_42713_ = durable(250);                    // trident
    public static final Item f_42740_ = durable(336);                    // shield

    private Items() {}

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
