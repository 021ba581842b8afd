// Stand-in for the host (Minecraft 1.20.1 / Forge): which clients a packet goes to.
package net.minecraftforge.network;

import java.util.function.Supplier;
import net.minecraft.world.entity.Entity;

public class PacketDistributor<T> {
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>();

    public PacketTarget with(Supplier<T> target) { return new PacketTarget(this, target.get()); }

    // The integrated game has one client, which tracks every entity, so every target reaches it.
    public record PacketTarget(PacketDistributor<?> distributor, Object target) {}
}
