package com.example.entity;

/**
 * Role strategy of an army zombie. ArmyZombieEntity.setRole picks one per role and calls these
 * hooks from its own tick, so each role keeps its equipment, targeting and strikes in one class.
 */
public interface CombatBehavior {

    /**
     * Puts on the gear of the given tier (1 to 4); called once per tier gained, and with tier 3 to
     * restore missing gear at tier 4.
     */
    void applyEquipment(ArmyZombieEntity soldier, int tier);

    /** Runs after the equipment upgrade, before target validation and movement. */
    void onTickStart(ArmyZombieEntity soldier);

    /** Runs after movement, shield handling and the attack-cooldown countdown. */
    void onTickEnd(ArmyZombieEntity soldier);

    /** Runs while riding, after the vehicle has moved; only mounted roles need it. */
    default void onRideTick(ArmyZombieEntity soldier) {
    }
}
