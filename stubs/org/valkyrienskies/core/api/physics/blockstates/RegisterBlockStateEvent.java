// Stand-in for Valkyrien Skies's RegisterBlockStateEvent: where block states get their liquid physics.
package org.valkyrienskies.core.api.physics.blockstates;

import net.minecraft.world.level.block.state.BlockState;

public interface RegisterBlockStateEvent {
    LiquidState.Builder newLiquidStateBuilder();

    void register(BlockState state, LiquidState liquid);
}
