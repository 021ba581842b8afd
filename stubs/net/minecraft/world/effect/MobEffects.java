// Stand-in for the host (Minecraft 1.20.1 / Forge): the effects the mod names.
package net.minecraft.world.effect;

/**
 * Only these seven effects exist here; the host has many more.
 */
public final class MobEffects {
    public static final MobEffect f_19596_ = new MobEffect("speed", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19597_ = new MobEffect("slowness", MobEffectCategory.HARMFUL);
    public static final MobEffect f_19610_ = new MobEffect("blindness", MobEffectCategory.HARMFUL);
    public static final MobEffect f_19613_ = new MobEffect("weakness", MobEffectCategory.HARMFUL);
    public static final MobEffect f_19615_ = new MobEffect("wither", MobEffectCategory.HARMFUL);
    public static final MobEffect f_19621_ = new MobEffect("luck", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19590_ = new MobEffect("unluck", MobEffectCategory.HARMFUL);

    private MobEffects() {}

    // Finds a saved effect by its name; naming MobEffects first makes sure every effect above exists.
    public static MobEffect byName(String name) { return MobEffect.BY_NAME.get(name); }
}
