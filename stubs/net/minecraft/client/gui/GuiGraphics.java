// Stand-in for the host (Minecraft 1.20.1 / Forge): records the strings a screen draws and where.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    /** One drawn string; x is its left edge (for centred text, already shifted by half its width). */
    public record Text(String text, int x, int y) {}

    public final List<Text> strings = new ArrayList<>();

    /**
     * The colour is ignored; only text and position are recorded.
     */
    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        String s = text.getString();
        strings.add(new Text(s, centerX - font.width(s) / 2, y));
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        strings.add(new Text(s, x, y));
        return x + font.width(s);
    }

    public List<String> texts() { return strings.stream().map(Text::text).toList(); }
}
