// Stand-in for the host (Minecraft 1.20.1 / Forge): a count of one item with damage and NBT.
package net.minecraft.world.item;

import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);

    private final Item item;
    private int count;
    private int damage;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public Item getItem() {
        return m_41619_() ? Items.AIR : item;
    }

    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.AIR || count <= 0;
    }

    public boolean m_150930_(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return count;
    }

    public void m_41774_(int amount) {
        if (this != f_41583_) count -= amount;
    }

    public boolean m_41763_() {
        return !m_41619_() && item.getMaxDamage() > 0 && (tag == null || !tag.m_128471_("Unbreakable"));
    }

    public int getDamageValue() {
        return damage;
    }

    public void m_41721_(int damage) {
        // Damage is kept in a field, not as a Damage entry in the tag as in the game, so the tag
        // never holds it.
        this.damage = Math.max(0, damage);
    }

    public int getMaxDamage() {
        return getItem().getMaxDamage();
    }

    // Creative players take no wear; a stack worn out breaks (callback, then one item less).
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        // Unlike the game, no Unbreaking enchantment lowers the wear and the client side isn't
        // skipped.
        if (!m_41763_() || entity instanceof Player p && p.m_150110_().f_35937_) return;
        damage += amount;
        if (damage >= getMaxDamage()) {
            onBroken.accept(entity);
            m_41774_(1);
            damage = 0;
        }
    }

    public CompoundTag getOrCreateTag() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public ItemStack copy() {
        if (m_41619_()) return f_41583_;
        ItemStack c = new ItemStack(item, count);
        c.damage = damage;
        c.tag = tag == null ? null : tag.copy();
        return c;
    }

    @Override
    public String toString() {
        return count + " " + getItem() + (damage > 0 ? " (damage " + damage + ")" : "");
    }
}
