package com.example.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.level.Level;

/**
 * Leader-only horse.
 *
 * <p>Unlike vanilla's {@link Horse}, its goal selector only holds a {@link FloatGoal};
 * none of the vanilla horse goals are registered in m_8099_.
 */
public class LeaderHorseEntity extends Horse {

    public LeaderHorseEntity(EntityType<? extends Horse> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void m_8099_() {
        // Only FloatGoal registered; vanilla horse goals are left out.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
    }
}
