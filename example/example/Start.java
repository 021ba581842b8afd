/*
 * Runs in a fixed order: mod loading comes first, so the registries and creative tabs that
 * printRegistered reads are already filled before the server, level and player exist. Setup
 * happens before any tick. The spawn egg is used once, the leader is attacked once at tick 700,
 * and after that the loop only ticks and reports.
 */
package example;

import com.example.ModItems;
import com.example.ZombieLeader;
import com.example.entity.ArmyZombieEntity;
import com.example.entity.ZombieLeaderEntity;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/**
 * Plays the host's part: loads the mod as Forge does and prints what it registered, then makes a
 * server with one level, adds a player who uses the spawn egg near a few wild zombies, and ticks
 * the world, printing a status line now and then.
 */
public class Start {

    public static void main(String[] args) {
        ModLoader.load(ZombieLeader.class, Dist.CLIENT);
        printRegistered();

        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        // Ground is the first air layer above the ground surface. The egg is used on the block one
        // below, on its top face.
        int ground = Level.GROUND_Y + 1;
        ServerPlayer player = server.addPlayer("Steve", 30, ground, 0);
        Minecraft.m_91087_().joinWorld(level, player);
        // The six zombies stand on a diagonal: x goes 8, 10, …, 18 while z goes 6, 5, …, 1. For
        // example, i = 5 gives (18, ground, 1).
        for (int i = 0; i < 6; i++) {
            Zombie zombie = EntityType.ZOMBIE.m_20615_(level);
            zombie.m_7678_(8 + i * 2, ground, 6 - i, 0f, 0f);
            level.m_7967_(zombie);
        }
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.ZOMBIE_LEADER_SPAWN_EGG.get()));
        ServerPlayerGameMode.useItemOn(player, InteractionHand.MAIN_HAND, new BlockPos(0, ground - 1, 0), Direction.UP);

        // Once the army has formed, the player strikes the leader, which starts a fight.
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 1200;
        // One server tick per pass. With the default of 1200, the leader is struck at tick 700 and
        // twelve status rounds are printed.
        for (int t = 1; t <= ticks; t++) {
            server.tick();
            if (t == 700) {
                player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.IRON_SPEAR.get()));
                // Every leader the query returns is attacked in this same tick, so with several
                // leaders each one takes a hit.
                level.m_45976_(ZombieLeaderEntity.class, player.m_20191_().m_82400_(96))
                        .forEach(leader -> ServerPlayerGameMode.attack(player, leader));
            }
            // Status is printed at ticks 100, 200, and so on. If no leader is found, nothing is
            // printed at those ticks.
            if (t % 100 == 0) printStatus(level, t, player);
        }
    }

    /**
     * Lists only ids in the mod's own namespace, as chosen by own. Key mappings and creative tabs
     * are the exceptions, since they come straight from the client and the loader.
     */
    private static void printRegistered() {
        System.out.println("== entity types (max health)");
        for (ResourceLocation id : own(BuiltInRegistries.f_256780_)) {
            EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(id);
            var supplier = DefaultAttributes.getSupplier(type);
            // Null when the type has no default attribute supplier or the supplier has no base for
            // this attribute. In that case only the id is printed.
            Double health = supplier == null ? null : supplier.bases().get(Attributes.f_22276_);
            System.out.println("  " + id + (health == null ? "" : " (" + health + ")"));
        }
        System.out.println("== items: " + own(BuiltInRegistries.ITEM));
        System.out.println("== blocks: " + own(BuiltInRegistries.BLOCK));
        System.out.println("== block entity types: " + own(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        System.out.println("== structure types: " + own(BuiltInRegistries.STRUCTURE_TYPE));
        for (KeyMapping key : Minecraft.m_91087_().keyMappings) {
            System.out.println("== key mapping: " + key.getName() + " key " + key.getKeyCode() + " in " + key.getCategory());
        }
        for (var tab : ModLoader.creativeTabs().entrySet()) {
            // Tabs with no items are skipped. Every item in a listed tab is printed by its
            // registry id.
            if (tab.getValue().isEmpty()) continue;
            System.out.println("== creative tab " + tab.getKey().location() + ": " + tab.getValue().stream()
                    .map(stack -> BuiltInRegistries.ITEM.m_7981_(stack.getItem()).toString()).toList());
        }
    }

    /**
     * Keeps ids whose namespace is exactly "zombie_leader" and sorts them by their full string
     * form, so the printed order stays the same from run to run.
     */
    private static java.util.List<ResourceLocation> own(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals("zombie_leader")).sorted(
                java.util.Comparator.comparing(ResourceLocation::toString)).toList();
    }

    private static void printStatus(ServerLevel level, int tick, ServerPlayer player) {
        // A fixed box, ±1000 blocks horizontally and the full height from -64 to 320. Leaders
        // outside it are never reported.
        AABB world = new AABB(-1000, -64, -1000, 1000, 320, 1000);
        for (ZombieLeaderEntity leader : level.m_45976_(ZombieLeaderEntity.class, world)) {
            // Hovering is checked first, so a leader that is hovering in the ritual reads
            // "hovering" even while riding.
            String state = leader.isHoveringRitual() ? "hovering" : leader.m_20159_() ? "mounted" : "landed";
            int infantry = 0, javelin = 0, cavalry = 0, charging = 0, riding = 0;
            // The counts cover every army zombie in the box, not just this leader's, so two
            // leaders would print the same role totals. Only the army size comes from the leader
            // itself.
            for (ArmyZombieEntity a : level.m_45976_(ArmyZombieEntity.class, world)) {
                if (a.isCharging()) charging++;
                if (a.m_20159_()) riding++;
                switch (a.getRole()) {
                    case CAVALRY -> cavalry++;
                    case JAVELIN -> javelin++;
                    // Any role other than CAVALRY or JAVELIN is counted as infantry.
                    default -> infantry++;
                }
            }
            // Player health is printed rounded to a whole number.
            System.out.printf("tick %d: leader %s, army %d (infantry %d, javelin %d, cavalry %d, %d mounted, %d charging)%s, player health %.0f%n",
                    tick, state, leader.getTotalArmySize(), infantry, javelin, cavalry, riding, charging,
                    leader.isInCombat() ? ", in combat" : "", player.m_21223_());
        }
    }
}
