// Stand-in for the host (Minecraft 1.20.1 / Forge): a one-line text field with a filter and a length limit.
package net.minecraft.client.gui.components;

import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private Predicate<String> filter = s -> true;
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** Replaces the text if the filter accepts it, cut to the length limit. */
    public void m_94144_(String text) {
        if (filter.test(text)) value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String m_94155_() { return value; }

    public void m_94153_(Predicate<String> filter) { this.filter = filter; }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) value = value.substring(0, maxLength);
    }

    /** Types text at the end: cut to the room left, and dropped whole if the result fails the filter. */
    public void insertText(String text) {
        String next = value + text.substring(0, Math.min(text.length(), Math.max(0, maxLength - value.length())));
        if (filter.test(next)) value = next;
    }

    /** A typed character; control characters are ignored. */
    public boolean charTyped(char c) {
        // No focus check, and § passes, unlike Minecraft's chat-character rule.
        if (c < 32 || c == 127) return false;
        insertText(String.valueOf(c));
        return true;
    }

    /** Removes the last character, if the filter accepts what is left. */
    public void backspace() {
        if (!value.isEmpty() && filter.test(value.substring(0, value.length() - 1))) value = value.substring(0, value.length() - 1);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics) {
        graphics.m_280430_(Minecraft.m_91087_().font, Component.m_237113_(value), x + 4, y + (height - 8) / 2, 0xE0E0E0);
    }
}
