// Stand-in for Minecraft's WeightedRandomList: keeps its entries in order.
package net.minecraft.util.random;

import java.util.List;

public class WeightedRandomList<E> {
    private final List<E> items;

    protected WeightedRandomList(List<E> items) {
        this.items = List.copyOf(items);
    }

    /** create */
    public static <E> WeightedRandomList<E> m_146328_(List<E> items) {
        return new WeightedRandomList<>(items);
    }

    /** isEmpty */
    public boolean m_146337_() {
        return items.isEmpty();
    }

    /** unwrap */
    public List<E> m_146338_() {
        return items;
    }
}
