// Stand-in for the host (Minecraft 1.20.1 / Forge): which clients a packet goes to.
package net.minecraftforge.network;

import java.util.function.Supplier;
import net.minecraft.world.entity.Entity;

public class PacketDistributor<T> {
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>("tracking_entity_and_self");

    private final String name;

    private PacketDistributor(String name) { this.name = name; }

    public PacketTarget with(Supplier<T> target) { return new PacketTarget(this, target.get()); }

    @Override
    public String toString() { return name; }

    // The integrated game has one client, which tracks every entity, so every target reaches it.
    public record PacketTarget(PacketDistributor<?> distributor, Object target) {}
}
