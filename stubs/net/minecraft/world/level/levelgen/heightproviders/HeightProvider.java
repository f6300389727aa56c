// Stand-in for Minecraft's HeightProvider: a height, possibly drawn at random.
package net.minecraft.world.level.levelgen.heightproviders;

/**
 * Unlike Minecraft's, this has no sample method, so no height is ever drawn.
 */
public abstract class HeightProvider {
}
