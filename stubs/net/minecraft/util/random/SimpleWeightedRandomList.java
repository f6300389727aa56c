// Stand-in for Minecraft's SimpleWeightedRandomList: values with weights, drawn in proportion.
package net.minecraft.util.random;

import java.util.ArrayList;
import java.util.List;

public class SimpleWeightedRandomList<E> {
    private final List<E> values;
    private final List<Integer> weights;
    private final int totalWeight;

    private SimpleWeightedRandomList(List<E> values, List<Integer> weights) {
        this.values = List.copyOf(values);
        this.weights = List.copyOf(weights);
        // The game throws when the weights sum past Integer.MAX_VALUE; here the sum just
        // overflows.
        this.totalWeight = weights.stream().mapToInt(Integer::intValue).sum();
    }

    /** builder */
    public static <E> SimpleWeightedRandomList.Builder<E> m_146263_() {
        return new SimpleWeightedRandomList.Builder<>();
    }

    /** Collects values and weights in order. */
    public static class Builder<E> {
        private final List<E> values = new ArrayList<>();
        private final List<Integer> weights = new ArrayList<>();

        /** add */
        public SimpleWeightedRandomList.Builder<E> m_146271_(E value, int weight) {
            values.add(value);
            // Negative weights pass here; the game throws.
            weights.add(weight);
            return this;
        }

        /** build */
        public SimpleWeightedRandomList<E> m_146270_() {
            return new SimpleWeightedRandomList<>(values, weights);
        }
    }
}
