// Stand-in for the host (Minecraft 1.20.1 / Forge): an entity's model, posed each frame by setupAnim.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> extends Model {
    /** Swing progress of the current attack, 0..1 (0 = not swinging). */
    public float f_102608_;
    public boolean riding;
    /**
     * Starts false here; Minecraft's flag starts true.
     */
    public boolean f_102610_;

    public abstract void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                                 float netHeadYaw, float headPitch);

    public void copyPropertiesTo(EntityModel<T> other) {
        other.f_102608_ = f_102608_;
        other.riding = riding;
        other.f_102610_ = f_102610_;
    }
}
