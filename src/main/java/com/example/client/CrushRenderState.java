package com.example.client;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Frame-smooth crush squash: 0 = upright, 1 = fully crushed. A per-tick ease
 * per entity id: eased down over ~40 ticks while crushed, then eased back up
 * faster (~8 ticks) once released. Entries self-prune once fully recovered.
 */
public final class CrushRenderState {

    /**
     * Concurrent collections, so marking from one thread and ticking from another do not throw
     * while iterating.
     */
    private static final Map<Integer, Float> AMOUNTS = new ConcurrentHashMap<>();
    private static final Set<Integer> CRUSHED = ConcurrentHashMap.newKeySet();

    private CrushRenderState() {}

    public static void markCrushed(int entityId, boolean crushed) {
        if (crushed) {
            CRUSHED.add(entityId);
            // putIfAbsent keeps the current depth if the entity is crushed again while still
            // recovering.
            AMOUNTS.putIfAbsent(entityId, 0f);
        } else {
            CRUSHED.remove(entityId); // the tick() below eases the amount back up
        }
    }

    public static float getAmount(int entityId) {
        // Entities that are unknown or pruned read as 0, which means upright.
        return AMOUNTS.getOrDefault(entityId, 0f);
    }

    public static void tick() {
        // 1 / 0.025 = 40 ticks from 0 to 1; 1 / 0.125 = 8 ticks back to 0.
        float downStep = 0.025f; // ~40 ticks (2 s) to fully crushed
        float upStep   = 0.125f; // ~8 ticks back up
        Iterator<Map.Entry<Integer, Float>> it = AMOUNTS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Float> e = it.next();
            boolean crushed = CRUSHED.contains(e.getKey());
            float target = crushed ? 1f : 0f;
            float step = crushed ? downStep : upStep;
            float cur = e.getValue();
            float diff = target - cur;
            // Snaps to the target once within one step, so it never overshoots or oscillates.
            float next = Math.abs(diff) <= step ? target : cur + Math.signum(diff) * step;
            // Only released entries reaching 0 are removed. A crushed entry stays even if it is at
            // 0.
            if (next <= 0f && !crushed) {
                it.remove(); // fully recovered — prune
                // A mark from another thread since the check above keeps its entry.
                if (CRUSHED.contains(e.getKey())) AMOUNTS.putIfAbsent(e.getKey(), 0f);
            } else {
                e.setValue(next);
            }
        }
    }

    public static void clear() {
        AMOUNTS.clear();
        CRUSHED.clear();
    }
}
