// Stand-in for Minecraft's NormalNoise: seeded octaves of smooth value noise, in [-1, 1].
package net.minecraft.world.level.levelgen.synth;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub sums value noise in place of Minecraft's Perlin noise. Minecraft's NormalNoise adds
 * two Perlin samplers, the second at slightly scaled input, and scales the sum by a factor from
 * the octave count. Its values are therefore not held to [-1, 1], and they differ from these for
 * the same seed.
 */
public class NormalNoise {
    private final long seed;
    private final NoiseParameters parameters;
    private final double amplitudeSum;
    /** The frequency of each octave, 2^(firstOctave + i). */
    private final double[] frequencies;

    /**
     * This stub takes a raw long seed through a public constructor. In Minecraft, the constructor
     * is private and a noise is made by create from a RandomSource.
     */
    public NormalNoise(long seed, NoiseParameters parameters) {
        this.seed = seed;
        this.parameters = parameters;
        double sum = 0.0;
        for (double amplitude : parameters.amplitudes()) sum += Math.abs(amplitude);
        this.amplitudeSum = sum;
        this.frequencies = new double[parameters.amplitudes().size()];
        for (int i = 0; i < frequencies.length; i++) frequencies[i] = Math.pow(2.0, parameters.firstOctave() + i);
    }

    /**
     * getValue: the octaves' values weighted by their amplitudes, octave i at frequency
     * 2^(firstOctave + i), divided by the sum of the amplitudes.
     */
    public double m_75380_(double x, double y, double z) {
        if (amplitudeSum == 0.0) return 0.0;
        double value = 0.0;
        List<Double> amplitudes = parameters.amplitudes();
        for (int i = 0; i < amplitudes.size(); i++) {
            double amplitude = amplitudes.get(i);
            if (amplitude == 0.0) continue;
            double frequency = frequencies[i];
            value += amplitude * valueNoise(seed + i * 0x9E37_79B9L, x * frequency, y * frequency, z * frequency);
        }
        return value / amplitudeSum;
    }

    /** Trilinear value noise in [-1, 1], eased between random lattice values. */
    private static double valueNoise(long seed, double x, double y, double z) {
        int ix = (int) Math.floor(x);
        int iy = (int) Math.floor(y);
        int iz = (int) Math.floor(z);
        double fx = ease(x - ix);
        double fy = ease(y - iy);
        double fz = ease(z - iz);
        double v00 = lerp(fx, lattice(seed, ix, iy, iz), lattice(seed, ix + 1, iy, iz));
        double v10 = lerp(fx, lattice(seed, ix, iy + 1, iz), lattice(seed, ix + 1, iy + 1, iz));
        double v01 = lerp(fx, lattice(seed, ix, iy, iz + 1), lattice(seed, ix + 1, iy, iz + 1));
        double v11 = lerp(fx, lattice(seed, ix, iy + 1, iz + 1), lattice(seed, ix + 1, iy + 1, iz + 1));
        return lerp(fz, lerp(fy, v00, v10), lerp(fy, v01, v11));
    }

    private static double lattice(long seed, int x, int y, int z) {
        long v = seed ^ (x * 0x9E37_79B9_7F4A_7C15L) ^ (y * 0xC2B2_AE3D_27D4_EB4FL) ^ (z * 0x1656_67B1_9E37_79F9L);
        v = (v ^ (v >>> 30)) * 0xBF58_476D_1CE4_E5B9L;
        v = (v ^ (v >>> 27)) * 0x94D0_49BB_1331_11EBL;
        v ^= v >>> 31;
        return ((v >>> 11) * 0x1.0p-53) * 2.0 - 1.0;
    }

    private static double ease(double t) {
        return t * t * (3.0 - 2.0 * t);
    }

    private static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }

    /** A noise's first octave and the amplitude of each octave from there (0 skips one). */
    public record NoiseParameters(int firstOctave, List<Double> amplitudes) {
        public NoiseParameters(int firstOctave, double firstAmplitude, double... amplitudes) {
            this(firstOctave, list(firstAmplitude, amplitudes));
        }

        private static List<Double> list(double first, double[] rest) {
            List<Double> all = new ArrayList<>();
            all.add(first);
            for (double amplitude : rest) all.add(amplitude);
            return List.copyOf(all);
        }
    }
}
