// Stand-in for the host (Minecraft 1.20.1 / Forge): per-entity values of the synched fields.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    // Highest id handed out per class; a subclass continues after its nearest superclass.
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();

    private final Entity owner;
    private final Map<EntityDataAccessor<?>, Object> values = new IdentityHashMap<>();
    private boolean dirty;

    public SynchedEntityData(Entity owner) { this.owner = owner; }

    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        int id;
        if (LAST_ID.containsKey(clazz)) {
            id = LAST_ID.get(clazz) + 1;
        } else {
            id = 0;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (LAST_ID.containsKey(c)) {
                    id = LAST_ID.get(c) + 1;
                    break;
                }
            }
        }
        if (id > 254) throw new IllegalArgumentException("Data value id is too big: " + id);
        LAST_ID.put(clazz, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key)) throw new IllegalArgumentException("Duplicate id value for " + key + " on " + owner.getClass().getName());
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Undefined " + key + " on " + owner.getClass().getName());
        return (T) values.get(key);
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Undefined " + key + " on " + owner.getClass().getName());
        if (!java.util.Objects.equals(values.put(key, value), value)) dirty = true;
    }

    public boolean isDirty() { return dirty; }

    public void clearDirty() { dirty = false; }
}
