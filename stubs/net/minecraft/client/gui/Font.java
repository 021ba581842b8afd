// Stand-in for the host (Minecraft 1.20.1 / Forge): text metrics of a fixed-width font (no glyphs are drawn).
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) { return text.length() * 6; }

    public int width(Component text) { return width(text.getString()); }
}
