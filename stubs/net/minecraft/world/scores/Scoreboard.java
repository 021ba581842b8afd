// Stand-in for the host (Minecraft 1.20.1 / Forge): teams by name; each member (scoreboard name) is in at most one team.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamOfMember = new HashMap<>();

    public PlayerTeam m_83492_(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    @Nullable
    public PlayerTeam m_83489_(String name) { return teams.get(name); }

    // Moves the member out of any previous team.
    public boolean m_6546_(String member, PlayerTeam team) {
        // Rejects a team this scoreboard does not hold; the game's scoreboard adds the member to
        // any team passed in.
        if (teams.get(team.m_5758_()) != team) return false;
        removePlayerFromTeam(member);
        teamOfMember.put(member, team);
        team.players.add(member);
        return true;
    }

    public boolean removePlayerFromTeam(String member) {
        PlayerTeam old = teamOfMember.remove(member);
        if (old == null) return false;
        old.players.remove(member);
        return true;
    }

    @Nullable
    public PlayerTeam getPlayersTeam(String member) { return teamOfMember.get(member); }

    public void m_83475_(PlayerTeam team) {
        if (teams.remove(team.m_5758_()) == null) return;
        for (String member : team.players) teamOfMember.remove(member);
        team.players.clear();
    }
}
