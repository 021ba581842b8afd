// Stand-in for the host (Minecraft 1.20.1 / Forge): receives mouse, key and typed-character input.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }

    default boolean keyPressed(int keyCode) { return false; }

    default boolean charTyped(char c) { return false; }

    default void setFocused(boolean focused) {}
}
