// Stand-in for Minecraft's Mth: the maths helpers the mod calls, real computations.
package net.minecraft.util;

public class Mth {
    private Mth() {
    }

    /** sin */
    public static float m_14031_(float value) {
        // Exact, unlike Minecraft's table lookup, so results can differ slightly.
        return (float) Math.sin(value);
    }

    /** cos */
    public static float m_14089_(float value) {
        // Exact too, unlike Minecraft's table lookup.
        return (float) Math.cos(value);
    }

    /** atan2 */
    public static double m_14136_(double y, double x) {
        // Plain Math.atan2, where Minecraft uses its own approximation.
        return Math.atan2(y, x);
    }

    /** floor */
    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    /** ceil */
    public static int m_14165_(double value) {
        return (int) Math.ceil(value);
    }

    /** clamp */
    public static int m_14045_(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp */
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp */
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** equal: nearly the same */
    public static boolean m_14033_(float a, float b) {
        return Math.abs(b - a) < 1.0E-5F;
    }

    /** square */
    public static double m_144952_(double value) {
        return value * value;
    }

    /** lerp */
    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /** lerp */
    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /** wrapDegrees: into [-180, 180) */
    public static float m_14177_(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        }
        if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }

    /** rotLerp: the short way round */
    public static float m_14189_(float delta, float start, float end) {
        return start + delta * m_14177_(end - start);
    }

    /** approachDegrees: turns at most step degrees the short way */
    public static float m_14148_(float current, float target, float step) {
        float difference = m_14177_(target - current);
        return current + m_14036_(difference, -step, step);
    }

    /** getSeed: a hash of a block position */
    public static long m_14130_(int x, int y, int z) {
        long seed = (long) (x * 3129871) ^ (long) z * 116129781L ^ (long) y;
        seed = seed * seed * 42317861L + seed * 11L;
        return seed >> 16;
    }

    /** nextInt(random, min, max): both inclusive */
    public static int m_216271_(RandomSource random, int min, int max) {
        return min >= max ? min : random.m_188503_(max - min + 1) + min;
    }
}
