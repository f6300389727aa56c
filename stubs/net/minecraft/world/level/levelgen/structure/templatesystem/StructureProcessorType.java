// Stand-in for Minecraft's StructureProcessorType: a registered processor kind and its codec.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.Codec;

public interface StructureProcessorType<P extends StructureProcessor> {
    /** codec */
    Codec<P> codec();
}
