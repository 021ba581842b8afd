// Stand-in for the host (Minecraft 1.20.1 / Forge): outcome of a use/interaction.
package net.minecraft.world;

public enum InteractionResult {
    /**
     * No CONSUME_PARTIAL here, unlike the host.
     */
    SUCCESS, CONSUME, PASS, FAIL;

    // SUCCESS on the client (swing), CONSUME on the server.
    public static InteractionResult sidedSuccess(boolean clientSide) { return clientSide ? SUCCESS : CONSUME; }
}
