// Stand-in for the host (Minecraft 1.20.1 / Forge): NBT list.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> items = new ArrayList<>();

    public byte getId() { return 9; }

    public Tag get(int i) { return items.get(i); }
    public int size() { return items.size(); }
    /**
     * set and add take any type; Minecraft throws on one unlike the list's element type.
     */
    public Tag set(int i, Tag t) { return items.set(i, t); }
    public void add(int i, Tag t) { items.add(i, t); }
    public Tag remove(int i) { return items.remove(i); }

    // Element type, or 0 when empty.
    public byte elementType() { return items.isEmpty() ? 0 : items.get(0).getId(); }

    public String m_128778_(int i) {
        return i >= 0 && i < items.size() && items.get(i) instanceof StringTag s ? s.value() : "";
    }

    public ListTag copy() {
        ListTag l = new ListTag();
        for (Tag t : items) l.items.add(t.copy());
        return l;
    }
}
