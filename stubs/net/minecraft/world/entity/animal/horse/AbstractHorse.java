// Stand-in for the host (Minecraft 1.20.1 / Forge): a rideable horse with a tamed flag and an armour slot.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;

public abstract class AbstractHorse extends PathfinderMob {
    private boolean tamed;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
    }

    /**
     * Unlike Minecraft, no jump strength attribute is set.
     */
    public static AttributeSupplier.Builder m_30627_() {
        return DefaultAttributes.living()
                .m_22268_(Attributes.f_22276_, 53.0)
                .m_22268_(Attributes.f_22279_, 0.225);
    }

    public void m_30651_(boolean tamed) { this.tamed = tamed; }

    public boolean isTamed() { return tamed; }

    // Slot 401 is the horse armour, kept in the chest slot.
    @Override
    public SlotAccess m_141942_(int slot) {
        if (slot != 401) return super.m_141942_(slot);
        return stack -> {
            m_8061_(EquipmentSlot.CHEST, stack);
            return true;
        };
    }
}
