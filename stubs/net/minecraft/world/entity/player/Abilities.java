// Stand-in for the host (Minecraft 1.20.1 / Forge): what a player may do, set from its game mode.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean f_35937_; // instabuild: creative players keep the items they use
}
