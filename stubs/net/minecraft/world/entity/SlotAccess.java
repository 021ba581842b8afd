// Stand-in for the host (Minecraft 1.20.1 / Forge): a writable handle to one inventory slot of an entity.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

public interface SlotAccess {
    SlotAccess NULL = stack -> false;

    /**
     * The game's interface also reads the slot; only writing exists here.
     */
    boolean m_142104_(ItemStack stack);
}
