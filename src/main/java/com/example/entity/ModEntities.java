package com.example.entity;

import com.example.ModConfig;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Deferred registration for all zombie-leader mod entity types.
 *
 * <h2>Registered types</h2>
 * <ul>
 *   <li>{@code zombie_leader} (MONSTER category, 0.6×1.95 hitbox) - Army commander.
 *   <li>{@code army_zombie} (MONSTER category, 0.6×1.95 hitbox) - Recruited subordinate.
 *   <li>{@code leader_horse} (CREATURE category, 1.4×1.6 hitbox) - Leader mount.
 *   <li>{@code army_trident} (MISC category, 0.5×0.5 hitbox, client tracking range 8) - Javelin projectile.
 * </ul>
 *
 * @see ZombieLeaderEntity for leader behavior details
 * @see ArmyZombieEntity for recruited unit behavior details
 * @see LeaderHorseEntity for mount logic
 * @see ArmyTridentEntity for projectile physics
 */
public class ModEntities {

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "zombie_leader");

    public static final RegistryObject<EntityType<ZombieLeaderEntity>> ZOMBIE_LEADER =
            ENTITY_TYPES.register("zombie_leader", () -> EntityType.Builder
                    .<ZombieLeaderEntity>m_20704_(ZombieLeaderEntity::new, MobCategory.MONSTER)
                    .m_20699_(ModConfig.LEADER_WIDTH, ModConfig.LEADER_HEIGHT)
                    .m_20712_("zombie_leader"));

    public static final RegistryObject<EntityType<ArmyZombieEntity>> ARMY_ZOMBIE =
            ENTITY_TYPES.register("army_zombie", () -> EntityType.Builder
                    .<ArmyZombieEntity>m_20704_(ArmyZombieEntity::new, MobCategory.MONSTER)
                    .m_20699_(ModConfig.ARMY_WIDTH, ModConfig.ARMY_HEIGHT)
                    .m_20712_("army_zombie"));

    public static final RegistryObject<EntityType<LeaderHorseEntity>> LEADER_HORSE =
            ENTITY_TYPES.register("leader_horse", () -> EntityType.Builder
                    .<LeaderHorseEntity>m_20704_(LeaderHorseEntity::new, MobCategory.CREATURE)
                    .m_20699_(1.4f, 1.6f)
                    .m_20712_("leader_horse"));

    public static final RegistryObject<EntityType<ArmyTridentEntity>> ARMY_TRIDENT =
            ENTITY_TYPES.register("army_trident", () -> EntityType.Builder
                    .<ArmyTridentEntity>m_20704_(ArmyTridentEntity::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f)
                    .m_20702_(8)
                    .m_20712_("army_trident"));
}
