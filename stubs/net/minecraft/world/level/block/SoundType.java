// Stand-in for the host (Minecraft 1.20.1 / Forge): the sound set of a block (named only).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType SAND = new SoundType("sand");
    public static final SoundType GRASS = new SoundType("grass");
    public static final SoundType f_56745_ = new SoundType("wool");
    public static final SoundType f_56724_ = new SoundType("bone_block");

    public final String name;

    public SoundType(String name) {
        this.name = name;
    }
}
