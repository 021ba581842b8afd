// Stand-in for the host (Minecraft 1.20.1 / Forge): NBT string-keyed map; getters return 0/false/""/empty when absent or of another type.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public byte getId() { return 10; }

    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); }

    public Tag get(String key) { return tags.get(key); }

    private void putValue(String key, int id, Object v) { tags.put(key, new ValueTag((byte) id, v)); }

    private Object value(String key) { return tags.get(key) instanceof ValueTag v ? v.value() : null; }

    private Number number(String key) {
        Object v = value(key);
        return v instanceof Number n ? n : v instanceof Boolean b ? (b ? 1 : 0) : 0;
    }

    public void m_128379_(String key, boolean v) { putValue(key, 1, v); }
    public void m_128405_(String key, int v) { putValue(key, 3, v); }
    public void putFloat(String key, float v) { putValue(key, 5, v); }
    public void m_128347_(String key, double v) { putValue(key, 6, v); }
    public void m_128362_(String key, UUID v) { putValue(key, 11, v); }
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }

    public boolean m_128471_(String key) { return number(key).intValue() != 0; }
    /**
     * For a stored float or double, intValue rounds toward zero, so -1.5 gives -1; Minecraft
     * floors it to -2.
     */
    public int m_128451_(String key) { return number(key).intValue(); }
    public float getFloat(String key) { return number(key).floatValue(); }
    public double m_128459_(String key) { return number(key).doubleValue(); }

    public UUID m_128342_(String key) {
        if (!(value(key) instanceof UUID u)) throw new IllegalArgumentException("No UUID at " + key);
        return u;
    }

    public boolean m_128403_(String key) { return value(key) instanceof UUID; }

    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.value() : ""; }

    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == elementType)) return l;
        return new ListTag();
    }

    public boolean m_128441_(String key) { return tags.containsKey(key); }

    // Type 99 means "any number", as in the save format.
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        if (t == null) return false;
        int id = t.getId();
        return id == type || type == 99 && id >= 1 && id <= 6;
    }

    public Set<String> m_128431_() { return tags.keySet(); }

    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }

    /**
     * Prints Java map text such as {a=StringTag[value=x]}, not the SNBT form that Minecraft's
     * toString gives.
     */
    @Override
    public String toString() { return tags.toString(); }
}
