// Stand-in for the host (Minecraft 1.20.1 / Forge): chat text styles.
package net.minecraft;

public enum ChatFormatting {
    DARK_RED, DARK_PURPLE, GRAY, BOLD, ITALIC
}
