// Stand-in for the host (Minecraft 1.20.1 / Forge): random number source (wraps java.util.Random).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    boolean m_188499_();
    double m_188500_();
    float m_188501_();
    int m_188503_(int bound);
    double nextGaussian();

    /**
     * Gives min when min >= max, where Minecraft's RandomSource throws IllegalArgumentException.
     */
    default int nextInt(int min, int max) { return min >= max ? min : min + m_188503_(max - min); }

    static RandomSource create() { return new JavaRandom(new Random()); }

    static RandomSource create(long seed) { return new JavaRandom(new Random(seed)); }

    record JavaRandom(Random random) implements RandomSource {
        public boolean m_188499_() { return random.nextBoolean(); }
        public double m_188500_() { return random.nextDouble(); }
        public float m_188501_() { return random.nextFloat(); }
        public int m_188503_(int bound) { return random.nextInt(bound); }
        public double nextGaussian() { return random.nextGaussian(); }
    }
}
