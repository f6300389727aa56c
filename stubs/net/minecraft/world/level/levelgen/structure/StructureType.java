// Stand-in for Minecraft's StructureType: a registered structure kind and its codec.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;

public interface StructureType<S extends Structure> {
    /** codec */
    Codec<S> codec();
}
