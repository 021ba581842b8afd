// Stand-in for the host (Minecraft 1.20.1 / Forge): an active effect with amplifier and remaining duration.
package net.minecraft.world.effect;

import net.minecraft.nbt.CompoundTag;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private final boolean ambient, visible, showIcon;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffect m_19544_() { return effect; }
    public int m_19557_() { return duration; }
    public int getAmplifier() { return amplifier; }
    public boolean isAmbient() { return ambient; }
    public boolean isVisible() { return visible; }
    public boolean showIcon() { return showIcon; }

    // Re-applying the same effect: a stronger one replaces, an equal one extends. True if anything changed.
    public boolean update(MobEffectInstance other) {
        // An instance that loses here is dropped; the host keeps it hidden to resume later.
        if (other.amplifier > amplifier || other.amplifier == amplifier && other.duration > duration) {
            amplifier = other.amplifier;
            duration = other.duration;
            return true;
        }
        return false;
    }

    // One tick; false once the effect has run out.
    public boolean tick() {
        // A duration of -1 ends at once here; the host treats it as infinite.
        if (duration > 0) duration--;
        return duration > 0;
    }

    // Saved with its entity; the stand-in names the effect instead of the host's numeric id.
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Id", effect.getName());
        tag.m_128405_("Amplifier", amplifier);
        tag.m_128405_("Duration", duration);
        tag.m_128379_("Ambient", ambient);
        tag.m_128379_("ShowParticles", visible);
        tag.m_128379_("ShowIcon", showIcon);
        return tag;
    }

    // The saved effect, or null when its name is unknown.
    public static MobEffectInstance load(CompoundTag tag) {
        MobEffect effect = MobEffects.byName(tag.m_128461_("Id"));
        return effect == null ? null : new MobEffectInstance(effect, tag.m_128451_("Duration"), tag.m_128451_("Amplifier"),
                tag.m_128471_("Ambient"), tag.m_128471_("ShowParticles"), tag.m_128471_("ShowIcon"));
    }
}
