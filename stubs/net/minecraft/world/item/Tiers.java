// Stand-in for the host (Minecraft 1.20.1 / Forge): the vanilla tool tiers in use here (damage bonus, durability).
package net.minecraft.world.item;

public enum Tiers implements Tier {
    WOOD(0f, 59), IRON(2f, 250), DIAMOND(3f, 1561), NETHERITE(4f, 2031);

    private final float attackDamageBonus;
    private final int uses;

    Tiers(float attackDamageBonus, int uses) {
        this.attackDamageBonus = attackDamageBonus;
        this.uses = uses;
    }

    @Override
    public float m_6631_() {
        return attackDamageBonus;
    }

    @Override
    public int getUses() {
        return uses;
    }
}
