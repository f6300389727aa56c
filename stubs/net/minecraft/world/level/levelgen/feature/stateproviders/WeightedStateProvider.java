// Stand-in for Minecraft's WeightedStateProvider: keeps its weighted list of states.
package net.minecraft.world.level.levelgen.feature.stateproviders;

import net.minecraft.util.random.SimpleWeightedRandomList;
import net.minecraft.world.level.block.state.BlockState;

public class WeightedStateProvider extends BlockStateProvider {
    /**
     * Kept but never drawn from, unlike Minecraft's, which picks a state by weight.
     */
    private final SimpleWeightedRandomList<BlockState> weightedList;

    public WeightedStateProvider(SimpleWeightedRandomList<BlockState> weightedList) {
        this.weightedList = weightedList;
    }
}
