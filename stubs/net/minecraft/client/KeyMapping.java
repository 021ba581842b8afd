// Stand-in for the host (Minecraft 1.20.1 / Forge): a named key binding counting presses until consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final int keyCode;
    private final String category;
    private int clickCount;

    /**
     * The key type is ignored; Minecraft keeps type and code as one key.
     */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
        this.category = category;
    }

    public String getName() { return name; }
    public int getKeyCode() { return keyCode; }
    public String getCategory() { return category; }

    public void click() { clickCount++; }

    /** True once per press made since the last calls. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
