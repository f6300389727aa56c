// Stand-in for Minecraft's RandomSource: a seeded java.util.Random underneath.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create(seed) */
    static RandomSource m_216335_(long seed) {
        return new Simple(seed);
    }

    /** create */
    static RandomSource m_216327_() {
        // Seeded from the clock alone, unlike Minecraft, which mixes in a shared seed counter.
        return new Simple(System.nanoTime() ^ 0x5DEECE66DL);
    }

    /** nextInt(bound) */
    int m_188503_(int bound);

    /** nextLong */
    long m_188505_();

    /** nextBoolean */
    boolean m_188499_();

    /** nextFloat */
    float m_188501_();

    /** nextDouble */
    double m_188500_();

    /** nextGaussian */
    double m_188583_();

    /** triangle: mean plus a spread drawn from (-spread, spread), likelier near the mean */
    default double m_216328_(double mean, double spread) {
        return mean + spread * (m_188500_() - m_188500_());
    }

    /** The plain generator behind every stand-in random source. */
    final class Simple implements RandomSource {
        private final Random random;

        public Simple(long seed) {
            this.random = new Random(seed);
        }

        @Override
        public int m_188503_(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public long m_188505_() {
            return random.nextLong();
        }

        @Override
        public boolean m_188499_() {
            return random.nextBoolean();
        }

        @Override
        public float m_188501_() {
            return random.nextFloat();
        }

        @Override
        public double m_188500_() {
            return random.nextDouble();
        }

        @Override
        public double m_188583_() {
            return random.nextGaussian();
        }
    }
}
