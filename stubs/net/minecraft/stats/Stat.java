// Stand-in for Minecraft's Stat: one statistic, of a type and a value.
package net.minecraft.stats;

public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    public Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    /** getType */
    public StatType<T> m_12859_() {
        return type;
    }

    /** getValue */
    public T m_12867_() {
        return value;
    }
}
