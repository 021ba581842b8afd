// Stand-in for the host (Minecraft 1.20.1 / Forge): the client's baked models (nothing is baked here).
package net.minecraft.client.resources.model;

public class ModelManager {
}
