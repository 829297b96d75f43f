// Stand-in for Minecraft: RandomSource, only what psixos uses.
package net.minecraft.util;

import java.util.Random;

/**
 * Backed by java.util.Random, not the game's own random source classes.
 */
public interface RandomSource {
    static RandomSource m_216327_() { return new Impl(new Random()); }
    static RandomSource m_216335_(long seed) { return new Impl(new Random(seed)); }

    boolean m_188499_();
    double m_188500_();
    float m_188501_();
    int m_188503_(int bound);
    long m_188505_();

    record Impl(Random random) implements RandomSource {
        public boolean m_188499_() { return random.nextBoolean(); }
        public double m_188500_() { return random.nextDouble(); }
        public float m_188501_() { return random.nextFloat(); }
        public int m_188503_(int bound) { return random.nextInt(bound); }
        public long m_188505_() { return random.nextLong(); }
    }
}
