// Stand-in for Minecraft's Weight: a non-negative weight of a weighted entry.
package net.minecraft.util.random;

public final class Weight {
    private final int value;

    private Weight(int value) {
        this.value = value;
    }

    /** of */
    public static Weight m_146282_(int value) {
        if (value < 0) throw new IllegalArgumentException("a weight may not be negative: " + value);
        return new Weight(value);
    }

    /** asInt */
    public int m_146281_() {
        return value;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
