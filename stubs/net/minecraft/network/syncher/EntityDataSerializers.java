// Stand-in for the host (Minecraft 1.20.1 / Forge): the synched value kinds.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>("boolean");
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>("float");
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>("int");
    public static final EntityDataSerializer<Byte> BYTE = new EntityDataSerializer<>("byte");

    private EntityDataSerializers() {}
}
