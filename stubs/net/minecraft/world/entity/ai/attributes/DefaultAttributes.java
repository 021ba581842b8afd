// Stand-in for the host (Minecraft 1.20.1 / Forge): attribute suppliers per entity type (mod-registered + vanilla).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.monster.Zombie;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    public static void put(EntityType<?> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    // Vanilla types are built on first use, so their builders run after the entity classes load;
    // any other type has none until EntityAttributeCreationEvent puts them (null).
    public static AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null && (supplier = vanilla(type)) != null) SUPPLIERS.put(type, supplier);
        return supplier;
    }

    private static AttributeSupplier vanilla(EntityType<?> type) {
        if (type == EntityType.ZOMBIE) return Zombie.m_34328_().m_22265_();
        if (type == EntityType.HORSE || type == EntityType.f_20525_) return AbstractHorse.m_30627_().m_22265_();
        if (type == EntityType.PLAYER) {
            return living().m_22268_(Attributes.f_22279_, 0.1).m_22268_(Attributes.f_22281_, 1)
                    .add(Attributes.f_22283_).m_22265_();
        }
        // Only these few vanilla types are known here; the game lists every living type.
        return null;
    }

    // What every living entity has.
    public static AttributeSupplier.Builder living() {
        return AttributeSupplier.builder().add(Attributes.f_22276_).add(Attributes.f_22278_)
                .add(Attributes.f_22279_).add(Attributes.f_22284_);
    }
}
