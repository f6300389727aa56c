// Stand-in for Minecraft's PlacementModifier: turns a position into the positions a feature goes to.
package net.minecraft.world.level.levelgen.placement;

import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

public abstract class PlacementModifier {

    /** getPositions */
    public abstract Stream<BlockPos> m_213676_(PlacementContext context, RandomSource random, BlockPos pos);

    /** type */
    public abstract PlacementModifierType<?> m_183327_();
}
