// Stand-in for the host (Minecraft 1.20.1 / Forge): a scoreboard team with members (scoreboard names) and rules.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class PlayerTeam extends Team {
    private final String name;
    final Set<String> players = new LinkedHashSet<>();
    private boolean friendlyFire = true;
    private boolean seeFriendlyInvisibles = true;
    private CollisionRule collisionRule = CollisionRule.ALWAYS;

    public PlayerTeam(String name) { this.name = name; }

    public String m_5758_() { return name; }

    public Collection<String> getPlayers() { return Collections.unmodifiableSet(players); }

    /**
     * Unlike the game's team, it holds no scoreboard, so changing a rule notifies nothing.
     */
    public void m_83355_(boolean allow) { friendlyFire = allow; }

    public void m_83362_(boolean see) { seeFriendlyInvisibles = see; }

    public void m_83344_(CollisionRule rule) { collisionRule = rule; }
}
