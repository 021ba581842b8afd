// Stand-in for the host (Minecraft 1.20.1 / Forge): a tool material tier.
package net.minecraft.world.item;

public interface Tier {
    float m_6631_();

    int getUses();
}
