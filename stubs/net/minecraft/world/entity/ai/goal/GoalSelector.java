// Stand-in for the host (Minecraft 1.20.1 / Forge): runs goals by priority; goals sharing a flag exclude each other.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    // Identity, not value, equality: the same goal may be added twice.
    private static final class Entry {
        final int priority;
        final Goal goal;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    private final List<Entry> goals = new ArrayList<>();
    private final List<Entry> running = new ArrayList<>();
    private final Map<Goal.Flag, Entry> locks = new EnumMap<>(Goal.Flag.class);

    // Lower number = higher priority; equal priorities keep insertion order.
    public void m_25352_(int priority, Goal goal) {
        int i = 0;
        while (i < goals.size() && goals.get(i).priority <= priority) i++;
        // The game keeps insertion order, unsorted.
        goals.add(i, new Entry(priority, goal));
    }

    public void m_262460_(java.util.function.Predicate<Goal> filter) {
        for (Entry e : new ArrayList<>(running)) if (filter.test(e.goal)) stop(e);
        goals.removeIf(e -> filter.test(e.goal));
    }

    public List<Goal> getAvailableGoals() {
        return goals.stream().map(e -> e.goal).toList();
    }

    public void tick() {
        for (Entry e : new ArrayList<>(running)) {
            if (!e.goal.m_8045_()) stop(e);
        }
        for (Entry e : new ArrayList<>(goals)) {
            if (running.contains(e) || !goals.contains(e) || !flagsFree(e) || !e.goal.m_8036_()) continue;
            for (Goal.Flag f : e.goal.getFlags()) {
                Entry holder = locks.get(f);
                if (holder != null && running.contains(holder)) stop(holder);
            }
            for (Goal.Flag f : e.goal.getFlags()) locks.put(f, e);
            running.add(e);
            e.goal.m_8056_();
        }
        for (Entry e : new ArrayList<>(running)) {
            if (running.contains(e)) e.goal.m_8037_();
        }
    }

    // Free, or held by a lower-priority goal, which is then interrupted.
    private boolean flagsFree(Entry e) {
        for (Goal.Flag f : e.goal.getFlags()) {
            Entry holder = locks.get(f);
            // The game also never displaces a goal marked non-interruptible; this stub has no such
            // mark.
            if (holder != null && (holder.priority <= e.priority)) return false;
        }
        return true;
    }

    private void stop(Entry e) {
        running.remove(e);
        locks.values().removeIf(holder -> holder == e);
        e.goal.m_8041_();
    }
}
