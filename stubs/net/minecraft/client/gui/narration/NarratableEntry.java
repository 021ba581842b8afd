// Stand-in for the host (Minecraft 1.20.1 / Forge): marks a widget that narration could read (no narration here).
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
