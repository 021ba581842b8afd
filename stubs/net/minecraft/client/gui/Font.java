// Stand-in for the host (Minecraft 1.20.1 / Forge): text metrics of a fixed-width font (no glyphs are drawn).
package net.minecraft.client.gui;

public class Font {
    /**
     * Every character is six pixels wide; Minecraft measures each glyph.
     */
    public int width(String text) { return text.length() * 6; }
}
