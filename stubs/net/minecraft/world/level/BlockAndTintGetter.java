// Stand-in for Minecraft's BlockAndTintGetter: a block view that a tint is read from.
package net.minecraft.world.level;

/**
 * No tint or light methods, unlike Minecraft's.
 */
public interface BlockAndTintGetter extends BlockGetter {
}
