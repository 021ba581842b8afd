// Stand-in for the host (Minecraft 1.20.1 / Forge): sound categories.
package net.minecraft.sounds;

public enum SoundSource {
    /**
     * Three of Minecraft's ten categories, so ordinals differ from the real enum.
     */
    HOSTILE, NEUTRAL, PLAYERS
}
