// Stand-in for blaze3d: input key kinds (only the type of a key binding is needed here).
package com.mojang.blaze3d.platform;

public class InputConstants {
    /**
     * Only KEYSYM; blaze3d also has SCANCODE and MOUSE.
     */
    public enum Type { KEYSYM }
}
