// Stand-in for the host (Minecraft 1.20.1 / Forge): per-entity values of the synched fields (client and server share the entity here).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    // Last id handed out per class; a subclass continues after its nearest superclass.
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();

    private final Entity owner;
    private final Map<EntityDataAccessor<?>, Object> values = new IdentityHashMap<>();

    public SynchedEntityData(Entity owner) { this.owner = owner; }

    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        Class<?> c = clazz;
        while (c != null && !LAST_ID.containsKey(c)) c = c.getSuperclass();
        // No cap here; Minecraft throws once an id would exceed 254.
        int id = c == null ? 0 : LAST_ID.get(c) + 1;
        LAST_ID.put(clazz, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key)) throw new IllegalArgumentException("Duplicate " + key + " on " + owner.getClass().getName());
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) { return (T) values.get(checked(key)); }

    /**
     * Only stores; Minecraft, on a changed value, also marks it dirty and calls
     * onSyncedDataUpdated.
     */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { values.put(checked(key), value); }

    private EntityDataAccessor<?> checked(EntityDataAccessor<?> key) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Undefined " + key + " on " + owner.getClass().getName());
        return key;
    }
}
