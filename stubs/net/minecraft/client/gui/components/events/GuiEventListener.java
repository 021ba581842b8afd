// Stand-in for the host (Minecraft 1.20.1 / Forge): a screen element that input could reach (input is driven directly here).
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
}
