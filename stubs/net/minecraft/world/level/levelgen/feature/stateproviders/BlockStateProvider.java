// Stand-in for Minecraft's BlockStateProvider: gives a block state per position.
package net.minecraft.world.level.levelgen.feature.stateproviders;

/**
 * Unlike Minecraft's, this has no method that gives a state for a position.
 */
public abstract class BlockStateProvider {
}
