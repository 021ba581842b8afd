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
    private int cursor;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** Replaces the text if the filter accepts it, cut to the length limit. */
    public void m_94144_(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
    }

    public String m_94155_() { return value; }

    public void m_94153_(Predicate<String> filter) { this.filter = filter; }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) m_94144_(value.substring(0, maxLength));
    }

    /** Types text at the cursor: cut to the room left, and dropped whole if the result fails the filter. */
    public void insertText(String text) {
        String typed = text.substring(0, Math.min(text.length(), Math.max(0, maxLength - value.length())));
        String next = value.substring(0, cursor) + typed + value.substring(cursor);
        if (!filter.test(next)) return;
        value = next;
        cursor += typed.length();
    }

    @Override
    public boolean charTyped(char c) {
        if (!active || c < 32 || c == 127) return false;
        insertText(String.valueOf(c));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode) {
        // Backspace removes the character before the cursor (if the filter allows what is left).
        if (keyCode != 259 || cursor == 0) return false;
        String next = value.substring(0, cursor - 1) + value.substring(cursor);
        if (filter.test(next)) {
            value = next;
            cursor--;
        }
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280430_(Minecraft.m_91087_().font, Component.m_237113_(value), x + 4, y + (height - 8) / 2, 0xE0E0E0);
    }
}
