// Stand-in for the host (Minecraft 1.20.1 / Forge): kind of damage, named by its message id.
package net.minecraft.world.damagesource;

/**
 * Only the message id; the host also keeps scaling, exhaustion and effects.
 */
public record DamageType(String msgId) {}
