// Stand-in for the host (Minecraft 1.20.1 / Forge): the synched value kinds.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>("boolean");
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>("float");

    private EntityDataSerializers() {}
}
