// Stand-in for Forge's IPlantable: a plant that asks the block below whether it may grow there.
package net.minecraftforge.common;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public interface IPlantable {
    /** The kind of plant. */
    default PlantType getPlantType(BlockGetter level, BlockPos pos) {
        // Always plains; Forge's varies by block.
        return PlantType.PLAINS;
    }

    /** The plant's state at the place. */
    BlockState getPlant(BlockGetter level, BlockPos pos);
}
