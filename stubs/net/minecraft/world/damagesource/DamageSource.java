// Stand-in for the host (Minecraft 1.20.1 / Forge): one hit's cause: kind plus direct and causing entity.
package net.minecraft.world.damagesource;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

public class DamageSource {
    private final String msgId;
    @Nullable private final Entity direct;
    @Nullable private final Entity causing;

    public DamageSource(String msgId, @Nullable Entity direct, @Nullable Entity causing) {
        this.msgId = msgId;
        this.direct = direct;
        this.causing = causing;
    }

    public String getMsgId() { return msgId; }

    @Nullable
    public Entity m_7639_() { return causing; }

    @Nullable
    public Entity m_7640_() { return direct; }

    /**
     * Matches the tag by message id here; Minecraft checks the damage type's registry tags.
     */
    public boolean m_269533_(TagKey<DamageType> tag) { return DamageTypeTags.contains(tag, msgId); }

    @Override
    public String toString() { return "DamageSource(" + msgId + ")"; }
}
