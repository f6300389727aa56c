// Stand-in for Minecraft's PlacementModifierType: a modifier kind, known by its codec.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;

@FunctionalInterface
public interface PlacementModifierType<P extends PlacementModifier> {
    /** codec */
    Codec<P> codec();
}
