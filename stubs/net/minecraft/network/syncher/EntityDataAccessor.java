// Stand-in for the host (Minecraft 1.20.1 / Forge): handle of one synched entity field (compared by identity).
package net.minecraft.network.syncher;

public final class EntityDataAccessor<T> {
    private final int id;
    private final EntityDataSerializer<T> serializer;

    EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    public int getId() { return id; }

    public EntityDataSerializer<T> getSerializer() { return serializer; }

    @Override
    public String toString() { return "EntityDataAccessor[" + id + ", " + serializer.name() + "]"; }
}
