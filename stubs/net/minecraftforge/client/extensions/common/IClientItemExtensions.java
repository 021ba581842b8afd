// Stand-in for the host (Minecraft 1.20.1 / Forge): client-side rendering hooks an item hands to the client.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {};

    /** The item's own renderer; null means the item is drawn the ordinary way. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() { return null; }
}
