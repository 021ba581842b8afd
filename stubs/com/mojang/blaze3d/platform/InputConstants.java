// Stand-in for blaze3d: input key kinds (only the type of a key binding is needed here).
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_BACKSPACE = 259;

    public enum Type { KEYSYM, SCANCODE, MOUSE }
}
