// Stand-in for the host (Minecraft 1.20.1 / Forge): a server-side world, as handed to finalizeSpawn.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();
}
