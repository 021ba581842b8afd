// Stand-in for the host (Minecraft 1.20.1 / Forge): a team as seen by entities.
package net.minecraft.world.scores;

public abstract class Team {
    public enum CollisionRule { ALWAYS, PUSH_OTHER_TEAMS }

    public abstract String m_5758_();

    public boolean m_83536_(Team other) { return other == this; }
}
